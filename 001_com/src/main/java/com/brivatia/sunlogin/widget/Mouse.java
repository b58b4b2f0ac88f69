package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 远程桌面上的虚拟鼠标。鼠标的热点是本View的左上角（即translationX/Y），大鼠标在热点右下方画出机身：
 * 左键、右键、中间滚轮、底部中键和右上角的关闭按钮，拖动机身移动鼠标；小鼠标只是一个箭头。
 * 大鼠标闲置一段时间后自动变回小鼠标，除非cancelToSmallTask(true)。
 */
public class Mouse extends View {
    private static final int BIG_SIZE_DP = 156;
    private static final int SMALL_SIZE_DP = 24;
    private static final long TO_SMALL_DELAY = 5000;

    private static final int PART_NONE = 0;
    private static final int PART_LEFT = 1;
    private static final int PART_RIGHT = 2;
    private static final int PART_CENTER = 3;
    private static final int PART_BOTTOM = 4;
    private static final int PART_DELETE = 5;
    private static final int PART_BODY = 6;

    private final float mDensity;
    private final int mTouchSlop;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private final RectF mBodyRect = new RectF();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mToSmallTask = this::toSmallMouse;

    private MouseListener mMouseListener;
    private boolean mIsSmall;
    private boolean mClickable = true;
    private boolean mToSmallCanceled;
    private int mMouseMoveHeight;
    private int mFunctionListSize;

    private int mPressedPart = PART_NONE;
    private float mDownRawX;
    private float mDownRawY;
    private float mLastRawX;
    private float mLastRawY;
    private boolean mMoved;
    private long mLastCenterUpTime;

    public Mouse(Context context) {
        this(context, null);
    }

    public Mouse(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Mouse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int dp(float value) {
        return Math.round(value * mDensity);
    }

    public void setMouseListener(MouseListener listener) {
        mMouseListener = listener;
    }

    /**
     * @param clickable false时按键不发给远端，只回调clickUnable（如KVM的USB不可用）
     */
    public void setMouseClickable(boolean clickable) {
        mClickable = clickable;
    }

    public boolean isSmallMouseClickable() {
        return mIsSmall && mClickable;
    }

    public boolean isSmall() {
        return mIsSmall;
    }

    public boolean getIsSmall() {
        return mIsSmall;
    }

    /**
     * @param height 屏幕底部被键盘等占住的高度，鼠标热点不移进这块区域
     */
    public void setMouseMoveHeight(int height) {
        mMouseMoveHeight = Math.max(0, height);
    }

    /**
     * @param size 与鼠标同时显示的功能菜单按钮个数（只记录，绘制和移动不依赖它）
     */
    public void setFunctionListSize(int size) {
        mFunctionListSize = Math.max(0, size);
    }

    public void toSmallMouse() {
        mHandler.removeCallbacks(mToSmallTask);
        if (!mIsSmall) {
            mIsSmall = true;
            requestLayout();
            invalidate();
        }
    }

    public void toBigMouse() {
        if (mIsSmall) {
            mIsSmall = false;
            requestLayout();
            invalidate();
            if (mMouseListener != null) {
                mMouseListener.toCenter();
            }
        }
        scheduleToSmall();
    }

    /**
     * @param cancel true时取消并停止大鼠标闲置后自动变小；false时恢复自动变小
     */
    public void cancelToSmallTask(boolean cancel) {
        mToSmallCanceled = cancel;
        mHandler.removeCallbacks(mToSmallTask);
        if (!cancel) {
            scheduleToSmall();
        }
    }

    private void scheduleToSmall() {
        mHandler.removeCallbacks(mToSmallTask);
        if (!mIsSmall && !mToSmallCanceled) {
            mHandler.postDelayed(mToSmallTask, TO_SMALL_DELAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = dp(mIsSmall ? SMALL_SIZE_DP : BIG_SIZE_DP);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unit = mIsSmall ? dp(SMALL_SIZE_DP) : dp(SMALL_SIZE_DP) * 0.8f;
        mArrow.reset();
        mArrow.moveTo(0, 0);
        mArrow.lineTo(0, unit);
        mArrow.lineTo(unit * 0.28f, unit * 0.72f);
        mArrow.lineTo(unit * 0.72f, unit * 0.72f);
        mArrow.close();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawPath(mArrow, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(Color.BLACK);
        canvas.drawPath(mArrow, mPaint);
        if (mIsSmall) {
            return;
        }
        computeBody();
        float cx = mBodyRect.centerX();
        float cy = mBodyRect.centerY();
        float r = mBodyRect.width() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(mClickable ? 200 : 120, 40, 40, 40));
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(Color.argb(220, 90, 90, 90));
        drawPart(canvas, PART_LEFT, cx, cy, r);
        drawPart(canvas, PART_RIGHT, cx, cy, r);
        drawPart(canvas, PART_BOTTOM, cx, cy, r);
        mPaint.setColor(mPressedPart == PART_CENTER ? Color.LTGRAY : Color.GRAY);
        canvas.drawCircle(cx, cy, r * 0.25f, mPaint);
        mPaint.setColor(Color.RED);
        canvas.drawCircle(getWidth() - dp(12), dp(12), dp(10), mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(dp(2));
        canvas.drawLine(getWidth() - dp(16), dp(8), getWidth() - dp(8), dp(16), mPaint);
        canvas.drawLine(getWidth() - dp(8), dp(8), getWidth() - dp(16), dp(16), mPaint);
    }

    private void drawPart(Canvas canvas, int part, float cx, float cy, float r) {
        float start;
        switch (part) {
            case PART_LEFT:
                start = 185;
                break;
            case PART_RIGHT:
                start = 275;
                break;
            default:
                start = 50;
                break;
        }
        float sweep = 80;
        mPaint.setColor(mPressedPart == part ? Color.LTGRAY : Color.argb(220, 90, 90, 90));
        RectF inner = new RectF(cx - r * 0.9f, cy - r * 0.9f, cx + r * 0.9f, cy + r * 0.9f);
        canvas.drawArc(inner, start, sweep, true, mPaint);
    }

    private void computeBody() {
        float margin = dp(SMALL_SIZE_DP) * 0.6f;
        mBodyRect.set(margin, margin, getWidth() - dp(4), getHeight() - dp(4));
        float size = Math.min(mBodyRect.width(), mBodyRect.height());
        mBodyRect.right = mBodyRect.left + size;
        mBodyRect.bottom = mBodyRect.top + size;
    }

    /**
     * 按机身上的角度和距离区分按下的部位：中心圆为滚轮，上左/上右为左右键，下方为中键，其余为机身
     */
    private int findPart(float x, float y) {
        if (x > getWidth() - dp(24) && y < dp(24)) {
            return PART_DELETE;
        }
        computeBody();
        float cx = mBodyRect.centerX();
        float cy = mBodyRect.centerY();
        float r = mBodyRect.width() / 2f;
        double dist = Math.hypot(x - cx, y - cy);
        if (dist > r) {
            return PART_NONE;
        }
        if (dist <= r * 0.25f) {
            return PART_CENTER;
        }
        if (dist > r * 0.9f) {
            return PART_BODY;
        }
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        if (angle < 0) {
            angle += 360;
        }
        if (angle >= 185 && angle < 265) {
            return PART_LEFT;
        } else if (angle >= 275 && angle < 355) {
            return PART_RIGHT;
        } else if (angle >= 50 && angle < 130) {
            return PART_BOTTOM;
        }
        return PART_BODY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMouseListener == null) {
            return super.onTouchEvent(event);
        }
        if (mIsSmall) {
            return onSmallTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(mToSmallTask);
                mPressedPart = findPart(event.getX(), event.getY());
                mDownRawX = mLastRawX = event.getRawX();
                mDownRawY = mLastRawY = event.getRawY();
                mMoved = false;
                if (mPressedPart == PART_NONE) {
                    scheduleToSmall();
                    return false;
                }
                onPartDown(mPressedPart);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.hypot(event.getRawX() - mDownRawX, event.getRawY() - mDownRawY) > mTouchSlop) {
                    mMoved = true;
                }
                if (mPressedPart == PART_CENTER) {
                    mMouseListener.OnScrollMove(event);
                } else if (mMoved && mPressedPart != PART_DELETE) {
                    moveBy(event.getRawX() - mLastRawX, event.getRawY() - mLastRawY);
                }
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onPartUp(mPressedPart, event);
                mPressedPart = PART_NONE;
                invalidate();
                scheduleToSmall();
                return true;
            default:
                return true;
        }
    }

    private void moveBy(float dx, float dy) {
        float bottomLimit = ((View) getParent()).getHeight() - mMouseMoveHeight;
        float newY = getTranslationY() + dy;
        if (dy > 0 && newY > bottomLimit) {
            dy = Math.max(0, bottomLimit - getTranslationY());
        }
        if (dx != 0 || dy != 0) {
            mMouseListener.OnMouseMove(dx, dy);
        }
    }

    private void onPartDown(int part) {
        if (!mClickable && (part == PART_LEFT || part == PART_RIGHT || part == PART_BOTTOM)) {
            return;
        }
        switch (part) {
            case PART_LEFT:
                mMouseListener.OnLeftDown();
                break;
            case PART_RIGHT:
                mMouseListener.OnRightDown();
                break;
            case PART_BOTTOM:
                mMouseListener.OnBottomDown();
                break;
            case PART_CENTER:
                mMouseListener.onCenterDown();
                break;
            default:
                break;
        }
    }

    private void onPartUp(int part, MotionEvent event) {
        boolean buttonPart = part == PART_LEFT || part == PART_RIGHT || part == PART_BOTTOM;
        if (buttonPart && !mClickable) {
            if (!mMoved) {
                mMouseListener.clickUnable();
            }
            return;
        }
        switch (part) {
            case PART_LEFT:
                mMouseListener.OnLeftUp();
                break;
            case PART_RIGHT:
                mMouseListener.OnRightUp();
                break;
            case PART_BOTTOM:
                mMouseListener.OnBottomUp();
                if (!mMoved) {
                    mMouseListener.OnBottomClick();
                }
                break;
            case PART_CENTER:
                mMouseListener.OnScrollUp();
                if (!mMoved) {
                    long now = event.getEventTime();
                    if (now - mLastCenterUpTime < ViewConfiguration.getDoubleTapTimeout()) {
                        mLastCenterUpTime = 0;
                        mMouseListener.OnCenterDoubleCLick();
                    } else {
                        mLastCenterUpTime = now;
                    }
                }
                break;
            case PART_DELETE:
                if (!mMoved) {
                    mMouseListener.OnDeleteClick();
                }
                break;
            default:
                break;
        }
        if (mMoved && part != PART_CENTER) {
            mMouseListener.toSide();
        }
    }

    private boolean onSmallTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = mLastRawX = event.getRawX();
                mDownRawY = mLastRawY = event.getRawY();
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.hypot(event.getRawX() - mDownRawX, event.getRawY() - mDownRawY) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved) {
                    mMouseListener.OnSmallMouseMove(event.getRawX() - mLastRawX, event.getRawY() - mLastRawY);
                }
                mLastRawX = event.getRawX();
                mLastRawY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    mMouseListener.OnSmallMouseClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mToSmallTask);
    }

    /**
     * 鼠标各部位的回调；带默认空实现的是可选回调
     */
    public interface MouseListener {
        void OnLeftDown();

        void OnLeftUp();

        void OnRightDown();

        void OnRightUp();

        /**
         * 按住滚轮拖动
         */
        void OnScrollMove(MotionEvent event);

        void OnScrollUp();

        void OnSmallMouseClick();

        void OnSmallMouseMove(float dx, float dy);

        default void OnDeleteClick() {
        }

        default void onCenterDown() {
        }

        default void OnBottomUp() {
        }

        default void OnBottomDown() {
        }

        /**
         * 轻点底部中键（按下后未拖动即抬起），在OnBottomUp之后调用
         */
        default void OnBottomClick() {
        }

        /**
         * 拖动机身，dx、dy为手指的位移，由监听者移动鼠标
         */
        void OnMouseMove(float dx, float dy);

        void OnCenterDoubleCLick();

        /**
         * 拖动结束，监听者可把桌面贴到屏幕边缘
         */
        void toSide();

        /**
         * 变成大鼠标时调用
         */
        void toCenter();

        /**
         * 不可点击时按了按键
         */
        default void clickUnable() {
        }
    }
}
