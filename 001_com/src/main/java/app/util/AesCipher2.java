/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns the result as a Base64 string.
 * The cipher key and the IV both come from HashUtils.md5Text applied to the same key text.
 * createKey and createIv can also be called on their own, but encrypt calls both itself.
 */
package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 * AES/CBC/PKCS5Padding
 */

public class AesCipher2 {
    public static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final String AES_ALGORITHM = "AES";
    public static final int IV_LENGTH = 16;

    /**
     * 加密
     *
     * @param message 需要加密的内容
     * @param key     密钥
     * @return 加密后的内容
     */
    public static String encrypt(String message, String key) {
        try {
            // Any failure from here on, including a null message or a key whose hash text gives an
            // unusable length, is caught below and turns into an empty string.
            SecretKeySpec secretKey = createKey(key);
            IvParameterSpec ivParameterSpec = createIv(key);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            // The bytes returned by doFinal are the ciphertext, which is then Base64-encoded.
            byte[] plaintext = cipher.doFinal(message.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(plaintext, 2);
        } catch (Exception e) {
            AppLog.error(AppLog.tag, "encrypt error >>>>>>>>>>> " + e.getLocalizedMessage());
        }
        return "";
    }


    public static IvParameterSpec createIv(String key) {
        String md5Key = HashUtils.md5Text(key);
        byte[] md5Bytes = md5Key.getBytes(StandardCharsets.UTF_8);
        byte[] ivBytes = new byte[IV_LENGTH];
        // Takes the first 16 bytes of the hash text as the IV. Fewer than 16 bytes makes arraycopy
        // throw.
        System.arraycopy(md5Bytes, 0, ivBytes, 0, IV_LENGTH);
        return new IvParameterSpec(ivBytes);
    }

    public static SecretKeySpec createKey(String key) {
        String md5Key = HashUtils.md5Text(key);
        // All of the UTF-8 bytes of the hash text become the key, so their count sets the AES key
        // size that the cipher accepts or rejects.
        byte[] md5Bytes = md5Key.getBytes(StandardCharsets.UTF_8);
        return new SecretKeySpec(md5Bytes, AES_ALGORITHM);
    }

}
