package com.tuya.smart.timing.api;

import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.ProductBean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface ITYTimerProxy {
    Object addTimer2();
    Object connectBleDevice(Object arg0);
    Object getAllTimerList();
    Object getBleManager();
    Object getDeviceBean(Object arg0);
    GroupBean getGroupBean(Object arg0);
    Object getIDevicePlugin(Object arg0);
    ProductBean getProductBean(Object arg0);
    Object getSchema(Object arg0);
    String getTimezoneId();
    Object updateCategoryTimerStatus();
    Object updateTimeZone();
    Object updateTimer();
    Object updateTimerStatus();
}
