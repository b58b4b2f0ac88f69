package com.tuya.smart.android.base;

import android.app.Application;
import com.tuya.android.eventbus.EventBus;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaSmartSdk {
    public TuyaSmartSdk() {
    }
    public static Application getApplication() {
        return null;
    }
    public static EventBus getEventBus() {
        return null;
    }
}
