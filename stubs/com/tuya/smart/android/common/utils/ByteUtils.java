package com.tuya.smart.android.common.utils;

/** Stand-in for the smart-home SDK's byte helpers, which can't be had here: joining byte arrays and an int's bytes. */
public class ByteUtils {
    /** The arrays one after the other. */
    public static byte[] contact(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] joined = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, joined, at, part.length);
            at += part.length;
        }
        return joined;
    }

    /** The int's four bytes, most significant first. */
    public static byte[] intToBytes2(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
