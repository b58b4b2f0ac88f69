/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns Base64 without line breaks.
 * Both the key and the IV are derived from the MD5 string of one phrase, so a given input and
 * phrase always encrypt to the same output.
 */
package com.brivatia.sunlogin.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import com.brivatia.sunlogin.utils.MD5;

/**
 * Aes加密
 */
public class SunLightAesUtils {

    public static final String SECRET_PHRASE = "YOUR_SECRET_PHRASE";
    public static final int SECRET_KEY_LENGTH = 16;

    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String KEY_ALGORITHM = "AES";

    private static SecretKeySpec generateKey(String phrase) {
        // 以短语的MD5字符串作为密钥
        String md5Str = MD5.string2Md5(phrase);
        // The key is the UTF-8 bytes of the MD5 string itself, and AES accepts only 16, 24 or 32
        // bytes. Any other length makes cipher.init throw, and encrypt catches that.
        byte[] keyBytes = md5Str.getBytes(StandardCharsets.UTF_8);
        return new SecretKeySpec(keyBytes, KEY_ALGORITHM);
    }

    private static IvParameterSpec generateIv(String phrase) {
        String md5Str = MD5.string2Md5(phrase);
        byte[] md5Bytes = md5Str.getBytes(StandardCharsets.UTF_8);

        // 取前SECRET_KEY_LENGTH个字节
        byte[] ivBytes = new byte[SECRET_KEY_LENGTH];
        // arraycopy throws if the MD5 string is shorter than 16 bytes.
        System.arraycopy(md5Bytes, 0, ivBytes, 0, SECRET_KEY_LENGTH);

        return new IvParameterSpec(ivBytes);
    }

    public static String encrypt(String input, String secretKey) {
        try {
            SecretKeySpec keySpec = generateKey(secretKey);
            IvParameterSpec ivSpec = generateIv(secretKey);

            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

            byte[] encryptedBytes = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
            // 2: 不换行
            return Base64.encodeToString(encryptedBytes, 2);
        } catch (Exception e) {
            // Every failure is logged and returns "", including a null input, which fails at
            // getBytes. Callers therefore cannot tell a failure from a result.
            LogUtil.e(LogUtil.TAG, "encrypt error >>>>>>>>>>> " + e.getLocalizedMessage());
            return "";
        }
    }
}
