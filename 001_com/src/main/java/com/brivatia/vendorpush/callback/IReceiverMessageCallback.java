package com.brivatia.vendorpush.callback;

import com.brivatia.vendorpush.bean.MessageInfo;

/**
 * 接收消息回调
 */
public interface IReceiverMessageCallback {

    /**
     * 接收到推送消息通知
     * @param data 消息内容
     */
    void onMessage(MessageInfo data);
}
