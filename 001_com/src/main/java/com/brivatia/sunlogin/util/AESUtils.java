/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Before use, toMakeKey pads or cuts both the key string and the IV
 * string to exactly 16 characters. A round trip therefore needs the same secretKey and value on
 * both sides. Any failure is logged and returned as null instead of being thrown.
 */
package com.brivatia.sunlogin.util;

import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

    private static final String KEY_ALGORITHM = "AES";

    /**
     * encrypt and decrypt share this transformation; if it changes, text produced under the old
     * setting will no longer decrypt.
     */
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * 密码长度
     */
    public static final int SECRET_KEY_LENGTH = 16;

    /**
     * Filler character that toMakeKey appends to short key and IV strings.
     */
    private static final String DEFAULT_VALUE = "6";

    private static final String TAG = AESUtils.class.getSimpleName();

    public static String encrypt(String encryptData, String secretKey, String value) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // value is padded or cut to 16 characters so that CBC gets a 16-byte IV; decrypt
            // derives it the same way.
            IvParameterSpec paramSpec = new IvParameterSpec(AESUtils.toMakeKey(value, SECRET_KEY_LENGTH, DEFAULT_VALUE).getBytes());
            SecretKeySpec secretKeySpec = getSecretKey(secretKey);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, paramSpec);
            return AESUtils.base64Encode(cipher.doFinal(encryptData.getBytes(CHARSET_UTF8)));
        } catch (Exception e) {
            AESUtils.handleException(e);
            // null on any failure, including null input or a key whose UTF-8 bytes are not a valid
            // AES key length.
            return null;
        }
    }


    public static String decrypt(String decryptStr, String secretKey, String value) {
        try {
            // realKey holds the decoded ciphertext bytes, not a key.
            byte[] realKey = AESUtils.base64Decode(decryptStr);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec paramSpec = new IvParameterSpec(AESUtils.toMakeKey(value, SECRET_KEY_LENGTH, DEFAULT_VALUE).getBytes());
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(secretKey), paramSpec);
            byte[] result = cipher.doFinal(realKey);
            return new String(result, CHARSET_UTF8);
        } catch (Exception e) {
            AESUtils.handleException(e);
            return null;
        }
    }

    /**
     * @param encryptKey 密钥
     * @return 返回SecretKeySpec对象
     * @description : 生成密钥
     */
    public static SecretKeySpec getSecretKey(String encryptKey) {
        // For example, "secret" becomes "secret6666666666", which is 16 bytes and so an AES-128
        // key; a null encryptKey throws here.
        String realKey = AESUtils.toMakeKey(encryptKey, SECRET_KEY_LENGTH, DEFAULT_VALUE);
        return new SecretKeySpec(realKey.getBytes(CHARSET_UTF8), KEY_ALGORITHM);
    }

    /**
     * Pads with s up to length, or cuts down to length: "abc" gives "abc6666666666666", and a
     * 19-character value keeps only its first 16. A null value throws NullPointerException.
     */
    private static String toMakeKey(String value, int length, String s) {
        int strLen = value.length();
        if (strLen < length) {
            StringBuilder builder = new StringBuilder();
            builder.append(value);
            for (int i = 0; i < length - strLen; i++) {
                builder.append(s);
            }
            return builder.toString();
        }
        return value.substring(0, length);
    }


    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, 2);
    }


    public static byte[] base64Decode(String base64Code) {
        return Base64.decode(base64Code, 2);
    }

    /**
     * Only the message is logged, not the stack trace.
     */
    private static void handleException(Exception e) {
        Log.e(TAG, "handleException>>>>>>" + e.getLocalizedMessage());
    }
}
