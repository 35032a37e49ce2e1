// Stand-in for GPUImage's lookup filter (jp.co.cyberagent.android.gpuimage): the 512x512 table is applied on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {

	private int[] table;
	private int tableWidth;

	public GPUImageLookupFilter() {
	}

	/** Sets the lookup table: 8x8 tiles of 64x64, blue picks the tile, red and green the cell. */
	public void setBitmap(Bitmap lookup) {
		tableWidth = lookup.getWidth();
		table = new int[tableWidth * lookup.getHeight()];
		lookup.getPixels(table, 0, tableWidth, 0, 0, tableWidth, lookup.getHeight());
	}

	/** Returns a new ARGB_8888 bitmap with every pixel looked up; the source alpha is kept. */
	Bitmap apply(Bitmap source) {
		int w = source.getWidth(), h = source.getHeight();
		int[] px = new int[w * h];
		source.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			// Rounds each channel to the nearest of 64 levels, whereas the real filter's shader
			// blends two neighbouring tiles for blue.
			int ri = (((p >> 16) & 0xff) * 63 + 127) / 255;
			int gi = (((p >> 8) & 0xff) * 63 + 127) / 255;
			int bi = ((p & 0xff) * 63 + 127) / 255;
			int x = (bi % 8) * 64 + ri, y = (bi / 8) * 64 + gi;
			px[i] = (p & 0xff000000) | (table[y * tableWidth + x] & 0xffffff);
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}
}
