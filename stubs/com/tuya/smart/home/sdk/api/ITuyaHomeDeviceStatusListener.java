package com.tuya.smart.home.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHomeDeviceStatusListener {
    void onDeviceDpUpdate(String arg0, String arg1);
    void onDeviceInfoUpdate(String arg0);
    void onDeviceStatusChanged(String arg0, boolean arg1);
}
