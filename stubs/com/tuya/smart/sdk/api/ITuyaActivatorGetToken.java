package com.tuya.smart.sdk.api;

/**
 * Stand-in for the device cloud SDK's callback with a home's pairing token (the vendor's code can't be had here).
 */
public interface ITuyaActivatorGetToken {
    void onFailure(String errorCode, String errorMessage);
    void onSuccess(String token);
}
