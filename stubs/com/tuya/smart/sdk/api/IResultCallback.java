package com.tuya.smart.sdk.api;

/**
 * Stand-in for the device cloud SDK's callback of a request with no result (the vendor's code can't be had here).
 */
public interface IResultCallback {
    void onError(String errorCode, String errorMessage);
    void onSuccess();
}
