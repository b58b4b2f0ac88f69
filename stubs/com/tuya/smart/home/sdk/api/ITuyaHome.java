package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHome {
    default HomeBean getHomeBean() {
        return null;
    }
    default void getHomeDetail(ITuyaHomeResultCallback arg0) {
    }
    default void getHomeLocalCache(ITuyaHomeResultCallback arg0) {
    }
    default void registerHomeDeviceStatusListener(ITuyaHomeDeviceStatusListener arg0) {
    }
    default void registerHomeStatusListener(ITuyaHomeStatusListener arg0) {
    }
    default void registerProductWarnListener(IWarningMsgListener arg0) {
    }
    default void unRegisterHomeDeviceStatusListener(ITuyaHomeDeviceStatusListener arg0) {
    }
    default void unRegisterHomeStatusListener(ITuyaHomeStatusListener arg0) {
    }
    default void unRegisterProductWarnListener(IWarningMsgListener arg0) {
    }
}
