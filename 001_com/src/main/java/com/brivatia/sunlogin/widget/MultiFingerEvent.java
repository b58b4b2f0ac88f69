/*
 * Turns Android touch events into lists of PointItem for a MultiEventListener, giving each finger
 * a track number in the order it went down. A map from pointer ID to CachePointer holds each
 * finger's track number and its last reported position. Moves are dropped while the gesture's
 * first pointer stays within TOUCH_SLOP. onTouchEvent must see every event of a gesture, because
 * the map and counter are reset only when the last finger lifts or the gesture is cancelled.
 */
package com.brivatia.sunlogin.widget;

import android.view.MotionEvent;

import com.brivatia.sunlogin.bean.CachePointer;
import com.brivatia.sunlogin.bean.PointItem;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiFingerEvent {
    /**
     * Action codes sent to the listener. They differ from MotionEvent's own values, where
     * ACTION_DOWN is 0 and ACTION_UP is 1.
     */
    public static final int ACTION_UP = 0;
    public static final int ACTION_DOWN = 1;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_CANCEL = 3;
    /**
     * Movement threshold in pixels, checked separately on each axis.
     */
    private static final int TOUCH_SLOP = 16;
    private final Map<Integer, CachePointer> idMap;
    private final MultiEventListener multiEventListener;
    /**
     * Next track number to hand out. It grows by one for each finger down and returns to 0 at the
     * end of the gesture.
     */
    private int trackId = 0;

    public MultiFingerEvent(MultiEventListener multiEventListener) {
        idMap = new HashMap<>();
        this.multiEventListener = multiEventListener;
    }

    private boolean isMove(float px, float py, float cx, float cy) {
        float offsetX = Math.abs(cx - px);
        float offsetY = Math.abs(cy - py);
        // A move counts only when it is strictly greater than the slop on either axis. Example:
        // from (100,100), a move to (110,112) is ignored, while a move to (120,100) counts.
        return offsetX > TOUCH_SLOP || offsetY > TOUCH_SLOP;
    }

    private List<PointItem> wrapRawData(int action, MotionEvent event, int changeId) {
        // For moves, changeId is the ID at action index 0, and event.getX() also reads index 0, so
        // only the first pointer's travel decides whether the whole move is reported. Its cached
        // position updates only when a move is reported, so the slop is measured from the last
        // reported point.
        if (action == ACTION_MOVE && idMap.get(changeId) != null) {
            CachePointer cachePointer = idMap.get(changeId);
            float cx = event.getX();
            float cy = event.getY();
            if (isMove(cachePointer.getPx(), cachePointer.getPy(), cx, cy)) {
                cachePointer.setPx(cx);
                cachePointer.setPy(cy);
                idMap.put(changeId, cachePointer);
            } else {
                return null;
            }
        }
        List<PointItem> pointItems = new ArrayList<>();
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            int id = event.getPointerId(i);
            float x = event.getX(i);
            float y = event.getY(i);
            CachePointer cachePointer = idMap.get(id);
            if (cachePointer != null) {
                int trackId = cachePointer.getTrackId();
                // The pointer the event is about gets the event's action, and the others are
                // reported as moving. On cancel, every pointer is reported as lifted. Pointers
                // with no cache entry are skipped.
                int curAction = (id == changeId) ? action : ACTION_MOVE;
                if (action == ACTION_CANCEL) {
                    curAction = ACTION_UP;
                }
                pointItems.add(new PointItem(x, y, trackId, curAction));
            }
        }
        return pointItems;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // For moves the action index is 0, so id is the first pointer's ID.
        int id = event.getPointerId(event.getActionIndex());
        int curAction = -1;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Caches the new finger with the next track number and its down position, which
                // becomes the base for the slop test.
                idMap.put(id, new CachePointer(trackId, event.getX(event.getActionIndex()), event.getY(event.getActionIndex())));
                trackId++;
                curAction = ACTION_DOWN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                curAction = ACTION_UP;
                break;
            case MotionEvent.ACTION_MOVE:
                curAction = ACTION_MOVE;
                break;
            case MotionEvent.ACTION_CANCEL:
                AppLog.info(AppLog.TAG, "MultiFingerEvent >>>>>>>>> ACTION_CANCEL");
                curAction = ACTION_CANCEL;
                break;
        }
        if (curAction != -1) {
            List<PointItem> pointItems = wrapRawData(curAction, event, id);
            if (pointItems != null && !pointItems.isEmpty() && multiEventListener != null) {
                multiEventListener.onMultiEvent(pointItems);
            }
        }
        // The reset happens after dispatch, so the final list can still find the cache entries. A
        // finger lifted before the end of the gesture keeps its entry until this point.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            idMap.clear();
            trackId = 0;
        }
        // Reports every event as consumed.
        return true;
    }

    public interface MultiEventListener {
        void onMultiEvent(List<PointItem> pointItems);
    }
}
