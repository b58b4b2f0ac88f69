package com.tuya.smart.camera.utils;

import com.syteno.stencil.base.activity.BaseActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class ActivityUtils {
    public ActivityUtils() {
    }
    public static void attachActivity(BaseActivity arg0) {
    }
    public static void detachActivity(BaseActivity arg0) {
    }
    public static void finishCamera() {
    }
}
