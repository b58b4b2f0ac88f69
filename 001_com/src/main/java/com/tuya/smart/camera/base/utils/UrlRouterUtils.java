package com.tuya.smart.camera.base.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class UrlRouterUtils {
    public UrlRouterUtils() {
    }
    public static void gotoLocalVideoPhoto(Object arg0, String arg1, Object arg2) {
    }
}
