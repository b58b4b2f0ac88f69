/*
 * Initializes the Ks SDK when the mediation asks for this network. An executor task builds an
 * SdkConfig from the mediation's app ID, the app name and the debug flag, installs a controller
 * that decides whether installed packages may be read, and registers a start callback. It then
 * calls init followed by start. The mediation learns of success only from that callback.
 */
package com.obbevel.sdk.ad.ks;

import android.content.Context;

import helper.AppInfoHelper;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.SdkConfig;
import com.obbevel.sdk.TgAdSdk;
import com.tencent.mmkv.MMKV;

import util.AdExecutor;
import util.AdLogger;

import java.util.Map;

public class KsCustomerConfig extends MediationCustomInitLoader {

    private static final String TAG = "KsCustomerConfig";

    /**
     * Gives the mediation the network SDK's own version string.
     */
    @Override
    public String getNetworkSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public void initializeADN(final Context context,
                              final MediationCustomInitConfig gmCustomConfig,
                              Map<String, Object> localExtra) {

        // All SDK setup, including the start call, runs inside a single AdExecutor task.
        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KsAdSDK.init(context, new SdkConfig.Builder()
                        //SDK 的 appId
                        .appId(gmCustomConfig.getAppId())
                        //应用的名称
                        .appName(AppInfoHelper.getAppName(context))
                        .showNotification(true)
                        //调试开关
                        .debug(TgAdSdk.DEBUG)
                        .customController(new KsCustomController() {
                            @Override
                            public boolean canReadInstalledPackages() {

                                // 是否允许 SDK 读取应用列表
                                MMKV mmkv = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
                                // A multi-process MMKV flag that defaults to false allows package
                                // reading; when the flag is false or absent, the answer comes from
                                // the gdtEnableCollectApp field of the app's ad config.
                                boolean canReadAppList = mmkv.getBoolean("key_can_read_app_list", false);
                                if (canReadAppList) {
                                    return true;
                                }
                                return AppInfoHelper.getAdConfig().gdtEnableCollectApp;
                            }
                        })
                        .setStartCallback(new KsInitCallback() {
                            @Override public void onSuccess() {
                                // The only place that reports init success to the mediation; the
                                // failure callback below makes no mediation call.
                                callInitSuccess();
                                /**
                                 * SDK初始化成功
                                 */
                                AdLogger.log("onSuccess: 快手初始化成功");
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                /**
                                 * sdk初始化失败
                                 */
                            }
                        })
                        .build());

                // Called right after init on the same task, once the config and its start callback
                // have been registered.
                KsAdSDK.start();
            }
        });
    }
}
