package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHome {
    HomeBean getHomeBean();
    void getHomeDetail(ITuyaHomeResultCallback arg0);
    void getHomeLocalCache(ITuyaHomeResultCallback arg0);
    void registerHomeDeviceStatusListener(ITuyaHomeDeviceStatusListener arg0);
    void registerHomeStatusListener(ITuyaHomeStatusListener arg0);
    void registerProductWarnListener(IWarningMsgListener arg0);
    void unRegisterHomeDeviceStatusListener(ITuyaHomeDeviceStatusListener arg0);
    void unRegisterHomeStatusListener(ITuyaHomeStatusListener arg0);
    void unRegisterProductWarnListener(IWarningMsgListener arg0);
}
