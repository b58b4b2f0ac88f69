package com.tuya.smart.android.base.event;

/** Stand-in for the smart-home SDK's event interface, which can't be had here: the event bus hands it each NetWorkStatusEventModel. */
public interface NetWorkStatusEvent {
    void onEvent(NetWorkStatusEventModel event);
}
