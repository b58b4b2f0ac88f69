package com.tuya.smart.panelcaller.utils;

/** Part of its module that the tree lacks: the members its callers use. */
public class FileUtil {
    public FileUtil() {
    }
    public static boolean isLangJsonRegionExists(Object arg0, Object arg1) {
        return false;
    }
}
