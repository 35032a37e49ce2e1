// Stand-in for the material widget library's slider (com.rey.material.widget): a SeekBar whose range comes
// from android:min / android:max in the layout, reporting each value change with old and new values.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar {

    /** Told of every value change, whether made by the user or by code. */
    public interface OnPositionChangeListener {
        void onPositionChanged(Slider view, float oldPos, float newPos, int oldValue, int newValue);
    }

    private OnPositionChangeListener listener;
    private int oldValue;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        oldValue = getProgress();
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int old = oldValue;
                oldValue = progress;
                if (listener != null) {
                    listener.onPositionChanged(Slider.this, position(old), position(progress), old, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Share of the range, 0 at min and 1 at max. */
    private float position(int value) {
        return (value - getMin()) / (float) (getMax() - getMin());
    }

    /** The whole-number value, as a float. */
    public float getValue() {
        return getProgress();
    }

    public void setValue(float value, boolean animate) {
        setProgress(Math.round(value), animate);
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }
}
