package com.tuya.smart.android.user.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ILogoutCallback {
    void onError(String errorCode, String errorMessage);
    void onSuccess();
}
