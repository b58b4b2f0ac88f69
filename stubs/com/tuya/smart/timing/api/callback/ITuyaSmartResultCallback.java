package com.tuya.smart.timing.api.callback;

/** Stand-in for the smart-home timer module's API (can't be had here): the answer of one request. */
public interface ITuyaSmartResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String errorCode, String errorMessage);
}
