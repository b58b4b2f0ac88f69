package com.tuya.smart.home.sdk.callback;

/**
 * Stand-in for the device cloud SDK's callback with one result of a request (the vendor's code can't be had here).
 */
public interface ITuyaResultCallback<T0> {
    void onError(String errorCode, String errorMessage);
    void onSuccess(T0 result);
}
