package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaActivatorGetToken {
    void onFailure(String arg0, String arg1);
    void onSuccess(String arg0);
}
