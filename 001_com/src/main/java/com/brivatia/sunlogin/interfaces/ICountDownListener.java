package com.brivatia.sunlogin.interfaces;

/**
 * Listener that receives a countdown length in seconds together with its type.
 */
public interface ICountDownListener {
    void onGetCountDownData(int countDownSeconds, int countDownType);
}
