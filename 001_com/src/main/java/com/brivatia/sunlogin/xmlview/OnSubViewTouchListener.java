/*
 * Touch callback for a sub-view, receiving a data object, the view and its MotionEvent, and
 * returning a boolean.
 */
package com.brivatia.sunlogin.xmlview;

import android.view.MotionEvent;
import android.view.View;

public interface OnSubViewTouchListener {
	public boolean onSubViewTouch(Object data, View view, MotionEvent event);
}
