package com.syteno.stencil.utils;

import android.content.Context;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class StorageUtil {
    public StorageUtil() {
    }
    public static Object getExternalCacheDirectory(Context arg0, String arg1) {
        return null;
    }
    public static String getTuyaDeletableCacheDirectory() {
        return null;
    }
}
