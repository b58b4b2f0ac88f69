/*
 * Callback receiving a Rect while an animation changes and when it ends.
 */
package com.brivatia.sunlogin.scale.listener;

import android.graphics.Rect;

/**
 * 动画监听器
 *
 */
public interface IAnimationListener {
    void change(Rect rect);
    void end(Rect rect);
}
