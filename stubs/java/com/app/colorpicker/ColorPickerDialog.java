// Stand-in for the colour-picker library (com.app.colorpicker): a dialog with a grid of colour
// swatches; the initial colour is outlined and a tap reports the swatch's colour.
package com.app.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * Swatches are 48 density-scaled pixels in four columns; the outline needs an exact match with
 * initialColor, alpha included, so a colour outside the twelve-entry palette outlines no swatch,
 * and each tap calls the listener before dismissing the dialog.
 */
public class ColorPickerDialog {

    public interface ColorSelectedListener {
        void onColorSelected(int color);
    }

    private static final int[] PALETTE = {
            0xFF000000, 0xFFFFFFFF, 0xFF9E9E9E, 0xFFF44336,
            0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF009688,
            0xFF0000FF, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63};

    private final Context context;
    private final int initialColor;
    private final ColorSelectedListener listener;

    public ColorPickerDialog(Context context, int initialColor, ColorSelectedListener listener) {
        this.context = context;
        this.initialColor = initialColor;
        this.listener = listener;
    }

    /** Opens the swatch grid, with the initial colour's swatch outlined. */
    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        int margin = (int) (4 * density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setPadding(margin * 3, margin * 3, margin * 3, margin * 3);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Pick a colour").setView(grid).create();
        for (final int color : PALETTE) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            if (color == initialColor) {
                // The inverted colour keeps the outline visible on any swatch.
                shape.setStroke(margin, color ^ 0x00FFFFFF);
            } else {
                shape.setStroke((int) density, 0xFF888888);
            }
            View swatch = new View(context);
            swatch.setBackground(shape);
            swatch.setContentDescription(String.format("#%08X", color));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(color);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
