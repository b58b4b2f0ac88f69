package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.api.IResultCallback;

/**
 * Stand-in for the smart-home SDK's room API, which can't be had here: a room of a home, to which
 * devices and groups are moved (TuyaHomeSdk.newRoomInstance).
 */
public interface ITuyaRoom {
    void addDevice(String devId, IResultCallback callback);

    void removeDevice(String devId, IResultCallback callback);

    void addGroup(long groupId, IResultCallback callback);

    void removeGroup(long groupId, IResultCallback callback);
}
