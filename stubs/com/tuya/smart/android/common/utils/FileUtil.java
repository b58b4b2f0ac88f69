package com.tuya.smart.android.common.utils;

import java.io.File;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class FileUtil {
    public FileUtil() {
    }
    public static StringBuffer readFile(File arg0, long arg1, int arg2) {
        return null;
    }
}
