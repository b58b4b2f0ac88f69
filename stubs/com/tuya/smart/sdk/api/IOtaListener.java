package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

/**
 * Stand-in for the device cloud SDK's listener of a firmware upgrade's progress, status and end (OtaUpdateHelper)
 * (the vendor's code can't be had here).
 */
public interface IOtaListener {
    void onFailure(int type, String code, String error);
    void onFailureWithText(int type, String code, OTAErrorMessageBean messageBean);
    void onProgress(int type, int progress);
    void onStatusChanged(int type, int status);
    void onSuccess(int type);
    void onTimeout(int type);
}
