/*
 * A skinnable RelativeLayout that takes in every touch event and passes none on.
 * dispatchTouchEvent returns true without calling super, so neither children nor its own
 * onTouchEvent ever receive events.
 */
package com.brivatia.sunlogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import skin.support.widget.SkinCompatRelativeLayout;

public class DisableClickRelativeLayout extends SkinCompatRelativeLayout {
    public DisableClickRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DisableClickRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableClickRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return true;
    }
}
