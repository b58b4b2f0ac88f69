package com.tuya.smart.optimus.sdk;

import android.app.Application;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class TuyaOptimusSdk {
    public TuyaOptimusSdk() {
    }
    public static void init(Application application) {
    }
}
