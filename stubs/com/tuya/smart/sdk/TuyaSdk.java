package com.tuya.smart.sdk;

import android.app.Application;

import com.tuya.android.eventbus.EventBus;
import com.tuya.smart.api.MicroContext;

/** Stand-in for the smart-home SDK's base entry, which can't be had here: its application and event bus. */
public class TuyaSdk {

    private static final EventBus EVENT_BUS = new EventBus();

    public static Application getApplication() {
        return MicroContext.getApplication();
    }

    public static EventBus getEventBus() {
        return EVENT_BUS;
    }
}
