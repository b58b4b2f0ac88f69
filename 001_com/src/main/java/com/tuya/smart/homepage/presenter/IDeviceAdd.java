package com.tuya.smart.homepage.presenter;

/** Told that a device was added to the home (the scene recommendations for it follow). */
public interface IDeviceAdd {
    void onDeviceAdd(String deviceId);
}
