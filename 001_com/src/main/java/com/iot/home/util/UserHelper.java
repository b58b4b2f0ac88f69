/*
 * Wraps account calls on the Tuya home SDK user instance: login or register by uid, logout, and
 * two synchronous status reads. Asynchronous results go to the caller's listener, which may be
 * null.
 */
package com.iot.home.util;

import com.iot.home.listener.IBaseDataListener;
import com.iot.home.listener.ILoginListener;
import com.tuya.smart.android.user.api.ILogoutCallback;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.wrapper.api.TuyaWrapper;

/**
 * Package-private, so code outside com.iot.home.util reaches it through TuyaHelper.
 */
class UserHelper {

    public UserHelper() {
    }

    public void login(String countryCode, String phone, String pwd, boolean createHome, ILoginListener iLoginListener) {

        // The four leading arguments go to loginOrRegisterWithUid in the order they are received,
        // and on success the SDK returns the user and a home id.
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid(countryCode, phone, pwd, createHome, new IUidLoginCallback() {
            @Override
            public void onSuccess(User user, long homeId) {
                // TuyaWrapper.onLogin runs before the listener, and it runs even when the listener
                // is null.
                TuyaWrapper.onLogin();
                if (null != iLoginListener) {
                    iLoginListener.onSuccess(user, homeId);
                }
            }

            @Override
            public void onError(String code, String error) {
                if (null != iLoginListener) {
                    iLoginListener.onError(code, error);
                }
            }
        });
    }

    public void logout(IBaseDataListener<Object> logoutListener) {
        TuyaHomeSdk.getUserInstance().logout(new ILogoutCallback() {
            @Override
            public void onSuccess() {
                if (null != logoutListener) {
                    // A successful logout carries no data, so the listener receives null.
                    logoutListener.onSuccess(null);
                }
            }

            @Override
            public void onError(String code, String error) {
                if (null != logoutListener) {
                    logoutListener.onError(code, error);
                }
            }
        });
    }


    /**
     * Reads the SDK state on each call; nothing is cached here.
     */
    public boolean isLogin() {
        return TuyaHomeSdk.getUserInstance().isLogin();
    }

    public User getCurrentUser() {
        return TuyaHomeSdk.getUserInstance().getUser();
    }

}
