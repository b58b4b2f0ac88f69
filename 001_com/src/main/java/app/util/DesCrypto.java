/*
 * Encrypts and decrypts bytes and Base64 text with DES in ECB mode with PKCS5 padding. The key is
 * derived once, in the constructor, by passing a passphrase through PBKDF2. The string methods
 * wrap encrypt and decrypt: text becomes UTF-8 bytes, goes through the cipher and comes out as
 * Base64, and decryptString runs the same path in reverse. A BadPaddingException in either string
 * method calls clearConfig, which wipes a private SharedPreferences file through the Context held
 * since construction.
 */
package app.util;

import android.util.Base64;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密工具类
 */

public class DesCrypto {

    /**
     * Used only by clearConfig, to open the preferences file that is wiped after a padding
     * failure.
     */
    public Context context;
    /**
     * Set by initKey and shared by encrypt and decrypt; it stays null if the first derivation
     * throws, because initKey catches the exception.
     */
    public Key key;

    public DesCrypto(Context context) {
        this.context = context;
        this.initKey("DES_KEY_PLACEHOLDER");
    }

    public final byte[] decrypt(byte[] buff)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
                InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // A new Cipher is created on every call, so calls share no cipher state. Input must be a
        // whole number of 8-byte blocks that ends in valid padding, or doFinal throws to the
        // caller.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(buff);
    }

    public final byte[] encrypt(byte[] buff)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
                InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // PKCS5 always adds 1 to 8 bytes of padding, so a 5-byte input gives 8 bytes and an 8-byte
        // input gives 16.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(buff);
    }

    public String decryptString(String sEncrypted) {
        // Null or empty input is returned as it is, without touching the cipher.
        if (TextUtils.isEmpty(sEncrypted))
            return sEncrypted;

        try {
            // Flag 0 is Base64.DEFAULT, which also accepts the line breaks that encryptString's
            // output may contain.
            byte[] sBytes = Base64.decode(sEncrypted, 0);
            byte data[] = decrypt(sBytes);
            return new String(data, StandardCharsets.UTF_8);
        } catch (BadPaddingException e) {
            clearConfig();
        } catch (Exception e) {
            // Other failures, such as malformed Base64 or a length that is not a multiple of 8,
            // are only logged and also yield "".
            Log.e("DES", "Exception in getDecString: " + e);
        }
        return "";
    }

    public String encryptString(String sData) {
        // Null or empty input passes through unchanged, the same as in decryptString.
        if (TextUtils.isEmpty(sData))
            return sData;
        try {
            byte[] cleartext = sData.getBytes("UTF8");
            byte[] ciphertext = encrypt(cleartext);
            // Flag 0 is DEFAULT, so output longer than 76 characters is wrapped with newline
            // characters.
            return Base64.encodeToString(ciphertext, 0, ciphertext.length, 0);
        } catch (BadPaddingException e) {
            clearConfig();
            return "";
        } catch (Exception e) {
            // Unlike decryptString, any other failure is rethrown unchecked rather than mapped to
            // "".
            throw new RuntimeException("Exception in getEncString: " + e);
        }
    }

    /** 由口令经 PBKDF2 派生 DES 密钥 */
    public void initKey(String plaintext){
        try {
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[8];
            int iterations = 1000;
            // The length is in bits: 64 bits gives the 8 key bytes that the DES SecretKeySpec
            // below receives.
            int outputKeyLength = 64;
            // The salt, the iteration count and the length are fixed, so the same passphrase
            // derives the same key bytes on every run, and data encrypted earlier can still be
            // decrypted.
            PBEKeySpec keySpec = new PBEKeySpec(plaintext.toCharArray(), salt, iterations, outputKeyLength);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] keyBytes = secretKeyFactory.generateSecret(keySpec).getEncoded();
            key = new SecretKeySpec(keyBytes, "DES");
        } catch (Exception e) {
            AppLog.info("Exception", "DES e:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public final void clearConfig() {
        Log.w("DES", "Got bad padding exception in android 4.2 and above, so clean config");
        // The whole file is cleared, not single keys, and commit writes it synchronously before
        // returning.
        SharedPreferences.Editor editor = context.getSharedPreferences("__ORAY_!@#328x8xed3__", Context.MODE_PRIVATE).edit();
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }
}
