package com.tuya.smart.android.common.utils;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class HexUtil {
    public HexUtil() {
    }
    public static Object bytesToHexString(Object arg0) {
        return null;
    }
    public static byte[] hexStringToBytes(String arg0) {
        return null;
    }
}
