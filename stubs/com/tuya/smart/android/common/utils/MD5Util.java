package com.tuya.smart.android.common.utils;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class MD5Util {
    public MD5Util() {
    }
    public static String md5AsBase64(String arg0) {
        return null;
    }
}
