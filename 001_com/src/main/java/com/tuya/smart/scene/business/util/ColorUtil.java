package com.tuya.smart.scene.business.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class ColorUtil {
    public ColorUtil() {
    }
    public static Object hexStringToColor(Object arg0) {
        return null;
    }
}
