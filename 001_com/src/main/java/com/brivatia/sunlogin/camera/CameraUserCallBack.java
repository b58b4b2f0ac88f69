package com.brivatia.sunlogin.camera;

/**
 * Success and error callbacks, with no arguments, for a camera operation.
 */
public interface CameraUserCallBack {
    void onSuccess();
    void onError();
}
