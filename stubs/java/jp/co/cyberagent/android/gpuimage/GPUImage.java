// Stand-in for GPUImage (jp.co.cyberagent.android.gpuimage): renders its one lookup filter on the CPU instead of OpenGL.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

	private Bitmap image;
	private GPUImageLookupFilter filter;

	/**
	 * Ignores context; the real one throws when OpenGL ES 2.0 is missing.
	 */
	public GPUImage(Context context) {
	}

	/** Sets the image to filter. */
	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	/** Sets the filter. */
	public void setFilter(GPUImageLookupFilter filter) {
		this.filter = filter;
	}

	/** Does nothing: there is no surface to draw on here. */
	public void requestRender() {
	}

	/** Renders the filter over the image and returns the result. */
	public Bitmap getBitmapWithFilterApplied() {
		return filter.apply(image);
	}
}
