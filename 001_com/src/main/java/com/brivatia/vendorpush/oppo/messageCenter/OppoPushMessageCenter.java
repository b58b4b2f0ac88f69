/*
 * Process-wide singleton that relays OPPO push events to callbacks set by the app. Both OPPO
 * service classes feed received pass-through messages into onReceiveMessage, and the other on*
 * methods take click, registration, unregistration and error events. A message is converted to
 * MessageInfo through OppoMessageConvert only when a matching listener is set, so events that
 * arrive before the setter is called are logged in debug mode and then dropped. Each setter
 * replaces the stored reference, so the last call wins and passing null stops that dispatch.
 */
package com.brivatia.vendorpush.oppo.messageCenter;

import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.bean.MessageInfo;
import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;
import com.brivatia.vendorpush.constant.PushType;

public class OppoPushMessageCenter {

    private static final String TAG = "OppoPushMessageCenter";
    /**
     * volatile so that the double-checked lock in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile OppoPushMessageCenter instance;
    private IRegisterCallBack registerCallBack;
    private IReceiverMessageCallback receiverMessageCallback;
    private IMessageClick messageClickListener;
    private IAliasCallback aliasCallback;

    private OppoPushMessageCenter() {
    }

    public static OppoPushMessageCenter getInstance() {
        if (instance == null) {
            synchronized (OppoPushMessageCenter.class) {
                // Checked again inside the lock because two threads can both see null outside it,
                // and only the first should create the object.
                if (instance == null) {
                    instance = new OppoPushMessageCenter();
                }
            }
        }
        return instance;
    }

    public void onError(int errorCode, String message) {
        Log.e(TAG, "onError: code=" + errorCode + ", message=" + message);
    }

    public void onNotificationMessageClicked(DataMessage message) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onNotificationMessageClicked: " + message);
        }
        if (messageClickListener != null) {
            MessageInfo messageInfo = OppoMessageConvert.convert(message);
            messageClickListener.onClick(messageInfo);
        }
    }

    public void onReceiveMessage(DataMessage message) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onReceiveMessage: " + message);
        }
        if (receiverMessageCallback != null) {
            MessageInfo messageInfo = OppoMessageConvert.convert(message);
            receiverMessageCallback.onMessage(messageInfo);
        }
    }

    public void onRegisterResult(int code, String registerID) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onRegisterResult: code=" + code + ", registerID=" + registerID);
        }
        // Zero is the only success code; any other value, for example 3, reaches onFailed with the
        // text "OPPO register failed, code=3". In either case nothing happens when no register
        // callback is set.
        if (code == 0) {
            if (registerCallBack != null) {
                registerCallBack.onSuccess(registerID, PushType.OPPO);
            }
        } else {
            if (registerCallBack != null) {
                registerCallBack.onFailed("OPPO register failed, code=" + code, PushType.OPPO);
            }
        }
    }

    /**
     * Only logs the result; no callback is told about it.
     */
    public void onUnRegisterResult(int code) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onUnRegisterResult: code=" + code);
        }
    }

    public void setAliasCallback(IAliasCallback callback) {
        this.aliasCallback = callback;
    }

    public void setMessageClickListener(IMessageClick listener) {
        this.messageClickListener = listener;
    }

    public void setReceiverListener(IReceiverMessageCallback listener) {
        this.receiverMessageCallback = listener;
    }

    public void setRegisterCallback(IRegisterCallBack callback) {
        this.registerCallBack = callback;
    }
}
