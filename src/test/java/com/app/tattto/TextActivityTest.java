/*
 * Drives the text screen under Robolectric with native graphics, so drawn text, shaders and
 * decoded PNGs hold real pixels that the tests count and compare. Each test builds the screen,
 * clicks its tabs and controls by view id, and answers the colour picker by its swatches' content
 * descriptions. It then reads either the preview TextView's paint or the PNG whose path comes back
 * in the result intent. Fonts are told apart by the width of SAMPLE; the font test asserts that
 * the three asset fonts give different widths.
 */
package com.app.tattto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.tattto.list.FontItem;
import com.bahubalitattoo.bahubali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import views.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

	/**
	 * Opaque red, one of the colour picker's swatches; pickColor finds it by the text "#FFF44336".
	 */
	private static final int RED = 0xFFF44336;
	/**
	 * Only the measured width of this string under each typeface matters.
	 */
	private static final String SAMPLE = "Wij Mm";

	@Before
	public void setUp() {
		TestHost.device();
	}

	/** The text screen, started with the intent the editor's "add text" button builds. */
	private static TextActivity openFromEditor() throws Exception {
		// The editor starts on a blank 40x40 PNG written to external storage, which device() in
		// setUp has mounted.
		File picture = new File(Environment.getExternalStorageDirectory(), "photo.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent start = new Intent().putExtra("Imagepath", picture.getAbsolutePath());
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, start).setup().get();
		editor.findViewById(R.id.txt_addText).performClick();
		ShadowActivity.IntentForResult next = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(36555, next.requestCode);
		// The text screen is built from the exact intent the editor started, so it gets the same
		// extras.
		return Robolectric.buildActivity(TextActivity.class, next.intent).setup().get();
	}

	/**
	 * A bare intent with no extras, for tests that don't need the editor's image path.
	 */
	private static TextActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class);
		return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
	}

	/**
	 * Depth-first search from root for the first view of the given type whose text equals text,
	 * where a null text matches any such view. When text is given, type must be a TextView
	 * subclass for the cast to hold. Returns null when nothing matches.
	 */
	private static <T extends View> T find(View root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the colour tab, taps the swatch frame and, in the picker, the swatch of that colour. */
	private static void pickColor(Activity text, int frameId, int color) {
		text.findViewById(R.id.lin_textcolor).performClick();
		text.findViewById(frameId).performClick();
		ArrayList<View> swatch = new ArrayList<>();
		// Swatches carry "#" plus eight upper-case hex digits of their ARGB value, so RED gives
		// "#FFF44336". swatch.get(0) throws when the colour is not in the palette.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()
				.findViewsWithText(swatch, String.format("#%08X", color), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		swatch.get(0).performClick();
		// Runs any work the colour choice posted before the caller reads the preview.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Red, green and blue must each lie within 39 of the target; alpha is ignored, so callers
	 * check it on their own. For example, 0xFFF04030 is near RED, with differences of 4, 3 and 6.
	 */
	private static boolean near(int pixel, int color) {
		return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
				&& Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
	}

	/** The colours the preview paint's shader lays down at the preview's top and bottom rows. */
	private static int[] shaderTopAndBottom(TextView preview) {
		// Fills a bitmap of the preview's size with the preview's shader alone, so the two corner
		// pixels show the gradient's ends without glyphs in the way. The preview must already be
		// laid out; a zero width or height makes createBitmap throw.
		Bitmap out = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setShader(preview.getPaint().getShader());
		new Canvas(out).drawPaint(paint);
		return new int[] { out.getPixel(0, 0), out.getPixel(0, out.getHeight() - 1) };
	}

	private static float width(Paint paint, Typeface face) {
		// Copying the preview paint keeps its size and other settings and swaps only the typeface,
		// so this width matches the preview's measureText only when the preview uses that
		// typeface.
		Paint ref = new Paint(paint);
		ref.setTypeface(face);
		return ref.measureText(SAMPLE);
	}

	@Test
	public void typedTextInThePickedColourAndSizeComesBackAsAPng() throws Exception {
		TextActivity text = openFromEditor();
		text.findViewById(R.id.lin_edit).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The edit dialog's first EditText takes the text, and its OK button confirms it.
		find(dialog, EditText.class, null).setText("INK");
		find(dialog, Button.class, "OK").performClick();
		((SeekBar) text.findViewById(R.id.slider_text_size)).setProgress(80);
		pickColor(text, R.id.frame_color_1, RED);

		// Done must finish the screen with RESULT_OK and return the PNG path in the "image" extra.
		text.findViewById(R.id.img_done).performClick();
		assertTrue(text.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
		String path = shadowOf(text).getResultIntent().getStringExtra("image");
		assertTrue(path, path.endsWith(".png"));
		Bitmap png = BitmapFactory.decodeFile(path);
		int red = 0;
		int black = 0;
		int top = png.getHeight();
		int bottom = 0;
		// Counts mostly opaque pixels (alpha over 128) that are near RED or near black, and tracks
		// the top and bottom rows of the red ones to measure the ink's height.
		for (int y = 0; y < png.getHeight(); y++) {
			for (int x = 0; x < png.getWidth(); x++) {
				int p = png.getPixel(x, y);
				if (Color.alpha(p) > 128 && near(p, RED)) {
					red++;
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
				if (Color.alpha(p) > 128 && near(p, Color.BLACK)) {
					black++;
				}
			}
		}
		assertTrue("red pixels: " + red, red > 1000);
		// Capitals at 80 px stand about 58 px tall; at the starting 30 sp about 22 px.
		assertTrue("ink height: " + (bottom - top), bottom - top > 50);
		// Not one opaque near-black pixel may appear, so none of the text was drawn in black.
		assertEquals(0, black);
	}

	@Test
	public void cancelReturnsCanceled() {
		TextActivity text = open();
		text.findViewById(R.id.img_cancel).performClick();
		assertTrue(text.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(text).getResultCode());
	}

	@Test
	public void styleRadiosAreExclusiveAndKeepThePickedFont() {
		TextActivity text = open();
		TextView preview = (TextView) text.findViewById(R.id.txt_main);
		CompoundButton normal = (CompoundButton) text.findViewById(R.id.radio_normal);
		CompoundButton bold = (CompoundButton) text.findViewById(R.id.radio_bold);
		CompoundButton italic = (CompoundButton) text.findViewById(R.id.radio_italic);
		CompoundButton boldItalic = (CompoundButton) text.findViewById(R.id.radio_bold_italic);
		text.findViewById(R.id.lin_textStyle).performClick();

		// Each radio click sets the style of the preview's typeface. The checks after the italic
		// click show that the four radios act as one group.
		bold.performClick();
		assertEquals(Typeface.BOLD, preview.getTypeface().getStyle());
		italic.performClick();
		assertFalse(normal.isChecked() || bold.isChecked() || boldItalic.isChecked());
		assertTrue(italic.isChecked());
		assertEquals(Typeface.ITALIC, preview.getTypeface().getStyle());

		// With a font picked, a style applies to that font rather than to the default one.
		HorizontalListView list = (HorizontalListView) text.findViewById(R.id.listView);
		// Child 2 is tapped at its centre in list coordinates, which corrects for the list's
		// scroll. The font is then looked up as adapter item 2, so child and item indexes are
		// taken to match.
		View serif = list.getChildAt(2);
		TestHost.tap(list, (serif.getLeft() + serif.getRight()) / 2f - list.getScrollX(), serif.getHeight() / 2f);
		// The font file from assets/font/ is the reference for the width checks that follow.
		Typeface face = Typeface.createFromAsset(text.getAssets(), "font/" + ((FontItem) list.getAdapter().getItem(2)).fileName);
		boldItalic.performClick();
		assertTrue(boldItalic.isChecked() && !italic.isChecked());
		assertEquals(Typeface.BOLD_ITALIC, preview.getTypeface().getStyle());
		// The preview's width must equal, within 0.01 px, the width of the picked font made bold
		// italic.
		assertEquals(width(preview.getPaint(), Typeface.create(face, Typeface.BOLD_ITALIC)),
				preview.getPaint().measureText(SAMPLE), 0.01);

		// A shadow colour keeps the font and its style.
		pickColor(text, R.id.frame_shadow_color, RED);
		assertEquals(Typeface.BOLD_ITALIC, preview.getTypeface().getStyle());
		// Checked again because the shadow colour pick must leave the typeface as it was.
		assertEquals(width(preview.getPaint(), Typeface.create(face, Typeface.BOLD_ITALIC)),
				preview.getPaint().measureText(SAMPLE), 0.01);
	}

	@Test
	public void multicolourSwitchesBetweenATwoColourAndASolidGradient() {
		TextActivity text = open();
		TextView preview = (TextView) text.findViewById(R.id.txt_main);
		text.findViewById(R.id.lin_textcolor).performClick();
		CompoundButton multi = (CompoundButton) text.findViewById(R.id.chk_multicolor);

		// Turning multicolour on puts a LinearGradient shader on the preview paint, running from
		// black at the top to blue at the bottom.
		multi.performClick();
		Shader two = preview.getPaint().getShader();
		assertTrue(two instanceof LinearGradient);
		int[] rows = shaderTopAndBottom(preview);
		assertTrue(Integer.toHexString(rows[0]), near(rows[0], Color.BLACK));
		assertTrue(Integer.toHexString(rows[1]), near(rows[1], Color.BLUE));

		// A colour picked while multicolour is on becomes the gradient's top colour.
		pickColor(text, R.id.frame_color_1, RED);
		rows = shaderTopAndBottom(preview);
		assertTrue(Integer.toHexString(rows[0]), near(rows[0], RED));
		assertTrue(Integer.toHexString(rows[1]), near(rows[1], Color.BLUE));

		// A shadow colour keeps the gradient.
		pickColor(text, R.id.frame_shadow_color, RED);
		rows = shaderTopAndBottom(preview);
		// Only the gradient's bottom end is asserted after the shadow pick.
		assertTrue(Integer.toHexString(rows[1]), near(rows[1], Color.BLUE));

		// Turning multicolour off installs a new shader whose two ends are both the picked red, so
		// the text reads as solid red.
		multi.performClick();
		assertNotSame(two, preview.getPaint().getShader());
		rows = shaderTopAndBottom(preview);
		assertTrue(Integer.toHexString(rows[0]), near(rows[0], RED));
		assertTrue(Integer.toHexString(rows[1]), near(rows[1], RED));
	}

	@Test
	public void aShadowColourPickedAfterATextColourShowsInTheSavedPng() {
		TextActivity text = open();
		pickColor(text, R.id.frame_color_1, RED);
		text.findViewById(R.id.lin_textEffect).performClick();
		((SeekBar) text.findViewById(R.id.slider_text_shadow)).setProgress(8);
		((SeekBar) text.findViewById(R.id.slider_text_glow)).setProgress(4);
		// The shadow colour is picked after the text colour and the two sliders, and the saved PNG
		// must still show it.
		pickColor(text, R.id.frame_shadow_color, Color.BLUE);

		text.findViewById(R.id.img_done).performClick();
		Bitmap png = BitmapFactory.decodeFile(shadowOf(text).getResultIntent().getStringExtra("image"));
		int blue = 0;
		for (int y = 0; y < png.getHeight(); y++) {
			for (int x = 0; x < png.getWidth(); x++) {
				int p = png.getPixel(x, y);
				// The alpha bar here is 64, half the ink count's 128, so partly transparent pixels
				// count too; more than 100 blue pixels must appear.
				if (Color.alpha(p) > 64 && near(p, Color.BLUE)) {
					blue++;
				}
			}
		}
		assertTrue("blue pixels: " + blue, blue > 100);
	}

	@Test
	public void fontListHoldsTheAssetFontsAndATapSetsThatFont() throws Exception {
		TextActivity text = open();
		TextView preview = (TextView) text.findViewById(R.id.txt_main);
		HorizontalListView list = (HorizontalListView) text.findViewById(R.id.listView);
		// Exactly the three fonts under assets/font are listed, and the check ignores their order.
		assertEquals(3, list.getAdapter().getCount());
		HashSet<String> names = new HashSet<>();
		for (int i = 0; i < 3; i++) {
			names.add(((FontItem) list.getAdapter().getItem(i)).fileName);
		}
		assertEquals(new HashSet<>(Arrays.asList("DejaVuSans.ttf", "DejaVuSansMono.ttf", "DejaVuSerif.ttf")), names);

		// Each row is tapped in turn, and the preview must match only that row's font. This also
		// proves that the three fonts give SAMPLE three different widths.
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			TestHost.tap(list, (row.getLeft() + row.getRight()) / 2f - list.getScrollX(), row.getHeight() / 2f);
			for (String name : names) {
				float expected = width(preview.getPaint(), Typeface.createFromAsset(text.getAssets(), "font/" + name));
				if (name.equals(((FontItem) list.getAdapter().getItem(i)).fileName)) {
					assertEquals(name, expected, preview.getPaint().measureText(SAMPLE), 0.01);
				} else {
					assertNotEquals(name, expected, preview.getPaint().measureText(SAMPLE), 0.01);
				}
			}
		}
	}
}
