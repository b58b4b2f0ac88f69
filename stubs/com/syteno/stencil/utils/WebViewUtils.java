package com.syteno.stencil.utils;

import java.io.File;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: whether a web panel's package is stored. */
public class WebViewUtils {
    public WebViewUtils() {
    }

    /** Whether the web panel package of ui ("id_version") is in the deletable cache (h5/ui/index.html). */
    public static boolean isH5UIExists(String ui) {
        return new File(StorageUtil.getTuyaDeletableCacheDirectory(), "h5/" + ui + "/index.html").isFile();
    }
}
