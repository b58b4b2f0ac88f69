package com.tuya.smart.camera.base.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class UrlRouterUtils {
    public UrlRouterUtils() {
    }
    public static Object gotoCameraTypeActivity(Object arg0, Object arg1, Object arg2, Object arg3) {
        return null;
    }
    public static Object gotoCloudHybridActivity(Object arg0) {
        return null;
    }
    public static void gotoLocalVideoPhoto(Object arg0, String arg1, Object arg2) {
    }
}
