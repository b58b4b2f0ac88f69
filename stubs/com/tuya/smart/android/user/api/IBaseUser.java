package com.tuya.smart.android.user.api;

import com.tuya.smart.android.user.bean.User;

/**
 * Stand-in for the smart-home cloud's user (the vendor's code can't be had here): login by the app's user id,
 * logout, time zone; HomeCloud keeps the accounts.
 */
public interface IBaseUser {
    String getUid();
    User getUser();
    boolean isLogin();
    void loginOrRegisterWithUid(String countryCode, String uid, String password, boolean createHome, IUidLoginCallback callback);
    void logout(ILogoutCallback callback);

    void updateTimeZone(String timezoneId, com.tuya.smart.sdk.api.IResultCallback callback);
}
