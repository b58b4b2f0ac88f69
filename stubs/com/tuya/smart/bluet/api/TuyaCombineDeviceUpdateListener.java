package com.tuya.smart.bluet.api;

import com.tuya.smart.messagepush.impl.AppPackage;
import com.tuya.smart.sdk.bean.DeviceBean;
import java.util.List;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface TuyaCombineDeviceUpdateListener {
    void onDeviceAdd(DeviceBean arg0);
    void onDeviceDelete(String arg0);
    void onFamilyDeviceListUpdate(long arg0, List<DeviceBean> arg1);
    void onResult(String arg0, AppPackage arg1, String arg2);
}
