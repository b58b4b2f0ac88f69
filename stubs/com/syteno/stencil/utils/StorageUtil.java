package com.syteno.stencil.utils;

import com.tuya.smart.api.MicroContext;

import java.io.File;

/** Stand-in for the smart-home stencil base library's storage helper (renamed package), which can't be had here: the deletable cache folder. */
public class StorageUtil {
    /** The folder of what the smart-home modules store and may lose (panel packages): the app's cache dir, "tuya". */
    public static String getTuyaDeletableCacheDirectory() {
        return new File(MicroContext.getApplication().getCacheDir(), "tuya").getAbsolutePath();
    }
}
