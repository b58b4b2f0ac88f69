package com.tuya.smart.camera.devicecontrol;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public interface ITuyaMqttCameraDeviceManager {
    default Object getDoorBellPicture() {
        return null;
    }
    default boolean isSupportDoorBellFeedback() {
        return false;
    }
    default Object setDoorBellFeedback(Object arg0) {
        return null;
    }
    default Object unRegistorTuyaDeviceListener() {
        return null;
    }
}
