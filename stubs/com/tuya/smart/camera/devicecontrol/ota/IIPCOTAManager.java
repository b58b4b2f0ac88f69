package com.tuya.smart.camera.devicecontrol.ota;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface IIPCOTAManager {
    default void onDestroy() {
    }
}
