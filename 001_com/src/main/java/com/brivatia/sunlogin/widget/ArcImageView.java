/*
 * Draws the image as usual and then paints over it a filled shape whose bottom edge curves upward
 * in the middle, shaded left to right from startColor to endColor. The two colors and the arc
 * height come from XML attributes, falling back to the two built-in colors and an arc height of 0.
 * onSizeChanged builds the gradient for the current width, and onDraw rebuilds the path from the
 * current size on every draw.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;

import skin.support.widget.SkinCompatImageView;

public class ArcImageView extends SkinCompatImageView {
    private static final int DEFAULT_START_COLOR = Color.parseColor("#FFBB7F");
    private static final int DEFAULT_END_COLOR = Color.parseColor("#FF715E");
    private Paint mPaint;
    private Path path;
    private int startColor;
    private int endColor;
    private int mArcHeight;

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray is recycled right after the three reads because it is a pooled object.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcImageView, defStyleAttr, 0);
        startColor = ta.getColor(R.styleable.ArcImageView_startColor, DEFAULT_START_COLOR);
        endColor = ta.getColor(R.styleable.ArcImageView_endColor, DEFAULT_END_COLOR);
        mArcHeight = ta.getDimensionPixelSize(R.styleable.ArcImageView_arcHeight, 0);
        ta.recycle();

        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is cleared and rebuilt on each draw, so it always follows the current width and
        // height.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, getHeight());
        // A quadratic curve's midpoint lies halfway between its control point and the average of
        // its ends, so a control y of height - 2 * mArcHeight puts the curve's peak exactly
        // mArcHeight above the bottom. For example, with height 200 and arcHeight 40, the control
        // y is 120 and the peak is at 160. With arcHeight 0 the shape covers the whole view.
        path.quadTo(getWidth() / 2, getHeight() - 2 * mArcHeight, getWidth(), getHeight());
        path.lineTo(getWidth(), 0);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the view's full width horizontally, so it is rebuilt here whenever
        // the size changes. CLAMP holds the end colors past the edges.
        LinearGradient lg = new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP);
        mPaint.setShader(lg);
    }
}
