package com.tuya.smart.android.user.api;

/** Stand-in for the smart-home cloud's logout callback (UserHelper) (the vendor's code can't be had here). */
public interface ILogoutCallback {
    void onError(String errorCode, String errorMessage);
    void onSuccess();
}
