package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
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
