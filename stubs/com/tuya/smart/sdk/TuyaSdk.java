package com.tuya.smart.sdk;

import android.app.Application;
import com.tuya.android.eventbus.EventBus;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaSdk {
    public TuyaSdk() {
    }
    public static Application getApplication() {
        return null;
    }
    public static EventBus getEventBus() {
        return null;
    }
}
