package com.brivatia.sunlogin.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.brivatia.sunlogin.R;

import app.ads2.ScreenUtils;

/**
 * Draws a dimmed mask over the whole view, leaving a square frame of scanFrameSize centered in it.
 * Inside the frame sit a background bitmap and a line that sweeps down and back, with a hint text
 * below the frame.
 */
public class ScanViewFinderView extends View {

    private Rect previewRect;
    private final Bitmap scanBg;
    private Paint maskPaint;
    private final int maskColor;
    private Paint bitmapPaint;
    private Paint textPaint;
    private final String hintStr;
    private final int hintTextColor;
    private final int hintTextSize;
    private ValueAnimator valueAnimator;
    private final Bitmap line;
    private final int hintTextMargin;
    private final int scanFrameSize;
    private Rect lineRect;

    public ScanViewFinderView(Context context) {
        this(context,null);
    }

    public ScanViewFinderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScanViewFinderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    public ScanViewFinderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // 获取自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ScanViewFinderView);
        // 预览背景
        int bgRes = typedArray.getResourceId(R.styleable.ScanViewFinderView_previewBgRes, R.drawable.preview_bg_res);
        scanBg = BitmapFactory.decodeResource(getResources(), bgRes);
        // 预览线
        int lineRes = typedArray.getResourceId(R.styleable.ScanViewFinderView_previewLineRes, R.drawable.preview_line_res);
        line = BitmapFactory.decodeResource(getResources(), lineRes);
        // 预览尺寸
        scanFrameSize = typedArray.getDimensionPixelSize(R.styleable.ScanViewFinderView_previewSize, 0);
        // 背景蒙版颜色
        maskColor = typedArray.getColor(R.styleable.ScanViewFinderView_maskColorRes, 0);
        // 文本
        CharSequence hintText = typedArray.getText(R.styleable.ScanViewFinderView_hintTextStr);
        hintStr = hintText == null ? "" : hintText.toString();
        hintTextColor = typedArray.getColor(R.styleable.ScanViewFinderView_hintTextColorRes, 0);
        hintTextSize = typedArray.getDimensionPixelSize(R.styleable.ScanViewFinderView_hintTextSizeRes, 0);
        hintTextMargin = typedArray.getDimensionPixelSize(R.styleable.ScanViewFinderView_hintTextMargin, 0);
        // Every attribute is read into fields before this, so the array can be recycled before
        // initData runs.
        typedArray.recycle();
        initData();
    }

    private void drawLine(Canvas canvas) {
        canvas.drawBitmap(line, null, lineRect, bitmapPaint);
    }
    private void drawMaskRect(Canvas canvas) {
        // The four rectangles surround previewRect without overlapping. Top and bottom span the
        // full width, and the sides fill only between them, so the frame stays unmasked.
        canvas.drawRect(0, 0, getMeasuredWidth(), previewRect.top, maskPaint);
        canvas.drawRect(0, previewRect.top, previewRect.left, previewRect.bottom, maskPaint);
        canvas.drawRect(previewRect.right, previewRect.top, getMeasuredWidth(), previewRect.bottom, maskPaint);
        canvas.drawRect(0, previewRect.bottom, getMeasuredWidth(), getMeasuredHeight(), maskPaint);
    }

    private void drawScanBg(Canvas canvas) {
        canvas.drawBitmap(scanBg, null, previewRect, bitmapPaint);
    }

    private void drawText(Canvas canvas) {
        int startX = getMeasuredWidth() / 2 - ScreenUtils.getTextWidth(hintStr, textPaint) / 2;
        // This is the text baseline, so adding the text height keeps the glyphs below the frame
        // bottom, plus the margin.
        int startY = previewRect.bottom + ScreenUtils.getTextHeight(hintStr, textPaint) + hintTextMargin;
        canvas.drawText(hintStr, startX, startY, textPaint);
    }

    private void initAnimator() {
        // The offset runs from 0 to frame size minus line height, so the line stays inside the
        // frame. For a 600px frame and a 10px line, the offset goes 0 to 590 and the line bottom
        // reaches the frame bottom.
        valueAnimator = ValueAnimator.ofInt(0, scanFrameSize - line.getHeight());
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with INFINITE sweeps down for 3000 ms, then up for 3000 ms, without end.
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.setDuration(3000);
        valueAnimator.addUpdateListener(animation -> {
            if(previewRect == null || lineRect == null) return;
            int offsetY = (int) animation.getAnimatedValue();
            // 根据上下边距算出线的坐标
            lineRect.top = previewRect.top + offsetY;
            lineRect.bottom = lineRect.top + line.getHeight();
            postInvalidate();
        });
        valueAnimator.start();
    }

    private void initData() {
        // The view is not measured yet, so this builds rects around (0,0). onMeasure rebuilds them
        // with real sizes.
        initRect();
        initPaint();
        initAnimator();
    }

    private void initPaint() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(maskColor);
        maskPaint.setStyle(Paint.Style.FILL);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setAntiAlias(true);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(hintTextColor);
        textPaint.setTextSize(hintTextSize);
        textPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * A new Rect is created on every measure, so a held reference goes stale after re-layout.
     */
    public Rect getPreviewRect() {
        return previewRect;
    }

    public void initRect() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        previewRect = new Rect();
        // Integer halving can shrink the frame by one pixel. With width 1080 and size 601, left is
        // 240 and right is 840, 600 wide.
        previewRect.left = width / 2 - scanFrameSize / 2;
        previewRect.right = width / 2 + scanFrameSize / 2;
        previewRect.top = height / 2 - scanFrameSize / 2;
        previewRect.bottom = height / 2 + scanFrameSize / 2;
        lineRect = new Rect();
        lineRect.left = previewRect.left + ScreenUtils.dpToPx(5, getContext());
        lineRect.right = previewRect.right - ScreenUtils.dpToPx(5, getContext());
        lineRect.top = previewRect.top;
        lineRect.bottom = previewRect.top + line.getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMaskRect(canvas);
        drawScanBg(canvas);
        drawLine(canvas);
        drawText(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The spec size is used whatever the mode, so the view takes all the space it is offered.
        setMeasuredDimension(width, height);
        initRect();
    }

    public void startAnimation() {
        if(null != valueAnimator) {
            valueAnimator.start();
        }
    }

    public void stopAnimation() {
        if(null != valueAnimator) {
            valueAnimator.cancel();
        }
    }
}
