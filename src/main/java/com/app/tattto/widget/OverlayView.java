/*
 * Keeps one Matrix that maps bitmap pixels to view pixels: drawing, handle positions and hit tests
 * all derive from it, and gestures change nothing else. place sets the first transform once the
 * view has a size, mapCorners refreshes the on-screen corners before handles are drawn or tested,
 * and the inverse matrix turns a touch back into bitmap pixels. A gesture's mode is fixed at
 * touch-down by what it hit; MOVE and ROTATE then act on each move, and DELETE and FLIP act on
 * release.
 */
package com.app.tattto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker or text bitmap over the picture, placed by a Matrix. In edit it shows a frame with
 * handles: X deletes, F flips (stickers only) and R scales and rotates about the centre. Touches
 * that miss the bitmap and its handles are left to the views below.
 */
public class OverlayView extends View {

	/**
	 * Callbacks to the owner: onRemove when the delete handle is released, and onSelect then
	 * onMoveToFront when a touch lands on the bitmap outside edit.
	 */
	public interface OverlayListener {
		void onRemove();

		void onSelect(OverlayView v);

		void onMoveToFront(OverlayView v);
	}

	private static final int NONE = 0, MOVE = 1, ROTATE = 2, DELETE = 3, FLIP = 4;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	/**
	 * Scratch matrix for onBitmap, refilled from matrix on every hit test.
	 */
	private final Matrix inverse = new Matrix();
	/**
	 * Whether place has set the starting transform; setBitmap clears it so a new bitmap is centred
	 * again.
	 */
	private boolean placed;
	/**
	 * Tracks flips so that handle corners can be swapped and stay on the same side.
	 */
	private boolean mirrored;
	private boolean flipView;
	private boolean inEdit;
	private OverlayListener listener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Handle radius of 14dp; it also sets the frame stroke (radius / 7) and the letter size.
	 */
	private final float radius;
	/**
	 * Four mapped corners as x,y pairs, refreshed by mapCorners.
	 */
	private final float[] corners = new float[8];

	private int mode = NONE;
	private float lastX, lastY;

	public OverlayView(Context context) {
		super(context);
		radius = 14 * getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(radius / 7);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(radius);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Resets the transform and the mirror state, so a replaced bitmap starts fresh instead of
		// taking the old placement.
		matrix.reset();
		mirrored = false;
		placed = false;
		place();
		invalidate();
	}

	/** A true value adds the flip handle; null counts as false. */
	public void setFlipView(Boolean flip) {
		flipView = Boolean.TRUE.equals(flip);
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		this.inEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OverlayListener listener) {
		this.listener = listener;
	}

	/** Centres the bitmap, shrunk to 80% of the view when bigger, once the view has a size. */
	private void place() {
		if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Never enlarges: a 2000×1000 bitmap in a 1000×800 view gets min(1, 0.8 × min(0.5, 0.8)) =
		// 0.4 and shows at 800×400 from (100, 200), while a 200×100 bitmap keeps scale 1.
		float scale = Math.min(1f, 0.8f * Math.min((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight()));
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
				(getHeight() - bitmap.getHeight() * scale) / 2);
		placed = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Does nothing after the first placement, so later size changes keep the user's transform.
		place();
	}

	/** Maps the bitmap corners (top-left, top-right, bottom-right, bottom-left) to the view. */
	private void mapCorners() {
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		float[] src = {0, 0, w, 0, w, h, 0, h};
		matrix.mapPoints(corners, src);
	}

	/** Index into corners of the on-screen corner; a mirrored bitmap has its sides swapped. */
	private int corner(int c) {
		// The flip is applied in bitmap space, so afterwards bitmap corner 0 is drawn where corner
		// 1 was. Swapping 0↔1 and 2↔3 keeps each handle on the side it had before the flip.
		return mirrored ? new int[]{1, 0, 3, 2}[c] : c;
	}

	private boolean onHandle(int c, float x, float y) {
		int i = corner(c) * 2;
		// The hit area is 1.5 times the drawn radius, so it is larger than the circle the user
		// sees.
		return Math.hypot(x - corners[i], y - corners[i + 1]) <= radius * 1.5f;
	}

	private boolean onBitmap(float x, float y) {
		// Inverted fresh each time because gestures change matrix between calls.
		matrix.invert(inverse);
		float[] p = {x, y};
		inverse.mapPoints(p);
		// Tests the bitmap's rectangle in its own pixels, so hits follow rotation and scale
		// exactly, and transparent pixels still count as hits.
		return p[0] >= 0 && p[1] >= 0 && p[0] < bitmap.getWidth() && p[1] < bitmap.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, matrix, paint);
		if (!inEdit) {
			return;
		}
		mapCorners();
		paint.setColor(0xFF00BCD4);
		for (int i = 0; i < 4; i++) {
			// j wraps 3 back to 0, which closes the frame.
			int j = (i + 1) % 4;
			canvas.drawLine(corners[i * 2], corners[i * 2 + 1], corners[j * 2], corners[j * 2 + 1], paint);
		}
		drawHandle(canvas, 0, 0xFFE53935, "X");
		if (flipView) {
			drawHandle(canvas, 1, 0xFF1E88E5, "F");
		}
		drawHandle(canvas, 2, 0xFF43A047, "R");
	}

	private void drawHandle(Canvas canvas, int c, int color, String letter) {
		int i = corner(c) * 2;
		paint.setColor(color);
		canvas.drawCircle(corners[i], corners[i + 1], radius, paint);
		// Shifting the baseline by half of ascent plus descent centres the letter vertically on
		// the handle.
		canvas.drawText(letter, corners[i], corners[i + 1] - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (bitmap == null) {
					// Nothing can be hit without a bitmap.
					return false;
				}
				// Refreshed here because onDraw maps the corners only in edit.
				mapCorners();
				// Handles count only in edit and are tested in the order delete, flip, rotate, so
				// where they overlap the earlier one wins; the bitmap itself is tested last.
				if (inEdit && onHandle(0, x, y)) {
					mode = DELETE;
				} else if (inEdit && flipView && onHandle(1, x, y)) {
					mode = FLIP;
				} else if (inEdit && onHandle(2, x, y)) {
					mode = ROTATE;
				} else if (onBitmap(x, y)) {
					mode = MOVE;
					// Outside edit, the first touch selects the overlay and brings it forward, and
					// the same gesture already moves it.
					if (!inEdit && listener != null) {
						listener.onSelect(this);
						listener.onMoveToFront(this);
					}
				} else {
					mode = NONE;
					// Returning false from ACTION_DOWN means this view gets no more events of the
					// gesture, so the touch goes to the views below.
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == MOVE) {
					// The drag is applied in view pixels, on top of any rotation or scale.
					matrix.postTranslate(x - lastX, y - lastY);
					invalidate();
				} else if (mode == ROTATE) {
					// The bitmap centre in view pixels; scaling and rotating about it leave it
					// fixed.
					float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
					matrix.mapPoints(c);
					double from = Math.hypot(lastX - c[0], lastY - c[1]);
					double to = Math.hypot(x - c[0], y - c[1]);
					// Skips points within 1 px of the centre, where the ratio and the angle jump.
					if (from > 1 && to > 1) {
						// E.g. with centre (100, 100), last (150, 100) and now (100, 200): from =
						// 50 and to = 100 give scale 2, and atan2 gives 90 degrees.
						float scale = (float) (to / from);
						float degrees = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0])
								- Math.atan2(lastY - c[1], lastX - c[0]));
						matrix.postScale(scale, scale, c[0], c[1]);
						matrix.postRotate(degrees, c[0], c[1]);
						invalidate();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mode == DELETE && listener != null) {
					// Acts on release with the mode set at touch-down, even if the finger has
					// since left the handle.
					listener.onRemove();
				} else if (mode == FLIP) {
					// preScale about the bitmap centre mirrors in bitmap space, so the flip
					// follows the bitmap's own axis even when it is rotated, and the image stays
					// in place.
					matrix.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
					mirrored = !mirrored;
					invalidate();
				}
				mode = NONE;
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel clears the mode without removing or flipping.
				mode = NONE;
				break;
			default:
				break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
