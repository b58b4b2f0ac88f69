package com.tuya.smart.camera.utils;

import com.tuya.smart.ipc.panel.api.basemvp.BaseMVPCompatActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class ActivityUtils {
    public ActivityUtils() {
    }
    public static void attachActivity(BaseMVPCompatActivity arg0) {
    }
    public static void detachActivity(BaseMVPCompatActivity arg0) {
    }
    public static void finishCamera() {
    }
}
