/*
 * Shows a full-screen overlay with a centred spinner over an activity, and hides it again. run()
 * builds and attaches the overlay only once and afterwards just toggles its visibility, so
 * repeated calls never stack overlays; hide() before any run() does nothing.
 */
package views;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A busy indicator over the whole activity. run() shows it, hide() takes it away; both may be
 * called more than once.
 */
public class LoaderView {

	private final Activity activity;
	private FrameLayout overlay;

	public LoaderView(Activity activity) {
		this.activity = activity;
	}

	public void run() {
		if (overlay == null) {
			overlay = new FrameLayout(activity);
			overlay.setBackgroundColor(0x66000000);
			// Clickable, so taps are taken by the overlay rather than reaching the views beneath
			// it.
			overlay.setClickable(true);
			overlay.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			activity.addContentView(overlay, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		overlay.setVisibility(FrameLayout.VISIBLE);
	}

	public void hide() {
		if (overlay != null) {
			overlay.setVisibility(FrameLayout.GONE);
		}
	}
}
