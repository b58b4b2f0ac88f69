package com.tuya.smart.camera;

/** Told the result of a camera module request. */
public interface ICameraResultCallback<T0> {
    void onCallback(T0 result);
}
