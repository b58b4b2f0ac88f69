/*
 * Callback that RotationObserver passes each content change to, with its selfChange flag.
 */
package com.brivatia.sunlogin.observer;

/**
 * 功能描述：监听开关
 */
public interface ObserverChangeListener {

    void onChange(boolean selfChange);
}
