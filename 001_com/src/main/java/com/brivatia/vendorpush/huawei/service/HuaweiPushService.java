/*
 * Subclass of the HMS message service that receives SDK events. New tokens and incoming messages
 * are forwarded to the HuaweiPushMessageCenter singleton, while deleted-message, sent and
 * send-error events are only logged. It keeps no state of its own, so routing depends on the
 * listeners already stored in the center.
 */
package com.brivatia.vendorpush.huawei.service;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.huawei.messageCenter.HuaweiPushMessageCenter;

/**
 * 华为推送 Service
 * 继承 HmsMessageService，处理 token 刷新和消息接收
 *
 */
public class HuaweiPushService extends HmsMessageService {
    private static final String TAG = "HuaweiPushService";

    /**
     * 消息被删除
     */
    @Override
    public void onDeletedMessages() {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onDeletedMessages");
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onMessageReceived: " + message);
        }
        // The message is forwarded unchecked; if it is null, the converter produces an empty
        // MessageInfo.
        HuaweiPushMessageCenter.getInstance().onReceiveMessage(message);
    }

    /**
     * 消息发送成功回调
     *
     * @param msgId 消息ID
     */
    @Override
    public void onMessageSent(String msgId) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onMessageSent: msgId=" + msgId);
        }
    }

    @Override
    public void onNewToken(String token) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onNewToken: token=" + token);
        }
        HuaweiPushMessageCenter.getInstance().onNewToken(token);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        Log.e(TAG, "onSendError: msgId=" + msgId + ", exception=" + exception.getMessage());
    }
}
