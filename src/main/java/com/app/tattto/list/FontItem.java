/*
 * One font: the asset file name under font/ and a display name.
 */
package com.app.tattto.list;

public class FontItem {

	public String fileName;
	public String displayName;

	public FontItem(String fileName, String displayName) {
		this.fileName = fileName;
		this.displayName = displayName;
	}
}
