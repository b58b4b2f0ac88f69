package com.tuya.smart.camera.base.utils;

import com.syteno.stencil.base.activity.BaseActivity;

/** Part of its module that the tree lacks: the members its callers use. */
public class StatusBarCompat {
    public StatusBarCompat() {
    }
    public static void setStatusBarColor(BaseActivity arg0, int arg1) {
    }
}
