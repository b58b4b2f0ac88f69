package com.tuya.smart.camera.utils;

import com.tuya.smart.camera.panelimpl.base.panelbase.BaseCameraMVPActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class ActivityUtils {
    public ActivityUtils() {
    }
    public static void attachActivity(BaseCameraMVPActivity<Object> arg0) {
    }
    public static void detachActivity(BaseCameraMVPActivity<Object> arg0) {
    }
    public static void finishCamera() {
    }
}
