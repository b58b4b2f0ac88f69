package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

/**
 * Stand-in for the device cloud SDK's listener of a pairing run (the vendor's code can't be had here): its steps,
 * the paired device or the error.
 */
public interface ITuyaSmartActivatorListener {
    void onActiveSuccess(DeviceBean deviceBean);
    void onError(String errorCode, String errorMessage);
    void onStep(String step, Object data);
}
