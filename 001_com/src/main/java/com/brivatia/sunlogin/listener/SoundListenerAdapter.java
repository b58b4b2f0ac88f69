package com.brivatia.sunlogin.listener;

import com.brivatia.sunlogin.plugin.remotesoundchat.IRemoteSoundChatListener;

/**
 * 语音监听类，重写了监听接口
 *
 */
public class SoundListenerAdapter implements IRemoteSoundChatListener{

    /**
     * 语音状态
     */
    private int status = 4;

    /**
     * 获取语音状态
     */
    public int getStatus() {
        return status;
    }

    @Override
    public void onStatusChanged(int intStatus, int dwError) {
        status = intStatus;
    }
}
