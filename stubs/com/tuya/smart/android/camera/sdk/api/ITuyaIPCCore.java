package com.tuya.smart.android.camera.sdk.api;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: the camera core: whether a camera runs on battery. */
public interface ITuyaIPCCore {
    boolean isLowPowerDevice(String devId);
}
