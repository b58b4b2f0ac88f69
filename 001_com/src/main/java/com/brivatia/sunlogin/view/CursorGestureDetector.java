/*
 * Turns single-finger touch events into mouse-style gestures for a listener: cursor moves, left
 * click, double click, right click after a long hold, press-and-drag, and fling on release. Timing
 * uses Runnables posted to one Handler and removed again by later events, while fields such as the
 * touch-down point, the last down and tap events, a tick counter and several flags carry state
 * between onTouchEvent calls and those tasks. The tick grows on every event so a delayed
 * left-click task can tell that newer input has arrived. Intercepting or a second finger cancels
 * the pending drag and right-click timers.
 */
package com.brivatia.sunlogin.view;

import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import com.brivatia.sunlogin.interfaces.IOnGestureListener;

public class CursorGestureDetector {

    private static final String TAG = CursorGestureDetector.class.getSimpleName();


    private long TIMEOUT_TOUCHUP = 1000;
    /**
     * 350 ms: delay of the left-click decision and drag-start tasks, and the lower bound of the
     * press-and-drag window.
     */
    private long TIMEOUT_MOUSEDOWN = 350; // 判断是否可发送鼠标左键
    private long TIMEOUT_RIGHTCLICK = 500;
    /**
     * 900 ms: delay of the right-click task, the hold time after which a release counts as right,
     * and the upper bound of the press-and-drag window.
     */
    private long TIMEOUT_MOUSE_DRAG = 900;// 进入拖动的TICK

    /**
     * Set on a quick tap's release; a second release while it is still set produces a double
     * click.
     */
    private boolean mLDownIsSend = false; // 左键按下已经跟随左键抬起发出
    private boolean mRDownIsSend = false; // 右键按下已经跟随右键抬起发出
    private boolean mCancelProgress = true; // 取消鼠标劫持事件
    private OnCursorGestureListener listener = null;

    /**
     * True once the right-click task has fired; the next move, release or intercept then calls
     * listener.cancel() once and resets it.
     */
    private boolean isRightDown;

    /**
     * Each TimerTaskLeftClick captures this value, and any later event makes its copy stale.
     */
    private long mMouseTick = 0; // 鼠标事件标志，防止未处理完的鼠标事件再次处理
    private boolean mMouseDown = false; // MESSAGE_MOUSEDOWN和MESSAGE_MOUSEUP管理
    private PointF mTouchDownPoint = new PointF();
    private PointF mLocalPointer = new PointF();
    /**
     * Bound to the Looper of the constructing thread, so every task runs on that thread.
     */
    private Handler mHandler = new Handler();

    private boolean mLastOperationIsMouseDown;

    /**
     * One instance is reused; each down replaces its event before it is posted again.
     */
    private TimerTaskRightClick timerTaskRightClick;// 长按超时 用于 在拖动时长按计时，拖动前双击计时。
    private long mTouchDownTime;
    private long mTouchMoveTime;

    private boolean isCanDrag;

    private MotionEvent mLastMouseDownEvent;// 上一次Down时的MOTIONEVENT_PRESS_AND_DRAG
    /**
     * Set on a release without movement and cleared 250 ms later, so it marks a tap that the next
     * press may follow.
     */
    private MotionEvent mLastTappedEvent;// 上一次Up时的MOTIONEVENT_PRESS_AND_DRAG
    private TimerTaskClearTapEventForDrag mTimerTaskClearTapEventForDrag;// 用于清空上一次点击的事件，判断是否允许Drag。


    private TimerTaskDragStatus mTimerTaskDragStatus;

    private VelocityTracker mVelocityTracker;// 用于计算惯性事件
    CursorGestureDetector(OnCursorGestureListener listener) {
        this.listener = listener;
        mMouseDown = false;
        mCancelProgress = true;
        mLastOperationIsMouseDown = false;
        mHasSendPressAndDragEvent = false;
    }

    private boolean intercept;

    /**
     * While true, every event is swallowed and the pending drag and right-click timers are
     * removed.
     */
    void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    private boolean mHasSendPressAndDragEvent;// 是否已经发送过长按事件

    /**
     * Always returns true, claiming every event.
     */
    public boolean onTouchEvent(MotionEvent event) {

        // 被拦截或多点触控时取消拖动和右键计时
        if (intercept || event.getPointerCount() != 1) {
            if (mTimerTaskDragStatus != null) {
                mHandler.removeCallbacks(mTimerTaskDragStatus);
            }
            if (timerTaskRightClick != null) {
                mHandler.removeCallbacks(timerTaskRightClick);
                if (isRightDown) {
                    listener.cancel();
                    isRightDown = false;
                }
            }
            return true;
        }

        // Always true here, because other pointer counts returned above; it clears mMouseDown on
        // any down or up before the main switch.
        if (event.getPointerCount() == 1) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_1_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_1_UP:
                    mMouseDown = false;
                    break;
                default:
                    break;
            }
        }
        mMouseTick++;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 这里的Down_Down表示第一个手指落下时
            case MotionEvent.ACTION_POINTER_1_DOWN:// 这里的POINTER_DOWN表示第一个手指落下后第二个手指再次落下，为了处理多点触控。
                mLastOperationIsMouseDown = true;
                mMouseDown = true;
                mTouchDownPoint.set(event.getX(), event.getY());
                mTouchDownTime = System.currentTimeMillis();
                mTouchMoveTime = mTouchDownTime;
                // A copy is kept because the framework reuses the passed event after dispatch.
                mLastMouseDownEvent = MotionEvent.obtain(event);// 上一个MOTION_DOWN事件
                if (timerTaskRightClick == null) {
                    timerTaskRightClick = new TimerTaskRightClick(event);
                }
                timerTaskRightClick.mEvent = mLastMouseDownEvent;
                if (mTimerTaskDragStatus == null) {
                    mTimerTaskDragStatus = new TimerTaskDragStatus();
                }
                // A down closer than 50 px on both axes to a tap released under 250 ms ago posts
                // neither timer: tap at (100,100), then a down at (130,140) is close, while
                // (160,100) is not.
                if (!isEventsCloseEachOther(mLastMouseDownEvent, mLastTappedEvent)) {// 未发送过长按拖动，就执行长按发送计数器。
                    mHandler.postDelayed(mTimerTaskDragStatus, TIMEOUT_MOUSEDOWN);// 起拖动
                    mHandler.postDelayed(timerTaskRightClick, TIMEOUT_MOUSE_DRAG);
                }
                // A new tracker is obtained on every down; the fling velocity only covers this
                // gesture.
                mVelocityTracker = VelocityTracker.obtain();
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);
                }
                listener.stopFling();
                isCanDrag = false;
                // Keeps the previous tap recorded so the move check below can still suppress
                // press-and-drag for a press that follows a nearby tap.
                mHandler.removeCallbacks(mTimerTaskClearTapEventForDrag);// 按下操作意味着在取消执行立即清空事件。
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_1_UP://触点从屏幕抬起。

                // 记录本次单击
                if (mLastOperationIsMouseDown) {
                    tappedOnce(event);
                } else if (mTimerTaskClearTapEventForDrag != null) {
                    mHandler.postDelayed(mTimerTaskClearTapEventForDrag, 250);
                }

                if (mTimerTaskDragStatus != null) {
                    mHandler.removeCallbacks(mTimerTaskDragStatus);
                }
                // Ends press-and-drag with one last call pairing the original down and this up,
                // and forgets the tap so the next press can drag.
                if (mHasSendPressAndDragEvent) {
                    listener.onPressAndDrag(
                            mLastMouseDownEvent, event,
                            0, 0);
                    mLastTappedEvent = null;
                    mHasSendPressAndDragEvent = false;
                } else if (isCanDrag && mVelocityTracker != null) {// 判断可启用惯性滑动
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);//计算一秒的速率
                    float velocityX = mVelocityTracker.getXVelocity();//横向速率
                    float velocityY = mVelocityTracker.getYVelocity();//纵向速率
                    listener.startFling((int) -velocityX, (int) -velocityY);
                }
                mLastMouseDownEvent = null;// 清空长按事件，避免在多个小范围内点击双击可以进入拖动发
                listener.onActionUp();

                mMouseDown = false;
                if (timerTaskRightClick != null) {
                    mHandler.removeCallbacks(timerTaskRightClick);
                    if (isRightDown) {
                        listener.cancel();
                        isRightDown = false;
                    }// 同时发送这个事件
                }

                // A previous quick tap is still pending, so this release is its second tap; the
                // double click is sent only if the finger stayed within tolerance, and either way
                // no single click follows, because the tick has changed.
                if (mLDownIsSend) {
                    // 鼠标左键已经发送，发送出左键双击
                    mLDownIsSend = false;
                    PointF point = new PointF(event.getX(), event.getY());
                    boolean isMove = isPointMove(point);
                    if (!isMove) {
                        listener.onLeftDoubleClick(event);
                    }
                    break;
                }

                // A release away from the down point produces no click.
                PointF point = new PointF(event.getX(), event.getY());
                boolean isMove = isPointMove(point);
                if (isMove) {
                    mCancelProgress = true;
                    break;
                }

                mCancelProgress = false;
                // A hold of 900 ms or more was already delivered as a right click by the timer;
                // anything shorter marks a pending left click.
                if (isTouchUpTimeout()) {
                    //右击事件
                    mRDownIsSend = true;
                } else {
                    mLDownIsSend = true;
                }
                // Runs after 350 ms and sends onLeftClick only if no event arrived meanwhile:
                // released at tick 5, a down at tick 6 within 350 ms makes it do nothing.
                mHandler.postDelayed(new TimerTaskLeftClick(mMouseTick, MotionEvent.obtain(event)),//判定连续点击的次数
                        TIMEOUT_MOUSEDOWN);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless a down set mMouseDown.
                if (!mMouseDown) {
                    break;
                }
                PointF point2 = new PointF(event.getX(), event.getY());
                // Movement is measured from the touch-down point, not from the previous event.
                isMove = isPointMove(point2);
                if (isMove) {
                    mCancelProgress = true;
                    mLastOperationIsMouseDown = false;
                    if (timerTaskRightClick != null) {
                        mHandler.removeCallbacks(timerTaskRightClick);

                        if (isRightDown) {
                            listener.cancel();
                            isRightDown = false;
                        }// 同时发送这个事件
                    }

                    // 发送长按事件,两个事件间距判断
                    boolean isEventsClose = isEventsCloseEachOther(mLastMouseDownEvent, mLastTappedEvent);
                    // Press-and-drag fires when 350 to 900 ms have passed since the last
                    // qualifying move (or the down) and the press did not follow a nearby tap:
                    // holding still 500 ms and then moving 15 px starts it.
                    if (!isEventsClose && isTouchDragTimeOut()) {
                        listener.onPressAndDrag(mLastMouseDownEvent, event, 0, 0);
                        mHasSendPressAndDragEvent = true;

                    } else {// 关闭拖动事件，开启惯性事件
                        if (mTimerTaskDragStatus != null) {
                            mHandler.removeCallbacks(mTimerTaskDragStatus);
                        }

                        if (mVelocityTracker != null) {
                            mVelocityTracker.addMovement(event);
                            isCanDrag = true;
                        }

                    }

                    // Updated only by moves outside tolerance, so that window restarts with each
                    // such move.
                    mTouchMoveTime = System.currentTimeMillis();

                } else {
                    mCancelProgress = false;
                }

                // Deltas are from the previous handled event's position and are sent on every move
                // while down, even within tolerance.
                float dx = event.getX() - mLocalPointer.x;
                float dy = event.getY() - mLocalPointer.y;
                listener.onMouseMoving("LBUTTON",
                        event, dx, dy);
                break;
        }
        // Not reached when events are intercepted, so the first delta after that spans the skipped
        // events.
        mLocalPointer.set(event.getX(), event.getY());
        return true;

    }


    /**
     * 判断点是否要移动
     */
    private boolean isPointMove(PointF point) {
        // A tolerance of 20 gives a strict ±10 px box on each axis around the down point: from
        // (100,100), (109,100) is still, (110,100) has moved.
        boolean isMove = false;
        boolean isInXRang = false;
        boolean isInYRang = false;
        float allowDisparity = 20f;// 允许在这个值内上不移动

        if (point.x < mTouchDownPoint.x + allowDisparity / 2
                && point.x > mTouchDownPoint.x - allowDisparity / 2) {
            isInXRang = true;
        }
        if (point.y < mTouchDownPoint.y + allowDisparity / 2
                && point.y > mTouchDownPoint.y - allowDisparity / 2) {
            isInYRang = true;
        }
        if (!isInXRang || !isInYRang) {
            isMove = true;
        }
        return isMove;
    }


    /**
     * False when either event is null; otherwise both axes must differ by strictly less than 50
     * px.
     */
    private boolean isEventsCloseEachOther(MotionEvent event1, MotionEvent event2) {
        boolean isClose = false;

        if (event1 == null || event2 == null) {
            return false;// 无效的事件不处理
        }
        float allowDisparity = 100f;// 允许一定的误差

        if (event1.getX() < event2.getX() + allowDisparity / 2 && event1.getX() > event2.getX() - allowDisparity / 2) {
            isClose = true;
        } else {
            return false;
        }

        if (event1.getY() < event2.getY() + allowDisparity / 2 && event1.getY() > event2.getY() - allowDisparity / 2) {
            isClose = true;
        } else {
            isClose = false;
        }

        return isClose;
    }

    /**
     * Measured from the touch-down time to now.
     */
    private boolean isTouchUpTimeout() {
        if (System.currentTimeMillis() - mTouchDownTime >= TIMEOUT_MOUSE_DRAG) {
            return true;
        }
        return false;
    }

    /**
     * True only inside the window from 350 ms up to, but not including, 900 ms since
     * mTouchMoveTime.
     */
    private boolean isTouchDragTimeOut() {
        if (System.currentTimeMillis() - mTouchMoveTime < TIMEOUT_MOUSE_DRAG
                && System.currentTimeMillis() - mTouchMoveTime >= TIMEOUT_MOUSEDOWN) {
            return true;
        }
        return false;
    }


    // 点击事件监听接口
    interface OnCursorGestureListener extends IOnGestureListener {
        boolean onPressAndDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);


        void onLeftClick(MotionEvent event);

        void onRightClick(MotionEvent event);

        void onLeftDoubleClick(MotionEvent event);

        void onMouseMoving(String pressButton, MotionEvent event, float dx, float dy);

        void onActionUp();

        void startFling(int velX, int vely);

        void stopFling();

        void startDrag();

        void cancel();
    }


    /**
     * Keeps a copy of the release and clears it after 250 ms unless a new down removes the clear
     * task first.
     */
    private void tappedOnce(MotionEvent event) {// 记录一次点击，在后续为到来时取消本次点击
        mLastTappedEvent = MotionEvent.obtain(event);
        mTimerTaskClearTapEventForDrag = new TimerTaskClearTapEventForDrag(
                event);
        mHandler.postDelayed(mTimerTaskClearTapEventForDrag, 250);
    }


    /**
     * Posted 900 ms after a down and removed by a move, release or intercept; running marks the
     * right button as held.
     */
    private class TimerTaskRightClick implements Runnable {
        MotionEvent mEvent;

        TimerTaskRightClick(MotionEvent event) {
            mEvent = event;
        }

        @Override
        public void run() {
            isRightDown = true;
            // 鼠标右键处理
            listener.onRightClick(mEvent);
        }
    }

    // 鼠标单击事件
    private class TimerTaskLeftClick implements Runnable {
        long mMouseTick;
        MotionEvent mEvent;

        TimerTaskLeftClick(long mouseTick, MotionEvent event) {
            mMouseTick = mouseTick;
            mEvent = event;
        }

        @Override
        public void run() {
            // A different tick means events arrived after this release, so the click is dropped.
            if (mMouseTick == CursorGestureDetector.this.mMouseTick) {
                if (mLDownIsSend) {
                    // 鼠标左键单击
                    listener.onLeftClick(mEvent);
                }
                // Clears both flags, so a later release starts a fresh click decision.
                mLDownIsSend = mRDownIsSend = false;
            }
        }
    }

    /**
     * Posted 350 ms after a down; removed on release, on a move that does not start
     * press-and-drag, or on intercept.
     */
    private class TimerTaskDragStatus implements Runnable {

        @Override
        public void run() {
            listener.startDrag();
        }

    }

    /**
     * Forgets the last tap once 250 ms pass without a new down.
     */
    private class TimerTaskClearTapEventForDrag implements Runnable {// 清除点击事件

        MotionEvent mEvent;

        TimerTaskClearTapEventForDrag(MotionEvent event) {
            mEvent = event;
        }

        @Override
        public void run() {

            mLastTappedEvent = null;

        }
    }

}
