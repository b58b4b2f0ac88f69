package com.tuya.smart.tuyapackconfig;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class PackConfig {
    public PackConfig() {
    }
    public static boolean getBoolean(String arg0, Object arg1) {
        return false;
    }
}
