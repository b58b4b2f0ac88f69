package com.brivatia.sunlogin.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 雷达扫描动画：同心圆加一道旋转的扫描扇面，startScan开始转，stopScan停
 */
public class RadarView extends View {
    private static final int CIRCLE_COUNT = 3;
    private static final long ROUND_DURATION = 2000;
    private static final int SCAN_COLOR = 0xFF3D7EFF;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDegrees;
    private ValueAnimator mAnimator;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2);
        mCirclePaint.setColor(Color.argb(80, Color.red(SCAN_COLOR), Color.green(SCAN_COLOR), Color.blue(SCAN_COLOR)));
    }

    public void startScan() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(ROUND_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mDegrees = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stopScan() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSweepPaint.setShader(new SweepGradient(w / 2f, h / 2f,
                new int[]{Color.TRANSPARENT, Color.argb(160, Color.red(SCAN_COLOR), Color.green(SCAN_COLOR), Color.blue(SCAN_COLOR))},
                new float[]{0.75f, 1f}));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mCirclePaint.getStrokeWidth();
        for (int i = 1; i <= CIRCLE_COUNT; i++) {
            canvas.drawCircle(cx, cy, radius * i / CIRCLE_COUNT, mCirclePaint);
        }
        if (mAnimator != null) {
            canvas.save();
            canvas.rotate(mDegrees, cx, cy);
            canvas.drawCircle(cx, cy, radius, mSweepPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScan();
    }
}
