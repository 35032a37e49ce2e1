/*
 * Thin wrappers that send a tag and message to Android's log at error and debug level.
 */
package com.app.tattto.media;

import android.util.Log;

public class LogUtil {

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);

	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);

	}

}
