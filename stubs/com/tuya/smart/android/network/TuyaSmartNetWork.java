package com.tuya.smart.android.network;

import android.app.Application;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaSmartNetWork {
    public TuyaSmartNetWork() {
    }
    public static Application getApplication() {
        return null;
    }
}
