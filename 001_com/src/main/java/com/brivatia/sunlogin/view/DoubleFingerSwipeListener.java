package com.brivatia.sunlogin.view;

import android.graphics.PointF;

/**
 * 双指手势回调：双指按下/抬起、上下或左右滑动、双指轻点
 */
public interface DoubleFingerSwipeListener {
    /**
     * @param distance 两指平均的竖直移动量
     * @param x        两指中点x
     * @param y        两指中点y
     */
    void onDoubleFingerSwipeVertical(double distance, int x, int y);

    /**
     * @param distance 两指平均的水平移动量
     * @param x        两指中点x
     * @param y        两指中点y
     */
    void onDoubleFingerSwipeLand(double distance, int x, int y);

    void onDoubleFingerDown();

    void onDoubleFingerUp();

    void onDoubleFingerTap(PointF point);
}
