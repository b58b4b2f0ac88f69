/*
 * Implements the common push interface over the Heytap push SDK. register stores the caller's
 * callback in OppoPushMessageCenter, initialises the SDK and starts registration with the single
 * oppoPushCallback field, which relays the result back to that center. Pause, resume, register-id
 * reads and unregistration go through the PushService singleton. Click and receive listeners live
 * in the center, not here, and alias calls make no SDK call.
 */
package com.brivatia.vendorpush.oppo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.heytap.mcssdk.PushService;
import com.heytap.msp.push.HeytapPushManager;
import com.brivatia.vendorpush.PushAgent;
import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;
import com.brivatia.vendorpush.constant.PushType;
import com.brivatia.vendorpush.interfaces.IPushMessage;
import com.brivatia.vendorpush.oppo.messageCenter.OppoPushMessageCenter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * OPPO推送管理类
 * 使用OPPO推送SDK服务
 *
 */
public class OppoPushManager implements IPushMessage {
    private static final String TAG = "OppoPushManager";
    /**
     * Affects only the Log.i lines in register and unRegister; SDK init uses PushAgent.DEBUG
     * instead.
     */
    private boolean isDebug = false;
    /**
     * Shared by register and unRegister, so both results reach the same callback and, from there,
     * the same center.
     */
    private final OppoPushCallback oppoPushCallback = new OppoPushCallback();

    /**
     * 将 Bundle 转换为 Map<String, String>
     * 所有非空 value 统一转换为字符串
     *
     * @param bundle OPPO 回传的 Bundle 数据
     * @return 转换后的字符串 Map
     */
    private Map<String, String> convertBundleToMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle == null) {
            return map;
        }
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            if (value != null) {
                map.put(key, String.valueOf(value));
            }
        }
        return map;
    }

    @Override
    public void disablePush(Context context) {
        // Pausing and resuming act on the PushService singleton with a null argument; the passed
        // context is not involved.
        PushService.getInstance().pausePush(null);
    }

    @Override
    public void enablePush(Context context) {
        PushService.getInstance().resumePush(null);
    }

    @Override
    public List<String> getAllAlias(Context context) {
        // OPPO 推送不支持 SDK 端别名设置
        return Collections.emptyList();
    }

    @Override
    public PushType getPushType() {
        return PushType.OPPO;
    }

    @Override
    public String getRegId(Context context) {
        // A null id from the SDK becomes "", so callers get a string here just as from the Huawei
        // manager.
        String registerID = PushService.getInstance().getRegisterID();
        return registerID != null ? registerID : "";
    }

    @Override
    public void register(Context context, String appId, String appKey, IRegisterCallBack callBack) {
        if (isDebug) {
            Log.i(TAG, "register: appId=" + appId);
        }
        // The callback must be stored first, because the register call below can report through
        // oppoPushCallback.onRegister into the center at any point afterwards.
        OppoPushMessageCenter.getInstance().setRegisterCallback(callBack);

        // 初始化OPPO推送SDK
        HeytapPushManager.init(context, PushAgent.DEBUG);

        // Runs after init. appId and appKey go to the SDK unchanged, and the outcome arrives in
        // oppoPushCallback.onRegister rather than as a return value.
        HeytapPushManager.register(context, appId, appKey, oppoPushCallback);
    }

    @Override
    public void setAlias(Context context, String alias, String category, IAliasCallback callback) {
        // OPPO 推送不支持 SDK 端别名设置，别名由服务端管理
        Log.i(TAG, "setAlias: OPPO SDK does not support client-side alias, alias=" + alias);
        // Replies with success synchronously and makes no SDK call; a null callback is skipped.
        if (callback != null) {
            callback.onMessage(true, "OPPO alias managed by server side");
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public void setMessageClickListener(IMessageClick messageClickListener) {
        OppoPushMessageCenter.getInstance().setMessageClickListener(messageClickListener);
    }

    @Override
    public void setReceiverListener(IReceiverMessageCallback receiverListener) {
        OppoPushMessageCenter.getInstance().setReceiverListener(receiverListener);
    }

    @Override
    public void unRegister(Context context) {
        if (isDebug) {
            Log.i(TAG, "unRegister");
        }
        // The result code comes back through oppoPushCallback.onUnRegister and on to
        // OppoPushMessageCenter.onUnRegisterResult; the three nulls are passed to the SDK as
        // given.
        PushService.getInstance().unRegister(context, null, null, null, oppoPushCallback);
    }

    @Override
    public void unsetAlias(Context context, String alias, String category, IAliasCallback callback) {
        // OPPO 推送不支持 SDK 端取消别名，别名由服务端管理
        Log.i(TAG, "unsetAlias: OPPO SDK does not support client-side alias, alias=" + alias);
        // Same immediate success reply as setAlias.
        if (callback != null) {
            callback.onMessage(true, "OPPO alias managed by server side");
        }
    }

}
