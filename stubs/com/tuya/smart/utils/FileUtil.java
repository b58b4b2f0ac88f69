package com.tuya.smart.utils;

import java.io.File;

/** Stand-in for the smart-home module framework, which can't be had here: only the members the project calls. */
public class FileUtil {
    public FileUtil() {
    }
    public static boolean byteToFile(byte[] arg0, String arg1) {
        return false;
    }
    public static void deleteFileSafely(File arg0) {
    }
}
