/*
 * Process-wide hub that holds the listeners stored through HuaweiPushManager and receives events
 * forwarded from HuaweiPushService, converting messages with HuaweiMessageConvert before handing
 * them on. Each slot holds one callback, and a setter replaces the previous one. When a slot is
 * empty, the event is dropped after the debug log. Nothing is buffered, so listeners must be set
 * before the matching event arrives.
 */
package com.brivatia.vendorpush.huawei.messageCenter;

import android.util.Log;

import com.huawei.hms.push.RemoteMessage;
import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;
import com.brivatia.vendorpush.constant.PushType;

/**
 * 华为推送消息中心
 * 单例模式，管理华为推送消息接收和分发
 *
 */
public class HuaweiPushMessageCenter {
    private static final String TAG = "HuaweiPushMessageCenter";

    private IRegisterCallBack registerCallBack;
    private IReceiverMessageCallback receiverMessageCallback;
    private IMessageClick messageClickListener;
    private IAliasCallback aliasCallback;

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully constructed object to
     * other threads.
     */
    private static volatile HuaweiPushMessageCenter instance;

    private HuaweiPushMessageCenter() {
    }

    public static HuaweiPushMessageCenter getInstance() {
        if (instance == null) {
            synchronized (HuaweiPushMessageCenter.class) {
                if (instance == null) {
                    instance = new HuaweiPushMessageCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Only logs; no listener is told about the error.
     */
    public void onError(int errorCode, String message) {
        Log.e(TAG, "onError: code=" + errorCode + ", message=" + message);
    }

    /**
     * Token 刷新
     * 将注册结果回调给注册监听
     */
    public void onNewToken(String token) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onNewToken: token=" + token);
        }
        // Null and empty tokens both go to onFailed, and any non-empty string counts as success.
        // The callback is kept after use, so every later token refresh calls onSuccess again.
        if (token != null && !token.isEmpty()) {
            if (registerCallBack != null) {
                registerCallBack.onSuccess(token, PushType.HUAWEI);
            }
        } else {
            if (registerCallBack != null) {
                registerCallBack.onFailed("Huawei register failed, token is empty", PushType.HUAWEI);
            }
        }
    }

    public void onNotificationMessageClicked(RemoteMessage message) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onNotificationMessageClicked: " + message);
        }
        if (messageClickListener != null) {
            // Conversion runs only when a listener exists; otherwise the message is discarded.
            messageClickListener.onClick(HuaweiMessageConvert.convert(message));
        }
    }

    /**
     * 消息接收
     * 转换为 MessageInfo 后分发给接收监听
     */
    public void onReceiveMessage(RemoteMessage message) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onReceiveMessage: " + message);
        }
        if (receiverMessageCallback != null) {
            receiverMessageCallback.onMessage(HuaweiMessageConvert.convert(message));
        }
    }

    public void setAliasCallback(IAliasCallback callback) {
        this.aliasCallback = callback;
    }

    public void setMessageClickListener(IMessageClick messageClickListener) {
        this.messageClickListener = messageClickListener;
    }

    public void setReceiverListener(IReceiverMessageCallback receiverMessageCallback) {
        this.receiverMessageCallback = receiverMessageCallback;
    }

    public void setRegisterCallback(IRegisterCallBack registerCallBack) {
        this.registerCallBack = registerCallBack;
    }
}
