package com.tuya.smart.camera.devicecontrol.ota;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface IPCOTAManager {
    public static IIPCOTAManager getInstance(String arg0) {
        return null;
    }
}
