package com.syteno.stencil.utils;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class PadUtil {
    public PadUtil() {
    }
    public static int getSafeAreaSize(Object arg0) {
        return 0;
    }
    public static boolean isPad() {
        return false;
    }
}
