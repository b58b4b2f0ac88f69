/*
 * vivo implementation of IPushMessage that PushUtils may create by reflection. register stores the
 * register callback in VivoPushMessageCenter, initializes PushClient, then turns push on, and the
 * outcome arrives through the shared VivoPushCallback. enablePush, disablePush and unRegister use
 * the same listener, so they report the same way. The listener setters only forward to the message
 * center, so they can be called before or after register. Alias operations use a listener created
 * per call that reports to the given IAliasCallback.
 */
package com.brivatia.vendorpush.vivo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;
import com.brivatia.vendorpush.constant.PushType;
import com.brivatia.vendorpush.interfaces.IPushMessage;
import com.brivatia.vendorpush.vivo.messageCenter.VivoPushMessageCenter;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VivoPushManager implements IPushMessage {

    private final static String TAG = "VivoPushManager";
    private Context appContext;
    private boolean isDebug = false;
    /**
     * One instance is passed to every turnOnPush and turnOffPush call, so all of them report
     * through VivoPushMessageCenter.onRegisterResult.
     */
    private final VivoPushCallback vivoPushCallback = new VivoPushCallback();

    private Map<String, String> convertBundleToMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    map.put(key, String.valueOf(value));
                }
            }
        }
        return map;
    }

    @Override
    public void disablePush(Context context) {
        // 通过 turnOffPush 关闭推送
        PushClient.getInstance(context).turnOffPush(vivoPushCallback);
    }

    @Override
    public void enablePush(Context context) {
        PushClient.getInstance(context).turnOnPush(vivoPushCallback);
    }

    @Override
    public List<String> getAllAlias(Context context) {
        // 不支持获取别名，返回空列表
        return Collections.emptyList();
    }

    @Override
    public PushType getPushType() {
        return PushType.VIVO;
    }

    @Override
    public String getRegId(Context context) {
        // 不提供 regId，返回空字符串
        return "";
    }

    @Override
    public void register(Context context, String appId, String appKey, IRegisterCallBack registerCallBack) {
        // isDebug is this manager's own flag, set through setDebug, separate from the
        // PushAgent.DEBUG used by the callback classes.
        if (isDebug) {
            Log.i(TAG, "register: appId=" + appId);
        }

        appContext = context.getApplicationContext();

        // Stored before initialize and turnOnPush so that the result arriving through
        // VivoPushCallback finds the callback already set.
        VivoPushMessageCenter.getInstance().setRegisterCallback(registerCallBack);

        // 初始化 VIVO 推送
        com.vivo.push.PushConfig pushConfig = new com.vivo.push.PushConfig.Builder()
                .agreePrivacyStatement(true) // 同意隐私政策
                .build();

        // An exception from initialize is only logged; turnOnPush still runs afterwards.
        try {
            PushClient.getInstance(context).initialize(pushConfig);
        } catch (Exception e) {
            Log.e(TAG, "initialize failed: " + e.getMessage());
        }

        // 打开推送开关
        PushClient.getInstance(context).turnOnPush(vivoPushCallback);
    }

    @Override
    public void setAlias(Context context, String alias, String user, IAliasCallback callback) {
        Log.i(TAG, "setAlias: alias=" + alias + ", category=" + user);
        
        PushClient.getInstance(context).bindAlias(alias, new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // Same rule as VivoPushCallback: states 0 and 1 count as success, and any other
                // state is put into the failure message, so state 2 gives "setAlias failed,
                // state=2". With a null callback the result is silent.
                if (state == 0 || state == 1) {
                    if (callback != null) {
                        callback.onMessage(true, "setAlias success, alias=" + alias);
                    }
                } else {
                    if (callback != null) {
                        callback.onMessage(false, "setAlias failed, state=" + state);
                    }
                }
            }
        });
    }

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void setMessageClickListener(IMessageClick click) {
        VivoPushMessageCenter.getInstance().setMessageClickListener(click);
    }

    @Override
    public void setReceiverListener(IReceiverMessageCallback callback) {
        VivoPushMessageCenter.getInstance().setReceiverListener(callback);
    }

    @Override
    public void unRegister(Context context) {
        if (isDebug) {
            Log.i(TAG, "unRegister");
        }
        PushClient.getInstance(context).turnOffPush(vivoPushCallback);
    }

    @Override
    public void unsetAlias(Context context, String alias, String user, IAliasCallback callback) {
        Log.i(TAG, "unsetAlias: alias=" + alias + ", category=" + user);
        // 通过绑定空别名取消别名
        setAlias(context, "", user, callback);
    }
}
