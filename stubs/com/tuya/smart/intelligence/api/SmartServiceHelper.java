package com.tuya.smart.intelligence.api;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class SmartServiceHelper {
    public SmartServiceHelper() {
    }
    public static boolean isSupportIntelligence() {
        return false;
    }
}
