package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHomeChangeListener {
    void onHomeAdded(long arg0);
    void onHomeInfoChanged(long arg0);
    void onHomeInvite(long arg0, String arg1);
    void onHomeRemoved(long arg0);
    void onServerConnectSuccess();
    void onSharedDeviceList(List<DeviceBean> arg0);
    void onSharedGroupList(List<GroupBean> arg0);
}
