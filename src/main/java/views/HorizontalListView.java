/*
 * Rebuilds all children from the adapter whenever the data changes, places them edge to edge in
 * onLayout, and scrolls by changing scrollX instead of moving the children. The data observer only
 * marks dataChanged and requests layout; onMeasure does the rebuild. Every touch is intercepted,
 * so children never receive events: a drag past the touch slop scrolls, and a release without a
 * drag becomes an item click found by hit-testing child bounds.
 */
package views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right. Every adapter item is a child, so getChildAt(i) is item i. A drag
 * scrolls it sideways and a tap goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Set by the observer and by setAdapter, and cleared by the rebuild in onMeasure.
	 */
	private boolean dataChanged;
	/**
	 * downX is where the gesture began, for the slop test; lastX is the previous drag position.
	 */
	private float downX, lastX;
	private boolean dragging;
	private final int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its changes no longer reach this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts at the left edge, and the observer call schedules the rebuild.
		scrollTo(0, 0);
		observer.onChanged();
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Items are not selectable; does nothing. */
	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			// Rebuilds the children from the adapter, reusing each old view as the convert view.
			dataChanged = false;
			int count = getCount();
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			for (int i = 0; i < count; i++) {
				// Old views are offered for reuse by index only, whatever their type.
				View child = adapter.getView(i, i < old.length ? old[i] : null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					// Children without params default to their own width and the full height.
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// measureItem chooses the width; the height follows the parent spec and the child's
			// height param.
			measureItem(child, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			tallest = Math.max(tallest, child.getMeasuredHeight());
		}
		// UNSPECIFIED takes the tallest child, AT_MOST caps the height at the tallest child, and
		// EXACTLY keeps the given height; the width is always the spec size.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = tallest;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, tallest);
		}
		setMeasuredDimension(width, height);
	}

	private void measureItem(View child, int heightSpec) {
		int w = child.getLayoutParams().width;
		// A fixed width is used exactly, while wrap and match both measure unbounded, so
		// match_parent does not fill the list.
		child.measure(w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Re-measured with the final height so every child spans the full height.
			measureItem(child, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// Laid out from x = 0 in content coordinates; scrollX shifts what is visible.
			child.layout(x, 0, x + child.getMeasuredWidth(), height);
			x += child.getMeasuredWidth();
		}
		// Re-clamps the scroll after the content width may have changed.
		scrollTo(getScrollX(), 0);
	}

	@Override
	public void scrollTo(int x, int y) {
		// max is content width minus view width: 900 px of items in a 400 px view gives 500, so
		// scrollTo(600) stops at 500. With only 300 px of items max is -100, and the clamp to 0
		// keeps the list at its start. Vertical scroll is always 0.
		int max = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
		super.scrollTo(Math.max(0, Math.min(x, max)), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes every gesture from the children, so item views never get touches or clicks of
		// their own.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves within the slop still count as a tap.
				if (!dragging && Math.abs(x - downX) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					// A finger moving left raises scrollX by the same amount and reveals later
					// items.
					scrollBy((int) (lastX - x), 0);
					lastX = x;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					// Converts to content coordinates: with scrollX 200, a release at x 50 gives
					// cx 250, which hits the child spanning 240 to 360.
					int cx = (int) x + getScrollX();
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						if (cx >= child.getLeft() && cx < child.getRight()) {
							performItemClick(child, i, adapter.getItemId(i));
							break;
						}
					}
				}
				break;
			// Cancel changes nothing; the next DOWN resets the drag state.
			default:
				break;
		}
		return true;
	}
}
