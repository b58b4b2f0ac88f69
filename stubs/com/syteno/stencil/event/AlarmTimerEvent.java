package com.syteno.stencil.event;

import com.syteno.stencil.event.type.AlarmTimerEventModel;

/** Stand-in for the smart-home stencil base library (renamed package)'s event interface, which can't be had here: the event bus hands it each AlarmTimerEventModel. */
public interface AlarmTimerEvent {
    void onEvent(AlarmTimerEventModel event);
}
