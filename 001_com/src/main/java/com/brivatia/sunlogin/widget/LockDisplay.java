/*
 * A draggable lock toggle that draws one of three bitmaps based on its lock and highlight flags. A
 * tap flips the lock and notifies a LockDisplayListener. A drag past a small threshold reports
 * per-event deltas to the listener. On release after a drag, it clamps its translation to the
 * screen and animates to the nearer horizontal edge. Its size defaults to the locked bitmap's
 * size.
 */
package com.brivatia.sunlogin.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.R;

import app.ads2.ScreenUtils;

import androidx.annotation.Nullable;

public class LockDisplay extends View {
    /**
     * Picks the bitmap in onDraw; derived from mIsLocked and mIsHighlighted by getCurrentStatus.
     */
    private static final int STATUS_LOCKED = 0;
    private static final int STATUS_UNLOCKED = 1;
    private static final int STATUS_UNLOCKED_HIGHLIGHT = 2;
    private Context mContext;
    private RectF mRect;
    
    private Bitmap mLockedBitmap;
    private Bitmap mUnlockedBitmap;
    private Bitmap mUnlockedHighlightBitmap;
    
    private int mCurrentStatus;
    
    private boolean mIsLocked;
    private boolean mIsHighlighted;
    /**
     * Set on ACTION_DOWN; MOVE and UP events are ignored unless a DOWN came first.
     */
    private boolean mIsPressed;
    
    private int mBitmapWidth;
    private int mBitmapHeight;
    private float mLastX;
    /**
     * Raw screen coordinates are used, so the values stay stable while the view itself is being
     * moved.
     */
    private float mLastY;
    private boolean mIsDragging;

    public interface LockDisplayListener {
        void onLockStatusChanged(boolean isLocked);
        void onLockDisplayMove(float x, float y);
    }

    private LockDisplayListener mListener;

    public LockDisplay(Context context) {
        super(context);
        init(context);
    }

    public LockDisplay(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LockDisplay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mIsLocked = false;
        mIsPressed = false;
        mCurrentStatus = STATUS_UNLOCKED;

        // All three images are decoded once here; the view's default size comes only from the
        // locked bitmap and is 0x0 if that decode fails.
        mLockedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock_display);
        mUnlockedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_display);
        mUnlockedHighlightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_display_hightlight);
        if (mLockedBitmap != null) {
            mBitmapWidth = mLockedBitmap.getWidth();
            mBitmapHeight = mLockedBitmap.getHeight();
        } else {
            mBitmapWidth = 0;
            mBitmapHeight = 0;
        }
        // The bitmap is always scaled into this fixed rectangle, so a larger measured size leaves
        // empty space and a smaller one crops it.
        mRect = new RectF(0, 0, mBitmapWidth, mBitmapHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap;
        switch (mCurrentStatus) {
            case STATUS_LOCKED:
                bitmap = mLockedBitmap;
                break;
            case STATUS_UNLOCKED_HIGHLIGHT:
                bitmap = mUnlockedHighlightBitmap;
                break;
            case STATUS_UNLOCKED:
            default:
                bitmap = mUnlockedBitmap;
                break;
        }
        // A status whose bitmap failed to decode draws nothing.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, mRect, null);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(mBitmapWidth, widthMeasureSpec);
        int height = measureDimension(mBitmapHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY uses the spec size, AT_MOST caps the bitmap size, and UNSPECIFIED keeps it. For
     * example, a bitmap of 120 with AT_MOST 100 measures 100.
     */
    private int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsPressed = true;
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsPressed) {
                    final float deltaX = event.getRawX() - mLastX;
                    final float deltaY = event.getRawY() - mLastY;
                    // A drag starts only once either axis moves more than 5 pixels from the down
                    // point; smaller movement still counts as a tap on release.
                    if (!mIsDragging && (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5)) {
                        mIsDragging = true;
                    }
                    if (mIsDragging) {
                        if (mListener != null) {
                            mListener.onLockDisplayMove(deltaX, deltaY);
                        }
                        // Updated only once dragging, so the threshold is measured from the down
                        // point and the reported delta is per event.
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel never toggles the lock or snaps to an edge; it only clamps the position
                // and redraws.
                mIsPressed = false;
                mIsDragging = false;
                mCurrentStatus = getCurrentStatus();
                adjustPosition();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mIsPressed) {
                    mIsPressed = false;
                    // Without a drag the release is a tap and flips the lock; after a drag it
                    // clamps first and then animates, so the animation starts from an on-screen
                    // position.
                    if (!mIsDragging) {
                        mIsLocked = !mIsLocked;
                        mCurrentStatus = getCurrentStatus();
                        invalidate();
                        if (mListener != null) {
                            mListener.onLockStatusChanged(mIsLocked);
                        }
                    } else {
                        adjustPosition();
                        sideAnimation();
                    }
                    mIsDragging = false;
                }
                return true;
            default:
                // Other actions are passed to View, while handled ones return true to keep
                // receiving the gesture.
                return super.onTouchEvent(event);
        }
        return true;
    }

    private void adjustPosition() {
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        int screenHeight = ScreenUtils.getScreenHeight(mContext);

        float currentX = getTranslationX();
        float currentY = getTranslationY();

        // Keeps the translation within 0 to screen size minus bitmap size on each axis. For
        // example, a screen width of 1080, a bitmap of 120 and a translationX of 1000 clamp to
        // 960.
        if (currentX < 0) {
            setTranslationX(0);
        } else if (currentX > (screenWidth - mBitmapWidth)) {
            setTranslationX(screenWidth - mBitmapWidth);
        }

        if (currentY < 0) {
            setTranslationY(0);
        } else if (currentY > (screenHeight - mBitmapHeight)) {
            setTranslationY(screenHeight - mBitmapHeight);
        }
    }

    /**
     * Lock is tested before highlight.
     */
    private int getCurrentStatus() {
        return mIsLocked ? STATUS_LOCKED
             : mIsHighlighted ? STATUS_UNLOCKED_HIGHLIGHT
             : STATUS_UNLOCKED;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    public void setLocked(boolean isLocked) {
        // No listener is called here, unlike a tap.
        mIsLocked = isLocked;
        mCurrentStatus = getCurrentStatus();
        invalidate();
    }

    public boolean isHighlighted() {
        return mIsHighlighted;
    }

    public void setHighlighted(boolean isHighlighted) {
        mIsHighlighted = isHighlighted;
        // While locked, the flag is only stored; it takes effect on the next status update after
        // unlocking.
        if (!mIsLocked) {
            mCurrentStatus = getCurrentStatus();
            invalidate();
        }
    }

    public void setLockDisplayListener(LockDisplayListener listener) {
        mListener = listener;
    }

    public void sideAnimation() {
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        float currentX = getTranslationX();
        float dx = 0;

        // The view's horizontal centre picks the edge. For example, with a screen of 1080 and a
        // bitmap of 120, a translationX of 500 gives a centre of 560, which is past 540, so it
        // animates to 960 over 300 ms.
        if (currentX + mBitmapWidth/2f < screenWidth/2f) {
            dx = 0;
        } else {
            dx = screenWidth - mBitmapWidth;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", dx);
        animator.setDuration(300);
        animator.start();
    }
}
