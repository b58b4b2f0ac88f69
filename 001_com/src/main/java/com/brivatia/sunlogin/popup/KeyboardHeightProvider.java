package com.brivatia.sunlogin.popup;

import android.app.Activity;

import com.brivatia.sunlogin.interfaces.KeyboardHeightObserver;

import popup.KeyboardHeightPopup;

/**
 * 软键盘高度监听：用KeyboardHeightPopup测量，把高度和屏幕方向回调给KeyboardHeightObserver
 */
public class KeyboardHeightProvider extends KeyboardHeightPopup {

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        setListener(observer == null ? null : observer::onKeyboardHeightChanged);
    }

    public void start() {
        show();
    }

    public void close() {
        unregister();
    }
}
