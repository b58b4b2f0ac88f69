package com.tuya.smart.homepage.activationtip.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** The devices of a home, for the activation tip. */
public interface IDeviceDataSource {
    List<DeviceBean> getHomeDeviceList(long homeId);
}
