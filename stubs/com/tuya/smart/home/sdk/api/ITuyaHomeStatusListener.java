package com.tuya.smart.home.sdk.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHomeStatusListener {
    void onDeviceAdded(String text);
    void onDeviceRemoved(String text);
    void onGroupAdded(long id);
    void onGroupRemoved(long id);
    void onMeshAdded(String text);
}
