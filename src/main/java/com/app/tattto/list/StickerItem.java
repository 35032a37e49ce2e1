/*
 * Describes one sticker: a title, the asset folder and file name joined into its assets path, and
 * a thumbnail bitmap.
 */
package com.app.tattto.list;

import android.graphics.Bitmap;

public class StickerItem {

	public String title;
	public String fileName;
	Bitmap thumbnail;
	public String folder;

	public StickerItem(String title, String folder, String fileName, Bitmap thumb) {
		this.title = title;
		this.folder = folder;
		this.fileName = fileName;
		this.thumbnail = thumb;
	}
}
