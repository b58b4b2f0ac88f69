package com.tuya.smart.android.common.utils;

/** Stand-in for the smart-home device cloud SDK, which can't be had here: only the members the project calls. */
public class ByteUtils {
    public ByteUtils() {
    }
    public static byte[] contact(byte[][] arg0) {
        return null;
    }
    public static byte[] contact(byte[] arg0, byte[] arg1) {
        return null;
    }
    public static byte[] contact(byte[] arg0, byte[] arg1, byte[] arg2) {
        return null;
    }
    public static byte[] contact(byte[] arg0, byte[] arg1, byte[] arg2, byte[] arg3) {
        return null;
    }
    public static byte[] contact(byte[] arg0, byte[] arg1, byte[] arg2, byte[] arg3, byte[] arg4, byte[] arg5, byte[] arg6, byte[] arg7) {
        return null;
    }
    public static byte[] intToBytes2(int arg0) {
        return null;
    }
}
