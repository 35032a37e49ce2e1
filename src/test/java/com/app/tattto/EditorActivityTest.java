/*
 * Tests the editor on a 40x40 picture of four coloured quadrants written before each test. Each
 * tool is driven through its button: the request is read from the shadow, the other screen is
 * either built from that intent or replaced by a handmade result, and the result goes back through
 * receiveResult. Outcomes are checked on pixels of the shown bitmap, of a drawing of save_frame,
 * or of the saved file, mostly within 8 per channel.
 */
package com.app.tattto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tattto.media.PrefUtils;
import com.app.tattto.widget.OverlayView;
import com.bahubalitattoo.bahubali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

	/**
	 * MID has three different channel values, so an inverted or swapped channel shows up in the
	 * checks.
	 */
	private static final int WHITE = Color.WHITE, BLUE = Color.BLUE, RED = Color.RED, MID = Color.rgb(30, 60, 90);
	private static final String SAVED = "BahubaliTattoo Editor:PREF_SAVEDPATH";
	private EditorActivity editor;
	private ViewGroup frame;

	@Before
	public void setUp() throws Exception {
		TestHost.device();
		// Quadrants: blue | white over red | mid.
		File picture = png("picture.png", 40, 40, BLUE, WHITE, RED, MID);
		editor = Robolectric.buildActivity(EditorActivity.class,
				new Intent().putExtra("Imagepath", picture.getAbsolutePath())).setup().get();
		frame = (ViewGroup) editor.findViewById(R.id.save_frame);
	}

	/** A w x h PNG of four quadrants (top-left, top-right, bottom-left, bottom-right). */
	private static File png(String name, int w, int h, int... q) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The index is 0 or 2 for the top or bottom row, plus 0 or 1 for left or right;
				// e.g. x=30, y=10 in a 40x40 image gives 0+1, the top-right colour.
				b.setPixel(x, y, q[(y < h / 2 ? 0 : 2) + (x < w / 2 ? 0 : 1)]);
			}
		}
		File f = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	private Bitmap shown() {
		ImageView picture = (ImageView) ((ViewGroup) editor.findViewById(R.id.layout_frame_pic)).getChildAt(0);
		return ((BitmapDrawable) picture.getDrawable()).getBitmap();
	}

	private static Bitmap shot(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	private static void near(int expected, int actual) {
		int d = 0;
		// Compares blue, green and red (shifts 0, 8, 16) and ignores alpha; e.g. 0xff1e3c5a
		// against 0xff223c5a differs by 4 in red and passes.
		for (int s = 0; s <= 16; s += 8) {
			d = Math.max(d, Math.abs(((expected >> s) & 0xff) - ((actual >> s) & 0xff)));
		}
		assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d <= 8);
	}

	private void waitForChildren(final int n) throws Exception {
		TestHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for both the child count and a width on the newest child, because overlays
				// only appear and get laid out after background work.
				return frame.getChildCount() == n && frame.getChildAt(n - 1).getWidth() > 0;
			}
		});
	}

	/** Delivers a result to the activity the editor started last for a result. */
	private void answer(Intent data) {
		// Takes the for-result request, then also removes it from the plain started queue, so
		// later getNextStartedActivity calls see only newer starts.
		Intent started = shadowOf(editor).getNextStartedActivityForResult().intent;
		shadowOf(editor).getNextStartedActivity();
		shadowOf(editor).receiveResult(started, Activity.RESULT_OK, data);
	}

	@Test
	public void effectRecoloursThePictureByItsTableAndOriginalRestoresIt() {
		editor.findViewById(R.id.txt_effect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup strip = (ViewGroup) editor.findViewById(R.id.listView_effect);
		View item3 = strip.getChildAt(3);
		// Taps the middle of the fourth thumbnail in strip coordinates, subtracting the scroll so
		// the tap hits the item where it is on screen.
		TestHost.tap(strip, item3.getLeft() + item3.getWidth() / 2f - strip.getScrollX(), item3.getHeight() / 2f);
		// Position 3 is lookup2, the inverted table; the pure colours sit on its tiles' edges.
		Bitmap inverted = shown();
		// Each sample point lies 5 px inside its quadrant, away from the boundary at 20.
		int[][] at = { { 5, 5 }, { 35, 5 }, { 5, 35 }, { 35, 35 } };
		int[] was = { BLUE, WHITE, RED, MID };
		for (int i = 0; i < 4; i++) {
			// Inversion flips each colour channel; e.g. BLUE 0x0000ff is expected as 0xffff00.
			near(0xffffff - (was[i] & 0xffffff), inverted.getPixel(at[i][0], at[i][1]));
		}

		View item0 = strip.getChildAt(0);
		TestHost.tap(strip, item0.getLeft() + item0.getWidth() / 2f - strip.getScrollX(), item0.getHeight() / 2f);
		for (int i = 0; i < 4; i++) {
			assertEquals(was[i], shown().getPixel(at[i][0], at[i][1]));
		}
	}

	@Test
	public void pickedStickerIsLaidOverThePicture() throws Exception {
		editor.findViewById(R.id.txt_tattoos).performClick();
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		StickerListActivity stickers = Robolectric.buildActivity(StickerListActivity.class, pick).setup().get();
		shadowOf((GridView) stickers.findViewById(R.id.grid_sticker)).performItemClick(0);
		Intent result = shadowOf(stickers).getResultIntent();
		// Passes back the sticker screen's own result code and intent, so the test checks exactly
		// what that screen returned.
		shadowOf(editor).receiveResult(pick, shadowOf(stickers).getResultCode(), result);
		waitForChildren(2);

		assertTrue(frame.getChildAt(1) instanceof OverlayView);
		String asset = result.getStringExtra("image").replace("assets://", "");
		Bitmap sticker = BitmapFactory.decodeStream(editor.getAssets().open(asset));
		// The overlay is expected centred, so the frame's centre pixel should match the sticker's
		// centre pixel.
		near(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2),
				shot(frame).getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
	}

	@Test
	public void textFromTheTextScreenIsLaidOverThePicture() {
		editor.findViewById(R.id.txt_addText).performClick();
		Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
		TextActivity text = Robolectric.buildActivity(TextActivity.class, open).setup().get();
		text.findViewById(R.id.img_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());

		shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(text).getResultIntent());
		// There is no wait here, unlike the sticker test: the text overlay must already be added
		// when receiveResult returns.
		assertEquals(2, frame.getChildCount());
		assertTrue(frame.getChildAt(1) instanceof OverlayView);
	}

	@Test
	public void cropResultShowsTheCroppedPicture() {
		assertEquals(40, shown().getWidth());
		editor.findViewById(R.id.txt_crop).performClick();
		Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
		CropActivity crop = Robolectric.buildActivity(CropActivity.class, open).setup().get();
		crop.findViewById(R.id.btn_crop_done).performClick();

		shadowOf(editor).receiveResult(open, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// The crop box starts at 10%..90% of each side.
		assertEquals(32, shown().getWidth());
		assertEquals(32, shown().getHeight());
		// 32 is 80% of 40, and the crop starts at (4,4), which is still inside the blue top-left
		// quadrant.
		assertEquals(BLUE, shown().getPixel(0, 0));
	}

	@Test
	public void saveWritesTheFramedPictureThenShareAndSetAsSendIt() throws Exception {
		editor.findViewById(R.id.txt_addText).performClick();
		// Skips the text screen: answer() returns the plain file path of a 20x20 green PNG as the
		// image.
		answer(new Intent().putExtra("image", png("green.png", 20, 20, Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN).getAbsolutePath()));
		shadowOf(Looper.getMainLooper()).idle();

		editor.findViewById(R.id.img_save).performClick();
		TestHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Saving finishes in the background by storing the path under SAVED, so the test
				// polls that preference.
				return PrefUtils.getPref(editor, SAVED, "").length() > 0;
			}
		});
		String path = PrefUtils.getPref(editor, SAVED, "");
		assertTrue(path, path.startsWith(new File(Environment.getExternalStorageDirectory(), "BahubaliTattoo/").getPath()));
		Bitmap saved = BitmapFactory.decodeFile(path);
		int w = frame.getWidth(), h = frame.getHeight();
		assertEquals(w, saved.getWidth());
		assertEquals(h, saved.getHeight());
		View picture = ((ViewGroup) editor.findViewById(R.id.layout_frame_pic)).getChildAt(0);
		// Adding the picture's position turns an offset within the picture into frame coordinates
		// inside its blue quadrant.
		assertEquals(BLUE, saved.getPixel(picture.getLeft() + 5, picture.getTop() + 5));
		assertEquals(Color.GREEN, saved.getPixel(w / 2, h / 2));
		// The overlay left edit before the capture: no X handle at its top-left corner.
		assertEquals(0, Color.alpha(saved.getPixel(w / 2 - 15, h / 2 - 15)));

		editor.findViewById(R.id.img_share).performClick();
		Intent share = sent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.parse("file://" + PrefUtils.getPref(editor, SAVED, "")),
				share.getParcelableExtra(Intent.EXTRA_STREAM));

		editor.findViewById(R.id.img_setAs).performClick();
		Intent setAs = sent();
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals(Uri.parse("file://" + PrefUtils.getPref(editor, SAVED, "")), setAs.getData());
		assertTrue(new File(setAs.getData().getPath()).length() > 0);

		// A capture that fails (a frame of no size) shares nothing, not even the earlier save.
		frame.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		editor.findViewById(R.id.img_share).performClick();
		final ViewGroup content = (ViewGroup) editor.findViewById(android.R.id.content);
		TestHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The last child of the content view is taken to be the busy overlay; once it is
				// GONE again, the failed capture has finished.
				return content.getChildAt(content.getChildCount() - 1).getVisibility() == View.GONE;
			}
		});
		// Null, because sent() already consumed every earlier start, so any start found here would
		// be a new one.
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	/** The intent inside the next chooser the editor starts. */
	private Intent sent() throws Exception {
		final Intent[] chooser = new Intent[1];
		TestHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll removes the next started intent from the queue, so intents started
				// before the chooser are skipped.
				chooser[0] = shadowOf(editor).getNextStartedActivity();
				return chooser[0] != null;
			}
		});
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void overlayHandlesSelectFlipAndRemove() throws Exception {
		int yellow = Color.YELLOW, cyan = Color.CYAN;
		editor.findViewById(R.id.txt_tattoos).performClick();
		answer(new Intent().putExtra("image", Uri.fromFile(png("half.png", 120, 120, yellow, cyan, yellow, cyan)).toString()));
		waitForChildren(2);
		View sticker = frame.getChildAt(1);
		editor.findViewById(R.id.txt_addText).performClick();
		answer(new Intent().putExtra("image", png("small.png", 40, 40, BLUE, BLUE, BLUE, BLUE).getAbsolutePath()));
		waitForChildren(3);
		View text = frame.getChildAt(2);

		float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;
		// Just outside each bitmap's top-left corner, inside its X handle.
		float d = 0.55f * 14 * editor.getResources().getDisplayMetrics().density;
		// The test expects each overlay centred at its natural size, so the sticker's corner is 60
		// px from the centre and the text's is 20 px, half of 120 and of 40.
		float[] stickerX = { cx - 60 - d, cy - 60 - d }, textX = { cx - 20 - d, cy - 20 - d };
		// The newest overlay, the text, starts out selected, and only the selected overlay draws
		// an X handle.
		assertTrue(xHandleAt(textX));
		assertFalse(xHandleAt(stickerX));

		// cx-45 lies inside the 120 px sticker but outside the 40 px text, so the tap selects the
		// sticker.
		TestHost.tap(frame, cx - 45, cy);
		assertTrue(xHandleAt(stickerX));
		assertFalse(xHandleAt(textX));

		near(yellow, shot(frame).getPixel((int) cx - 45, (int) cy));
		// Tapping beyond the sticker's top-right corner flips it horizontally, so the pixel at
		// cx-45 in the left half turns from yellow to cyan.
		TestHost.tap(frame, cx + 60 + d, cy - 60 - d);
		near(cyan, shot(frame).getPixel((int) cx - 45, (int) cy));

		// The text is no longer selected, so tapping its corner does nothing and all three
		// children remain.
		TestHost.tap(frame, textX[0], textX[1]);
		assertEquals(3, frame.getChildCount());
		TestHost.tap(frame, stickerX[0], stickerX[1]);
		// Tapping the selected sticker's X removes it, and the text moves to index 1.
		assertEquals(2, frame.getChildCount());
		assertEquals(text, frame.getChildAt(1));
		assertNull(sticker.getParent());
	}

	private boolean xHandleAt(float[] p) {
		return shot(frame).getPixel((int) p[0], (int) p[1]) == 0xFFE53935;
	}
}
