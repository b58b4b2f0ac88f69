package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.List;

/**
 * Stand-in for the device cloud SDK's listener of homes added, changed, removed and shared (the vendor's code
 * can't be had here).
 */
public interface ITuyaHomeChangeListener {
    void onHomeAdded(long homeId);
    void onHomeInfoChanged(long homeId);
    void onHomeInvite(long homeId, String homeName);
    void onHomeRemoved(long homeId);
    void onServerConnectSuccess();
    void onSharedDeviceList(List<DeviceBean> sharedDeviceList);
    void onSharedGroupList(List<GroupBean> sharedGroupList);
}
