package com.tuya.smart.panelcaller.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class DeviceCoreProxy {
    public DeviceCoreProxy() {
    }
    public static Object getInjectorEntrance() {
        return null;
    }
}
