/*
 * One effect: a name and the drawable resource id shown for it.
 */
package com.app.tattto.list;

public class EffectItem {

	public String name;
	public int imageResId;

	public EffectItem(String name, int imageResId) {
		this.name = name;
		this.imageResId = imageResId;
	}
}
