package com.tuya.smart.scene.api;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IResultCallback<T0> {
    default Object onError(Object arg0, Object arg1) {
        return null;
    }
    default Object onSuccess(Object arg0) {
        return null;
    }
}
