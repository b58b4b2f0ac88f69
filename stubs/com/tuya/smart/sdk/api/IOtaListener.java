package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface IOtaListener {
    void onFailure(int value, String text, String text2);
    void onFailureWithText(int value, String text, OTAErrorMessageBean oTAErrorMessageBean);
    void onProgress(int value, int value2);
    void onStatusChanged(int value, int value2);
    void onSuccess(int value);
    void onTimeout(int value);
}
