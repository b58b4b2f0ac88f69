package com.tuya.smart.scene.business.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class TempUtil {
    public TempUtil() {
    }
    public static Object showOriginToTransfer() {
        return null;
    }
}
