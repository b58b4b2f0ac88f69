package com.tuya.smart.rnplugin.tyrctrtspmediaplayermanager.view;

/** Told how a LAN camera stream request ended: its code, or the error. */
public interface IRTSPResultCallback {
    void onError(String errorCode, String errorMessage);
    void onSuccess(int code);
}
