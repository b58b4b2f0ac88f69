package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.bean.RoomBean;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHomeDataManager {
    DeviceBean getDeviceBean(String text);
    RoomBean getDeviceRoomBean(String text);
    GroupBean getGroupBean(long id);
    RoomBean getGroupRoomBean(long id);
    HomeBean getHomeBean(long id);
    List<DeviceBean> getHomeDeviceList(long id);
}
