/*
 * Turns single-finger touch events into mouse actions sent to an OnTouchMouseListener: relative
 * moves, left clicks, double clicks, right clicks by holding, and press-and-drag after a tap.
 * onTouchEvent updates shared flags and posts delayed Runnables on one Handler. Each
 * single-pointer event increments mMouseTick, and the tick-checking tasks act only if no event
 * came after they were posted.
 */
package com.brivatia.sunlogin;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;

import com.brivatia.sunlogin.interfaces.IOnGestureListener;

public class TouchpadImpl
{
    private final String TAG = "TouchpadImpl";
    private long mTouchDownTime;
    private boolean mCancelProgress;
    /**
     * A hold longer than this many milliseconds from down to up counts as a right press, so no
     * left click follows; it is also the first delay of TimerTaskProgress.
     */
    private long TIMEOUT_TOUCHUP = 1000;
    /**
     * Delay between lifting a still tap and sending its left click; a new touch in this window
     * makes the pending click stale, letting a second tap become a double click.
     */
    private long TIMEOUT_MOUSEDOWN = 200;

    /**
     * The right click fires this long after the down unless the finger lifts or leaves the 10 px
     * zone first.
     */
    private long TIMEOUT_RIGHTCLICK = 600;

    /**
     * Set on the up of a short still tap; TimerTaskLeftClick sends the click only while it is set,
     * and an up that still finds it set sends a double click.
     */
    private boolean mLDownIsSend = false;
    /**
     * Set by TimerTaskRightClick or by a long hold, and keeps TimerTaskLeftClick from sending a
     * left click.
     */
    private boolean mRDownIsSend = false;
    private OnTouchMouseListener listener = null;
    private TimerTaskRightClick timerTaskRightClick;

    private TimerTaskClearTapEventForDrag mTimerTaskClearTapEventForDrag;

    private MotionEvent mLastMouseDownEvent;

    /**
     * Copy of the last still tap's up event, cleared 250 ms later by TimerTaskClearTapEventForDrag
     * or when a drag ends.
     */
    private MotionEvent mlastTappedEvent;

    private boolean mHasSendPressAndDragEvent;

    public static interface OnTouchMouseListener extends IOnGestureListener
    {

        void onLeftClick(MotionEvent e);

        void onRightClick(MotionEvent e);

        void onLeftDoubleClick(MotionEvent e);

        boolean onPressAndDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onMouseMoving(String btn, float x, float y);
    }

    public class TimerTaskClearTapEventForDrag implements Runnable
    {
        MotionEvent mEvent;
        TimerTaskClearTapEventForDrag(MotionEvent e)
        {
            mEvent = e;
        }
        @Override
        public void run()
        {
            mlastTappedEvent = null;
        }
    }

    public class TimerTaskRightClick implements Runnable
    {
        MotionEvent mEvent;

        TimerTaskRightClick(MotionEvent e)
        {
            mEvent = e;
        }

        @Override
        public void run()
        {
            mRDownIsSend = true;
            listener.onRightClick(mEvent);
        }
    }


    /**
     * While no newer single-pointer event has bumped mMouseTick and mCancelProgress is false, it
     * reposts itself every 10 ms; otherwise it stops.
     */
    public class TimerTaskProgress implements Runnable
    {
        long mMouseTick = 0;
        int count = 0;

        TimerTaskProgress(long mouseTick)
        {
            mMouseTick = mouseTick;
            count = 0;
        }

        @Override
        public void run()
        {

            if (TouchpadImpl.this.mMouseTick == mMouseTick)
            {
                if (mCancelProgress)
                {
                    return;
                }
                mHandler.postDelayed(this, 10);
            }
        }
    }

    /**
     * If mMouseTick still matches, no touch followed the lift, so it sends the left click when
     * mLDownIsSend is set and resets both flags.
     */
    public class TimerTaskLeftClick implements Runnable
    {
        long mMouseTick = 0;
        MotionEvent mEvent;
        TimerTaskLeftClick(long mouseTick, MotionEvent e)
        {
            mMouseTick = mouseTick;
            mEvent = e;
        }

        @Override
        public void run()
        {
            if (TouchpadImpl.this.mMouseTick == mMouseTick)
            {
                if (mLDownIsSend)
                {
                    listener.onLeftClick(mEvent);
                }
                mLDownIsSend = mRDownIsSend = false;
            }
        }
    }

    private PointF mTouchDownPoint;


    private long mMouseTick = 0;
    private Context mContext;
    private Handler mHandler;


    private boolean mLastOperationIsMouseDown; // true while the current touch has not moved since going down
    private PointF mLocalPointer;
    private boolean mMouseDown;

    /**
     * The Handler binds to the calling thread's Looper, so every task and the callbacks they make
     * run on that thread.
     */
    public TouchpadImpl(Context c, OnTouchMouseListener l)
    {
        mContext = c;
        mMouseTick = 0;
        mTouchDownPoint = new PointF();
        mHandler = new Handler();
        mLocalPointer = new PointF();
        listener = l;
        mMouseDown = false;
        mCancelProgress = true;
        mLastOperationIsMouseDown = false;
        mHasSendPressAndDragEvent = false;
    }

    /**
     * 处理触屏事件
     */
    public boolean onTouchEvent(MotionEvent mEvent)
    {
        // With several pointers present, a down or up only clears mMouseDown, so later one-finger
        // moves are ignored until a fresh down.
        if (mEvent.getPointerCount() != 1)
        {
            switch (mEvent.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    mMouseDown = false;
                    break;
                default:
                    break;
            }
        }
        if (mEvent.getPointerCount() == 1)
        {
            float dx = 0;
            float dy = 0;
            // Every single-pointer event, moves included, advances the tick, so any pending
            // TimerTaskLeftClick or TimerTaskProgress from before it does nothing.
            mMouseTick++;
            switch (mEvent.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    mLastOperationIsMouseDown = true;
                    mMouseDown = true;
                    mRDownIsSend = false;
                    mTouchDownPoint.set(mEvent.getX(), mEvent.getY());
                    mTouchDownTime = System.currentTimeMillis();
                    mHandler.postDelayed(new TimerTaskProgress(mMouseTick), TIMEOUT_TOUCHUP);
                    mLastMouseDownEvent = MotionEvent.obtain(mEvent);
                    // A new task is built for each press, so it keeps a copy of this press's event.
                    if (timerTaskRightClick != null)
                    {
                        mHandler.removeCallbacks(timerTaskRightClick);
                    }
                    timerTaskRightClick = new TimerTaskRightClick(mLastMouseDownEvent);
                    mHandler.postDelayed(timerTaskRightClick, TIMEOUT_RIGHTCLICK);
                    // Stopping the clearing task keeps mlastTappedEvent for this whole press, so
                    // the press can still start a drag when it moves later.
                    mHandler.removeCallbacks(mTimerTaskClearTapEventForDrag);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (mLastOperationIsMouseDown)
                    {
                        tappedOnce(mEvent);

                        mHandler.postDelayed(timerTaskRightClick, TIMEOUT_RIGHTCLICK);
                    }
                    
                    // A drag in progress ends with one more onPressAndDrag carrying this up event
                    // and zero distances.
                    if (mHasSendPressAndDragEvent)
                    {
                        listener.onPressAndDrag(mLastMouseDownEvent, mEvent, 0, 0);
                        mlastTappedEvent = null;
                        mHasSendPressAndDragEvent = false;
                    }
                    mLastMouseDownEvent = null;

                    mMouseDown = false;
                    if (timerTaskRightClick != null)
                    {
                        mHandler.removeCallbacks(timerTaskRightClick);
                    }
                    // Example: a tap lifted at 0 ms posts a left click for 200 ms; a second down
                    // at 120 ms makes it stale, and this up, within 10 px of that down, sends
                    // onLeftDoubleClick instead.
                    if (mLDownIsSend)
                    {
                        mLDownIsSend = false;
                        PointF mPointer = new PointF(mEvent.getX(), mEvent.getY());
                        boolean isMove = isPointMove(mPointer);
                        if (!isMove)
                        {
                            listener.onLeftDoubleClick(mEvent);
                        }
                        break;
                    }

                    PointF mPointer = new PointF(mEvent.getX(), mEvent.getY());
                    boolean isMove = isPointMove(mPointer);
                    if (isMove)
                    {
                        mCancelProgress = true;
                        break;
                    }
                    mCancelProgress = false;
                    // A hold longer than TIMEOUT_TOUCHUP, or a press that already sent a right
                    // click, sets the right flag, so TimerTaskLeftClick sends nothing.
                    if (isTouchUpTimeout() || mRDownIsSend)
                    {
                        mRDownIsSend = true;
                    }
                    else
                    {
                        mLDownIsSend = true;
                    }

                    mHandler.postDelayed(new TimerTaskLeftClick(mMouseTick, MotionEvent.obtain(mEvent)), TIMEOUT_MOUSEDOWN);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mMouseDown)
                    {
                        PointF mPointerMove = new PointF(mEvent.getX(), mEvent.getY());
                        boolean isMoveStatus = isPointMove(mPointerMove);
                        if (isMoveStatus)
                        {
                            mCancelProgress = true;
                            mLastOperationIsMouseDown = false;
                            mHandler.postDelayed(new TimerTaskProgress(mMouseTick), TIMEOUT_TOUCHUP);
                            if (timerTaskRightClick != null)
                            {
                                mHandler.removeCallbacks(timerTaskRightClick);
                            }
                            
                            // A drag starts only when this press began within 50 px on both axes
                            // of the tap kept in mlastTappedEvent.
                            if (isEventsCloseEachother(mLastMouseDownEvent, mlastTappedEvent))
                            {
                                listener.onPressAndDrag(mLastMouseDownEvent, mEvent, dx, dy);
                                mHasSendPressAndDragEvent  = true;
                            }
                        }
                        else
                        {
                            mCancelProgress = false;
                        }
                        // Distances are from mLocalPointer, the previous event's position;
                        // example: down at (100,100), move to (104,97) reports 4 and -3, even
                        // inside the 10 px zone.
                        dx = mEvent.getX() - mLocalPointer.x;
                        dy = mEvent.getY() - mLocalPointer.y;
                        listener.onMouseMoving("LBUTTON", dx, dy);
                        break;
                    }
                default:
                    break;
            }
            mLocalPointer.set(mEvent.getX(), mEvent.getY());
        }
        return true;

    }

    /**
     * A point counts as moved unless it lies strictly within 10 px of mTouchDownPoint on both
     * axes; example: down at (50,50), (59,50) has not moved but (60,50) has.
     */
    private boolean isPointMove(PointF mPointer)
    {
        boolean isMove = false;
        float mAdjustPixel = 20;
        boolean isInHorizontal = mPointer.x < mTouchDownPoint.x + mAdjustPixel / 2 && mPointer.x > mTouchDownPoint.x - mAdjustPixel / 2;
        boolean isInVertical = mPointer.y < mTouchDownPoint.y + mAdjustPixel / 2 && mPointer.y > mTouchDownPoint.y - mAdjustPixel / 2;
        if (!isInHorizontal || !isInVertical)
        {
            isMove = true;
        }
        return isMove;
    }

    /**
     * True only when both events exist and their positions differ by less than 50 px on each axis.
     */
    private boolean isEventsCloseEachother(MotionEvent event, MotionEvent event2)
    {
        boolean isClose = false;
        if (event == null || event2 == null)
        {
            return false;
        }

        float mAdjustPixel = 100;
        boolean isInHorizontal = event.getX() < event2.getX() + mAdjustPixel / 2 && event.getX() > event2.getX() - mAdjustPixel / 2;
        boolean isInVertical = event.getY() < event2.getY() + mAdjustPixel / 2 && event.getY() > event2.getY() - mAdjustPixel / 2;
        if (isInHorizontal && isInVertical)
        {
            isClose = true;
        }
        return isClose;
    }

    private void tappedOnce(MotionEvent e)
    {
        mlastTappedEvent = MotionEvent.obtain(e);
        mTimerTaskClearTapEventForDrag = new TimerTaskClearTapEventForDrag(e);
        int doubleTapTimeOutDuration = 250;
        mHandler.postDelayed(mTimerTaskClearTapEventForDrag, doubleTapTimeOutDuration);
    }

    /**
     * Measures from mTouchDownTime, the last down; exactly 1000 ms is not yet a timeout.
     */
    public boolean isTouchUpTimeout()
    {
        long timeDiff = System.currentTimeMillis() - mTouchDownTime;
        if (timeDiff > TIMEOUT_TOUCHUP)
        {
            return true;
        }
        return false;
    }
}
