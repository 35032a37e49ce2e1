/*
 * Tests the image and font helpers directly, on a plain activity. Bitmaps are created in memory by
 * solid() and written under external storage, then checked by decoding them back or by comparing
 * sizes and names; fonts and asset lists come from the test app's assets.
 */
package com.app.tattto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;

import com.app.tattto.media.FontLoader;
import com.app.tattto.media.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The media helpers' public calls, as their comments say.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaHelpersTest {

	private Activity activity;

	@Before
	public void setUp() {
		TestHost.device();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void saveBitmapNamedKeepsAnExistingFileAndNamesBlankOnesByTime() {
		String path = ImageUtils.saveBitmapNamed(activity, "idea.png", solid(4, 4, Color.RED));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "BahubaliTattoos/idea.png").getPath(), path);
		// A second save under the same name returns the same path and leaves the existing red file
		// as it was, as the decode below shows.
		assertEquals(path, ImageUtils.saveBitmapNamed(activity, "idea.png", solid(4, 4, Color.BLUE)));
		assertEquals(Color.RED, BitmapFactory.decodeFile(path).getPixel(0, 0));

		// A blank name gets a timestamp name instead: IMG_, eight date digits, an underscore, six
		// time digits and .PNG.
		String timed = ImageUtils.saveBitmapNamed(activity, " ", solid(4, 4, Color.RED));
		assertTrue(timed, new File(timed).getName().matches("IMG_\\d{8}_\\d{6}\\.PNG"));
	}

	@Test
	public void exifRotationTurnsOnlyRotatedPictures() throws Exception {
		File jpeg = new File(Environment.getExternalStorageDirectory(), "turned.jpg");
		FileOutputStream out = new FileOutputStream(jpeg);
		solid(40, 20, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// A freshly written JPEG has no rotation tag, so the width stays 40.
		Bitmap plain = ImageUtils.applyExifRotation(solid(40, 20, Color.GREEN), jpeg.getPath());
		assertEquals(40, plain.getWidth());

		ExifInterface exif = new ExifInterface(jpeg.getPath());
		// Once the file is tagged as rotated by 90 degrees, the sides must swap to 20x40.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		Bitmap turned = ImageUtils.applyExifRotation(solid(40, 20, Color.GREEN), jpeg.getPath());
		assertEquals(20, turned.getWidth());
		assertEquals(40, turned.getHeight());

		Bitmap missing = solid(40, 20, Color.GREEN);
		// For a file that does not exist, the bitmap passed in comes back.
		assertEquals(missing, ImageUtils.applyExifRotation(missing, "/no/such.jpg"));
	}

	@Test
	public void assetsAndFontsAreFoundByName() {
		// The counts depend on the test app's assets: four entries under stickers and three font
		// files, expected in this name order.
		assertEquals(4, ImageUtils.listAssets(activity, "stickers").size());
		assertTrue(ImageUtils.listAssets(activity, "no_such_folder").isEmpty());
		assertEquals(Arrays.asList("DejaVuSans.ttf", "DejaVuSansMono.ttf", "DejaVuSerif.ttf"),
				ImageUtils.listFontAssets(activity));

		assertNotNull(FontLoader.loadDefaultFont(activity));
		assertNotNull(FontLoader.loadFont(activity, "DejaVuSerif.ttf"));
		// A missing font yields null rather than an exception.
		assertNull(FontLoader.loadFont(activity, "missing.ttf"));
	}
}
