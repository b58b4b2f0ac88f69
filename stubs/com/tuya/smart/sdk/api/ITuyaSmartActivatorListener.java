package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaSmartActivatorListener {
    void onActiveSuccess(DeviceBean arg0);
    void onError(String arg0, String arg1);
    void onStep(String arg0, Object arg1);
}
