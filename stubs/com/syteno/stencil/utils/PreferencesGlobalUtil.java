package com.syteno.stencil.utils;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class PreferencesGlobalUtil {
    public PreferencesGlobalUtil() {
    }
    public static boolean getBoolean(String arg0) {
        return false;
    }
    public static void set(Object arg0, boolean arg1) {
    }
}
