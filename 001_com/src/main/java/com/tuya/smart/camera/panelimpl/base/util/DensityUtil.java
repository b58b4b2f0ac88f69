package com.tuya.smart.camera.panelimpl.base.util;

/** Part of its module that the tree lacks: the members its callers use. */
public class DensityUtil {
    public DensityUtil() {
    }
    public static int dip2px(float arg0) {
        return 0;
    }
}
