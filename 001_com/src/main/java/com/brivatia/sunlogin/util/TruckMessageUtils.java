/*
 * Sends account events to the push and analytics SDKs. initTruckMessage sets up GsManager push and
 * AnalyticsTracker from the Application. The other methods report sign-in, login, sign-up and
 * sign-off to MobclickAgent, to AnalyticsTracker, or to both.
 */
package com.brivatia.sunlogin.util;

import app.util.AnalyticsTracker;

import android.app.Application;
import android.text.TextUtils;

import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import com.brivatia.sunlogin.utils.UIUtils;

public class TruckMessageUtils {

    private static final String TAG = TruckMessageUtils.class.getSimpleName();

    /**
     * Push and analytics get the same flag. A false value skips push init, and AnalyticsTracker (Sensors Data)
     * decides for itself what the flag means.
     */
    public static void initTruckMessage(Application application, boolean isEnable) {
        initGeTuiPush(application, isEnable);
        AnalyticsTracker.init(application, isEnable);
    }

    private static void initGeTuiPush(Application application, boolean isEnable) {
        if (!isEnable)
            return;
        GsManager.getInstance().init(application);
        //设置上报策略类型
        GsConfig.setUploadStrategyType(1);
    }

    /**
     * A null or empty id does nothing. Otherwise the profile is bound to the id and a _login event
     * carrying it is logged.
     */
    public static void onProfileSignIn(String userid) {
        if (!TextUtils.isEmpty(userid)) {
            MobclickAgent.onProfileSignIn(userid);
            Map<String, String> map = new HashMap<>();
            map.put("userid", userid);
            MobclickAgent.onEvent(UIUtils.getContext(), "_login", map);
        }

    }

    /**
     * Reports only to AnalyticsTracker: it tracks the login and registers the account as the user
     * id. Unlike onProfileSignIn, it does no empty check.
     */
    public static void onProfileLogin(String account) {
        LogUtil.i(TAG, "userId" + account);
        AnalyticsTracker.trackLogin();
        AnalyticsTracker.registerUserId(account);
    }

    /**
     * Logs a _register event to MobclickAgent with the account as userid, then tracks the sign-up
     * in AnalyticsTracker.
     */
    public static void register(String account) {
        HashMap<String, String> registerMap = new HashMap<>();
        registerMap.put("userid", account);
        MobclickAgent.onEvent(UIUtils.getContext(), "_register", registerMap);
        AnalyticsTracker.trackSignUp();
    }

    /**
     * Ends the MobclickAgent profile and clears the common properties that AnalyticsTracker
     * attaches to events.
     */
    public static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
        AnalyticsTracker.clearCommonProperties();
    }
}
