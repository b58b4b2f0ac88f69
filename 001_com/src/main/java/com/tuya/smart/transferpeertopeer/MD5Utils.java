package com.tuya.smart.transferpeertopeer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    private MD5Utils() {

    }

    public static byte[] computeMD5Hash(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            return digest.digest(buffer);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5AsBase64(byte[] data) {
        return HexUtil.bytesToHexString(computeMD5Hash(data));
    }


    /**
     * Generates a MD5 digest of the string and encodes the result as a hex string.
     */
    public static String md5AsBase64(String text) {
        byte[] data = text.getBytes();
        return md5AsBase64(data);
    }
}
