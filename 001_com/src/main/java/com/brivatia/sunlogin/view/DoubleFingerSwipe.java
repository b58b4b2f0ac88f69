/*
 * Recognises two-finger gestures from a stream of MotionEvents: a quick tap, vertical swipes and
 * horizontal swipes, each reported to a DoubleFingerSwipeListener. When the second finger lands,
 * both start points are saved, slop windows are built around the finger separation, and a tap
 * check is scheduled 200 ms later. MOVE events cancel that check once a finger moves by the touch
 * slop, and report a swipe when both fingers move together along one axis. If both fingers lift
 * without moving before the check runs, mDoubleDown is set and the delayed task reports the tap.
 * While intercept is true, events are ignored but still reported as consumed.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class DoubleFingerSwipe {
    private DoubleFingerSwipeListener listener;
    /**
     * Start positions and midpoints from the second finger's down event, plus windows of plus or
     * minus touch slop around the initial X and Y separation between the fingers.
     */
    private double minDisX, maxDisX, firstX1, firstX2, firstXAvg, minDisY, maxDisY, firstY1, firstY2, firstYAvg;
    /**
     * Last per-finger positions used as the baseline for MOVE deltas.
     */
    private double preMoveX1, preMoveX2, preMoveY1, preMoveY2;
    private boolean isSwipeing;
    private int mTouchSlop;
    /**
     * Position and pointer index of the first finger to lift, kept so that ACTION_UP can rebuild
     * both lift points.
     */
    private float preDownX, preDownY;
    private int actionIndex;
    private boolean havePreFinger;
    private boolean intercept;
    private TimerTaskDoubleClick mTask;
    /**
     * Set when both fingers lift without moving inside the tap window; the pending task then
     * reports a tap.
     */
    private boolean mDoubleDown;
    private Handler mHandler;

    DoubleFingerSwipe(DoubleFingerSwipeListener listener, Context context) {
        this.listener = listener;
        // Handler on the constructing thread's looper; the tap check runs on that thread.
        this.mHandler = new Handler();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mTouchSlop = viewConfiguration.getScaledTouchSlop();
    }

    void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!intercept) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the transition to exactly two pointers starts tracking; a third finger
                    // is ignored.
                    if (event.getPointerCount() == 2) {
                        firstX1 = event.getX(0);
                        firstX2 = event.getX(1);
                        firstY1 = event.getY(0);
                        firstY2 = event.getY(1);
                        double firstDisX = firstX1 - firstX2;
                        // Example: fingers at x=100 and x=300 with slop 16 give a separation of
                        // -200 and a window from -216 to -184.
                        minDisX = firstDisX - mTouchSlop;
                        maxDisX = firstDisX + mTouchSlop;
                        firstYAvg = (firstY1 + firstY2) / 2;
                        double firstDisY = firstY1 - firstY2;
                        minDisY = firstDisY - mTouchSlop;
                        maxDisY = firstDisY + mTouchSlop;
                        firstXAvg = (firstX1 + firstX2) / 2;
                        preMoveX1 = firstX1;
                        preMoveX2 = firstX2;
                        preMoveY1 = firstY1;
                        preMoveY2 = firstY2;
                        PointF pointF = new PointF();
                        pointF.x = (float) ((firstX1 + firstX2) / 2);
                        pointF.y = (float) ((firstY1 + firstY2) / 2);
                        mTask = new TimerTaskDoubleClick(pointF);
                        long TIMEOUT_MOUSE_DOWN = 200;
                        // The tap is reported only if both fingers are up, unmoved, before this
                        // 200 ms delay passes. After that, mTask is null and ACTION_UP takes the
                        // non-tap path.
                        mHandler.postDelayed(mTask, TIMEOUT_MOUSE_DOWN);
                        listener.onDoubleFingerDown();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Pointer count still includes the lifting finger here, so 2 means that one
                    // finger remains down.
                    if (event.getPointerCount() == 2) {
                        actionIndex = event.getActionIndex();
                        preDownX = event.getX(actionIndex);
                        preDownY = event.getY(actionIndex);
                        havePreFinger = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (havePreFinger) {
                        float currentDownX = event.getX();
                        float currentDownY = event.getY();
                        float downX1, downy1, downX2, downy2;
                        // If pointer 1 lifted first, the remaining finger was index 0; the points
                        // are reordered so that they pair with firstX1/firstX2.
                        if (actionIndex == 1) {
                            downX1 = currentDownX;
                            downy1 = currentDownY;
                            downX2 = preDownX;
                            downy2 = preDownY;
                        } else {
                            downX1 = preDownX;
                            downy1 = preDownY;
                            downX2 = currentDownX;
                            downy2 = currentDownY;
                        }
                        boolean isMove = this.isMove(firstX1, firstY1, firstX2, firstY2, downX1, downy1, downX2, downy2);

                        if (!isMove && !isSwipeing && mTask != null) {
                            mDoubleDown = true;
                            // Leaves early, so isSwipeing is not reset and onDoubleFingerUp is not
                            // called; the pending task delivers the tap.
                            break;
                        } else {
                            removeTask(mTask);
                            havePreFinger = false;
                        }
                    } else {
                        removeTask(mTask);
                    }
                    isSwipeing = false;
                    listener.onDoubleFingerUp();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 2) {
                        double moveX1 = event.getX(0);
                        double moveX2 = event.getX(1);
                        double moveY1 = event.getY(0);
                        double moveY2 = event.getY(1);
                        // Compared with the last stored baseline, not the start; any finger shift
                        // of touch slop or more cancels the tap.
                        boolean isMove = this.isMove(preMoveX1, preMoveY1, preMoveX2, preMoveY2, moveX1, moveY1, moveX2, moveY2);
                        if (isMove) {
                            removeTask(mTask);
                        }

                        double disY = (event.getY(0) + event.getY(1)) / 2;
                        // Total midpoint displacement from the start; positive when the fingers
                        // have moved up or left.
                        double moveYAvg = firstYAvg - disY;

                        double disX = event.getX(0) - event.getX(1);

                        double disX1 = (event.getX(0) + event.getX(1)) / 2;
                        double moveXAvg = firstXAvg - disX1;

                        double disY2 = event.getY(0) - event.getY(1);

                        // The fingers count as moving together when their Y deltas differ by less
                        // than the slop and have the same nonzero sign.
                        boolean moveOne = Math.abs((moveY1 - preMoveY1) - (moveY2 - preMoveY2)) < mTouchSlop;
                        boolean moveTwo = (moveY1 - preMoveY1) * (moveY2 - preMoveY2) > 0;

                        boolean moveX = Math.abs((moveX1 - preMoveX1) - (moveX2 - preMoveX2)) < mTouchSlop;
                        boolean moveXTwo = (moveX1 - preMoveX1) * (moveX2 - preMoveX2) > 0;

                        // A vertical swipe also needs the X separation to stay inside its start
                        // window, so pinches are excluded; the horizontal check mirrors this on
                        // the other axis.
                        boolean isVerticalMove = disX > minDisX && disX < maxDisX && moveOne && moveTwo;

                        boolean isLandsMove = disY2 > minDisY && disY2 < maxDisY && moveX && moveXTwo;
                        /**
                         * 滚动判断
                         */
                        if (isMove && isVerticalMove && (Math.abs(moveYAvg) > 50 || Math.abs(moveXAvg) < 50)) {
                            // The cast binds before the division, so 101.6 and 200.0 give
                            // (int)301.6 = 301, then 301/2 = 150.
                            listener.onDoubleFingerSwipeVertical(moveYAvg, (int) (event.getX(0) + event.getX(1)) / 2, (int) (event.getY(0) + event.getY(1)) / 2);
                            isSwipeing = true;
                        } else if (isMove && isLandsMove && (Math.abs(moveYAvg) < 50 || Math.abs(moveXAvg) > 50)) {
                            listener.onDoubleFingerSwipeLand(moveXAvg, (int) (event.getX(0) + event.getX(1)) / 2, (int) (event.getY(0) + event.getY(1)) / 2);
                            isSwipeing = true;
                        } else {
                            // The baseline moves only while no swipe is reported, so during a
                            // swipe the deltas keep growing from the last idle sample.
                            preMoveY1 = moveY1;
                            preMoveY2 = moveY2;
                            preMoveX1 = moveX1;
                            preMoveX2 = moveX2;
                        }
                    }
            }
        }
        return true;
    }


    /**
     * The first four arguments are the earlier points of fingers one and two, and the last four
     * are their later points. It returns true when any single coordinate changed by touch slop or
     * more.
     */
    private boolean isMove(double firstX1, double firstY1, double secondX1, double secondY1, double firstX2, double firstY2, double secondX2, double secondY2) {
        return Math.abs(firstX2 - firstX1) >= mTouchSlop || Math.abs(firstY2 - firstY1) >= mTouchSlop || Math.abs(secondX2 - secondX1) >= mTouchSlop || Math.abs(secondY2 - secondY1) >= mTouchSlop;
    }

    boolean isSwipeing() {
        return isSwipeing;
    }

    private class TimerTaskDoubleClick implements Runnable {
        PointF pointF;

        @Override
        public void run() {
            if (mDoubleDown) {
                listener.onDoubleFingerTap(pointF);
            }
            mDoubleDown = false;
            if (mTask == this) {
                mTask = null;
            }
        }

        TimerTaskDoubleClick(PointF pointF) {
            this.pointF = pointF;
        }
    }

    /**
     * Cancels the pending tap check and clears mDoubleDown; mTask itself keeps its reference.
     */
    private void removeTask(TimerTaskDoubleClick timerTaskDoubleClick) {
        if (timerTaskDoubleClick != null && mHandler != null) {
            mHandler.removeCallbacks(timerTaskDoubleClick);
            mDoubleDown = false;
        }
    }
}
