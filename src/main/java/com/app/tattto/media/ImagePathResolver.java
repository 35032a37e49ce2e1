/*
 * Resolves a picked image to a file path, trying the Uri's own path first and a media store query
 * second.
 */
package com.app.tattto.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a gallery Uri into the file path behind it: file: Uris as they are, content: Uris through
 * the media store's data column. Returns null when no path can be found.
 */
public class ImagePathResolver {

	public static String resolvePath(Context context, Uri uri) {
		// Compared case-insensitively; every other scheme, content included, goes to the query.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first row is read. A missing data column throws, is caught, and leaves
				// the path null.
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally whether the query succeeds or throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}
}
