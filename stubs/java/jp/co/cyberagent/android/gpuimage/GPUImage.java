// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage): renders its one lookup filter on the CPU instead of OpenGL.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

	private Bitmap image;
	private c_2 filter;
	private Bitmap result;

	public GPUImage(Context context) {
	}

	/** Sets the image to filter. */
	public void a(Bitmap bitmap) {
		image = bitmap;
	}

	/** Sets the filter. */
	public void a(c_2 filter) {
		this.filter = filter;
	}

	/** Renders the filter over the image. */
	public void a() {
		result = filter.apply(image);
	}

	/** Returns the rendered bitmap. */
	public Bitmap b() {
		return result;
	}
}
