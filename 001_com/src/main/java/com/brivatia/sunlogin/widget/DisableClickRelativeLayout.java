/*
 * A skin-aware RelativeLayout that consumes every touch event itself and never dispatches any to
 * its children or its own handlers. It also always asks its ancestors not to intercept, whatever a
 * child requests.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import skin.support.widget.SkinCompatRelativeLayout;

public class DisableClickRelativeLayout extends SkinCompatRelativeLayout {
    public DisableClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableClickRelativeLayout(Context context) {
        super(context);
    }

    public DisableClickRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The child's argument is ignored and true is always passed up, so parents stay blocked
        // from intercepting even when a child tries to release them.
        super.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true without calling super swallows the whole gesture here, so neither the
        // children nor onTouchEvent ever receive it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
