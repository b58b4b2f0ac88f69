package com.tuya.smart.camera.devicecontrol.mode;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class CameraFocus {
    public CameraFocus() {
    }
}
