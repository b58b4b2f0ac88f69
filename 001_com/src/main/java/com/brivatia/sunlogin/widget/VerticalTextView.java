/*
 * Draws a string as a vertical column. When LanguageUtils.isChineseLanguage() is true, each
 * character is placed separately, centred horizontally and stacked downward. Otherwise the whole
 * string is laid along a vertical path running down, so it reads turned on its side. onMeasure
 * fills mTextRect with the paint's bounds of the whole string, and both measure helpers and onDraw
 * read that rectangle, so drawing relies on a measure pass having run first. The text and size
 * setters call requestLayout so the bounds are recomputed before the next draw.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;

import com.brivatia.sunlogin.util.LanguageUtils;
import app.ads2.ScreenUtils;

public class VerticalTextView extends View {

    private static final int DEFAULT_TEXT_SIZE = 14;
    private static final int DEFAULT_TEXT_COLOR = 0;
    private static final int DEFAULT_TEXT_MARGIN = 2;
    private final TextPaint mTextPaint = new TextPaint();
    private final Rect mTextRect = new Rect();
    private final Path mPath = new Path();
    private String mText = "H";
    private int mTextSize = DEFAULT_TEXT_SIZE;
    private int mTextColor = DEFAULT_TEXT_COLOR;
    /**
     * Spacing in pixels. In stacked mode it goes above and below every character; in path mode,
     * above and below the whole string.
     */
    private final int marge;

    public VerticalTextView(Context context) {
        this(context, null);
    }


    public VerticalTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VerticalTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalTextView);
        CharSequence text = typedArray.getString(R.styleable.VerticalTextView_vt_text);
        if (text != null) {
            mText = text.toString();
        }
        // Read in pixels with a raw-pixel fallback of 14; a non-positive value keeps the default.
        int textSize = typedArray.getDimensionPixelOffset(R.styleable.VerticalTextView_vt_text_size, DEFAULT_TEXT_SIZE);
        if (textSize > 0) {
            mTextSize = textSize;
        }
        mTextColor = typedArray.getColor(R.styleable.VerticalTextView_vt_text_color, DEFAULT_TEXT_COLOR);
        // Unlike the size, the margin's fallback of 2 is passed through ScreenUtils.dpToPx first.
        marge = (int) typedArray.getDimension(R.styleable.VerticalTextView_vt_text_margin, ScreenUtils.dpToPx(DEFAULT_TEXT_MARGIN, getContext()));
        typedArray.recycle();
        init();
    }

    /**
     * Builds the x,y pairs that drawPosText expects. Each baseline sits one bounds height plus two
     * margins below the previous one; for example, height 20 and margin 4 give 24, 52, 80. x is
     * the view centre, which works because the paint centres text on x.
     */
    private float[] generatePos() {
        final int charLen = getTextLength() * 2;
        float[] posArr = new float[charLen];
        final float x = getWidth() / 2f;
        for (int i = 0; i < charLen; i += 2) {
            posArr[i] = x;
            posArr[i + 1] = mTextRect.height() * (i / 2 + 1) + marge * (i + 1);
        }
        return posArr;
    }

    private int getTextLength() {
        return TextUtils.isEmpty(mText) ? 0 : mText.length();
    }

    private void init() {
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Stacked mode gives each character its bounds height plus a margin on both sides, for example
     * 3 × (20 + 8) = 84, just past the last baseline at 80. Path mode uses the string width plus
     * both margins. EXACTLY then overrides this, AT_MOST caps it, and UNSPECIFIED keeps it.
     */
    private int measureHeight(int measureSpec) {
        int measureLength;

        if (LanguageUtils.isChineseLanguage()) {
            measureLength = (mTextRect.height() + 2 * marge) * getTextLength();
        } else {
            measureLength = mTextRect.width() + 2 * marge;
        }
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                measureLength = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                measureLength = Math.min(measureLength, specSize);
                break;
        }
        return measureLength;
    }

    /**
     * Stacked mode uses the string width divided by its length, an average character width; empty
     * text gives 0 instead of dividing by zero. Path mode uses the text height because the string
     * lies on its side.
     */
    private int measureWidth(int measureSpec) {
        int measureLength;
        int textLen = getTextLength();

        if (LanguageUtils.isChineseLanguage()) {
            measureLength = textLen > 0 ? mTextRect.width() / getTextLength() : 0;
        } else {
            measureLength = mTextRect.height();
        }
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                measureLength = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                measureLength = Math.min(measureLength, specSize);
                break;
        }
        return measureLength;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (LanguageUtils.isChineseLanguage()) {
            float[] pos = generatePos();
            canvas.drawPosText(mText, pos, mTextPaint);
        } else {
            int mLeft = 0;
            int mTop = 0;
            int mRight = getWidth();

            // The path starts half the text height left of centre and one margin below the top,
            // and runs straight down for the string's width.
            int left = (mRight - mLeft >> 1) - (mTextRect.height() >> 1);
            int top = mTop + marge;
            mPath.reset();
            mPath.moveTo(left, top);
            mPath.lineTo(left, top + mTextRect.width());
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // An offset of minus the descent moves the glyphs perpendicular to the path by the
            // font's descent.
            canvas.drawTextOnPath(mText, mPath, 0, -fm.descent, mTextPaint);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are refreshed on every measure pass, which is what lets the setters rely on
        // requestLayout.
        mTextPaint.getTextBounds(mText, 0, getTextLength(), mTextRect);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setText(String text) {
        this.mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setText(int txt) {

        this.mText = getContext().getResources().getText(txt).toString();
        requestLayout();
        invalidate();

    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        mTextPaint.setColor(textColor);
        invalidate();
    }

    /**
     * Only the paint's size changes, in pixels; non-positive values are ignored.
     */
    public void setTextSize(int textSize) {
        if (textSize > 0) {
            mTextPaint.setTextSize(textSize);
            requestLayout();
            invalidate();
        }
    }

}
