/*
 * A RelativeLayout that calls one registered listener each time a touch gesture starts, then
 * dispatches the event as usual, so it observes presses without consuming them.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 每次按下时通知监听器
 */
public class ClickRelativeLayout extends RelativeLayout {
    public OnLayoutClickListener mOnLayoutClickListener;

    public ClickRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The action is not masked, so a second finger's ACTION_POINTER_DOWN never equals
        // ACTION_DOWN and only the first finger of a gesture triggers the listener.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mOnLayoutClickListener != null) {
                    mOnLayoutClickListener.onClick();
                }
                break;
        }
        // Always delegating keeps children receiving the touch, and the result is whatever the
        // superclass returns.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnLayoutClickListener {
        public void onClick();
    }

    public void setOnLayoutClickListener(OnLayoutClickListener l) {
        mOnLayoutClickListener = l;
    }

}
