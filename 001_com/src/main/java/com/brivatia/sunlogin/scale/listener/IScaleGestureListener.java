package com.brivatia.sunlogin.scale.listener;

import android.graphics.Rect;

/**
 * 投屏界面手势监听
 *
 */
public interface IScaleGestureListener {

    /**
     * 手势开始监听
     */
    void onScaleBegin();

    /**
     * 手势缩放结束
     *
     * @param rect 承载界面尺寸
     */
    void onScaleEnd(Rect rect);

    /**
     * 窗口当前尺寸
     *
     * @param rect 承载界面尺寸
     */
    void onUpdateDeskRect(Rect rect);

    /**
     * 是否不允许缩放
     *
     * @return boolean true 不允许
     */
    boolean forbidScale();
}
