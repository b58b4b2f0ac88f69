package com.tuya.smart.camera.devicecontrol;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ITuyaMqttCameraDeviceManager {
    Object getDoorBellPicture();
    boolean isSupportDoorBellFeedback();
    Object setDoorBellFeedback(Object arg0);
    Object unRegistorTuyaDeviceListener();
}
