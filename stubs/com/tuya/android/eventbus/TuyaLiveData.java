package com.tuya.android.eventbus;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaLiveData<T0> {
    public TuyaLiveData() {
    }
}
