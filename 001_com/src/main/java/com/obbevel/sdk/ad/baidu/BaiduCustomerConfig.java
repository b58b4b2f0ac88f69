/*
 * Plugs the Baidu ad SDK into the mediation framework as a custom network initializer.
 * initializeADN reads the app name and app ID on the calling thread, then builds and starts the
 * Baidu config on AdExecutor. Success is reported back to mediation through the init listener.
 * After init() is called, the same background task sets the device-ID, location, storage and
 * app-list permissions.
 */
package com.obbevel.sdk.ad.baidu;

import android.content.Context;

import helper.AppInfoHelper;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.obbevel.sdk.TgAdSdk;
import com.tencent.mmkv.MMKV;

import util.AdExecutor;

import java.util.Map;

public class BaiduCustomerConfig extends MediationCustomInitLoader {
    private static final String TAG = "GdtAdapter_DEMO_" + BaiduCustomerConfig.class.getSimpleName();

    @Override
    public String getNetworkSdkVersion() {
        return AdSettings.getSDKVersion();
    }

    @Override
    public void initializeADN(final Context context, MediationCustomInitConfig customInitConfig, Map<String, Object> map) {
        // These values are read on the calling thread before the task is queued, and the anonymous
        // Runnable captures them.
        final String appName = AppInfoHelper.getAppName(context);
        final String appId = customInitConfig.getAppId();
        // This call returns at once; init and the permission settings finish later on AdExecutor.
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                        .setAppName(appName) //对应百度移动联盟后台注册的app名称
                        .setAppsid(appId)     //对应百度移动联盟后台注册的 App ID ，必填字段
                        .setDebug(TgAdSdk.DEBUG)
                        .setWXAppid(AppInfoHelper.getWxAppId())
                        .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                            @Override
                            public void success() {
                                // Baidu SDK 初始化成功
                                callInitSuccess();
                            }

                            @Override
                            public void fail() {
                                // Baidu SDK 初始化失败
                            }
                        })
                        .build(context);
                // The listener was attached in build(context), so it is in place before init()
                // runs.
                bdAdConfig.init(); // 初始化

                MobadsPermissionSettings.setPermissionReadDeviceID(true);


                MobadsPermissionSettings.setPermissionLocation(true);
                MobadsPermissionSettings.setPermissionStorage(true);
                MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
                // The stored flag defaults to false when absent. When it is true, the app-list
                // permission is always granted; otherwise it follows gdtEnableCollectApp from the
                // helper config.
                if (!mmkv.getBoolean("key_can_read_app_list", false)) {
                    MobadsPermissionSettings.setPermissionAppList(AppInfoHelper.getConfig().gdtEnableCollectApp);
                } else {
                    MobadsPermissionSettings.setPermissionAppList(true);
                }
            }
        });
    }

}
