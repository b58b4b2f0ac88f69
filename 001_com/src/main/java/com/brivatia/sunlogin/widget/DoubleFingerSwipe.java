/*
 * Classifies multi-finger gestures from the MotionEvents its owner passes in and reports them to a
 * MultiTouchListener: two-finger vertical and horizontal swipes, two-finger taps, three-finger
 * taps, and a right tap when one of two fingers is lifted still after a long press. Press and lift
 * positions are kept in two SparseArrays keyed by pointer id, cleared on each first press and
 * compared on the final lift. Taps are delivered by Runnables posted 200 ms after the fingers go
 * down; they report only if the final lift set mDoubleDown or mTripeDown before they ran. A third
 * Runnable marks a long press 200 ms after the first press.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.listener.MultiTouchListener;

public class DoubleFingerSwipe {
    private static final String TAG = "DoubleFingerSwipe";
    /**
     * Delay after the first press before mLongPress is set.
     */
    private static final int TIMEOUT_MOUSE_LONG_PRESS = 200;
    /**
     * Window after the second or third finger lands within which the lift must arrive for a tap to
     * be reported.
     */
    private static final int TIMEOUT_MOUSE_DOWN = 200;
    /**
     * Positions of pointer indices 0 and 1 when the second finger landed; used for the long-press
     * right tap.
     */
    private float firstX1;
    private float firstX2;
    private float firstY1;
    private float firstY2;
    private float minDisX;
    private float maxDisX;
    private float minDisY;
    private float maxDisY;
    private int mTouchSlop;
    /**
     * Handler() binds to the constructing thread's Looper, so construction and every onTouchEvent
     * call belong on that thread.
     */
    private Handler mHandler;
    /**
     * Baseline for swipe deltas; it moves only when a swipe step is reported, so slow movement
     * accumulates until it passes the slop.
     */
    private float preMoveX1;
    private float preMoveX2;
    private float preMoveY1;
    private float preMoveY2;
    /**
     * Set by the final lift of a still two-finger tap and consumed by TimerTaskDoubleClick; any
     * removeTask call clears it.
     */
    private boolean mDoubleDown;
    private boolean mTripeDown;
    /**
     * Pointer id to position at press and at lift, for the current gesture only.
     */
    private SparseArray<PointF> mPointDownMap = new SparseArray();
    private SparseArray<PointF> mPointUpMap = new SparseArray();

    private boolean isSwiping;
    /**
     * When true, onTouchEvent swallows every event without touching any state.
     */
    private boolean intercept;
    private MultiTouchListener listener;
    private TimerTaskDoubleClick mTask;
    private TimerTaskTripeDownClick mTripeTask;
    private float firstYAvg;
    private float firstXAvg;
    private boolean mLongPress;
    private TimerTaskLongPress mLongPressTask;
    /**
     * Set when a right tap was sent during this gesture, so the final lift does not also report a
     * two-finger tap.
     */
    private boolean mSendRightDown;

    public DoubleFingerSwipe(MultiTouchListener listener, Context context) {
        this.listener = listener;
        mHandler = new Handler();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * True if either axis changed by at least the slop; with a slop of 8, (100, 100) to (105, 108)
     * counts as moved because the y change is 8.
     */
    private boolean isMove(double x1, double y1, double x2, double y2) {
        if (Math.abs(x2 - x1) >= mTouchSlop || Math.abs(y2 - y1) >= mTouchSlop) {
            return true;
        }
        return false;
    }

    /**
     * Same test for two pointers; true as soon as either pointer moved on either axis.
     */
    private boolean isMove(double p1x,
                           double p1y,
                           double p2x,
                           double p2y,
                           double q1x,
                           double q1y,
                           double q2x,
                           double q2y) {
        if (Math.abs(q1x - p1x) >= mTouchSlop ||
                Math.abs(q1y - p1y) >= mTouchSlop ||
                Math.abs(q2x - p2x) >= mTouchSlop ||
                Math.abs(q2y - p2y) >= mTouchSlop) {
            return true;
        }
        return false;
    }

    /**
     * Same test for three pointers.
     */
    private boolean isMove(double p1x,
                           double p1y,
                           double p2x,
                           double p2y,
                           double p3x,
                           double p3y,
                           double q1x,
                           double q1y,
                           double q2x,
                           double q2y,
                           double q3x,
                           double q3y) {
        if (Math.abs(q1x - p1x) >= mTouchSlop
                || Math.abs(q1y - p1y) >= mTouchSlop
                || Math.abs(q2x - p2x) >= mTouchSlop
                || Math.abs(q2y - p2y) >= mTouchSlop
                || Math.abs(q3x - p3x) >= mTouchSlop
                || Math.abs(q3y - p3y) >= mTouchSlop) {
            return true;
        }
        return false;
    }

    /**
     * Besides cancelling the pending Runnable, this clears mDoubleDown, so cancelling any task,
     * even the long-press one, drops a pending two-finger tap.
     */
    private void removeTask(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mDoubleDown = false;
        }
    }

    public boolean isSwiping() {
        return isSwiping;
    }

    /**
     * Every path returns true, so the caller always treats the event as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (intercept) {
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://单击
                // A first press starts a new gesture, so both position maps are emptied.
                mPointUpMap.clear();
                mPointDownMap.clear();
                mLongPress = false;
                // Cancels the previous gesture's long-press timer before starting a fresh 200 ms
                // one.
                removeTask(mLongPressTask);
                mLongPressTask = new TimerTaskLongPress();
                mHandler.postDelayed(mLongPressTask, TIMEOUT_MOUSE_LONG_PRESS);
                int index = event.getActionIndex();
                int pointerId = event.getPointerId(index);
                mPointDownMap.append(pointerId, new PointF(event.getX(index), event.getY(index)));
                break;
            case MotionEvent.ACTION_POINTER_DOWN://双指按下
                // Fires for every additional finger, including a third.
                if (listener != null) {
                    listener.onDoubleFingerDown();
                }
                index = event.getActionIndex();
                pointerId = event.getPointerId(index);
                mPointDownMap.append(pointerId, new PointF(event.getX(index), event.getY(index)));
                // Only the second finger sets up swipe baselines and schedules the two-finger tap,
                // at the midpoint of the two fingers; for example (100, 200) and (300, 400) give
                // (200, 300).
                if (event.getPointerCount() == 2) {
                    firstX1 = event.getX(0);
                    firstX2 = event.getX(1);
                    firstY1 = event.getY(0);
                    firstY2 = event.getY(1);

                    minDisX = firstX1 - firstX2 - mTouchSlop;
                    maxDisX = firstX1 - firstX2 + mTouchSlop;
                    firstYAvg = (firstY1 + firstY2) / 2;
                    minDisY = firstY1 - firstY2 - mTouchSlop;
                    maxDisY = firstY1 - firstY2 + mTouchSlop;
                    firstXAvg = (firstX1 + firstX2) / 2;

                    preMoveX1 = firstX1;
                    preMoveX2 = firstX2;
                    preMoveY1 = firstY1;
                    preMoveY2 = firstY2;

                    PointF p = new PointF();
                    p.x = (firstX1 + firstX2) / 2;
                    p.y = (firstY1 + firstY2) / 2;
                    mTask = new TimerTaskDoubleClick(p);
                    mHandler.postDelayed(mTask, TIMEOUT_MOUSE_DOWN);
                }
                // The map counts distinct pointers since the first press, so a third finger
                // replaces the pending two-finger tap with a three-finger one.
                if (mPointDownMap.size() == 3) {
                    removeTask(mTask);
                    mTripeDown = false;
                    mTripeTask = new TimerTaskTripeDownClick();
                    mHandler.postDelayed(mTripeTask, TIMEOUT_MOUSE_DOWN);
                }
                break;
            case MotionEvent.ACTION_MOVE://移动
                // Swipes are only tracked while exactly two fingers are down and only two ever
                // landed; indices 0 and 1 are taken to be the fingers recorded as first and
                // second.
                if (event.getPointerCount() == 2 && mPointDownMap != null && mPointUpMap != null && mPointDownMap.size() == 2) {
                    float currX1 = event.getX(0);
                    float currX2 = event.getX(1);
                    float currY1 = event.getY(0);
                    float currY2 = event.getY(1);
                    boolean isMove = isMove(preMoveX1, preMoveY1, preMoveX2, preMoveY2, currX1, currY1, currX2, currY2);
                    // Any real movement rules out a two-finger tap.
                    if (isMove) {
                        removeTask(mTask);
                    }

                    float currYAvg = (event.getY(0) + event.getY(1)) / 2;
                    float minDisX = Math.abs(event.getX(0) - event.getX(1));
                    float currXAvg = (event.getX(0) + event.getX(1)) / 2;
                    float minDisY = Math.abs(event.getY(0) - event.getY(1));

                    // Vertical needs the fingers spread horizontally beyond the slop and both
                    // moving the same vertical way; dy of +5 and +7 give 35 > 0, while a pinch
                    // with +5 and -7 gives a negative product.
                    boolean needSwipeVerticaly = minDisX > mTouchSlop && (currY1 - preMoveY1) * (currY2 - preMoveY2) > 0;
                    boolean needSwipeHorizontaly = minDisY > mTouchSlop && (currX1 - preMoveX1) * (currX2 - preMoveX2) > 0;
                    // Direction is chosen by the midpoint's total travel since the second finger
                    // landed, and vertical wins ties.
                    boolean swipeVerticalyPriority = Math.abs(firstYAvg - currYAvg) >= Math.abs(firstXAvg - currXAvg);
                    // Previous midpoint minus current, so moving up gives a positive value: from
                    // an average y of 300 to 280 gives 20.
                    float y = (preMoveY1 + preMoveY2) / 2 - currYAvg;
                    float x = (preMoveX1 + preMoveX2) / 2 - currXAvg;
                    // The cast applies to the sum before dividing, so this is integer division:
                    // 101.6 + 200 becomes 301, then 150.
                    int firstXMid = (int) (event.getX(0) + event.getX(1)) / 2;
                    int firstYMid = (int) (event.getY(0) + event.getY(1)) / 2;
                    if (isMove && needSwipeVerticaly && swipeVerticalyPriority) {
                        if (listener != null) {
                            listener.onDoubleFingerSwipeVertical(y, firstXMid, firstYMid);
                        }

                        // Marks the gesture as a swipe so the final lift does not report a tap.
                        isSwiping = true;

                        // The baseline advances only after a reported step, so the next delta
                        // starts here.
                        preMoveY1 = currY1;
                        preMoveY2 = currY2;
                        preMoveX1 = currX1;
                        preMoveX2 = currX2;
                        //拦截事件，不再响应onEvent
                        return true;
                    } else if (isMove && needSwipeHorizontaly && !swipeVerticalyPriority) {
                        if (listener != null) {
                            listener.onDoubleFingerSwipeLand(x, firstXMid, firstYMid);
                        }

                        isSwiping = true;

                        //拦截事件，不再响应onEvent
                        preMoveY1 = currY1;
                        preMoveY2 = currY2;
                        preMoveX1 = currX1;
                        preMoveX2 = currX2;
                        return true;
                    }
                    boolean isMove1 = isMove(firstX1, firstY1, currX1, currY1);
                    boolean isMove2 = isMove(firstX2, firstY2, currX2, currY2);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP://多个手指抬起
                index = event.getActionIndex();
                pointerId = event.getPointerId(index);
                mPointUpMap.append(pointerId, new PointF(event.getX(index), event.getY(index)));
                // The pointer count still includes the finger being lifted, so this is the lift
                // that takes two fingers down to one.
                if (mPointDownMap != null && event.getPointerCount() == 2 && mPointDownMap.size() == 2) {
                    float upX = event.getX(index);
                    float upY = event.getY(index);
                    mSendRightDown = false;
                    // Action index 0 or 1 is mapped to the first or second recorded finger.
                    float downX = index == 0 ? firstX1 : firstX2;
                    float downY = index == 0 ? firstY1 : firstY2;
                    // a still lifted finger after a long press counts as a right tap
                    if (!isMove(downX, downY, upX, upY) && mLongPress && listener != null) {
                        // Cancelling the pending tap task also clears mDoubleDown, and the flag
                        // stops the final lift from reporting a two-finger tap.
                        mSendRightDown = true;
                        removeTask(mTask);
                        listener.onRightFingerTap(new PointF(downX, downY));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                index = event.getActionIndex();
                pointerId = event.getPointerId(index);
                // Records where the last finger came up, completing the lift map.
                mPointUpMap.append(pointerId, new PointF(event.getX(index), event.getY(index)));
                boolean isMove;
                // Three-finger tap: any missing press or lift position counts as movement.
                if (mPointDownMap != null && mPointUpMap != null && mPointDownMap.size() == 3 && mPointDownMap.size() == 3) {
                    int pointerId1 = mPointDownMap.keyAt(0);
                    PointF pointF1 = mPointDownMap.get(pointerId1);
                    PointF pointFUp1 = mPointUpMap.get(pointerId1);

                    int pointerId2 = mPointDownMap.keyAt(1);
                    PointF pointF2 = mPointDownMap.get(pointerId2);
                    PointF pointFUp2 = mPointUpMap.get(pointerId2);

                    int pointerId3 = mPointDownMap.keyAt(2);
                    PointF pointF3 = mPointDownMap.get(pointerId3);
                    PointF pointFUp3 = mPointUpMap.get(pointerId3);

                    if (pointF1 == null || pointF2 == null || pointF3 == null || pointFUp1 == null || pointFUp2 == null || pointFUp3 == null) {
                        isMove = true;
                    } else {
                        isMove = isMove(pointF1.x, pointF1.y, pointF2.x, pointF2.y, pointF3.x, pointF3.y, pointFUp1.x, pointFUp1.y, pointFUp2.x, pointFUp2.y, pointFUp3.x, pointFUp3.y);
                    }
                    // A still three-finger gesture returns early; the pending task reports the tap
                    // when it runs, which requires this lift within 200 ms of the third press.
                    if (!isMove && !isSwiping) {
                        mTripeDown = true;
                        return true;
                    } else {
                        removeTask(mTripeTask);
                    }

                } else if (mPointDownMap != null && mPointUpMap != null && mPointDownMap.size() == 2 && mPointUpMap.size() == 2) {
                    int pointerId1 = mPointDownMap.keyAt(0);
                    PointF pointF1 = mPointDownMap.get(pointerId1);
                    PointF pointFUp1 = mPointUpMap.get(pointerId1);

                    int pointerId2 = mPointDownMap.keyAt(1);
                    PointF pointF2 = mPointDownMap.get(pointerId2);
                    PointF pointFUp2 = mPointUpMap.get(pointerId2);
                    if (pointF1 == null || pointF2 == null || pointFUp1 == null || pointFUp2 == null) {
                        isMove = true;
                    } else {
                        isMove = isMove(pointF1.x, pointF1.y, pointF2.x, pointF2.y, pointFUp1.x, pointFUp1.y, pointFUp2.x, pointFUp2.y);
                    }
                    // The posted task then reports the tap if it has not yet run; a lift after 200
                    // ms finds it already gone.
                    if (!isMove && !isSwiping && !mSendRightDown) {
                        mDoubleDown = true;
                        return true;
                    } else {
                        removeTask(mTask);
                    }
                } else {
                    removeTask(mTask);
                }
                // End-of-gesture reset so the next press starts without long-press or swipe state.
                removeTask(mLongPressTask);
                isSwiping = false;
                mLongPress = false;
                if (listener != null) {
                    listener.onDoubleFingerUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stream drops every pending tap and long press and still tells the
                // listener the fingers are up.
                removeTask(mTask);
                removeTask(mTripeTask);
                removeTask(mLongPressTask);
                isSwiping = false;
                mLongPress = false;
                if (listener != null) {
                    listener.onDoubleFingerUp();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * Reports the three-finger tap only if the final lift set the flag in time, and clears the
     * flag either way.
     */
    public class TimerTaskTripeDownClick implements Runnable {
        @Override
        public void run() {
            if (mTripeDown && listener != null) {
                listener.onTripeFingerTap();
            }
            mTripeDown = false;
        }
    }

    /**
     * Holds the two-finger midpoint captured when the second finger landed and reports it only if
     * the final lift set mDoubleDown first.
     */
    public class TimerTaskDoubleClick implements Runnable {
        private PointF pointF;

        public TimerTaskDoubleClick(PointF pointF) {
            this.pointF = pointF;
        }

        @Override
        public void run() {
            if (mDoubleDown && listener != null) {
                listener.onDoubleFingerTap(pointF);
            }
            mDoubleDown = false;
        }
    }

    /**
     * Marks the press as long once 200 ms pass uncancelled; read when one of two fingers is
     * lifted.
     */
    public class TimerTaskLongPress implements Runnable {

        @Override
        public void run() {
            mLongPress = true;
        }
    }
}
