package com.tuya.smart.android.common.utils;

/** Stand-in for the smart-home SDK's Base64 helper, which can't be had here: decodes standard Base64. */
public class Base64 {
    public static byte[] decodeBase64(byte[] data) {
        return data == null ? null : java.util.Base64.getMimeDecoder().decode(data);
    }
}
