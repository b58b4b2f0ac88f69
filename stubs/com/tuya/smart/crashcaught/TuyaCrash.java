package com.tuya.smart.crashcaught;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class TuyaCrash {
    public TuyaCrash() {
    }
    public static void registerNativeCrashCallback(ICrashCallback iCrashCallback) {
    }
}
