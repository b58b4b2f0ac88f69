package com.tuya.smart.commonbiz.api.ipc;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IIPCSubDevDisplayManager {
    default boolean getIpcSubDevDisplay(Long arg0, Object arg1) {
        return false;
    }
    default boolean isIpcSubDev(DeviceBean arg0) {
        return false;
    }
}
