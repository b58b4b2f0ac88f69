package com.tuya.smart.transferpeertopeer;

/** Part of its module that the tree lacks: the members its callers use. */
public class HexUtil {
    public HexUtil() {
    }
    public static String bytesToHexString(byte[] arg0) {
        return null;
    }
}
