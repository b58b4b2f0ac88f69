package com.tuya.smart.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface WifiSignalListener {
    void onError(String errorCode, String errorMessage);
    void onSignalValueFind(String text);
}
