package com.tuya.smart.sdk.api;

/**
 * Stand-in for the device cloud SDK's callback with a device's Wi-Fi signal strength (the vendor's code can't be
 * had here).
 */
public interface WifiSignalListener {
    void onError(String errorCode, String errorMessage);
    void onSignalValueFind(String signal);
}
