package com.brivatia.natives;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for libdes_utils (com.brivatia.sunlogin.jni.DESUtils): DES computed for real with javax.crypto
 * (DES/ECB/PKCS5Padding, the key being the first 8 bytes of the pass code, the cipher text in Base64).
 */
@Implements(className = "com.brivatia.sunlogin.jni.DESUtils", isInAndroidSdk = false)
public class ShadowDESUtils {

    /** The key of encryptDES/decryptDES: the library's own is not known, so the stand-in has its own. */
    private static final String LIBRARY_KEY = "des_utils";

    @Implementation
    protected String nativeEncryptDES(String password) {
        return encrypt(password, LIBRARY_KEY);
    }

    @Implementation
    protected String nativeDecryptDES(String password) {
        return decrypt(password, LIBRARY_KEY);
    }

    @Implementation
    protected String nativeEncryptDESWithPassword(String password, String passcode) {
        return encrypt(password, passcode);
    }

    static String encrypt(String text, String passcode) {
        if (text == null) {
            return null;
        }
        byte[] out = run(Cipher.ENCRYPT_MODE, passcode, text.getBytes(StandardCharsets.UTF_8));
        return out == null ? "" : Base64.getEncoder().encodeToString(out);
    }

    /** Text that isn't this key's cipher text gives an empty string. */
    static String decrypt(String text, String passcode) {
        if (text == null) {
            return null;
        }
        byte[] in;
        try {
            in = Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return "";
        }
        byte[] out = run(Cipher.DECRYPT_MODE, passcode, in);
        return out == null ? "" : new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, String passcode, byte[] data) {
        byte[] key = Arrays.copyOf((passcode == null ? "" : passcode).getBytes(StandardCharsets.UTF_8), 8);
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }
}
