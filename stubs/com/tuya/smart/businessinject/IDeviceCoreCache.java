package com.tuya.smart.businessinject;

import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

/**
 * Stand-in for the module framework's device cache (the vendor's code can't be had here): devices, groups and
 * products by id, for the home page's repositories.
 */
public interface IDeviceCoreCache {
    DeviceBean getDeviceBean(String devId);
    GroupBean getGroupBean(long groupId);
    com.tuya.smart.home.sdk.api.ITuyaHomeDataManager getHomeCacheDataInstance();
    ProductBean getProductBean(String productId);
    ITuyaGroup getTuyaGroup(long groupId);
}
