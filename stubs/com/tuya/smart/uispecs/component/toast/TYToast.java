package com.tuya.smart.uispecs.component.toast;

import android.content.Context;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYToast {
    public TYToast() {
    }
    public static void show(Context arg0, String arg1, int arg2) {
    }
}
