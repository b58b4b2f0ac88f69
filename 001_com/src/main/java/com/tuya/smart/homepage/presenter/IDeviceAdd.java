package com.tuya.smart.homepage.presenter;

/** Part of its module that the tree lacks: the members its callers use. */
public interface IDeviceAdd {
    Object onDeviceAdd(Object arg0);
}
