package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.HomeBean;

/** Stand-in for the device cloud SDK's callback with one home's details (the vendor's code can't be had here). */
public interface ITuyaHomeResultCallback {
    void onError(String errorCode, String errorMessage);
    void onSuccess(HomeBean homeBean);
}
