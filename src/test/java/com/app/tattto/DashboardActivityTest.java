/*
 * Tests the dashboard's flows against a local server started through TestHost: a gallery pick
 * opening the editor, the rate-or-close dialog shown on back, the server's app list, one-time
 * install registration, and the ideas grid with its photo download. Results that arrive in the
 * background are polled with TestHost.waitFor, and server-side effects are checked against the
 * lines the server printed.
 */
package com.app.tattto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ListView;

import com.app.tattto.media.PrefUtils;
import com.bahubalitattoo.bahubali.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	private static boolean serverUp;

	@Before
	public void setUp() throws Exception {
		TestHost.device();
		if (!serverUp) {
			TestHost.startServer();
			serverUp = true;
		}
	}

	@AfterClass
	public static void tearDown() throws Exception {
		TestHost.stopServer();
	}

	/** The first-install registrations that the server printed for this device token. */
	private static int firstInstalls(String token) {
		int n = 0;
		for (String line : TestHost.serverLines.toArray(new String[0])) {
			// The space after the token keeps one token from matching a longer one that starts
			// with it, e.g. device_token=abc against device_token=abcd.
			if (line.startsWith("first install:") && line.contains("device_token=" + token + " ")) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void galleryPickOpensTheEditorWithThePicturePath() throws Exception {
		File picture = new File(Environment.getExternalStorageDirectory(), "pick.png");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[] { 1 });
		out.close();
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();

		dashboard.findViewById(R.id.btn_new_tattoo).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(R.id.txt_gallery).performClick();
		// The gallery request is wrapped in another intent, so the ACTION_PICK intent is read from
		// its EXTRA_INTENT.
		Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// Returns a file URI as though the picker had answered; the editor must receive that
		// file's absolute path.
		shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent editor = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(picture.getAbsolutePath(), editor.getStringExtra("Imagepath"));
	}

	@Test
	public void backAsksToRateAndNoCloses() {
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		dashboard.onBackPressed();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());

		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button handlers run through a posted message, so the looper is drained before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + dashboard.getPackageName(),
				shadowOf(dashboard).getNextStartedActivity().getDataString());
		// A second back shows the dialog again, and its negative button must finish the activity.
		dashboard.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void moreAppsListsTheServersAppsAndOpensTheStorePage() throws Exception {
		final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		dashboard.findViewById(R.id.btn_more_apps).performClick();
		// The app list comes from the server in the background, so the test polls until a dialog
		// appears.
		TestHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Photo Frames", list.getAdapter().getItem(0));

		shadowOf(list).performItemClick(1);
		assertEquals("market://details?id=com.example.textonphoto",
				shadowOf(dashboard).getNextStartedActivity().getDataString());
	}

	@Test
	public void firstStartRegistersTheDeviceOnce() throws Exception {
		// A fixed ANDROID_ID gives this test its own device token to count in the server's output.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "install-once");
		Robolectric.buildActivity(DashboardActivity.class).setup();
		TestHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The pref remembers that the server answered.
				return firstInstalls("install-once") == 1 && !PrefUtils.getPref(
						RuntimeEnvironment.getApplication(), "BahubaliTattoo:PREF_INSTALL_SENT", "").isEmpty();
			}
		});
		// A second start, with the pref now set, must not register again; the sleep and the idle
		// give any stray request time to reach the server before the count.
		Robolectric.buildActivity(DashboardActivity.class).setup();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, firstInstalls("install-once"));
	}

	@Test
	public void ideasPageInFromTheServerAndSaveDownloadsThePhoto() throws Exception {
		final MyIdeaActivity ideas = Robolectric.buildActivity(MyIdeaActivity.class).setup().get();
		final GridView grid = (GridView) ideas.findViewById(R.id.grid_ideas);
		// The first page fills the screen's end, so the second page follows by itself.
		TestHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll lays the grid out at 480x1600 and checks again; the wait ends only
				// when the adapter holds 6 items.
				grid.measure(0, 0);
				grid.layout(0, 0, 480, 1600);
				return grid.getAdapter().getCount() == 6;
			}
		});

		// Position 4 is the fifth item, hence idea5.png; the host part of the URL varies with the
		// server's port.
		shadowOf(grid).performItemClick(4);
		Intent view = shadowOf(ideas).getNextStartedActivity();
		String url = view.getStringExtra("ImageUrl");
		assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/ideas/idea5.png"));

		MyIdeaViewActivity viewer = Robolectric.buildActivity(MyIdeaViewActivity.class, view).setup().get();
		viewer.findViewById(R.id.img_save).performClick();
		// The viewer saves under a folder in external storage, using the URL's last segment as the
		// file name; the wait ends once the file has content.
		final File saved = new File(Environment.getExternalStorageDirectory(), "BahubaliTattoos/idea5.png");
		TestHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return saved.length() > 0;
			}
		});
	}
}
