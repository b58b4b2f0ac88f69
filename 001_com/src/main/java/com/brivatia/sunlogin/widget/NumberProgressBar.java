/*
 * Horizontal progress bar drawn by hand: a rounded unreached track, a rounded reached segment and
 * a "N%" label that follows the end of that segment. Colors, text size, bar heights and label
 * visibility come from a styleable, and padding is derived from the reached bar height. onMeasure
 * must run before onDraw because it computes the usable track width, mRealWidth, that onDraw
 * scales.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.brivatia.sunlogin.R;

/**
 * Progress bar that can display progress with a number
 */
public class NumberProgressBar extends ProgressBar {
    private static final int DEFAULT_TEXT_COLOR = 0xFFfc00d1;
    private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFd3d6da;
    private static final int DEFAULT_HEIGHT_REACHED_PROGRESS_BAR = 2;
    private static final int DEFAULT_TEXT_SIZE = 10;
    private static final int DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR = 2;

    /**
     * Styleable value meaning the label is shown; any other value turns drawing of the text off.
     */
    protected static final int VISIBLE = 0;

    protected int mUnReachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;
    protected int mReachedBarColor = DEFAULT_TEXT_COLOR;
    /**
     * Field initializers run after the superclass constructor returns, so getResources is
     * available to dp2px here. These are the defaults used when the styleable omits a value.
     */
    protected int mReachedProgressBarHeight = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);
    protected int mUnReachedProgressBarHeight = dp2px(DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR);
    /**
     * Track length in pixels: measured width minus horizontal padding minus the width of "100%",
     * so the label still fits at full progress.
     */
    protected int mRealWidth;
    protected boolean mIfDrawText = true;

    protected Paint mPaint = new Paint();

    protected int mTextColor = DEFAULT_TEXT_COLOR;
    protected int mTextSize = sp2px(DEFAULT_TEXT_SIZE);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStyledAttributes(attrs);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        mPaint.setAntiAlias(true);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //height and width
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // The width is taken straight from the spec size whatever its mode; only the height is
        // computed.
        mRealWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft() - (int) mPaint.measureText("100%");
    }

    /**
     * With EXACTLY the spec size is used as is. Otherwise the height is the vertical padding plus
     * the larger of the two bar heights and the text height, clamped to the spec size under
     * AT_MOST.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {//MATCH_PARENT or accurate
            result = size;
        } else {
            float textHeight = mPaint.descent() - mPaint.ascent();
            result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(mReachedProgressBarHeight,
                    mUnReachedProgressBarHeight), Math.abs(textHeight)));
            if (mode == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private void obtainStyledAttributes(AttributeSet attrs) {
        // init value from custom styleable
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        mTextColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, DEFAULT_TEXT_COLOR);
        mTextSize = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size, mTextSize);
        // When no reached color is given it falls back to the resolved text color rather than a
        // fixed constant.
        mReachedBarColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, mTextColor);
        mUnReachedBarColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, DEFAULT_COLOR_UNREACHED_COLOR);
        mReachedProgressBarHeight = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, mReachedProgressBarHeight);
        mUnReachedProgressBarHeight = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, mUnReachedProgressBarHeight);

        int textVisible = attributes.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, VISIBLE);
        if (textVisible != VISIBLE) {
            mIfDrawText = false;
        }

        attributes.recycle();

        // Padding scales with the reached bar height. Example: with a 6px bar at density 3 this
        // gives 4px horizontally (6*0.8 truncated) and 4px vertically (1.8 plus 3, truncated).
        setPadding((int) (mReachedProgressBarHeight * 0.8)
                , (int) (mReachedProgressBarHeight * 0.3 + dp2px(1))
                , (int) (mReachedProgressBarHeight * 0.8)
                , (int) (mReachedProgressBarHeight * 0.3 + dp2px(1)));
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // move to the left of progressBar
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        // Fraction of max reached, scaled to the track length. Example: progress 30 of 100 on a
        // 600px track puts the bar end at 180.
        float radio = getProgress() * 1.0f / getMax();
        float progressPosX = (int) (mRealWidth * radio);
        // The label shows the raw progress value followed by "%", so it reads as a percentage only
        // when max is 100.
        String text = getProgress() + "%";
        mPaint.measureText(text);
        // Half of (descent + ascent) is minus half the glyph height, so drawing at -offset centres
        // the text on y = 0.
        float offset = (mPaint.descent() + mPaint.ascent()) / 2;
        float radiusOffset = (mReachedProgressBarHeight + getPaddingBottom()) / 2;
        // draw unreached bar
        if (getProgress() < 100) {
            mPaint.setColor(mUnReachedBarColor);
            RectF rectF = new RectF(0, 0 - getPaddingTop() - getPaddingBottom(), mRealWidth +
                    getPaddingRight() - radiusOffset, mReachedProgressBarHeight - getPaddingBottom());
            canvas.drawRoundRect(rectF, 50, 50, mPaint);
        }
        // draw progress bar
        if (progressPosX > -1) {
            mPaint.setColor(mReachedBarColor);
            RectF rectF = new RectF(0, 0 - getPaddingTop() - getPaddingBottom(), (int) progressPosX, mReachedProgressBarHeight - getPaddingBottom());
            canvas.drawRoundRect(rectF, 50, 50, mPaint);
        }
        // draw text
        if (mIfDrawText) {
            mPaint.setColor(mTextColor);
            // The text's left edge sits at the end of the reached segment.
            canvas.drawText(text, progressPosX, -offset, mPaint);
        }
        canvas.restore();
    }

    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
