/*
 * Draws a fixed-size bitmap ball that can be dragged anywhere and tapped. Each touch goes first to
 * a GestureDetector, which reports a tap to the click listener, and then to a switch that moves
 * the view by changing its translation with raw finger deltas. On lift the ball is clamped
 * vertically and animated over 500 ms to whichever horizontal screen edge is nearer.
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

/**
 * 功能描述: 摄像头悬浮球
 */

public class RemoteCameraBall extends View {

    /**
     * Ball size in dp, converted to pixels both for the drawing rectangle and for the right-edge
     * snap target.
     */
    public static final int WITH = 43;
    public static final int HEIGHT = 43;

    /**
     * Last raw screen position, so each move applies only the delta since the previous event.
     */
    private float preX;
    private float preY;

    private android.view.GestureDetector detector;
    private Context context;

    private Bitmap tools;
    private RectF dst;
    private onBallClickListener mListener;

    public RemoteCameraBall(Context context) {
        super(context);
        init(context);
    }

    public RemoteCameraBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RemoteCameraBall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        tools = BitmapFactory.decodeResource(context.getResources(), R.drawable.android_ball);
        // Destination rectangle the bitmap is scaled into, anchored at the view's top-left corner.
        dst = new RectF(0, 0, ScreenUtils.dpToPx(WITH, context), ScreenUtils.dpToPx(HEIGHT, context));
        detector = new android.view.GestureDetector(context, new android.view.GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                // onTouchEvent ignores the detector's return value and consumes every event
                // itself, so the tap is still delivered.
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (mListener != null) {
                    mListener.onClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }
        });

    }

    private void onBallMove(float x, float y) {
        setTranslationX(getTranslationX() + x);
        // Horizontal steps are never limited. A vertical step is applied only while heading
        // inward: upward while below the top, downward while above screen height minus view
        // height. With a screen of 2000 and a view of 120, at 1880 a downward step is dropped, but
        // a single step can still overshoot.
        if ((y < 0 && getTranslationY() > 0) || (y > 0 && getTranslationY() < ScreenUtils.getScreenHeight(context) - getHeight())) {
            setTranslationY(getTranslationY() + y);
        }
    }

    //移动到垂直边缘
    private void toSide() {
        // The vertical clamp runs before the snap; its lower bound is the screen height itself.
        if (getTranslationY() < 0) {
            setTranslationY(0);
        } else if (getTranslationY() > ScreenUtils.getScreenHeight(context)) {
            setTranslationY(ScreenUtils.getScreenHeight(context));
        }
        // Snaps by which half holds the left edge: on a 1080 px screen a ball at 600 goes right,
        // to 1080 minus the ball's pixel width.
        if (getTranslationX() < ScreenUtils.getScreenWidth(context) / 2) {
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(this, "translationX", 0);
            moveIn.setDuration(500);
            moveIn.start();
        } else {
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(this, "translationX", ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(WITH, context));
            moveIn.setDuration(500);
            moveIn.start();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // A null source rectangle draws the whole bitmap, scaled into dst.
        canvas.drawBitmap(tools, null, dst, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view's own translation moves under the
                // finger, so view-local coordinates would shift as the ball moves.
                preX = event.getRawX();
                preY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float gapX = event.getRawX() - preX;
                float gapY = event.getRawY() - preY;
                preX = event.getRawX();
                preY = event.getRawY();
                onBallMove(gapX, gapY);
                break;
            case MotionEvent.ACTION_UP:
                toSide();
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnBallClickListener(onBallClickListener listener) {
        this.mListener = listener;
    }

    public interface onBallClickListener {
        void onClick();
    }
}
