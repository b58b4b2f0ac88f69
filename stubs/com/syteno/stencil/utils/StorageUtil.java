package com.syteno.stencil.utils;

import android.content.Context;

import com.tuya.smart.api.MicroContext;

import java.io.File;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls; the deletable cache folder. */
public class StorageUtil {
    public StorageUtil() {
    }
    public static Object getExternalCacheDirectory(Context arg0, String arg1) {
        return null;
    }
    /** The folder of what the smart-home modules store and may lose (panel packages): the app's cache dir, "tuya". */
    public static String getTuyaDeletableCacheDirectory() {
        return new File(MicroContext.getApplication().getCacheDir(), "tuya").getAbsolutePath();
    }
}
