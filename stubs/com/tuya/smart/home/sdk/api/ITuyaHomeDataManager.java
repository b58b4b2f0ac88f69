package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.List;

/**
 * Stand-in for the device cloud SDK's home data cache (the vendor's code can't be had here): homes, devices,
 * groups and rooms by id (HomeCloud keeps them).
 */
public interface ITuyaHomeDataManager {
    DeviceBean getDeviceBean(String devId);
    RoomBean getDeviceRoomBean(String devId);
    GroupBean getGroupBean(long groupId);
    RoomBean getGroupRoomBean(long groupId);
    HomeBean getHomeBean(long homeId);
    List<DeviceBean> getHomeDeviceList(long homeId);
}
