/*
 * Gesture sink for finger-down, taps with two, three or right fingers, two-finger vertical and
 * horizontal swipes, two-finger release and mouse movement. Swipes carry an offset, a direction
 * and a pointer coordinate, and mouse movement carries four float coordinates.
 */
package app.listener;

import android.graphics.PointF;

public interface MultiTouchListener {
    void onDoubleFingerDown();
    void onDoubleFingerTap(PointF startPoint);
    void onRightFingerTap(PointF rightFingerPoint);
    void onTripeFingerTap();
    void onDoubleFingerSwipeVertical(double offset,int direction,int pointerXY);
    void onDoubleFingerSwipeLand(double offset,int direction,int pointerXY);
    void onDoubleFingerUp();
    void onMouseMoving(float x, float y, float rx, float ry);
}
