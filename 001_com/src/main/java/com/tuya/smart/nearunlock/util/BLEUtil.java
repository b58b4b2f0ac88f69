package com.tuya.smart.nearunlock.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class BLEUtil {
    public BLEUtil() {
    }
    public static boolean checkBLEEnabled() {
        return false;
    }
}
