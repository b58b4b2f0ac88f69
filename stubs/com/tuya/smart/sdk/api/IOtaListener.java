package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IOtaListener {
    void onFailure(int arg0, String arg1, String arg2);
    void onFailureWithText(int arg0, String arg1, OTAErrorMessageBean arg2);
    void onProgress(int arg0, int arg1);
    void onStatusChanged(int arg0, int arg1);
    void onSuccess(int arg0);
    void onTimeout(int arg0);
}
