package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IResultCallback {
    void onError(String errorCode, String errorMessage);
    void onSuccess();
}
