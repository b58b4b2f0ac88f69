/*
 * Touch callback handed the data, the sub-view and the MotionEvent; it returns a boolean to its
 * caller.
 */
package com.brivatia.sunlogin.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnSubViewTouchListener {
    boolean onSubViewTouch(Object data, View item, MotionEvent event);
}
