// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, not served here): the swipe gesture shared by SwipeMenuListView and MenuListView: a horizontal drag on a row slides
// its content to reveal the menu; on release the menu opens past half its width, else closes. One row is open at a
// time.
package com.baoyz.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

final class SwipeTouchHelper {

    private final AbsListView list;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startSwipe;
    private SwipeMenuLayout touched;
    private SwipeMenuLayout opened;
    private boolean swiping;
    boolean enabled = true;

    SwipeTouchHelper(AbsListView list) {
        this.list = list;
        this.touchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int position = list.pointToPosition((int) x, (int) y);
        if (position == AbsListView.INVALID_POSITION) {
            return null;
        }
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /** True when the list should take the gesture from its children. */
    boolean onIntercept(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touched = rowAt(downX, downY);
                startSwipe = touched != null ? touched.getSwipe() : 0;
                if (opened != null && opened != touched) {
                    opened.closeMenu(true);
                    opened = null;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                return startSwipeIfHorizontal(ev);
            default:
                return swiping;
        }
    }

    private boolean startSwipeIfHorizontal(MotionEvent ev) {
        if (!swiping && enabled && touched != null && touched.getMenuWidth() > 0) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 1.5f) {
                swiping = true;
                list.requestDisallowInterceptTouchEvent(true);
            }
        }
        return swiping;
    }

    /** Handles the gesture once intercepted; true when it was a swipe. */
    boolean onTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onIntercept(ev);
            case MotionEvent.ACTION_MOVE:
                if (startSwipeIfHorizontal(ev)) {
                    touched.swipeTo(startSwipe + ev.getX() - downX);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (-touched.getSwipe() > touched.getMenuWidth() / 2f) {
                        touched.openMenu(true);
                        opened = touched;
                    } else {
                        touched.closeMenu(true);
                        if (opened == touched) {
                            opened = null;
                        }
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    void closeOpened() {
        if (opened != null) {
            opened.closeMenu(true);
            opened = null;
        }
    }
}
