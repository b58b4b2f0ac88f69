package com.syteno.stencil.utils;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class TYRCTFileUtil {
    public TYRCTFileUtil() {
    }
    public static void checkRNsUI(String arg0) {
    }
    public static void checkTheUi(String arg0, boolean arg1) {
    }
    public static String generateRNFileDirName(String arg0, String arg1, Object arg2) {
        return null;
    }
    public static String getI18nFileName(String arg0, long arg1) {
        return null;
    }
    public static boolean isI18nExists(String arg0, long arg1) {
        return false;
    }
    public static boolean isRNSplitUIExists(String arg0, String arg1, Object arg2) {
        return false;
    }
    public static boolean isRNUIExists(String arg0, String arg1, Object arg2) {
        return false;
    }
    public static Object rnUIStoragePath(Object arg0) {
        return null;
    }
}
