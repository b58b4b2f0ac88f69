package com.tuya.smart.optimus.sdk;

import android.app.Application;

/**
 * Stand-in for the module framework's optional-module set-up that SdkHelper runs (the vendor's code can't be had
 * here).
 */
public class TuyaOptimusSdk {
    public TuyaOptimusSdk() {
    }
    public static void init(Application application) {
    }
}
