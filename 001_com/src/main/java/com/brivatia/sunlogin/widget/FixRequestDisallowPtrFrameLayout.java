/*
 * Records whether a child asked it not to intercept touches. While that flag is set, events go to
 * dispatchTouchEventSupper instead of the pull-to-refresh dispatch. Every ACTION_UP clears the
 * flag.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 记录requestDisallowInterceptTouchEvent的状态，禁止拦截时绕过下拉刷新的事件处理，
 * 手指抬起时重置该状态
 */
public class FixRequestDisallowPtrFrameLayout extends PtrFrameLayout {
    private boolean disallowInterceptTouchEvent = false;

    public FixRequestDisallowPtrFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The flag is cleared before the check below, so the ACTION_UP itself already takes the
        // normal path.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 手指抬起时重置禁止拦截状态
            requestDisallowInterceptTouchEvent(false);
        }
        if (disallowInterceptTouchEvent) {
            return dispatchTouchEventSupper(event);
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Stored before the request is passed on, so dispatchTouchEvent can read it for later
        // events.
        disallowInterceptTouchEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public FixRequestDisallowPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRequestDisallowPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
