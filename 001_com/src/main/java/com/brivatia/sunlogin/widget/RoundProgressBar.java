/*
 * Draws a ring and an arc for progress out of a maximum, but only after enableProgress(true).
 * Colours, ring width and maximum come from XML attributes with defaults. setProgress and
 * enableProgress redraw, while the colour and maximum setters take effect on the next draw.
 * Out-of-range progress values are rejected, not clamped.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivatia.sunlogin.R;

public class RoundProgressBar extends View {
     private Paint mPaint = new Paint();
    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;
    private int mMax;
    private int mProgress;
    private boolean mEnableProgress = false;
    private RectF mOval = new RectF();

    /**
     * No setter or attribute assigns this, so it keeps its default of 0, which is STROKE.
     */
    private int style;

    public static final int STROKE = 0;
    public static final int FILL = 1;


    public RoundProgressBar(Context context) {
        this(context, null);
    }


    public boolean enableProgress(boolean enable) {
        mEnableProgress = enable;
        invalidate();
        return true;
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        /**
         * 获取自定义属性和默认值
         */
        mPaint = new Paint();


        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Defaults: opaque red ring, opaque green progress, 5 px width and a maximum of 100.
        roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
        roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        mMax = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        mTypedArray.recycle();
    }

    public int getRoundColor() {
        return roundColor;
    }

    public int getRoundProgressColor() {
        return roundProgressColor;
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mEnableProgress) {
            return;
        }
        mPaint.setColor(roundColor);
        mPaint.setStrokeWidth(roundWidth);
        mPaint.setAntiAlias(true);
        // Half the width serves as both center coordinates and the base of the radius, so width
        // alone sizes the circle. Width 200 with roundWidth 10 gives center 100 and radius 95,
        // which keeps the stroke inside the view.
        int center = getWidth() / 2;
        int radius = (int) (center - roundWidth / 2);
        canvas.drawCircle(center, center, radius, mPaint);
        mPaint.setColor(roundProgressColor);
        mOval.set(center - radius, center - radius, center + radius, center
                + radius);
        switch (style) {
            case STROKE: {
                mPaint.setStyle(Paint.Style.STROKE);
                // The sweep starts at 3 o'clock and runs clockwise, and integer division
                // truncates: progress 33 of 100 gives 118 degrees. A max of 0 draws no arc instead
                // of dividing by zero.
                canvas.drawArc(mOval, 0, mMax == 0 ? 0 : mProgress * 360 / mMax, false, mPaint); // 根据进度画圆弧
                break;
            }
            case FILL: {
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Filled wedge from the center, skipped when progress or max is 0.
                if (mProgress != 0 && mMax != 0)
                    canvas.drawArc(mOval, 0, mProgress * 360 /mMax, true, mPaint);
                break;
            }
        }

    }

    public void setMax(int max) {
        // Zero is accepted because onDraw guards against it; progress already set is not checked
        // against the new max.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        mMax = max;
    }

    public void setProgress(int progress) {
        // Values below 0 or above max are ignored, but they still trigger a redraw.
        if (progress < 0) {
            invalidate();
        } else if (progress>mMax) {
            invalidate();
        } else {
            mProgress = progress;
            invalidate();
        }

    }

    public void setRoundColor(int mRoundColor) {
        roundColor = mRoundColor;
    }

    public void setRoundProgressColor(int mRoundProgressColor) {
        roundProgressColor = mRoundProgressColor;
    }

}
