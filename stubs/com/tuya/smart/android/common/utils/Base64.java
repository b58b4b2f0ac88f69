package com.tuya.smart.android.common.utils;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class Base64 {
    public Base64() {
    }
    public static String decodeBase64(byte[] arg0) {
        return null;
    }
}
