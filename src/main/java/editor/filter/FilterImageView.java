/*
 * Shows the editor's picture scaled to fit and turns every touch-down on it into a callback to the
 * owner.
 */
package editor.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.app.tattto.ClickCallback;

/**
 * The editor's picture, fitted to its frame. A touch on it reports Boolean.FALSE to the callback,
 * which ends overlay editing.
 */
public class FilterImageView extends ImageView {

	private final ClickCallback callback;

	public FilterImageView(Context context, ClickCallback callback) {
		super(context);
		this.callback = callback;
		setAdjustViewBounds(true);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setSourceBitmap(Context context, Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Only DOWN is reported, but the view returns true for every event, so it consumes the
			// whole gesture and the views below get none of it.
			callback.onViewAction(this, Boolean.FALSE);
		}
		return true;
	}
}
