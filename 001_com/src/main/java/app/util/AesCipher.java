/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text without line breaks. Both directions first right-pad the key and IV
 * strings to 16 characters with the pad character, so a decrypt only succeeds with the same key
 * and IV strings used to encrypt. Any failure is logged and returned as null rather than thrown.
 */
package app.util;

import android.util.Base64;

import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static final String tag = "a";
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final String ALGORITHM = "AES";
    public static final int BLOCK_SIZE = 16;
    public static final String PAD_CHAR = "6";
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    /**
     * Despite the name, this decodes Base64 with flag 2 (NO_WRAP), the exact inverse of encodeHex.
     */
    public static byte[] decodeHex(String hex) {
        return Base64.decode(hex, 2);
    }

    public static String encodeHex(byte[] bytes) {
        return Base64.encodeToString(bytes, 2);
    }

    //解密数据
    public static String decrypt(String string, String key, String iv) {

        try {
            byte[] data = decodeHex(string);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The padded IV must come out as exactly 16 bytes; an IV string longer than 16
            // characters makes init throw, and the method then returns null.
            IvParameterSpec ivspec = new IvParameterSpec(padKey(iv, BLOCK_SIZE, PAD_CHAR).getBytes());
            SecretKeySpec newKey = buildKey(key);
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivspec);
            byte[] decodedData = cipher.doFinal(data);
            return new String(decodedData, CHARSET);
        } catch (Exception e) {
            logException(e);
        }
        return null;
    }

    public static String encrypt(String string, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec ivspec = new IvParameterSpec(padKey(iv, BLOCK_SIZE, PAD_CHAR).getBytes());
            SecretKeySpec newKey = buildKey(key);
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivspec);
            byte[] encodedData = cipher.doFinal(string.getBytes(CHARSET));
            return encodeHex(encodedData);
        } catch (Exception e) {
            logException(e);
        }
        return null;
    }

    /**
     * A key shorter than 16 characters is padded to 16, e.g. "abc" gets thirteen "6" characters
     * appended. Longer keys are kept as they are, so their UTF-8 bytes must number 16, 24 or 32
     * for AES to accept them.
     */
    public static SecretKeySpec buildKey(String key) {
        key = padKey(key, BLOCK_SIZE, PAD_CHAR);
        return new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM);
    }

    public static void logException(Exception e) {
        Log.e(tag, "handleException>>>>>>" + e.getLocalizedMessage());
    }

    // Right-pads the value with padChar up to blockSize characters
    public static String padKey(String key, int blockSize, String padChar) {
        String newKey;
        int remaining = key.length();
        if ((remaining < blockSize)) {

            StringBuilder padded = new StringBuilder(key);

            int padLength = blockSize - remaining;

            for (int i = 0; i < padLength; i++) {
                padded.append(padChar);
            }
            newKey = padded.toString();
        } else {
            newKey = key;
        }
        return newKey;
    }

}
