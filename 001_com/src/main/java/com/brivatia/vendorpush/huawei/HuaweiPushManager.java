/*
 * Implements the common push interface on top of the HMS Push Kit client. register stores the
 * caller's callback in the shared HuaweiPushMessageCenter singleton and turns on auto-init; the
 * token arrives later through HuaweiPushService.onNewToken, which forwards to that same center.
 * Click and receive listeners are also stored in the center rather than here, so the last setter
 * call wins. Token reads and deletes look up the app id from manifest meta-data on every call and
 * use the fixed HCM scope.
 */
package com.brivatia.vendorpush.huawei;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.brivatia.vendorpush.callback.IAliasCallback;
import com.brivatia.vendorpush.callback.IMessageClick;
import com.brivatia.vendorpush.callback.IReceiverMessageCallback;
import com.brivatia.vendorpush.callback.IRegisterCallBack;
import com.brivatia.vendorpush.constant.PushType;
import com.brivatia.vendorpush.huawei.messageCenter.HuaweiPushMessageCenter;
import com.brivatia.vendorpush.interfaces.IPushMessage;

import java.util.Collections;
import java.util.List;

/**
 * 华为推送管理类
 * 使用华为 HMS Push Kit 服务
 *
 */
public class HuaweiPushManager implements IPushMessage {
    private static final String TAG = "HuaweiPushManager";

    /**
     * Gates only the extra Log.i lines in register and unRegister; the center and service log on
     * PushAgent.DEBUG instead, so setDebug does not change them.
     */
    private boolean isDebug = false;

    // 获取和删除华为 HMS Push Token 时使用的 scope
    private static final String HCM_SCOPE = "HCM";

    /**
     * 从 Application Meta-Data 获取华为推送 appId
     *
     * @param context Activity 或 Service Context
     * @return 华为 appId，未配置时返回空字符串
     */
    private String getHuaweiAppId(Context context) {
        // Lookup failures are caught and logged, and a missing meta-data bundle or key also falls
        // through, so callers get "" rather than an exception or null.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                String appId = metaData.getString("com.huawei.hms.client.appid");
                if (appId != null) {
                    return appId;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getHuaweiAppId failed: " + e.getMessage());
        }
        return "";
    }

    @Override
    public void disablePush(Context context) {
        // Only the auto-init flag changes here; enablePush and register both set it back to true.
        HmsMessaging.getInstance(context).setAutoInitEnabled(false);
    }

    @Override
    public void enablePush(Context context) {
        HmsMessaging.getInstance(context).setAutoInitEnabled(true);
    }

    @Override
    public List<String> getAllAlias(Context context) {
        return Collections.emptyList();
    }

    @Override
    public PushType getPushType() {
        return PushType.HUAWEI;
    }

    @Override
    public String getRegId(Context context) {
        String token = "";
        // getToken is a synchronous call. An ApiException is logged and leaves token at "", and a
        // null result is normalised to "" too, so this path never returns null.
        try {
            String appId = getHuaweiAppId(context);
            token = HmsInstanceId.getInstance(context).getToken(appId, HCM_SCOPE);
            if (token == null) {
                token = "";
            }
        } catch (ApiException e) {
            Log.e(TAG, "getRegId failed: " + e.getMessage());
        }
        return token;
    }

    @Override
    public void register(Context context, String appId, String appKey, IRegisterCallBack callback) {
        if (isDebug) {
            Log.i(TAG, "register: appId=" + appId);
        }
        // The callback is stored before auto-init is enabled because the token can reach
        // HuaweiPushMessageCenter.onNewToken at any point after that; an earlier callback is
        // replaced.
        HuaweiPushMessageCenter.getInstance().setRegisterCallback(callback);
        // 华为推送的 token 获取是异步的，通过 HmsMessageService.onNewToken 回调返回
        HmsMessaging.getInstance(context).setAutoInitEnabled(true);
    }

    @Override
    public void setAlias(Context context, String alias, String appKey, IAliasCallback callback) {
        // 华为推送不支持 SDK 端别名设置，别名由服务端管理
        Log.i(TAG, "setAlias: Huawei SDK does not support client-side alias, alias=" + alias);
        // Success is reported synchronously with no network call, and a null callback is skipped.
        if (callback != null) {
            callback.onMessage(true, "Huawei alias managed by server side");
        }
    }

    @Override
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public void setMessageClickListener(IMessageClick messageClickListener) {
        HuaweiPushMessageCenter.getInstance().setMessageClickListener(messageClickListener);
    }

    @Override
    public void setReceiverListener(IReceiverMessageCallback receiverListener) {
        HuaweiPushMessageCenter.getInstance().setReceiverListener(receiverListener);
    }

    @Override
    public void unRegister(Context context) {
        if (isDebug) {
            Log.i(TAG, "unRegister");
        }
        // 删除华为推送 token，异步执行避免阻塞主线程
        new Thread(() -> {
            try {
                String appId = getHuaweiAppId(context);
                HmsInstanceId.getInstance(context).deleteToken(appId, HCM_SCOPE);
            } catch (ApiException e) {
                Log.e(TAG, "unRegister deleteToken failed: " + e.getMessage());
            }
        }).start();
    }

    @Override
    public void unsetAlias(Context context, String alias, String appKey, IAliasCallback callback) {
        // 华为推送不支持 SDK 端取消别名，别名由服务端管理
        Log.i(TAG, "unsetAlias: Huawei SDK does not support client-side alias, alias=" + alias);
        // Same immediate success reply as setAlias.
        if (callback != null) {
            callback.onMessage(true, "Huawei alias managed by server side");
        }
    }
}
