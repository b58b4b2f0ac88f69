package com.syteno.stencil.utils;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class PreferencesUtil {
    public PreferencesUtil() {
    }
    public static String getString(String arg0, String arg1) {
        return null;
    }
    public static void set(String arg0, Object arg1) {
    }
}
