package com.tuya.smart.homepage.presenter;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDeviceAdd {
    default Object onDeviceAdd(Object arg0) {
        return null;
    }
}
