package com.tuya.smart.businessinject;

import com.tuya.smart.sdk.api.ITuyaGroup;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IDeviceCoreCache {
    DeviceBean getDeviceBean(String text);
    GroupBean getGroupBean(long id);
    com.tuya.smart.home.sdk.api.ITuyaHomeDataManager getHomeCacheDataInstance();
    ProductBean getProductBean(String text);
    ITuyaGroup getTuyaGroup(long id);
}
