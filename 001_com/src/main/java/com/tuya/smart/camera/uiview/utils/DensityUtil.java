package com.tuya.smart.camera.uiview.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class DensityUtil {
    public DensityUtil() {
    }
    public static int dip2px(int arg0) {
        return 0;
    }
    public static int getAreaSize(Object arg0) {
        return 0;
    }
}
