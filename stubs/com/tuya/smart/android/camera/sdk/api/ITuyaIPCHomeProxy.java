package com.tuya.smart.android.camera.sdk.api;

import com.tuya.smart.sdk.api.ITuyaDevice;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ITuyaIPCHomeProxy {
    com.tuya.smart.home.sdk.api.ITuyaHomeDataManager getDataInstance();
    com.tuya.smart.android.user.api.IBaseUser getUserInstance();
    ITuyaDevice newDeviceInstance(String text);
}
