package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IBaseUser {
    String getUid();
    User getUser();
    boolean isLogin();
    void loginOrRegisterWithUid(String countryCode, String uid, String password, boolean createHome, IUidLoginCallback callback);
    void logout(ILogoutCallback callback);

    void updateTimeZone(String timezoneId, com.tuya.smart.sdk.api.IResultCallback callback);
}
