package com.tuya.smart.camera.devicecontrol;

/** Stand-in for the smart-home camera (IPC) SDK, which can't be had here: only the members the project calls. */
public class MqttIPCCameraDeviceManager {
    public MqttIPCCameraDeviceManager() {
    }
    public MqttIPCCameraDeviceManager(Object arg0, Object arg1) {
    }
}
