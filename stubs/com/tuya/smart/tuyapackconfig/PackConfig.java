package com.tuya.smart.tuyapackconfig;

/** Stand-in for the smart-home framework's pack config, which can't be had here: the app's build sets no switch, so each keeps the caller's default. */
public class PackConfig {
    public static boolean getBoolean(String key, boolean defaultValue) {
        return defaultValue;
    }
}
