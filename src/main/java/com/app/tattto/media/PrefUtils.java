/*
 * Reads and writes string values by key in the default preferences.
 */
package com.app.tattto.media;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String preferences in the app's default SharedPreferences.
 */
public class PrefUtils {

	public static void savePref(Context context, String key, String value) {
		// apply updates memory at once, so a getPref right after sees the new value, while the
		// disk write may still be pending.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
	}

	public static String getPref(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}
}
