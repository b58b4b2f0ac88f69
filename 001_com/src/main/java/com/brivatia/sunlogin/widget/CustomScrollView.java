/*
 * A ScrollView that takes over a touch stream only when a move is mostly vertical and longer than
 * the touch slop, so horizontal or short moves still reach its children. Each call stores the
 * event's position, so the next move is measured from the previous event rather than from the
 * press. When the content cannot scroll either way, the decision is handed back to ScrollView.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private static final String TAG = "CustomScrollView";
    private float mLastXIntercept;
    private float mLastYIntercept;

    private int mTouchSlop;

    public CustomScrollView(Context context) {
        super(context);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called on every event even though its result is usually ignored, so ScrollView still
        // sees the whole stream and can take over in the fallback below.
        super.onInterceptTouchEvent(ev);
        boolean intercepted = false;
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mLastXIntercept;
                float deltaY = y - mLastYIntercept;
                // Example with a slop of 8: a step of (3, 20) intercepts, while (3, 6) or (25, 20)
                // does not.
                if (Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > mTouchSlop) {
                    intercepted = true;
                } else {
                    intercepted = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                break;

            default:
                break;
        }
        // Stored after every action, including down, so the next move's delta is per event and not
        // cumulative.
        mLastXIntercept = x;
        mLastYIntercept = y;

        // Content that fits without scrolling gives no reason to steal moves, so ScrollView
        // decides.
        if (!canScrollVertically(1) && !canScrollVertically(-1)) {
            return super.onInterceptTouchEvent(ev);
        }
        return intercepted;
    }

}
