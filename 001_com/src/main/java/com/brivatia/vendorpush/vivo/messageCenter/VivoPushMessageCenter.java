/*
 * Holds the app's callbacks for the vivo channel in one process-wide object and turns receiver
 * events into calls on them. VivoPushReceiver forwards each SDK event to the matching on* method.
 * That method logs in debug mode, converts the vivo model through VivoMessageConvert and calls the
 * stored callback. Callbacks are plain fields that the setters replace. An event that arrives
 * while its callback is unset is at most logged and then dropped.
 */
package com.brivatia.vendorpush.vivo.messageCenter;

import android.util.Log;

import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.bean.MessageInfo;
import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;
import com.brivatia.vendorpush.constant.PushType;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

/**
 * vivo push message center.
 * Used by VivoPushReceiver to dispatch messages and callbacks to the app through unified interfaces.
 */
public class VivoPushMessageCenter {
    private static final String TAG = "VivoPushMessageCenter";
    /**
     * volatile makes the double-checked creation in getInstance hand a fully built object to other
     * threads.
     */
    private static volatile VivoPushMessageCenter instance;

    private IAliasCallback aliasCallback;
    private IMessageClick messageClickListener;
    private IReceiverMessageCallback receiverMessageCallback;
    private IRegisterCallBack registerCallBack;

    private VivoPushMessageCenter() {
    }

    /**
     * Lazily builds the single instance; the second null check inside the lock stops two threads
     * that both saw null from creating two objects.
     */
    public static VivoPushMessageCenter getInstance() {
        if (instance == null) {
            synchronized (VivoPushMessageCenter.class) {
                if (instance == null) {
                    instance = new VivoPushMessageCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Errors are only written to the error log; no registered callback is told about them.
     */
    public void onError(int code, String errorMessage) {
        Log.e(TAG, "onError: code=" + code + ", message=" + errorMessage);
    }

    public void onNotificationMessageClicked(UPSNotificationMessage message) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onNotificationMessageClicked: " + message);
        }
        // When no click listener is set, the message is not converted and the click is dropped
        // after the optional log.
        if (messageClickListener != null) {
            MessageInfo messageInfo = VivoMessageConvert.convert(message);
            messageClickListener.onClick(messageInfo);
        }
    }

    public void onReceiveMessage(UPSNotificationMessage message) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onReceiveMessage: " + message);
        }
        if (receiverMessageCallback != null) {
            // Notification messages and pass-through messages both arrive at this same receive
            // callback, told apart only by the messageType the converter sets.
            receiverMessageCallback.onMessage(VivoMessageConvert.convert(message));
        }
    }

    public void onReceiveTransmissionMessage(UnvarnishedMessage message) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onReceiveTransmissionMessage: " + message);
        }
        if (receiverMessageCallback != null) {
            receiverMessageCallback.onMessage(VivoMessageConvert.convertFromTransmission(message));
        }
    }

    public void onRegisterResult(String regId, boolean success) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onRegisterResult: regId=" + regId + ", success=" + success);
        }
        // A success passes the vivo reg id on with PushType.VIVO; a failure sends a fixed text
        // instead, and the reg id is not reported.
        if (success) {
            if (registerCallBack != null) {
                registerCallBack.onSuccess(regId, PushType.VIVO);
            }
        } else {
            if (registerCallBack != null) {
                registerCallBack.onFailed("VIVO register failed", PushType.VIVO);
            }
        }
    }

    /**
     * Unregistration results are only logged in debug mode; no callback is invoked.
     */
    public void onUnRegisterResult(boolean success) {
        if (PushAgent.DEBUG) {
            Log.i(TAG, "onUnRegisterResult: success=" + success);
        }
    }

    public void setAliasCallback(IAliasCallback aliasCallback) {
        this.aliasCallback = aliasCallback;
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
