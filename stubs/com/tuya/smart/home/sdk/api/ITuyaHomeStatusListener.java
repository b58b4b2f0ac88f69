package com.tuya.smart.home.sdk.api;

/**
 * Stand-in for the device cloud SDK's listener of devices, groups and meshes added to or removed from a home (the
 * vendor's code can't be had here).
 */
public interface ITuyaHomeStatusListener {
    void onDeviceAdded(String devId);
    void onDeviceRemoved(String devId);
    void onGroupAdded(long groupId);
    void onGroupRemoved(long groupId);
    void onMeshAdded(String meshId);
}
