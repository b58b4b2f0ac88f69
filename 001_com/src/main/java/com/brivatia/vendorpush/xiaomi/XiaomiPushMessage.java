/*
 * Adapts the Xiaomi MiPush client to IPushMessage: SDK actions go straight to MiPushClient, while
 * the app's callbacks are stored in the Xiaomi PushMessageCenter singleton. register installs the
 * logger before starting registration. The isDebug flag set by setDebug gates both that logger and
 * the extras parsing log.
 */
package com.brivatia.vendorpush.xiaomi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brivatia.vendorpush.bean.MessageInfo;
import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;
import com.brivatia.vendorpush.constant.PushType;
import com.brivatia.vendorpush.interfaces.IPushMessage;
import com.brivatia.vendorpush.xiaomi.messageCenter.PushMessageCenter;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

public class XiaomiPushMessage implements IPushMessage {

    private static final String TAG = "XiaomiPushMessage";

    /**
     * The flag is read on every log call, so changing it after register still switches SDK logging
     * on or off.
     */
    private boolean isDebug = false;

    /**
     * Handed to the MiPush Logger in register; setTag is ignored, and entries are written under
     * this class's tag only when isDebug is true.
     */
    LoggerInterface loggerInterface = new LoggerInterface() {
        @Override
        public void setTag(String tag) {
        }

        @Override
        public void log(String content, Throwable t) {
            if (isDebug) {
                Log.i(TAG, "[loggerInterface] content" + content, t);
            }
        }

        @Override
        public void log(String content) {
            if (isDebug) {
                Log.i(TAG, "[loggerInterface] content" + content);
            }
        }
    };

    /**
     * Parse offline message from extras.
     */
    private MessageInfo parseFromExtras(Bundle extras) {
        // Copies only those of the title, content, description and messageId keys that are
        // present, so a bundle holding only "title" gives a MessageInfo with just a title. extras
        // must not be null, since containsKey is called on it directly.
        MessageInfo messageInfo = new MessageInfo();
        if (extras.containsKey("title")) {
            messageInfo.setTitle(extras.getString("title"));
        }
        if (extras.containsKey("content")) {
            messageInfo.setContent(extras.getString("content"));
        }
        if (extras.containsKey("description")) {
            messageInfo.setDescription(extras.getString("description"));
        }
        if (extras.containsKey("messageId")) {
            messageInfo.setMessageId(extras.getString("messageId"));
        }
        if (isDebug) {
            Log.i(TAG, "parseOfflineMessage from extras: " + messageInfo.getMessageId());
        }
        return messageInfo;
    }

    @Override
    public void disablePush(Context context) {
        MiPushClient.disablePush(context);
    }

    @Override
    public void enablePush(Context context) {
        MiPushClient.enablePush(context);
    }

    @Override
    public List<String> getAllAlias(Context context) {
        return MiPushClient.getAllAlias(context);
    }

    @Override
    public PushType getPushType() {
        return PushType.XIAOMI;
    }

    @Override
    public String getRegId(Context context) {
        return MiPushClient.getRegId(context);
    }

    @Override
    public void register(Context context, String appId, String appKey, IRegisterCallBack listener) {
        // The logger is set before registerPush so that log output produced during registration
        // goes through loggerInterface.
        Logger.setLogger(context,loggerInterface);
        MiPushClient.registerPush(context, appId, appKey);
        // The listener is stored in the shared message center, replacing any earlier one; this
        // call itself never invokes it.
        PushMessageCenter.getInstance().setRegisterCallback(listener);
    }

    @Override
    public void setAlias(Context context, String appId, String appKey, IAliasCallback listener) {
        MiPushClient.setAlias(context, appId, appKey);
        PushMessageCenter.getInstance().setAliasCallback(listener);
    }

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void setMessageClickListener(IMessageClick listener) {
        PushMessageCenter.getInstance().setMessageClickListener(listener);
    }

    @Override
    public void setReceiverListener(IReceiverMessageCallback listener) {
        PushMessageCenter.getInstance().setReceiverListener(listener);
    }

    @Override
    public void unRegister(Context context) {
        MiPushClient.unregisterPush(context);
    }

    @Override
    public void unsetAlias(Context context, String appId, String appKey, IAliasCallback listener) {
        MiPushClient.unsetAlias(context, appId, appKey);
        // Uses the same alias callback slot as setAlias, so whichever of the two ran last decides
        // which listener is held.
        PushMessageCenter.getInstance().setAliasCallback(listener);
    }
}
