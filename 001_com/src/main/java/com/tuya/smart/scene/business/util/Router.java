package com.tuya.smart.scene.business.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class Router {
    public Router() {
    }
    public static Object getService(Object arg0) {
        return null;
    }
}
