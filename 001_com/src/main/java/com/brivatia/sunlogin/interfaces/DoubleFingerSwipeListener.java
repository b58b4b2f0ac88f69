/*
 * Listener for multi-finger touch gestures: vertical and horizontal two-finger swipes with a speed
 * and start and end distances, fingers down and up, moves given as previous and current points,
 * and taps.
 */
package com.brivatia.sunlogin.interfaces;

import android.graphics.PointF;

public interface DoubleFingerSwipeListener {
    void onDoubleFingerSwipeVertical(double swipeSpeed,int startDistance, int endDistance);
    void onDoubleFingerSwipeLand(double swipeSpeed,int startDistance, int endDistance);

    void onDoubleFingerDown();
    void onDoubleFingerUp();
    void onMouseMoving(float preX, float preY, float curX, float curY);
    void onRightFingerTap(PointF point);
    void onDoubleFingerTap(PointF point);
    void onTripeFingerTap();
}
