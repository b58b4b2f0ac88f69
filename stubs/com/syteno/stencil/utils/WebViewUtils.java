package com.syteno.stencil.utils;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class WebViewUtils {
    public WebViewUtils() {
    }
    public static boolean isH5UIExists(String arg0) {
        return false;
    }
}
