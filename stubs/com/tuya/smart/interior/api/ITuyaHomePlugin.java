package com.tuya.smart.interior.api;

import com.tuya.smart.home.sdk.api.ITuyaHomeDataManager;

/**
 * Stand-in for the device cloud SDK's home plug-in (the vendor's code can't be had here): hands out the home data
 * cache.
 */
public interface ITuyaHomePlugin {
    ITuyaHomeDataManager getDataInstance();
}
