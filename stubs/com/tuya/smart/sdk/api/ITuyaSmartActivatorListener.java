package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaSmartActivatorListener {
    void onActiveSuccess(DeviceBean deviceBean);
    void onError(String errorCode, String errorMessage);
    void onStep(String text, Object value);
}
