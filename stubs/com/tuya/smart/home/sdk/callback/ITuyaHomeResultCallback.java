package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.HomeBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface ITuyaHomeResultCallback {
    void onError(String errorCode, String errorMessage);
    void onSuccess(HomeBean homeBean);
}
