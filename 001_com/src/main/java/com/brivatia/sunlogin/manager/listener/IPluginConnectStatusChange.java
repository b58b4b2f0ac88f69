/*
 * Reports decoder outcomes: a failed frame decode, or a successful first frame.
 */
package com.brivatia.sunlogin.manager.listener;

public interface IPluginConnectStatusChange {

    /**
     * 解码器解码失败
     */
    void decodeFrameError();

    /**
     * 首帧解码成功
     */
    void decodeFirstFrame();
}
