package com.tuya.smart.commonbiz.api.ipc;

import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Stand-in for the module framework's display setting of camera sub-devices on the home page (the vendor's code
 * can't be had here).
 */
public interface IIPCSubDevDisplayManager {
    boolean getIpcSubDevDisplay(Long homeId, Object devId);
    boolean isIpcSubDev(DeviceBean deviceBean);
}
