package com.tuya.smart.camera;

/** Part of its module that the tree lacks: the members its callers use. */
public interface ICameraResultCallback<T0> {
    void onCallback(T0 arg0);
}
