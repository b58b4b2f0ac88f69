package com.tuya.smart.uispecs.component.switchview.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Stand-in for the UI spec library's check box drawable, which can't be had here: a square box, its
 * border in the unchecked colour, filled in the checked colour when checked (no animation).
 */
public class CheckBoxDrawable extends Drawable {
    private static final int CHECKED_COLOR = 0xFFFF5A28;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final int uncheckedColor;
    private boolean checked;
    private boolean animEnable = true;
    private boolean inEditMode;

    private CheckBoxDrawable(int size, int uncheckedColor) {
        this.size = size;
        this.uncheckedColor = uncheckedColor;
    }

    public void setAnimEnable(boolean animEnable) {
        this.animEnable = animEnable;
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float stroke = Math.max(2f, size / 12f);
        RectF box = new RectF(b.left + stroke, b.top + stroke, b.right - stroke, b.bottom - stroke);
        paint.setStrokeWidth(stroke);
        paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        paint.setColor(checked ? CHECKED_COLOR : uncheckedColor);
        canvas.drawRect(box, paint);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        for (int s : state) {
            if (s == android.R.attr.state_checked) {
                now = true;
            }
        }
        if (now != checked) {
            checked = now;
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Makes the drawable for a check box of the given attributes, 24 dp square. */
    public static class Builder {
        private final int size;
        private int uncheckedColor = 0xFF999999;

        public Builder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        }

        public void strokeUnCheckColor(int color) {
            uncheckedColor = color;
        }

        public CheckBoxDrawable build() {
            return new CheckBoxDrawable(size, uncheckedColor);
        }
    }
}
