package com.tuya.smart.home.sdk.api;

/**
 * Stand-in for the device cloud SDK's home list (the vendor's code can't be had here): the user's homes and the
 * listener of their changes.
 */
public interface ITuyaHomeManager {
    void queryHomeList(com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback callback);
    void registerTuyaHomeChangeListener(ITuyaHomeChangeListener iTuyaHomeChangeListener);
}
