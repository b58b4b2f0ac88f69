package com.tuya.smart.uispecs.component.toast;

import androidx.core.app.NearUnlockJobIntentService;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TYToast {
    public TYToast() {
    }
    public static void show(NearUnlockJobIntentService arg0, String arg1, int arg2) {
    }
}
