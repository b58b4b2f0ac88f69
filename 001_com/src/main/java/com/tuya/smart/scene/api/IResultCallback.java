package com.tuya.smart.scene.api;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IResultCallback<T0> {
    Object onError(Object arg0, Object arg1);
    Object onSuccess(Object arg0);
}
