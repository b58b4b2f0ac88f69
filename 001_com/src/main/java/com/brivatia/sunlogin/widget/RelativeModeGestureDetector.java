/*
 * Turns single-finger touches on a view into relative mouse events for a listener. Contact is
 * reported at once, but the button press itself is sent only after a 150 ms delay, and that delay
 * is cancelled if the finger first leaves a slop box around the down point. Movement past the slop
 * is reported with the offset from the previous event. A tap that neither moved nor sent its
 * delayed press is sent on lift as a press plus a release. The delayed Runnable and onTouchEvent
 * share the isActionMove and isActionDownSend flags.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 伪触摸
 */
public class RelativeModeGestureDetector {
    private static final String TAG = "RelativeModeGestureDetector";
    /**
     * Delay before the press is sent; leaving the slop box before it ends cancels the pending
     * press.
     */
    private static final long TIMEOUT_MOUSE_DOWN = 150;//回调鼠标按下超时时间

    private OnCursorGestureListener listener;
    /**
     * Pending delayed press: created on the first down and reused, and set to null when movement
     * cancels it.
     */
    private TimerTaskLeftClick timerTaskLeftClick;
    private PointF mTouchDownPoint = new PointF();
    private Handler mHandler = new Handler();
    /**
     * Position of the previous event, stored at the end of every branch so move offsets are
     * per-event deltas.
     */
    private PointF mLocalPointer = new PointF();

    /**
     * Set once the finger leaves the slop box; it stops both the delayed press and the tap
     * fallback on lift.
     */
    private boolean isActionMove;
    /**
     * Set by the delayed task when it runs, so lift knows a release must follow.
     */
    private boolean isActionDownSend;
    private int mTouchSlop;// 触发移动事件最小距离
    private boolean mMouseDown;

    public RelativeModeGestureDetector(OnCursorGestureListener listener, Context context) {
        this.listener = listener;
        this.mMouseDown = false;
        this.isActionMove = false;
        this.isActionDownSend = false;
        // Twice the platform touch slop, in pixels; a scaled slop of 8 gives a box reaching 16 px
        // each way.
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    /**
     * 判断当前点是否处于移动状态
     * @param currentPoint 当前点
     */
    private boolean isPointMove(PointF currentPoint) {
        // Box test, not a circle: the point counts as moving if either axis is mTouchSlop or more
        // away. With slop 16 and a down at (100,100), x 115 is still inside and x 116 is moving.
        return !(currentPoint.x < mTouchDownPoint.x + mTouchSlop
                && currentPoint.x > mTouchDownPoint.x - mTouchSlop)
                || !(currentPoint.y < mTouchDownPoint.y + mTouchSlop
                && currentPoint.y > mTouchDownPoint.y - mTouchSlop);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // With one pointer these action types reset mMouseDown; the second switch handles every
        // event whatever the pointer count.
        if (event.getPointerCount() == 1) {
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    //只有一个手指时，重置鼠标按下状态
                    mMouseDown = false;
                    break;
            }
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                PointF currentPoint = new PointF(event.getX(), event.getY());
                if (isPointMove(currentPoint)) {
                    isActionMove = true;
                    // Offset from the previous event, not from the down point: previous (50,50)
                    // and current (58,47) give 8 and -3.
                    float lastX = event.getX() - mLocalPointer.x;
                    float lastY = event.getY() - mLocalPointer.y;
                    listener.onRelativeMouseMoving(event.getX(), event.getY(), lastX, lastY);
                    // Once moving, the delayed press must not fire, so it is removed and dropped,
                    // and the next down creates a fresh one.
                    if (timerTaskLeftClick != null) mHandler.removeCallbacks(timerTaskLeftClick);
                    timerTaskLeftClick = null;
                }
                mLocalPointer.set(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                isActionDownSend = false;
                isActionMove = false;
                mTouchDownPoint.set(event.getX(), event.getY());
                //延迟发送鼠标按下事件
                if (timerTaskLeftClick == null) {
                    timerTaskLeftClick = new TimerTaskLeftClick();
                }
                // The event is copied with MotionEvent.obtain because the framework may recycle
                // the original before the delay ends.
                timerTaskLeftClick.obtainEvent(event);
                mHandler.postDelayed(timerTaskLeftClick, TIMEOUT_MOUSE_DOWN);
                listener.onRelativeActionDown(event);
                mLocalPointer.set(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                //已发送按下事件时回调松开，并取消尚未执行的按下任务
                if (isActionDownSend) {
                    listener.onRelativeSendActionUp(event);
                }
                // Cancels a press that has not run yet; removing a task that has already run does
                // nothing.
                if (timerTaskLeftClick != null) {
                    mHandler.removeCallbacks(timerTaskLeftClick);
                }
                //未移动且未发送按下事件时，补发一次点击
                if (!isActionDownSend && !isActionMove) {
                    listener.onRelativeSendActionDown(event);
                    listener.onRelativeSendActionUp(event);
                }
                isActionMove = false;
                listener.onRelativeActionUp();
                mLocalPointer.set(event.getX(), event.getY());
                return true;
            default:
                break;
        }
        // Other actions only record the position; every event is consumed.
        mLocalPointer.set(event.getX(), event.getY());
        return true;
    }

    public class TimerTaskLeftClick implements Runnable {
        MotionEvent mEvent;

        public void obtainEvent(MotionEvent event) {
            mEvent = MotionEvent.obtain(event);
        }

        @Override
        public void run() {
            // Set before the movement check, so the flag is true whenever the task runs.
            isActionDownSend = true;
            if (listener != null && !isActionMove) {
                listener.onRelativeSendActionDown(mEvent);
            }
        }
    }

    public interface OnCursorGestureListener {
        void onRelativeMouseMoving(float pointX, float pointY, float offsetX, float offsetY);

        void onRelativeActionDown(MotionEvent event);

        void onRelativeSendActionDown(MotionEvent event);

        void onRelativeSendActionUp(MotionEvent event);

        void onRelativeActionUp();
    }
}
