package com.tuya.smart.homepage.activationtip.api;

import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDeviceDataSource {
    List<DeviceBean> getHomeDeviceList(long arg0);
}
