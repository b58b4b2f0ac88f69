/*
 * Draws a tap ripple over its children: two concentric circles centred on the lifted finger, an
 * outer one that grows and fades and an inner white one that shrinks and grows more opaque. On a
 * release, dispatchTouchEvent resets the animation and stores the local touch point.
 * super.dispatchTouchEvent may then call onInterceptTouchEvent, which passes the event to
 * deliveryTouchDownEvent; that decides whether the tap qualifies and, if so, sets mTargetView and
 * the per-frame steps. dispatchDraw draws one frame per pass and reposts invalidate every
 * mFrameRate ms until the outer radius reaches its maximum, when reset clears the target.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.opengl.GlSurfaceMaskLayer;

import app.ads2.ScreenUtils;

public class WaveRelativeLayout extends RelativeLayout {
    private static final int DEFAULT_ALPHA = 255;
    private static final int DEFAULT_ALPHA_STEP = 5;
    /**
     * Animation length and delay between frames, both in milliseconds; their integer quotient is
     * the frame count, 10 with these defaults.
     */
    private static final int DEFAULT_DURATION = 200;
    private static final int DEFAULT_FRAME_RATE = 20;
    private static final int DEFAULT_RADIUS = 20;
    private static final int DEFAULT_RADIUS_REDUCE = 15;
    private static final int DEFAULT_ALPHA_REDUCE = 150;

    private static final float DEFAULT_SCALE = 0.8f;
    private int mFrameRate = DEFAULT_FRAME_RATE;
    private int mDuration = DEFAULT_DURATION;

    private Paint mPaint = new Paint();
    private Point mCenterPoint = null;
    private int mRadius = DEFAULT_RADIUS;
    private int mMaxRadius = DEFAULT_RADIUS;
    private int mCirclelColor = Color.LTGRAY;
    private int mRadiusStep = 1;
    private float mCircleScale = DEFAULT_SCALE;
    private int mColorAlpha = DEFAULT_ALPHA;
    private int mAlphaStep = DEFAULT_ALPHA_STEP;
    private int mBackupAlpha;

    /**
     * Reused for hit tests and for the chosen target; isInFrame overwrites it on every call.
     */
    private RectF mTargetRectf;
    private View mTargetView;
    private float startX;
    private float startY;
    private Paint mPaint_reduce;
    private int mRadius_reduce;
    private int mRadiusStep_reduce;
    private int mColorAlpha_reduce = DEFAULT_ALPHA_REDUCE;
    private int mAlphaStep_reduce;
    private float mouseX;
    private float mouseY;
    private boolean isEnableDraw = true;

    public WaveRelativeLayout(Context context) {
        this(context, null);
    }

    public WaveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WaveRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    /**
     * Derives per-frame steps from the frame count mDuration / mFrameRate, which must be at least
     * 1 or the integer division throws. With defaults the maximum radius is (int)(20 × 2.5 × 0.8)
     * = 40, the radius step is (40 − 20) / 10 = 2, the inner step 14 / 10 = 1, the alpha step 255
     * / 10 = 25 and the inner alpha step (255 − 150) / 10 = 10. mColorAlpha here is the value
     * reset just restored on this release.
     */
    private void calculateMaxRadius(View view) {
        mMaxRadius = (int) (DEFAULT_RADIUS * 2.5f * mCircleScale);
        mRadius_reduce = DEFAULT_RADIUS_REDUCE;
        int mStep = (mMaxRadius - DEFAULT_RADIUS) / (mDuration / mFrameRate);
        mRadiusStep = mStep;
        mRadiusStep_reduce = (DEFAULT_RADIUS_REDUCE - 1) / (mDuration / mFrameRate);
        mAlphaStep = mColorAlpha / (mDuration / mFrameRate);
        mAlphaStep_reduce = (255 - mColorAlpha_reduce) / (mDuration / mFrameRate);

    }

    /**
     * ACTION_DOWN records the raw start point and drops any target. On ACTION_UP, a move over 5 px
     * on either axis counts as a drag and gives no ripple. Otherwise the target is looked up and
     * its rect computed again, because findTargetView's hit tests leave mTargetRectf holding the
     * last child tested.
     */
    private void deliveryTouchDownEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getRawX();
            startY = event.getRawY();

            mTargetView = null;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float endX = event.getRawX();
            float endY = event.getRawY();
            if (Math.abs(endX - startX) > 5 || Math.abs(endY - startY) > 5) {
                mTargetView = null;
                return;
            }
            mTargetView = findTargetView(this, event.getRawX(), event.getRawY());
            if (mTargetView != null) {
                initViewRect(mTargetView);
                removeExtraHeight();
                calculateMaxRadius(mTargetView);
                invalidate();
            }
        }
    }

    /**
     * Each frame the outer radius grows and its alpha falls, clamped at 0. The inner radius
     * shrinks, clamped at 1, while the inner alpha rises without a clamp, reaching 150 + 10 × 10 =
     * 250 with defaults. So the outer circle goes 22, 24 … 40 while its alpha goes 230, 205 … 5.
     * The inner circle is drawn second, so it sits on top.
     */
    private void drawRippleIfNecessary(Canvas canvas) {
        if (isFoundTouchedSubView()) {
            mRadius += mRadiusStep;
            mRadius_reduce = mRadius_reduce - mRadiusStep_reduce;
            mColorAlpha -= mAlphaStep;
            mColorAlpha_reduce += mAlphaStep_reduce;
            mColorAlpha = mColorAlpha <= 0 ? 0 : mColorAlpha;
            mRadius_reduce = mRadius_reduce <= 1 ? 1 : mRadius_reduce;
            mPaint.setAlpha(mColorAlpha);
            mPaint_reduce.setAlpha(mColorAlpha_reduce);
            canvas.drawCircle(mouseX, mouseY,
                    ScreenUtils.dpToPx(mRadius, getContext()), mPaint);
            canvas.drawCircle(mouseX, mouseY,
                    ScreenUtils.dpToPx(mRadius_reduce, getContext()), mPaint_reduce);
        }
        if (isAnimEnd()) {
            reset();
        } else {
            invalidateDelayed();
        }
    }

    /**
     * Returns the last GlSurfaceMaskLayer child, but only if the raw point lies in none of the
     * other children. A hit on any other child returns null at once, and no mask child also gives
     * null. Mask children are skipped by the hit test, so a tap over one still qualifies.
     */
    private View findTargetView(ViewGroup parent, float a, float b) {
        int count = parent.getChildCount();
        View tempView = null;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if(child instanceof GlSurfaceMaskLayer){
                tempView = child;
                continue;
            }
            if (isInFrame(child, a, b)) {
                return null;
            }
        }
        return tempView;
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        if (attrs != null) {
            initTypedArray(context, attrs);
        }
        initPaint();

        // A ViewGroup skips its own drawing by default; this turns that drawing, including onDraw,
        // back on.
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.FILL);
        mPaint.setColor(mCirclelColor);
        mPaint.setAlpha(mColorAlpha);
        mBackupAlpha = mColorAlpha;

        mPaint_reduce = new Paint();
        mPaint_reduce.setAntiAlias(true);
        mPaint_reduce.setStyle(Style.FILL);
        // Alpha 0 in the color is replaced by the setAlpha call next and by each frame's setAlpha,
        // so the inner circle is white at that alpha.
        mPaint_reduce.setColor(0x00FFFFFF);
        mPaint_reduce.setAlpha(mColorAlpha_reduce);
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.WaveRelativeLayout);
        mCirclelColor = ta.getColor(R.styleable.WaveRelativeLayout_color,
                Color.LTGRAY);
        mDuration = ta.getInteger(R.styleable.WaveRelativeLayout_duration,
                DEFAULT_DURATION);
        mFrameRate = ta.getInteger(R.styleable.WaveRelativeLayout_framerate,
                DEFAULT_FRAME_RATE);
        mColorAlpha = ta.getInteger(R.styleable.WaveRelativeLayout_alphaValue, DEFAULT_ALPHA);
        mCircleScale = ta.getFloat(R.styleable.WaveRelativeLayout_scale, DEFAULT_SCALE);
        ta.recycle();
    }

    private void initViewRect(View view) {
        int[] point = new int[2];
        view.getLocationOnScreen(point);
        mTargetRectf = new RectF(point[0], point[1], point[0]
                + view.getWidth(), point[1] + view.getHeight());

    }

    private void invalidateDelayed() {
        postDelayed(this::invalidate,
                mFrameRate);
    }

    private boolean isAnimEnd() {
        return mRadius >= mMaxRadius;
    }

    private boolean isFoundTouchedSubView() {
        return mTargetView != null;
    }

    private boolean isInFrame(View view, float x, float y) {
        initViewRect(view);
        return mTargetRectf.contains(x, y);
    }

    /**
     * Shifts the rect's top and bottom by this layout's screen y, so they become relative to the
     * layout, while left and right stay in screen coordinates. The centre point is computed from
     * the shifted rect.
     */
    private void removeExtraHeight() {
        int[] point = new int[2];
        getLocationOnScreen(point);
        mTargetRectf.top -= point[1];
        mTargetRectf.bottom -= point[1];
        mCenterPoint = new Point(
                (int) (mTargetRectf.left + mTargetRectf.right) / 2,
                (int) (mTargetRectf.top + mTargetRectf.bottom) / 2);
    }

    private void reset() {
        mouseX = 0;
        mouseY = 0;
        mRadius = DEFAULT_RADIUS;
        mRadius_reduce = DEFAULT_RADIUS_REDUCE;
        mColorAlpha = mBackupAlpha;
        mColorAlpha_reduce = DEFAULT_ALPHA_REDUCE;
        mTargetView = null;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isEnableDraw) {
            drawRippleIfNecessary(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The order matters: reset zeroes mouseX and mouseY and clears the target, so the point
        // must be stored after it. super.dispatchTouchEvent runs last, so a target chosen during
        // this release animates from the fresh state at the new point.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            reset();
            mouseX = ev.getX();
            mouseY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * When false, dispatchDraw skips the ripple step entirely, so the animation neither draws,
     * advances nor reposts frames.
     */
    public void isEnableDraw(final boolean isEnableDraw) {
        this.isEnableDraw = isEnableDraw;
    }

    public boolean isScreenChange() {
        Configuration mConfiguration = this.getContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        return ori == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        deliveryTouchDownEvent(event);
        return super.onInterceptTouchEvent(event);
    }

}
