package com.tuya.smart.commonbiz.api.ipc;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public interface IIPCSubDevDisplayManager {
    boolean getIpcSubDevDisplay(Long homeId, Object value);
    boolean isIpcSubDev(DeviceBean deviceBean);
}
