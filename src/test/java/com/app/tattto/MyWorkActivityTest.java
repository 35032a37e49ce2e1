/*
 * Tests the saved-work grid and its pager viewer. Pictures are written as tiny PNGs into the
 * folder the editor saves to, and the grid is opened the way the dashboard opens it. A tap on the
 * grid yields the intent for MyWorkViewActivity, carrying every path in img_path and the tapped
 * index in position. The viewer tests then exercise delete, share, out-of-range and empty input,
 * the notification route back to the dashboard, and the storage permission request.
 */
package com.app.tattto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.app.tattto.media.NotificationHelper;
import com.bahubalitattoo.bahubali.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkActivityTest {

	/** Saves n small PNGs under BahubaliTattoo, as the editor's save does. */
	private static List<String> savePictures(int n) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "BahubaliTattoo");
		dir.mkdirs();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			File f = new File(dir, "tattoo" + i + ".png");
			FileOutputStream out = new FileOutputStream(f);
			// A blank 4x4 bitmap is enough, since only the files' existence and paths are tested.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Absolute paths, so they compare directly with what the grid lists.
			paths.add(f.getAbsolutePath());
		}
		return paths;
	}

	/** Dashboard -> btn_my_work -> MyWorkActivity, started with the dashboard's intent. */
	private static MyWorkActivity openMyWork() {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		dashboard.findViewById(R.id.btn_my_work).performClick();
		// Reuses the intent the dashboard started, so the activity sees whatever extras the
		// dashboard put on it.
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		return Robolectric.buildActivity(MyWorkActivity.class, intent).setup().get();
	}

	private static MyWorkViewActivity openViewer(Intent intent) {
		return Robolectric.buildActivity(MyWorkViewActivity.class, intent).setup().get();
	}

	/** Taps grid item pos; returns the intent the grid started. */
	private static Intent tap(MyWorkActivity myWork, int pos) {
		shadowOf((GridView) myWork.findViewById(R.id.listView)).performItemClick(pos);
		// performItemClick goes through the grid's click listener, and the intent it started is
		// taken from the shadow's queue.
		return shadowOf(myWork).getNextStartedActivity();
	}

	private static Intent sharedIntent(MyWorkViewActivity viewer) {
		viewer.findViewById(R.id.img_share).performClick();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void gridListsTheSavedPicturesOrShowsTheEmptyText() throws Exception {
		TestHost.device();
		MyWorkActivity empty = openMyWork();
		// With no saved pictures, the empty text is shown and the grid is gone.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.txt_no_item).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.listView).getVisibility());

		List<String> saved = savePictures(3);
		MyWorkActivity myWork = openMyWork();
		GridView grid = (GridView) myWork.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, myWork.findViewById(R.id.txt_no_item).getVisibility());
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			listed.add((String) grid.getAdapter().getItem(i));
		}
		// The grid's order is not asserted; sorting removes it from the comparison, and
		// savePictures already returns tattoo0..tattoo2 in sorted order.
		listed.sort(null);
		assertEquals(saved, listed);
	}

	@Test
	public void tapOpensThePagerAtThatPicture() throws Exception {
		TestHost.device();
		savePictures(3);
		Intent intent = tap(openMyWork(), 2);
		assertEquals(MyWorkViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("position", -1));
		// The pager receives every path, not just the tapped one.
		assertEquals(3, intent.getStringArrayExtra("img_path").length);

		MyWorkViewActivity viewer = openViewer(intent);
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());
	}

	@Test
	public void deleteAfterYesRemovesTheFileAndClosesThePager() throws Exception {
		TestHost.device();
		savePictures(2);
		Intent intent = tap(openMyWork(), 1);
		// img_path[1] is the tapped picture, because position is 1.
		File current = new File(intent.getStringArrayExtra("img_path")[1]);
		File other = new File(intent.getStringArrayExtra("img_path")[0]);
		MyWorkViewActivity viewer = openViewer(intent);

		viewer.findViewById(R.id.img_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog clicks run through a posted message, so the looper is drained before the files
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(current.exists());
		// Only the current file is deleted; the other saved picture stays.
		assertTrue(other.exists());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void notificationOpensTheDashboardWhichShowsTheText() throws Exception {
		TestHost.device();
		Application app = RuntimeEnvironment.getApplication();
		NotificationHelper.pushNotification("New tattoos are in", app);
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(
				android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		// getSavedIntent reads the intent wrapped inside the notification's PendingIntent.
		Intent saved = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(DashboardActivity.class.getName(), saved.getComponent().getClassName());
		assertEquals("New tattoos are in", saved.getStringExtra("notificationDetails"));

		// Starting the dashboard with that intent must show the text as a toast.
		Robolectric.buildActivity(DashboardActivity.class, saved).setup();
		assertEquals("New tattoos are in", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheCurrentFileWhichFollowsTheSwipe() throws Exception {
		TestHost.device();
		savePictures(3);
		Intent intent = tap(openMyWork(), 0);
		MyWorkViewActivity viewer = openViewer(intent);
		assertEquals(Uri.fromFile(new File(intent.getStringArrayExtra("img_path")[0])),
				sharedIntent(viewer).getParcelableExtra(Intent.EXTRA_STREAM));
		((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(2);
		assertEquals(Uri.fromFile(new File(intent.getStringArrayExtra("img_path")[2])),
				sharedIntent(viewer).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAndShareWithoutACurrentPathSayFileNotFound() throws Exception {
		TestHost.device();
		List<String> saved = savePictures(2);
		// Reuses a real intent with two paths but sets position to 5, past the end.
		Intent outOfRange = tap(openMyWork(), 0).putExtra("position", 5);
		Intent noPaths = new Intent(RuntimeEnvironment.getApplication(), MyWorkViewActivity.class)
				.putExtra("img_path", new String[0]).putExtra("position", 0);
		for (Intent intent : Arrays.asList(outOfRange, noPaths)) {
			MyWorkViewActivity viewer = openViewer(intent);
			// Resetting before each click means the check sees only that click's toast.
			ShadowToast.reset();
			viewer.findViewById(R.id.img_delete).performClick();
			assertEquals("File not Found ", ShadowToast.getTextOfLatestToast());
			// Neither a confirmation dialog nor, below, a chooser appears: both actions stop at
			// the toast.
			assertEquals(0, ShadowAlertDialog.getShownDialogs().size());
			ShadowToast.reset();
			viewer.findViewById(R.id.img_share).performClick();
			assertEquals("File not Found ", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(viewer).getNextStartedActivity());
		}
		// Neither case deleted a file.
		assertTrue(new File(saved.get(0)).exists() && new File(saved.get(1)).exists());
	}

	@Test
	public void storagePermissionIsAskedAndDenialOffersTheSettingsPage() throws Exception {
		// No TestHost.device(): the storage permission is not granted here.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWorkViewActivity.class)
				.putExtra("img_path", new String[] { "/none.png" }).putExtra("position", 0);
		MyWorkViewActivity viewer = openViewer(intent);
		assertEquals(1010, shadowOf(viewer).getLastRequestedPermission().requestCode);
		String[] perms = shadowOf(viewer).getLastRequestedPermission().requestedPermissions;
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(perms));

		// Simulates the user denying the permission; the viewer must then offer a dialog that
		// leads to the app's details settings.
		viewer.onRequestPermissionsResult(1010, perms, new int[] { PackageManager.PERMISSION_DENIED });
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(settings.isShowing());
		settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
		// The settings page is opened with this app's package URI.
		assertEquals(Uri.fromParts("package", viewer.getPackageName(), null), opened.getData());
	}
}
