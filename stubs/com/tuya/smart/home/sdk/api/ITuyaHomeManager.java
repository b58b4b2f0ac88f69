package com.tuya.smart.home.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHomeManager {
    void queryHomeList(com.tuya.smart.home.sdk.callback.ITuyaGetHomeListCallback callback);
    void registerTuyaHomeChangeListener(ITuyaHomeChangeListener iTuyaHomeChangeListener);
}
