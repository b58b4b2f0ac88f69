package com.tuya.smart.crashcaught;

/**
 * Stand-in for the crash catcher (the vendor's code can't be had here): takes the native crash callback; no native
 * code runs here, so it never calls it.
 */
public class TuyaCrash {
    public TuyaCrash() {
    }
    public static void registerNativeCrashCallback(ICrashCallback iCrashCallback) {
    }
}
