/*
 * Initializes the MobSDK share library for the application only when privacy consent was granted,
 * then reports that grant back to the SDK.
 */
package com.brivatia.sunlogin.control;

import android.app.Application;

import com.mob.MobSDK;

/**
 * 初始化默认sdk
 */
public class DefaultInit {
    /**
     * 初始化分享sdk
     */
    public static void initShareSDK(Application application, boolean isGranted) {
        if (isGranted) {
            MobSDK.init(application);
            submitPrivacyGrantResult();
        }
    }

    /**
     * 提交隐私结果
     */
    private static void submitPrivacyGrantResult() {
        MobSDK.submitPolicyGrantResult(true);
    }
}
