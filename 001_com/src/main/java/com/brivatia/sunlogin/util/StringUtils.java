package com.brivatia.sunlogin.util;

import app.util.HexCodec;

/**
 * Text helpers.
 */
public class StringUtils {

    /**
     * Hex text ("0A1B") to its bytes.
     */
    public static byte[] hexString2Bytes(String hex) {
        return HexCodec.hexToBytes(hex == null ? "" : hex);
    }

    /**
     * Random lower-case letters of the given length, as used for a session's AES key.
     */
    public static String generateRandStr(int length) {
        return HexCodec.randomLetters(length);
    }

    /** Upper-case hex of the bytes, two digits each ({10, -1} gives "0AFF"). */
    public static String bytes2HexString(byte[] bytes) {
        return bytes == null ? "" : app.util.HexCodec.bytesToHex(bytes);
    }
}
