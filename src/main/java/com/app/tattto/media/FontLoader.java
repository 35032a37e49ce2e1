/*
 * Loads typefaces from the app's assets: the default font from the assets root and named fonts
 * from the font/ folder, returning null when loading fails.
 */
package com.app.tattto.media;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

	public static Typeface loadDefaultFont(Context context) {
		Typeface font = null;
		try {
			font = Typeface.createFromAsset(context.getAssets(), "gill_sans.ttf");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return font;
	}

	public static Typeface loadFont(Context context, String filename) {
		Typeface font = null;
		try {
			font = Typeface.createFromAsset(context.getAssets(), "font/" + filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return font;
	}
}
