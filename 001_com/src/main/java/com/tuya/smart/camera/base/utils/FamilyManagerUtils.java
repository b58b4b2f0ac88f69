package com.tuya.smart.camera.base.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class FamilyManagerUtils {
    public FamilyManagerUtils() {
    }
    public static long getCurrentHomeId() {
        return 0;
    }
}
