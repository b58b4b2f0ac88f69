/*
 * Firmware upgrade callbacks, each keyed by a device type int: progress, timeout, status change,
 * success, and two failure forms, one carrying an error bean.
 */
package com.iot.home.listener;

import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

/**
 * 固件升级状态回调
 */
public interface IOtaStateListener {

    void onProgress(int deviceType, int progress);

    void onTimeout(int deviceType);

    void onStatusChanged(int deviceType, int status);

    void onSuccess(int deviceType);

    void onFailureWithText(int deviceType, String code, OTAErrorMessageBean bean);

    void onFailure(int deviceType, String code, String error);
}
