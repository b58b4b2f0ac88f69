package com.tuya.smart.camera.newpanel.playback.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class ValuesUtil {
    public ValuesUtil() {
    }
    public static String getValue(Object arg0, Object arg1) {
        return null;
    }
}
