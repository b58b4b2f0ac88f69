package com.tuya.smart.android.ble.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public interface OnBleSendChannelListener {
    void onFailure(int value, String text);
    void onSuccess();
}
