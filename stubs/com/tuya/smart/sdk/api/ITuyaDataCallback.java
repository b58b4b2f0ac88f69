package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaDataCallback<T0> {
    void onError(String errorCode, String errorMessage);
    void onSuccess(T0 t0);
}
