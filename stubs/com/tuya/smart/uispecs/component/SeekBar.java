package com.tuya.smart.uispecs.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

/**
 * Stand-in for the smart-home UI spec library's seek bar, which can't be had here: only the
 * members the project calls. A platform SeekBar with the library's color setters and listener.
 */
public class SeekBar extends android.widget.SeekBar {
    private OnProgressChangeListener listener;

    public SeekBar(Context context) {
        super(context);
        init();
    }
    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onProgressChanged(SeekBar.this, progress, fromUser);
            }
            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(SeekBar.this);
            }
            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }
    /** The played part of the track. */
    public void setScrubberColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }
    public void setTrackColor(int color) {
        setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }
    /** No ripple here. */
    public void setRippleColor(int color) {
    }
    public void setThumbColor(int color, int pressedColor) {
        setThumbTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressedColor, color}));
    }
    /** No value popup here. */
    public void setIndicatorPopupEnabled(boolean enabled) {
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(SeekBar seekBar);
        void onStopTrackingTouch(SeekBar seekBar);
    }
}
