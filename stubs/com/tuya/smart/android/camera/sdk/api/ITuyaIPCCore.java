package com.tuya.smart.android.camera.sdk.api;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ITuyaIPCCore {
    boolean isLowPowerDevice(String id);
}
