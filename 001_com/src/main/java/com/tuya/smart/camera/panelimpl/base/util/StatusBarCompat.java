package com.tuya.smart.camera.panelimpl.base.util;

import com.tuya.smart.ipc.panel.api.basemvp.BaseMVPCompatActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class StatusBarCompat {
    public StatusBarCompat() {
    }
    public static void setStatusBarColor(BaseMVPCompatActivity arg0, int arg1) {
    }
}
