/*
 * A floating view that draws a ball icon and, when enabled, a keyboard icon 2 dp below it, each a
 * 43 dp square. Each touch event is handled twice: the gesture detector turns a tap into onClick
 * or keyboardClick on the BallListener, depending on how far down the view it lands, and the
 * raw-coordinate code drags the view by changing its translation. On release the view is clamped
 * to the screen height and animated to whichever left or right edge is nearer.
 */
package com.brivatia.sunlogin.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.utils.UIUtils;

public class AndroidBall extends View {

    private Context context;
    private BallListener ballListener;

    private Bitmap bm;
    private RectF dst;

    private Bitmap bm_keyboard;
    private RectF dst_keyboard;

    /**
     * Last raw screen position seen, so each move applies only the change since the previous
     * event.
     */
    private float preX, preY;

    private boolean showKeyboard = false;

    private GestureDetector detector;

    /**
     * Size of both icons in dp, turned into pixels with UIUtils.dp2px wherever it is used.
     */
    public static final int WITH = 43, HEIGHT = 43;

    public AndroidBall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The bitmaps, rectangles, listener and gesture detector are set up only in this constructor,
     * and onDraw and onTouchEvent rely on them.
     */
    public AndroidBall(Context context, BallListener ballListener) {
        super(context);
        this.ballListener = ballListener;
        this.context = context;
        bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.android_ball);
        dst = new RectF(0, 0, UIUtils.dp2px(WITH, context), UIUtils.dp2px(HEIGHT, context));
        bm_keyboard = BitmapFactory.decodeResource(context.getResources(), R.drawable.android_keyboard);
        // The keyboard area starts 2 dp under the ball and is as tall as it: at density 2 the ball
        // spans 0 to 86 px and the keyboard 90 to 176 px.
        dst_keyboard = new RectF(0, UIUtils.dp2px(HEIGHT, context) + UIUtils.dp2px(2, context), UIUtils.dp2px(WITH, context), UIUtils.dp2px(HEIGHT, context) * 2 + UIUtils.dp2px(2, context));

        detector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // With those numbers, a tap at y 86 or less hits the ball; a tap at 90 or more
                // hits the keyboard, but only while it is shown; a tap in between gives no
                // callback.
                if (motionEvent.getY() <= UIUtils.dp2px(HEIGHT, context)) {
                    ballListener.onClick();
                } else if (motionEvent.getY() >= UIUtils.dp2px(HEIGHT + 2, context) && showKeyboard) {
                    ballListener.keyboardClick();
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


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawBitmap(bm, null, dst, null);
        if (showKeyboard) {
            canvas.drawBitmap(bm_keyboard, null, dst_keyboard, null);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event before the drag code below, so a tap both reports its click
        // and ends with the snap to an edge.
        detector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves; coordinates
                // relative to the view would shift with each translation.
                preX = event.getRawX();
                preY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - preX;
                float dy = event.getRawY() - preY;
                onBallMove(dx, dy);
                preX = event.getRawX();
                preY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                toSide();
                break;
        }
        // Always true so the view keeps getting the rest of the gesture.
        return true;
    }

    private void onBallMove(float dx, float dy) {
        // Horizontal moves are free until release.
        setTranslationX(getTranslationX() + dx);
        // A vertical move is skipped when the view is already at the top going up, or at the
        // bottom limit going down; one move can still cross a limit, such as from 5 px with dy of
        // -20 to -15, and toSide clamps that on release.
        if (!(dy < 0 && getTranslationY() <= 0) && !(dy > 0 && getTranslationY() >= UIUtils.getScreenHeight(context) - getHeight())) {
            setTranslationY(getTranslationY() + dy);
        }
    }

    private void toSide() {
        // Vertical overshoot from dragging is pulled back into 0 to the screen height minus the
        // view height before the horizontal snap.
        if (getTranslationY() < 0) {
            setTranslationY(0);
        } else if (getTranslationY() > UIUtils.getScreenHeight(context) - getHeight()) {
            setTranslationY(UIUtils.getScreenHeight(context) - getHeight());
        }
        // Snaps to the nearer side over 500 ms: on a 1080 px wide screen, a translation under 540
        // goes to 0, and any other goes to 1080 minus the ball width in pixels.
        if (getTranslationX() < UIUtils.getScreenWidth(context) / 2) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationX", 0);
            oa.setDuration(500);
            oa.start();
        } else {
            ObjectAnimator oa = ObjectAnimator.ofFloat(this, "translationX", UIUtils.getScreenWidth(context) - UIUtils.dp2px(WITH, context));
            oa.setDuration(500);
            oa.start();
        }
    }

    public void showKeyboard() {
        // Only the flag changes here; the keyboard icon shows from the next draw, and taps on its
        // area count from now on.
        showKeyboard = true;
    }

    public void hideKeyboard() {
        showKeyboard = false;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public interface BallListener {
        void onClick();

        void keyboardClick();
    }
}
