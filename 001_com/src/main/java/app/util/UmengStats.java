/*
 * Thin static wrapper that sends sign-in, sign-out and registration events to MobclickAgent and
 * AnalyticsTracker.
 */
package app.util;

import android.app.Application;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengStats {
    private static final String TAG = "zg";

    public static void init(Application application, boolean isRelease) {
        AnalyticsTracker.init(application, isRelease);
    }

    /**
     * Logs the id, records a login with AnalyticsTracker and then attaches the id there; this
     * method makes no MobclickAgent call.
     */
    public static void login(String userId) {
        AppLog.info(TAG, "userId" + userId);
        AnalyticsTracker.trackLogin();
        AnalyticsTracker.registerUserId(userId);
    }

    public static void onSignIn(String userId) {
        // A null or empty id is ignored entirely, so neither the profile sign-in nor the "_login"
        // event is sent.
        if (!TextUtils.isEmpty(userId)) {
            MobclickAgent.onProfileSignIn(userId);
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", userId);
            MobclickAgent.onEvent(ViewUtils.getContext(), "_login", params);
        }
    }

    /**
     * Ends the MobclickAgent profile session and clears the tracker's common properties.
     */
    public static void logout() {
        MobclickAgent.onProfileSignOff();
        AnalyticsTracker.clearCommonProperties();
    }

    public static void reportEvent(String category, String action, String label) {
    }

    /**
     * Unlike onSignIn, this has no empty check, so the "_register" event is sent with whatever id
     * is given.
     */
    public static void register(String userid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        MobclickAgent.onEvent(ViewUtils.getContext(), "_register", params);
        AnalyticsTracker.trackSignUp();
    }
}
