package com.tuya.smart.home.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: told of a home device's data points, info and online state. */
public interface ITuyaHomeDeviceStatusListener {
    void onDeviceDpUpdate(String devId, String dpStr);
    void onDeviceInfoUpdate(String devId);
    void onDeviceStatusChanged(String devId, boolean online);
}
