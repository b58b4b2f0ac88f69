package com.tuya.smart.scene.business.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class ConfigUtil {
    public static Object tempUnit;
    public static Object tempUnitSign;
    public ConfigUtil() {
    }
    public static boolean isChina() {
        return false;
    }
    public static boolean isTime24Mode(Object arg0) {
        return false;
    }
}
