/*
 * Draws a fixed-size lamp bitmap with a filled circle over its centre, whose color can cycle
 * between white and blue. The view measures to the bitmap's size, or 18dp square if it fails to
 * decode. startAnimate drives the circle color, and detaching from the window cancels the
 * animator.
 */
package com.brivatia.sunlogin.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;

import app.ads2.ScreenUtils;

/**
 * Lamp icon with a pulsing colored circle drawn over it.
 */
public class PluginLampView extends View {
    private Paint bitmapPaint, colorPaint;
    private Bitmap bitmap;
    private int width, height;
    private ValueAnimator valueAnimator;
    /**
     * Circle color before any animation starts, and the value each animation frame overwrites.
     */
    private int currentColor = Color.parseColor("#FFFFFF");

    public PluginLampView(Context context) {
        this(context, null);
    }

    public PluginLampView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginLampView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PluginLampView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The bitmap is decoded once here; its dimensions fix the view size and the circle geometry.
     */
    private void initView() {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_plugin_light);
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            width = ScreenUtils.dpToPx(18, getContext());
            height = ScreenUtils.dpToPx(18, getContext());
        }
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator exists only after startAnimate has been called.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
        colorPaint.setColor(currentColor);
        // The circle is centred on the bitmap area with a radius of one third of its height; with
        // an 18px square this is radius 6 at (9, 9).
        canvas.drawCircle(width / 2f, height / 2f, height / 3f, colorPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the view always requests the bitmap (or fallback) size.
        setMeasuredDimension(width, height);
    }

    /**
     * 启动开始动画
     *
     * @param duration length of one color cycle in milliseconds
     */
    public void startAnimate(long duration) {
        // ofArgb interpolates color channels between white and the blue. INFINITE repeats with
        // REVERSE make it go white to blue to white, each leg taking duration ms. Each call builds
        // a new animator and stores it in the field.
        valueAnimator = ValueAnimator.ofArgb(Color.parseColor("#FFFFFF"), Color.parseColor("#2677FF"));
        valueAnimator.addUpdateListener(animation -> {
            currentColor = (int) animation.getAnimatedValue();
            // Each animated value is stored and a redraw is scheduled so that onDraw paints the
            // new color.
            postInvalidate();
        });
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();
    }
}
