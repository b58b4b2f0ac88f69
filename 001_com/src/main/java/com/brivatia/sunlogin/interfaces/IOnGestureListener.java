/*
 * Gesture callbacks, each handed its MotionEvent: single tap, long press, double tap and confirmed
 * single tap.
 */
package com.brivatia.sunlogin.interfaces;

import android.view.MotionEvent;

public interface IOnGestureListener {
    void onSingleTap(MotionEvent e);

    void onLongPress(MotionEvent e);

    void onDoubleTap(MotionEvent bigTap);

    void onSingleTapConfirmed(MotionEvent confirmTap);
}
