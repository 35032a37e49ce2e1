/*
 * Loads the picture named by the Imagepath extra, turns it upright with
 * ImageUtils.applyExifRotation and shows it in a CropView. CropView converts between bitmap and
 * screen pixels with the fit scale and offset that onSizeChanged computes, so each touch delta is
 * divided by scale before drag applies it. Done asks the view for the cropped copy, and saveCrop
 * writes it and reports the outcome. Every exit path sets a result before finish, so the caller
 * always gets an answer.
 */
package com.app.tattto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.tattto.media.ImageUtils;
import com.bahubalitattoo.bahubali.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at the "Imagepath" extra. Done saves the chosen part as a new PNG and returns
 * its path in the "imageUri" extra; Cancel, Back or an unreadable picture return RESULT_CANCELED.
 */
public class CropActivity extends BaseActivity {

    private CropView cropView;

    /**
     * Shows a bitmap fitted and centred, with a crop box the user drags (inside) or resizes (by a
     * corner). The box is kept in bitmap pixels, so it always lies inside the bitmap.
     */
    public static class CropView extends View {
        private final Bitmap bitmap;
        /**
         * Crop box in bitmap pixels; only drag changes it, and getCroppedBitmap reads it.
         */
        private final RectF crop;
        /**
         * Where the scaled bitmap sits inside the view; set by onSizeChanged.
         */
        private final RectF shown = new RectF();
        private final Paint paint = new Paint();
        /**
         * Touch tolerance of 24dp in pixels. It also sets the frame stroke (grip / 8) and the
         * smallest box (2 * grip on screen).
         */
        private final float grip;
        /**
         * scale is screen pixels per bitmap pixel and stays 0 until the first onSizeChanged. lastX
         * and lastY hold the previous event's position, so each move applies only the delta since
         * then.
         */
        private float scale, lastX, lastY;
        // -1 left/top, 1 right/bottom corner; both 0 while dragging moves the whole box.
        private int dragX, dragY;
        /**
         * True only while the current gesture began on a corner or inside the box; moves from
         * other gestures are ignored.
         */
        private boolean dragging;

        public CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            // Starts as the middle 80% of each side, e.g. (100, 50, 900, 450) for a 1000×500
            // bitmap.
            crop = new RectF(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
            grip = 24 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fit-centre: the smaller ratio makes the whole bitmap fit. For a 1000×500 bitmap in a
            // 400×400 view, scale = min(0.4, 0.8) = 0.4, the bitmap shows at 400×200, and shown
            // becomes (0, 100, 400, 300), leaving equal bands above and below.
            scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float dw = bitmap.getWidth() * scale, dh = bitmap.getHeight() * scale;
            shown.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
        }

        /** The crop box in view coordinates. */
        private RectF boxOnScreen() {
            // view = shown.left/top + bitmap * scale; in the example above, a crop left of 100
            // lands at x = 40.
            return new RectF(shown.left + crop.left * scale, shown.top + crop.top * scale,
                    shown.left + crop.right * scale, shown.top + crop.bottom * scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null source rect stretches the whole bitmap into shown, so the drawing matches the
            // mapping in boxOnScreen.
            canvas.drawBitmap(bitmap, null, shown, null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(grip / 8);
            paint.setColor(Color.WHITE);
            canvas.drawRect(boxOnScreen(), paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    RectF r = boxOnScreen();
                    // Each axis tests the first edge before the second, within grip pixels on
                    // either side of the line, so a corner zone also reaches outside the box.
                    dragX = Math.abs(x - r.left) < grip ? -1 : Math.abs(x - r.right) < grip ? 1 : 0;
                    dragY = Math.abs(y - r.top) < grip ? -1 : Math.abs(y - r.bottom) < grip ? 1 : 0;
                    if (dragX == 0 || dragY == 0) {
                        // Only a corner resizes; anywhere else inside moves the box.
                        dragX = dragY = 0;
                    }
                    // A corner grab counts even just outside the box; any other touch must land
                    // inside the box, so a drag begun elsewhere moves nothing.
                    dragging = dragX != 0 || r.contains(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // Divides the screen delta by scale to get bitmap pixels, e.g. a 20 px
                        // finger move at scale 0.4 shifts the box 50 bitmap pixels.
                        drag((x - lastX) / scale, (y - lastY) / scale);
                    }
                    break;
                default:
                    // Up, cancel and every other action end the gesture.
                    dragging = false;
            }
            // Recorded for every event, DOWN included, so the first MOVE measures from the
            // touch-down point.
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }

        /** Applies a move in bitmap pixels, keeping the box inside the bitmap and not too small. */
        private void drag(float dx, float dy) {
            // min is 2 * grip screen pixels expressed in bitmap pixels, e.g. 96 px / 0.4 = 240
            // bitmap pixels.
            float w = bitmap.getWidth(), h = bitmap.getHeight(), min = 2 * grip / scale;
            if (dragX == 0) {
                // The offset is clamped so the box stops at the bitmap edge without changing size:
                // with left 100 and dx -150 the x offset becomes -100, which puts left at 0.
                crop.offset(Math.max(-crop.left, Math.min(w - crop.right, dx)),
                        Math.max(-crop.top, Math.min(h - crop.bottom, dy)));
                return;
            }
            // A corner changes only its own two edges. Each is clamped to the bitmap and kept at
            // least min from the opposite edge, which stays where it is.
            if (dragX < 0) crop.left = Math.max(0, Math.min(crop.right - min, crop.left + dx));
            else crop.right = Math.min(w, Math.max(crop.left + min, crop.right + dx));
            if (dragY < 0) crop.top = Math.max(0, Math.min(crop.bottom - min, crop.top + dy));
            else crop.bottom = Math.min(h, Math.max(crop.top + min, crop.bottom + dy));
        }

        /** The part of the bitmap under the crop box, clamped to the bitmap. */
        public Bitmap getCroppedBitmap() {
            // Rounds to whole pixels and clamps again, because rounding can push an edge just past
            // the bitmap. Width and height are at least 1, since createBitmap rejects sizes of
            // zero.
            int left = Math.max(0, Math.round(crop.left)), top = Math.max(0, Math.round(crop.top));
            int right = Math.min(bitmap.getWidth(), Math.round(crop.right));
            int bottom = Math.min(bitmap.getHeight(), Math.round(crop.bottom));
            return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
        }
    }

    /**
     * Writes the crop to a new file from ImageUtils.createImageFile; any failure cancels instead.
     */
    private void saveCrop() {
        try {
            // The caller receives this file's absolute path, not a content Uri.
            File file = ImageUtils.createImageFile(this);
            FileOutputStream out = new FileOutputStream(file);
            // Compresses only the cropped copy. The stream is flushed and closed before the result
            // is set.
            cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Intent intent = new Intent();
            intent.putExtra("imageUri", file.getAbsolutePath());
            setResult(Activity.RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from creating, writing or closing the file ends here, and the caller
            // sees the same cancel as for Back.
            setResult(Activity.RESULT_CANCELED, new Intent());
        }
        // Reached on both paths, so Done always closes the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        logEvent(getLocalClassName(), null);
        String path = getIntent().getStringExtra("Imagepath");
        // decodeFile returns null for a missing or undecodable file, which joins the null-path
        // case below.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        // Ends with a cancel before any crop view is built.
        if (bitmap == null) {
            ImageUtils.showToast(getHostActivity(), "Image not found");
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        // Same orientation as the editor shows; the saved PNG carries no EXIF, so it stays upright.
        cropView = new CropView(this, ImageUtils.applyExifRotation(bitmap, path));
        ((FrameLayout) findViewById(R.id.frame_crop)).addView(cropView);
        // Cancel returns RESULT_CANCELED with an empty Intent, the same as a failed save.
        findViewById(R.id.btn_crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        findViewById(R.id.btn_crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
            }
        });
    }
}
