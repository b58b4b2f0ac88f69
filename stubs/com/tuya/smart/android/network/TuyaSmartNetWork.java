package com.tuya.smart.android.network;

import android.app.Application;

import com.tuya.smart.api.MicroContext;

/** Stand-in for the smart-home SDK's network module, which can't be had here: the application it runs in. */
public class TuyaSmartNetWork {
    public static Application getApplication() {
        return MicroContext.getApplication();
    }
}
