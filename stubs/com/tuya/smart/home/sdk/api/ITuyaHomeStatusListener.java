package com.tuya.smart.home.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHomeStatusListener {
    void onDeviceAdded(String arg0);
    void onDeviceRemoved(String arg0);
    void onGroupAdded(long arg0);
    void onGroupRemoved(long arg0);
    void onMeshAdded(String arg0);
}
