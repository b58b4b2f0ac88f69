/*
 * Draws a horizontal row of count circular dots, with the current one larger and colored according
 * to the open flag. Sizes and colors come from a styleable with dp and color-resource defaults.
 * The view measures itself from count and the dot sizes. setDate applies count, current and open
 * together and then requests a single redraw.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;

import app.ads2.ScreenUtils;

/**
 * Row of indicator dots; the current dot is drawn larger.
 */
public class PluginDotView extends View {
    /**
     * -1 means no dot is highlighted, so every dot is drawn at the normal size.
     */
    private int current = -1;
    private int count;
    /**
     * Chooses between the two paints of the highlighted dot.
     */
    private boolean open = false;
    private Paint currentNormalPaint, currentOpenPaint, normalPaint;
    private int currentWidth;
    private int normalWidth;
    private int divideWidth;
    private int normalColor;
    private int currentColor;
    private int currentOpenColor;

    public PluginDotView(Context context) {
        this(context, null);
    }

    public PluginDotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PluginDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PluginDotView);
        currentWidth = (int) t.getDimension(R.styleable.PluginDotView_selected_width, ScreenUtils.dpToPx(8, getContext()));
        normalWidth = (int) t.getDimension(R.styleable.PluginDotView_normal_width, ScreenUtils.dpToPx(6, getContext()));
        divideWidth = (int) t.getDimension(R.styleable.PluginDotView_divide_width, ScreenUtils.dpToPx(4, getContext()));
        normalColor = t.getColor(R.styleable.PluginDotView_normal_color, getResources().getColor(R.color.white_10));
        currentColor = t.getColor(R.styleable.PluginDotView_cur_color, getResources().getColor(R.color.half_white));
        currentOpenColor = t.getColor(R.styleable.PluginDotView_cur_select_color, getResources().getColor(R.color.pdu_bg_dot_open));
        t.recycle();
        initData();
    }


    private void initData() {
        currentNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentNormalPaint.setStyle(Paint.Style.FILL);
        currentNormalPaint.setColor(currentColor);

        currentOpenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentOpenPaint.setStyle(Paint.Style.FILL);
        currentOpenPaint.setColor(currentOpenColor);

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(normalColor);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float leftOffset = 0;
        // Every dot is centred on the line halfway down the larger dot size.
        float cy = Math.max(normalWidth, currentWidth) / 2f;
        for (int i = 0; i < count; i++) {
            float cx;
            // Dots before the current one sit on a normalWidth + divideWidth pitch, the current
            // dot takes currentWidth, and later dots are shifted by the extra width. Example, with
            // normal 6, current 8, divide 4 and current 1: centres at 3, 14 and 25, leaving a 4px
            // gap on each side of the large dot.
            if (current < 0 || i < current) {
                cx = leftOffset + (normalWidth + divideWidth) * i + normalWidth - normalWidth / 2f;
            } else if (i == current) {
                cx = leftOffset + (normalWidth + divideWidth) * i + currentWidth - currentWidth / 2f;
            } else {
                cx = leftOffset + currentWidth + (normalWidth + divideWidth) * i - normalWidth / 2f;
            }

            float radius;
            Paint paint;
            if (i == current) {
                radius = currentWidth / 2f;
                paint = open ? currentOpenPaint : currentNormalPaint;
            } else {
                radius = normalWidth / 2f;
                paint = normalPaint;
            }
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        int width;
        if (count > 0) {
            // One large dot plus count - 1 normal dots, each with its gap. Example: 3 dots with
            // sizes 8/6/4 give 8 + 10*2 = 28.
            width = currentWidth + (normalWidth + divideWidth) * (count - 1);
        } else {
            width = 0;
        }
        // The desired height is the highlighted dot's diameter.
        int height = currentWidth;

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            // MeasureSpec has only the three modes above, so this branch is not reached.
            default:
                width = 0;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            default:
                height = 0;
                break;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * An unchanged count returns early without relayout or redraw. Otherwise the width depends on
     * count, so a layout pass is requested, and refresh also schedules a redraw.
     */
    public void setCount(int count, boolean refresh) {
        if (this.count == count) {
            return;
        }
        this.count = count;
        requestLayout();
        if (refresh) {
            postInvalidate();
        }
    }

    public void setCurrent(int current, boolean refresh) {
        // A negative value or one above count becomes -1. current equal to count passes this check
        // but matches no dot, so all dots are drawn normal.
        if (current < 0 || current > count) {
            current = -1;
        }
        this.current = current;
        if (refresh) {
            postInvalidate();
        }
    }

    /**
     * Count is applied first so that current is validated against the new count. Both setters skip
     * their own redraw, leaving one postInvalidate after open is set.
     */
    public void setDate(@IntRange(from = 0) int current, boolean open, @IntRange(from = 0) int count) {
        setCount(count, false);
        setCurrent(current, false);
        this.open = open;
        postInvalidate();
    }
}
