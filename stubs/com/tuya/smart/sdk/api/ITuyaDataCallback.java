package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaDataCallback<T0> {
    void onError(String arg0, String arg1);
    void onSuccess(T0 arg0);
}
