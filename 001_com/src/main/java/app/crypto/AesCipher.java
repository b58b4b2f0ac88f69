/*
 * Encrypts and decrypts byte arrays with AES through javax.crypto. Each constructor fills in
 * defaults and ends at the four-argument one, which builds one encrypt Cipher and one decrypt
 * Cipher up front. encrypt and decrypt then reuse them, since doFinal resets a Cipher for the next
 * call. A null iv selects init without parameters, as for ECB; a non-null iv is wrapped in an
 * IvParameterSpec.
 */
package app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher implements Encryptor {

    /**
     * 默认的加密算法
     */
    public static final String DEFAULT_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public final byte[] key;
    public final byte[] iv;

    public final String transformation;

    /**
     * Cipher objects are not thread-safe, so concurrent calls on one AesCipher need outside
     * locking.
     */
    public Cipher encryptCipher;
    public Cipher decryptCipher;

    /**
     * 仅仅带secret key构造方法(PKCS5Padding, ECB mode)
     *
     * @param key 密钥
     */
    public AesCipher(byte[] key) {
        this(key, DEFAULT_TRANSFORMATION);
    }

    /**
     * 带secret key和加密算法的构造方法
     *
     * @param key            密钥
     * @param transformation 加密算法
     */
    public AesCipher(byte[] key, String transformation) {
        this(key, null, transformation);
    }

    /**
     * 带secret key和initialize vector的构造方法(PKCS5Padding, CBC mode)
     *
     * @param key 密钥
     * @param iv  iv参数
     */
    public AesCipher(byte[] key, byte[] iv) {
        // The iv must be 16 bytes, the AES block size; any other length makes cipher init fail and
        // leaves both Ciphers null.
        this(key, iv, "AES/CBC/PKCS5Padding");
    }

    /**
     * 带secret key, initialize vector和加密算法的构造方法
     *
     * @param key            密钥
     * @param iv             iv参数
     * @param transformation 加密算法
     */
    public AesCipher(byte[] key, byte[] iv, String transformation) {
        // key must be 16, 24 or 32 bytes for AES-128, -192 or -256; otherwise init throws
        // InvalidKeyException and the factory returns null.
        this.key = key;
        this.iv = iv;

        this.transformation = transformation;

        encryptCipher = this.createEncryptCipher();
        decryptCipher = this.createDecryptCipher();

    }

    /**
     * 创建解密的Cipher
     */
    public final Cipher createDecryptCipher() {
        // Shares its setup with createEncryptCipher, and only the mode differs. Any checked setup
        // error is printed and null is returned.
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            if (iv == null) {
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
            } else {
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            }

            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 创建加密的Cipher
     */
    public final Cipher createEncryptCipher() {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(this.key, "AES");
            if (iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            } else {
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            }

            return cipher;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return null;
    }

    public byte[] decrypt(byte[] data) {
        try {
            // Returns null when the input is not a whole number of 16-byte blocks or its padding
            // does not check out, as usually happens with a wrong key.
            return decryptCipher.doFinal(data);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        try {
            return encryptCipher.doFinal(data);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }

        return null;
    }

}
