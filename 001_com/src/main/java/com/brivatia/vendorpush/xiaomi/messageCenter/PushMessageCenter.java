package com.brivatia.vendorpush.xiaomi.messageCenter;

import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;

/**
 * Xiaomi push message center: holds the app's listeners for the Xiaomi channel.
 */
public class PushMessageCenter {
    private static volatile PushMessageCenter instance;

    private IAliasCallback aliasCallback;
    private IMessageClick messageClickListener;
    private IReceiverMessageCallback receiverMessageCallback;
    private IRegisterCallBack registerCallBack;

    private PushMessageCenter() {
    }

    public static PushMessageCenter getInstance() {
        if (instance == null) {
            synchronized (PushMessageCenter.class) {
                if (instance == null) {
                    instance = new PushMessageCenter();
                }
            }
        }
        return instance;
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
