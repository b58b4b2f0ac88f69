/*
 * Initializes MobSDK and submits a granted privacy policy result, both only when the caller
 * reports user behaviour collection as enabled.
 */
package app.sdk;

import android.app.Application;

import com.mob.MobSDK;

/**
 * mob SDK 初始化助手
 */
public class MobSdkHelper {

    public static void initMobSdk(Application application, boolean isUserBehaviorEnabled) {
        if (isUserBehaviorEnabled) {
            MobSDK.init(application);
            submitPolicyGrant();
        }
    }

    public static void submitPolicyGrant() {
        MobSDK.submitPolicyGrantResult(true);
    }
}
