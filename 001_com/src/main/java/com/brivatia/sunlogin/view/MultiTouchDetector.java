/*
 * Tracks two-finger gestures and reports them to a listener as a drag with a pinch scale. Only
 * events with exactly two pointers are considered. A second finger down records the starting
 * midpoint, finger distance and both touch points. Moves beyond a 60-pixel square around either
 * touch point report the start midpoint, the current midpoint and the scale, and lifting a finger
 * ends the drag. The mode field links these steps, since moves are reported only while it is
 * DRAG_ON.
 */
package com.brivatia.sunlogin.view;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public class MultiTouchDetector {
    enum MULTI_TOUCH_MODE {
        DRAG_ON, DRAG_OFF
    }

    public interface OnMultiTouchDetectorListener {
        public void OnDragBegin();

        public void OnDragEnd();

        /**
         * ptBefore and ptAfter are the detector's own PointF objects, updated in place on later
         * events, so a listener that keeps them must copy them.
         */
        public void OnDraging(final PointF ptBefore, final PointF ptAfter, final float scale);
    }

    MULTI_TOUCH_MODE mode = MULTI_TOUCH_MODE.DRAG_OFF;
    private PointF mStartPt;
    private PointF mCurPt;
    private float mStartDistance;
    float oldDist = 1f;
    private OnMultiTouchDetectorListener listener = null;
    /**
     * Gestures are handled only when getPointerCount() equals this value; events with any other
     * pointer count are ignored and return true.
     */
    public static final int MAX_TOUCH_POINTS = 2;

    /**
     * The parameter is the listener. Every point object is allocated once here and reused for all
     * events.
     */
    public MultiTouchDetector(OnMultiTouchDetectorListener context) {
        listener = context;
        mCurPt = new PointF();
        mStartPt = new PointF();
        mTouchDownPoint0 = new PointF();
        mTouchDownPoint1 = new PointF();
        pt0 = new PointF();
        pt1 = new PointF();
    }

    PointF pt0;
    PointF pt1;

    private boolean intercept;

    /**
     * When set, the next two-pointer event is skipped and returns true, then the flag clears
     * itself, so it swallows exactly one event.
     */
    public void setIntercept(boolean i){
        intercept = i;
    }

    public boolean onTouchEvent(final MotionEvent event) {
        boolean ret = true;

        if (event.getPointerCount() == MAX_TOUCH_POINTS) {

            if(intercept){
                intercept = false;
                return ret;
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP: // last finger out
            case MotionEvent.ACTION_POINTER_UP:// second finger out
                mode = MULTI_TOUCH_MODE.DRAG_OFF;
                pt0.set(event.getX(0), event.getY(0));
                pt1.set(event.getX(1), event.getY(1));
                // If neither finger left its 60-pixel square, no drag end is reported and false is
                // returned, so the caller can treat the gesture as not handled.
                if (isPointMove(pt0, mTouchDownPoint0)
                        || isPointMove(pt1, mTouchDownPoint1)) {
                    listener.OnDragEnd();
                } else {
                    ret = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                
                if (mode == MULTI_TOUCH_MODE.DRAG_ON) {
                    pt0.set(event.getX(0), event.getY(0));
                    pt1.set(event.getX(1), event.getY(1));
                    if (isPointMove(pt0, mTouchDownPoint0)
                            || isPointMove(pt1, mTouchDownPoint1)) {
                        float distance = getDistance(event.getX(0),
                                event.getY(0), event.getX(1), event.getY(1));
                        // scale is the current finger distance over the starting one: 200 px apart
                        // at the start and 300 px now gives 1.5. A zero starting distance keeps
                        // the scale at 1.
                        float scale = 1f;
                        if (mStartDistance != 0) {
                            scale = distance / mStartDistance;
                        }
                        
                        mCurPt.set((event.getX(1) + event.getX(0)) / 2,
                                (event.getY(1) + event.getY(0)) / 2);
                        // The start midpoint stays fixed for the whole gesture, so the listener
                        // gets the total offset since the second finger went down, not the step
                        // since the last move.
                        listener.OnDraging(mStartPt, mCurPt, scale);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // second finger down
                mode = MULTI_TOUCH_MODE.DRAG_ON;
                mStartPt.set((event.getX(1) + event.getX(0)) / 2,
                        (event.getY(1) + event.getY(0)) / 2);
                mStartDistance = getDistance(event.getX(0), event.getY(0),
                        event.getX(1), event.getY(1));
                mTouchDownPoint0.set(event.getX(0), event.getY(0));
                mTouchDownPoint1.set(event.getX(1), event.getY(1));
                listener.OnDragBegin();
                break;
            }
        }
        return ret;
    }

    public OnMultiTouchDetectorListener setListener(
            final OnMultiTouchDetectorListener l) {
        
        // Returns the listener being replaced, so the caller can restore it later.
        OnMultiTouchDetectorListener ret = listener;
        listener = l;
        return ret;
    }

    private float getDistance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    private PointF mTouchDownPoint0;
    private PointF mTouchDownPoint1;

    /**
     * True when pt lies outside a 60-pixel square centred on ptReference, that is, more than 30
     * pixels off in x or y. For example, a point 20 px right and 10 px down counts as not moved.
     */
    private boolean isPointMove(PointF pt, PointF ptReference) {
        boolean ret = true;
        float w = 60;
        RectF rc = new RectF();
        rc.set(ptReference.x - w / 2, ptReference.y - w / 2, ptReference.x + w
                / 2, ptReference.y + w / 2);
        if (rc.contains(pt.x, pt.y))
            ret = false;
        return ret;
    }
}
