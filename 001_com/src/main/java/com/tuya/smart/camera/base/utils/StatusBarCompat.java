package com.tuya.smart.camera.base.utils;

import com.tuya.smart.camera.newpanel.playback.CameraPlayBackPanelActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class StatusBarCompat {
    public StatusBarCompat() {
    }
    public static void setStatusBarColor(CameraPlayBackPanelActivity arg0, int arg1) {
    }
}
