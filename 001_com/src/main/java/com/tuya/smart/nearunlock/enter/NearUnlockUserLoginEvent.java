/*
 * Receives module events and passes the login state of the global user event on to the
 * NearUnlockOperateManager singleton. A false or absent "login" flag calls onLogout, and true
 * calls onLogin. Other event names are only logged, and route does nothing.
 */
package com.tuya.smart.nearunlock.enter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.api.module.ModuleApp;

public class NearUnlockUserLoginEvent extends ModuleApp {

    private static final String TAG = "NearUnlockUserLoginEvent";

    @Override
    public void invokeEvent(String eventName, Bundle bundle) {
        L.d(TAG, "invokeEvent() called with: eventName = [" + eventName + "], bundle = [" + bundle + "]");
        if (TextUtils.equals(eventName, "global_user_event")) {
            boolean isLogin = bundle.getBoolean("login");
            if (!isLogin) {
                NearUnlockOperateManager.getInstance().onLogout();
            } else {
                NearUnlockOperateManager.getInstance().onLogin();
            }
        }
    }

    @Override
    public void route(Context context, String router, Bundle bundle, int requestCode) {

    }
}
