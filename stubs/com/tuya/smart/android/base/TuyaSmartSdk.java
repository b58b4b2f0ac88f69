package com.tuya.smart.android.base;

import android.app.Application;

import com.tuya.android.eventbus.EventBus;
import com.tuya.smart.api.MicroContext;

/** Stand-in for the smart-home SDK's base, which can't be had here: the application it runs in and its event bus. */
public class TuyaSmartSdk {
    private static final EventBus EVENT_BUS = new EventBus();

    public static Application getApplication() {
        return MicroContext.getApplication();
    }

    public static EventBus getEventBus() {
        return EVENT_BUS;
    }
}
