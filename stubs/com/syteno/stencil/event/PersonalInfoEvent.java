package com.syteno.stencil.event;

import com.syteno.stencil.event.type.PersonalInfoEventModel;

/** Stand-in for the smart-home stencil base library (renamed package)'s event interface, which can't be had here: the event bus hands it each PersonalInfoEventModel. */
public interface PersonalInfoEvent {
    void onEvent(PersonalInfoEventModel event);
}
