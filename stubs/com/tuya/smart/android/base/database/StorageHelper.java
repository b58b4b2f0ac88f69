package com.tuya.smart.android.base.database;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class StorageHelper {
    public StorageHelper() {
    }
    public static String getBooleanValue(Object arg0) {
        return null;
    }
    public static String getIntValue(Object arg0, Object arg1) {
        return null;
    }
}
