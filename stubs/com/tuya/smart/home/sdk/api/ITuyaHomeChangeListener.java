package com.tuya.smart.home.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHomeChangeListener {
    void onHomeAdded(long id);
    void onHomeInfoChanged(long id);
    void onHomeInvite(long id, String text);
    void onHomeRemoved(long id);
    void onServerConnectSuccess();
    void onSharedDeviceList(List<DeviceBean> list);
    void onSharedGroupList(List<GroupBean> list);
}
