package com.tuya.smart.android.ble.api;

/**
 * Stand-in for the BLE SDK's send callback (the vendor's code can't be had here): whether raw data sent to a BLE
 * device went out.
 */
public interface OnBleSendChannelListener {
    void onFailure(int errorCode, String errorMessage);
    void onSuccess();
}
