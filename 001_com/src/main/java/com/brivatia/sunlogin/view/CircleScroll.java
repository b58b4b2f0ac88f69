package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 虚拟鼠标的滚轮指示：以鼠标滚轮为圆心画一个圆环，手指在圆环上下拖动时画出手指所在的位置
 */
public class CircleScroll extends View {
    private static final int RADIUS_DP = 40;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private float mCenterX;
    private float mCenterY;
    private float mFingerY;

    public CircleScroll(Context context) {
        this(context, null);
    }

    public CircleScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setCenterY(float centerY) {
        mCenterY = centerY;
    }

    /**
     * @param x     圆心x（屏幕坐标）
     * @param y     手指y（屏幕坐标）
     * @param event 手指事件，抬起后隐藏
     */
    public void moveScoller(float x, float y, MotionEvent event) {
        mCenterX = x;
        mFingerY = Math.max(mCenterY - mRadius, Math.min(mCenterY + mRadius, y));
        int action = event.getActionMasked();
        setVisibility(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? INVISIBLE : VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float cx = mCenterX - location[0];
        float cy = mCenterY - location[1];
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRadius / 8);
        mPaint.setColor(Color.argb(150, 255, 255, 255));
        canvas.drawCircle(cx, cy, mRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(220, 255, 200, 0));
        canvas.drawCircle(cx, mFingerY - location[1], mRadius / 5, mPaint);
    }
}
