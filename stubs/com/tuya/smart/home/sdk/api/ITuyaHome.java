package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

/**
 * Stand-in for the device cloud SDK's home (the vendor's code can't be had here): its details and the listeners of
 * its devices, groups and warnings (HomeCloud keeps them).
 */
public interface ITuyaHome {
    HomeBean getHomeBean();
    void getHomeDetail(ITuyaHomeResultCallback iTuyaHomeResultCallback);
    void getHomeLocalCache(ITuyaHomeResultCallback iTuyaHomeResultCallback);
    void registerHomeDeviceStatusListener(ITuyaHomeDeviceStatusListener iTuyaHomeDeviceStatusListener);
    void registerHomeStatusListener(ITuyaHomeStatusListener iTuyaHomeStatusListener);
    void registerProductWarnListener(IWarningMsgListener iWarningMsgListener);
    void unRegisterHomeDeviceStatusListener(ITuyaHomeDeviceStatusListener iTuyaHomeDeviceStatusListener);
    void unRegisterHomeStatusListener(ITuyaHomeStatusListener iTuyaHomeStatusListener);
    void unRegisterProductWarnListener(IWarningMsgListener iWarningMsgListener);
}
