package com.tuya.smart.scene.business.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class MapUtil {
    public MapUtil() {
    }
    public static Object checkGeofencingPermission(Object arg0) {
        return null;
    }
    public static boolean isSupportGeofence(Object arg0) {
        return false;
    }
    public static Object removeAllGeofence() {
        return null;
    }
}
