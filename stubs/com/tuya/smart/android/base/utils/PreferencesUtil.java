package com.tuya.smart.android.base.utils;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class PreferencesUtil {
    public PreferencesUtil() {
    }
    public static boolean getBoolean(String arg0, boolean arg1) {
        return false;
    }
    public static void set(String arg0, String arg1) {
    }
}
