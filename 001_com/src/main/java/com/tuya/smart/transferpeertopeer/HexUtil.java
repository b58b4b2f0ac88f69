package com.tuya.smart.transferpeertopeer;

/** Hex text of bytes. */
public class HexUtil {

    /** Two lower-case hex digits a byte: {0x0f, (byte) 0xa0} gives "0fa0"; null gives null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
