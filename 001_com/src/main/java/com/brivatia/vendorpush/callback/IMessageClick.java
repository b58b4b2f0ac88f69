package com.brivatia.vendorpush.callback;

import com.brivatia.vendorpush.bean.MessageInfo;

/**
 * 消息点击回调
 */
public interface IMessageClick {

    /**
     * 接收到推送消息通知
     * @param data 消息内容
     */
    void onClick(MessageInfo data);
}
