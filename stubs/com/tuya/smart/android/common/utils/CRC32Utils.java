package com.tuya.smart.android.common.utils;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class CRC32Utils {
    public CRC32Utils() {
    }
    public static int crc32(byte[] arg0) {
        return 0;
    }
}
