package com.tuya.smart.timing.api;

import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface ITYTimerProxy {
    default Object addTimer2() {
        return null;
    }
    default Object connectBleDevice(Object arg0) {
        return null;
    }
    default Object getAllTimerList() {
        return null;
    }
    default Object getBleManager() {
        return null;
    }
    default Object getDeviceBean(Object arg0) {
        return null;
    }
    default GroupBean getGroupBean(Object arg0) {
        return null;
    }
    default Object getIDevicePlugin(Object arg0) {
        return null;
    }
    default ProductBean getProductBean(Object arg0) {
        return null;
    }
    default Object getSchema(Object arg0) {
        return null;
    }
    default String getTimezoneId() {
        return null;
    }
    default Object updateCategoryTimerStatus() {
        return null;
    }
    default Object updateTimeZone() {
        return null;
    }
    default Object updateTimer() {
        return null;
    }
    default Object updateTimerStatus() {
        return null;
    }
}
