package com.tuya.smart.sdk.api;

/**
 * Stand-in for the device cloud SDK's callback with the data of a request (the vendor's code can't be had here).
 */
public interface ITuyaDataCallback<T0> {
    void onError(String errorCode, String errorMessage);
    void onSuccess(T0 result);
}
