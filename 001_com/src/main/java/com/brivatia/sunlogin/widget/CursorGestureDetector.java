/*
 * Turns single-finger touch events into mouse-style callbacks on an OnCursorGestureListener:
 * cursor movement, left clicks, a timed press-and-drag and a long-press right click. onTouchEvent
 * drives everything. A down posts delayed Runnables on mHandler: start drag after 200 ms and right
 * click after 800 ms. Later moves and ups remove those Runnables or act on the flags they set.
 * Flags such as isRightDown, mLDownIsSend and mLastTappedEvent are shared between the touch path
 * and the timers. A second tap within 200 ms of a click takes a separate path and, when it lands
 * close to the first, is reported at the first click's position.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.listener.TapListener;

public class CursorGestureDetector {
    private static final String TAG = "CursorGestureDetector";
    private OnCursorGestureListener listener;
    /**
     * Last position reported through onMouseMoving, or the down position; isPointMove and the move
     * deltas are measured from it, so each delta is incremental.
     */
    private PointF mLocalPointer;
    /**
     * True between a down and the next up; a move is processed only while it is set.
     */
    private boolean mMouseDown;
    /**
     * Set once a move beyond the touch slop is processed; an up with it set sends no left click.
     */
    private boolean mHasMove;
    /**
     * Becomes true after the first click and is never reset, so until then isClickMove always
     * reports no movement.
     */
    private boolean mLastPointInit;
    /**
     * Despite its name, holds the position of the most recent up that took a click path;
     * isClickMove compares the next quick click against it.
     */
    private PointF mLastDownPoint;
    /**
     * Copy of the current gesture's down event, made with obtain so it survives after the
     * framework reuses the original; set to null on up.
     */
    private MotionEvent mLastMouseDownEvent;
    /**
     * Copy of the last tap's up event; a new down within 25 px of it posts neither the drag timer
     * nor the right-click timer.
     */
    private MotionEvent mLastTappedEvent;
    /**
     * Up event of the previous click; a quick second click close to it is reported at this
     * position instead of its own.
     */
    private MotionEvent mLastSingleEvent;
    /**
     * True from a down until the first processed move; an up while it is true counts as a tap.
     */
    private boolean mLastOperationIsMouseDown;
    /**
     * Set when a press-and-drag was sent, so the up sends a closing onPressAndDrag with the up
     * event.
     */
    private boolean mHasSendPressAndDragEvent;
    /**
     * Half-width of the square box in which a point still counts as unmoved; the comparisons are
     * strict, so a point exactly on the edge counts as moved.
     */
    private int mTouchSlop;
    /**
     * Set by the right-click timer; while it is set, a later move, up or intercepted event calls
     * cancel(), and the up sends no left click.
     */
    private boolean isRightDown;
    private long TIMEOUT_TOUCHUP = 1000;
    /**
     * Delay before the drag timer fires, and also the lower bound of the move-timing window for a
     * drag.
     */
    private long TIMEOUT_MOUSE_DOWN = 200;
    /**
     * Delay before the long-press right click, and the upper bound of the move-timing window.
     */
    private long TIMEOUT_MOUSE_DRAG = 800;
    /**
     * Time of the last processed move, seeded with the down time; isTouchDragTimeOut measures from
     * it.
     */
    private long mTouchMoveTime;
    private long mTouchDownTime;
    /**
     * True for up to 200 ms after a first click, until TimerTaskLeftClick clears it; an up inside
     * that window takes the second-click path.
     */
    private boolean mLDownIsSend = false;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the detector, and every timer Runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * 发定时任务开始拖动的延时事件
     */
    private TimerTaskDragStatus mTimerTaskDragStatus;
    /**
     * 长按右键的定时器
     */
    private TimerTaskRightClick timerTaskRightClick;
    /**
     * 单击左键的定时器。
     */
    private TimerTaskLeftClick timerTaskLeftClick;
    /**
     * 点击后延时清除掉 mLastTappedEvent 值的定时器
     */
    private TimerTaskClearTapEventForDrag mTimerTaskClearTapEventForDrag;
    /**
     * 是否拦截 OnCursorGestureListener 的事件处理
     */
    private boolean intercept;
    /**
     * 拖动是否拦截
     */
    private boolean interceptDrag;

    public CursorGestureDetector(
            OnCursorGestureListener listener, Context context) {
        mLocalPointer = new PointF();
        mLastDownPoint = new PointF();
        this.listener = listener;
        mMouseDown = false;
        mLastPointInit = false;
        mLastOperationIsMouseDown = false;
        mHasSendPressAndDragEvent = false;
        mTouchSlop = ViewConfiguration.getTouchSlop();
    }

    /**
     * 如果两点之间的移动，程序就认为这两点之间不相等，否则相等
     **/
    private boolean isClickMove(PointF mActivePointer) {

        // Example with slop 8 and the last click at (100,100): (105,96) is inside on both axes and
        // returns false; (108,100) fails the strict x test and returns true, but only once
        // mLastPointInit is set.
        boolean x1 = mActivePointer.x < mLastDownPoint.x + mTouchSlop
                && mActivePointer.x > mLastDownPoint.x - mTouchSlop;
        boolean y1 = mActivePointer.y < mLastDownPoint.y + mTouchSlop
                && mActivePointer.y > mLastDownPoint.y - mTouchSlop;
        if (x1) {
            if (y1) {
                return false;
            } else if (mLastPointInit) {
                return true;
            } else {
                return false;
            }
        } else if (mLastPointInit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 如果两个事件在一定的范围内，则认为两个事件时同一个事件
     */
    private boolean isEventsCloseEachOther(MotionEvent e1, MotionEvent e2) {
        if (e1 == null || e2 == null) {
            return false;
        }
        // Both axes must differ by less than 25 px. For example, (100,100) and (124,80) are close,
        // while (100,100) and (125,100) are not.
        boolean x = e1.getX() < e2.getX() + 25 && e1.getX() > e2.getX() - 25;
        boolean y = e1.getY() < e2.getY() + 25 && e1.getY() > e2.getY() - 25;
        return x && y;
    }

    /**
     * 两个点是否是同一个点
     */
    private boolean isPointMove(PointF mActivePointer) {
        // True when either axis is at least mTouchSlop from mLocalPointer. With slop 8 and the
        // pointer at (50,50), (57,57) still counts as in place, while (58,50) is a move.
        return !(mActivePointer.x < mLocalPointer.x + mTouchSlop && mActivePointer.x > mLocalPointer.x
                - mTouchSlop)
                || !(mActivePointer.y < mLocalPointer.y + mTouchSlop && mActivePointer.y > mLocalPointer.y
                - mTouchSlop);
    }

    /**
     * 拖拽事件是否超时了
     */
    private boolean isTouchDragTimeOut() {
        // True when 200 ms up to just under 800 ms have passed since the previous processed move
        // or the down. For example, a first move 300 ms after the down qualifies; one after 100 ms
        // or 900 ms does not.
        return System.currentTimeMillis() - mTouchMoveTime < TIMEOUT_MOUSE_DRAG
                && System.currentTimeMillis() - mTouchMoveTime >= TIMEOUT_MOUSE_DOWN;
    }

    /**
     * 抬起是否超时
     */
    private boolean isTouchUpTimeout() {
        // True once 800 ms or more have passed since the down.
        return System.currentTimeMillis() - mTouchDownTime >= TIMEOUT_MOUSE_DRAG;
    }

    /**
     * 记录最后一此的点击事件。在 250毫秒后会清除这个值
     */
    private void tappedOnce(MotionEvent e) {
        // Copied because the event passed to onTouchEvent may be reused by the framework after
        // dispatch.
        mLastTappedEvent = MotionEvent.obtain(e);
        if (mTimerTaskClearTapEventForDrag == null) {
            mTimerTaskClearTapEventForDrag = new TimerTaskClearTapEventForDrag();
        }
        // A down removes this pending clear, so a second down within 250 ms keeps the tap and is
        // compared to it by isEventsCloseEachOther.
        mHandler.postDelayed(mTimerTaskClearTapEventForDrag, 250);
    }

    public boolean onTouchEvent(MotionEvent event) {

        // Only single-pointer events are handled while interception is off; everything else goes
        // to the else branch, which only cancels timers.
        if (!intercept && event.getPointerCount() == 1) {
            if (event.getPointerCount() == 1) {
                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                // This matters for ups: mMouseDown is false before the switch runs, and the down
                // case sets it back to true.
                if (action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_POINTER_DOWN
                        || action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_POINTER_UP) {
                    mMouseDown = false;
                }
            }
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            //短暂的延时内如果手指离开了屏幕，则认为是要点击。此按下事件单独发，转成鼠标点击
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    interceptDrag = false;
                    isRightDown = false;
                    mLastOperationIsMouseDown = true;
                    mMouseDown = true;
                    mHasMove = false;
                    // Seeds the move baseline and both clocks, so the first move is measured and
                    // timed from the down.
                    mLocalPointer.set(event.getX(), event.getY());
                    mTouchDownTime = System.currentTimeMillis();
                    mTouchMoveTime = mTouchDownTime;
                    //长按鼠标右键
                    mLastMouseDownEvent = MotionEvent.obtain(event);
                    if (listener != null) {
                        listener.onActionDown(event);
                    }
                    if (timerTaskRightClick == null) {
                        timerTaskRightClick = new TimerTaskRightClick();
                    }
                    // One Runnable is reused for every right click; it reads the event handed in
                    // here when it fires.
                    timerTaskRightClick.obtainEvent(mLastMouseDownEvent);
                    if (mTimerTaskDragStatus == null) {
                        mTimerTaskDragStatus = new TimerTaskDragStatus();
                    }
                    // A down near the previous tap posts neither timer, so a tap followed by a
                    // quick second press never starts a drag or a right click.
                    if (!isEventsCloseEachOther(mLastMouseDownEvent,
                            mLastTappedEvent)) {
                        mHandler.postDelayed(mTimerTaskDragStatus, TIMEOUT_MOUSE_DOWN);
                        mHandler.postDelayed(timerTaskRightClick, TIMEOUT_MOUSE_DRAG);
                    }
                    // Keeps mLastTappedEvent alive for the rest of this gesture; the up posts the
                    // clear again.
                    mHandler.removeCallbacks(mTimerTaskClearTapEventForDrag);
                }
                break;

                case MotionEvent.ACTION_MOVE: {
                    // Only moves that leave the slop box around the last reported point are
                    // processed; smaller jitter is ignored entirely.
                    if (mMouseDown && this.isPointMove(new PointF(event.getX(), event.getY()))) {
                        // 已经不可能是点击了。平移鼠标
                        mHasMove = true;
                        mLastOperationIsMouseDown = false;
                        if (timerTaskRightClick != null) {
                            mHandler.removeCallbacks(timerTaskRightClick);
                            // The right click already fired during the hold, so moving ends it
                            // with cancel().
                            if (isRightDown) {
                                listener.cancel();
                                isRightDown = false;
                            }
                        }
                        // Each processed move is timed against the previous one. The first move
                        // outside the 200 to 800 ms window, or near the last tap, sets
                        // interceptDrag, which stays set until the next down, so the rest of the
                        // gesture is reported only through onMouseMoving.
                        if (!isEventsCloseEachOther(mLastMouseDownEvent,
                                mLastTappedEvent) && isTouchDragTimeOut() && !interceptDrag) {
                            listener.onPressAndDrag(mLastMouseDownEvent,
                                    event, 0, 0);
                            mHasSendPressAndDragEvent = true;
                        } else {
                            interceptDrag = true;
                            if (mTimerTaskDragStatus != null) {
                                mHandler.removeCallbacks(mTimerTaskDragStatus);
                            }
                        }
                        mTouchMoveTime = System.currentTimeMillis();
                        // Deltas are relative to the last reported point: moving from (100,100) to
                        // (110,95) sends (10,-5), and the baseline then becomes (110,95).
                        float xMovingValue = event.getX() - mLocalPointer.x;
                        float yMovingValue = event.getY() - mLocalPointer.y;
                        listener.onMouseMoving(event.getX(), event.getY(),
                                xMovingValue, yMovingValue);
                        mLocalPointer.set(event.getX(), event.getY());
                    }
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // A gesture with no processed move is remembered as a tap; otherwise the clear
                    // that the down removed is posted again.
                    if (mLastOperationIsMouseDown) {
                        tappedOnce(event);
                    } else if (mTimerTaskClearTapEventForDrag != null) {
                        mHandler.postDelayed(mTimerTaskClearTapEventForDrag, 250);
                    }
                    if (mTimerTaskDragStatus != null) {
                        mHandler.removeCallbacks(mTimerTaskDragStatus);
                    }
                    // A drag in progress ends with a second onPressAndDrag carrying the up event.
                    // The tap record is dropped so the next down can post its timers.
                    if (mHasSendPressAndDragEvent) {
                        // 这次点击事件是拖动号 销毁了点击事件
                        listener.onPressAndDrag(mLastMouseDownEvent, event, 0, 0);
                        mLastTappedEvent = null;
                        mHasSendPressAndDragEvent = false;
                    }
                    mLastMouseDownEvent = null;
                    listener.onActionUp();
                    mMouseDown = false;
                    if (this.timerTaskRightClick != null) {
                        mHandler.removeCallbacks(this.timerTaskRightClick);
                    }
                    // A hold that became a right click ends here with cancel() and sends no left
                    // click.
                    if (isRightDown) {
                        listener.cancel();
                        isRightDown = false;
                        break;
                    }
                    // Second up within 200 ms of a click. No new timer is posted and mLDownIsSend
                    // is cleared, so a third quick tap is handled as a first click again.
                    if (mLDownIsSend) {
                        mLDownIsSend = false;
                        PointF mActivePointer = new PointF(event.getX(), event.getY());
                        // A tap within the slop box of the previous click is reported at the
                        // previous click's event, so both clicks land on one spot. A farther tap
                        // uses its own position, and a moved gesture sends nothing.
                        if (!mHasMove && !isClickMove(mActivePointer)) {
                            // 还没有来得及拖动就断开 放置最后一次的点击位置不在
                            listener.onLeftClick(mLastSingleEvent == null ? event : mLastSingleEvent);
                        } else if (!mHasMove) {
                            // 没有移动的时候发送点击事件。防止出现位置点击错误
                            listener.onLeftClick(event);
                        }
                        // Becomes the reference point for the next quick click.
                        mLastSingleEvent = MotionEvent.obtain(event);
                        mLastDownPoint.set(event.getX(), event.getY());
                        break;
                    }
                    PointF mActivePointer = new PointF(event.getX(), event.getY());
                    // First click: it is sent at once, then the 200 ms second-click window opens.
                    // Removing any pending Runnable first restarts that window.
                    if (!mHasMove) {
                        mLDownIsSend = true;
                        mLastPointInit = true;
                        mLastSingleEvent = MotionEvent.obtain(event);
                        mLastDownPoint.set(event.getX(), event.getY());
                        listener.onLeftClick(event);
                        if (timerTaskLeftClick == null) {
                            timerTaskLeftClick = new TimerTaskLeftClick();
                        }
                        mHandler.removeCallbacks(timerTaskLeftClick);
                        mHandler.postDelayed(timerTaskLeftClick, TIMEOUT_MOUSE_DOWN);
                        break;
                    }
                    break;
                }
            }
            return true;
        } else {
            // Multi-touch or interception: pending drag and right-click timers are dropped and a
            // fired right click is cancelled, but the event is still consumed.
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
    }

    /**
     * While true, onTouchEvent skips gesture handling and only cancels timers; flags such as
     * mMouseDown keep their current values.
     */
    public void setIntercept(boolean inter) {
        intercept = inter;
    }

    public interface OnCursorGestureListener extends TapListener  {
        /**
         * Called when a right click that already fired is ended by a move, an up or an intercepted
         * event.
         */
        void cancel();

        /**
         * Called by the right-click timer 800 ms after a down that did not move or land near the
         * last tap, with that down's copied event.
         */
        void onRightClick(MotionEvent mEvent);

        /**
         * Called by the drag timer 200 ms after a down, unless a move, an up or interception
         * removed the timer first.
         */
        void startDrag();

        /**
         * 鼠标按下
         *
         * @param e 事件
         */
        void onActionDown(MotionEvent e);

        /**
         * 鼠标左键点击
         *
         * @param e 事件
         */
        void onLeftClick(MotionEvent e);

        /**
         * 鼠标拖动
         *
         * @param x              鼠标当前位置  的X值。
         * @param y              鼠标当前位置 的Y值。
         * @param xMovingV       鼠标移动的X的距离
         * @param yMovingV       鼠标移动的Y的距离
         */
        void onMouseMoving(float x, float y, float xMovingV,
                           float yMovingV);

        /**
         * 抬起
         */
        void onActionUp();

        /**
         * 按下不抬起拖拽
         *
         * @param e1     第一次按下的事件
         * @param e      鼠标的当前的位置信息
         * @param xValue 拖动开始计算距离的时候，X的值并不是以0开始的，而是有一个预值
         * @param yValue 拖动开始计算距离的时候，Y的值并不是以0开始的，而是有一个预值
         */
        void onPressAndDrag(MotionEvent e1, MotionEvent e, float xValue,
                            float yValue);

    }

    /**
     * 拖动事件的开始时间
     */
    public class TimerTaskDragStatus implements Runnable {
        /**
         * Private, so only this detector creates it, lazily on the first down.
         */
        private TimerTaskDragStatus() {
        }

        @Override
        public void run() {
            listener.startDrag();

        }
    }

    /**
     * 长按右键的时间
     */
    public class TimerTaskRightClick implements Runnable {
        MotionEvent mEvent;

        public void obtainEvent(MotionEvent event) {
            mEvent = event;
        }

        @Override
        public void run() {
            // Set before notifying, so a later move or up knows to call cancel().
            isRightDown = true;
            listener.onRightClick(mEvent);
        }
    }

    /**
     * 清理最后一此的点击事件
     */
    public class TimerTaskClearTapEventForDrag implements Runnable {
        @Override
        public void run() {
            // Once cleared, a new down is no longer compared against the tap and posts its timers
            // normally.
            mLastTappedEvent = null;
        }
    }

    /**
     * 点击事件的定时任务
     */
    public class TimerTaskLeftClick implements Runnable {
        @Override
        public void run() {
            // Closes the second-click window opened by the first click.
            mLDownIsSend = false;
        }
    }
}
