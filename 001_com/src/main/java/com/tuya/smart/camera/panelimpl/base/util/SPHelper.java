package com.tuya.smart.camera.panelimpl.base.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class SPHelper {
    public SPHelper() {
    }
    public static Object getSpHelper() {
        return null;
    }
}
