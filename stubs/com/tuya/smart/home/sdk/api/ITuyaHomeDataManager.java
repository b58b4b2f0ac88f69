package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHomeDataManager {
    DeviceBean getDeviceBean(String arg0);
    RoomBean getDeviceRoomBean(String arg0);
    GroupBean getGroupBean(long arg0);
    RoomBean getGroupRoomBean(long arg0);
    HomeBean getHomeBean(long arg0);
    List<DeviceBean> getHomeDeviceList(long arg0);
}
