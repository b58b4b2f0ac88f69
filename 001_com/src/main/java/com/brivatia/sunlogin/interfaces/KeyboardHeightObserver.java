package com.brivatia.sunlogin.interfaces;

/**
 * desc:观察键盘弹出高度的变化
 */
public interface KeyboardHeightObserver {

    /**
     * 键盘高度更改
     *
     * @param keyboardHeight 键盘弹出的高度
     * @param orientation    屏幕方向
     */
    void onKeyboardHeightChanged(int keyboardHeight, int orientation);
}
