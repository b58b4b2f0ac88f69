package com.tuya.smart.android.camera.sdk.api;

import com.tuya.smart.sdk.api.ITuyaDevice;

/**
 * Stand-in for the camera SDK's home proxy (the vendor's code can't be had here): hands the camera code the home
 * data, the user and a device handle.
 */
public interface ITuyaIPCHomeProxy {
    com.tuya.smart.home.sdk.api.ITuyaHomeDataManager getDataInstance();
    com.tuya.smart.android.user.api.IBaseUser getUserInstance();
    ITuyaDevice newDeviceInstance(String devId);
}
