/*
 * Encrypts and decrypts strings with RSA-OAEP through the BouncyCastle provider, using SHA-256 for
 * both the digest and MGF1, and reads PEM keys from the app's assets. Encryption caches the public
 * key text in a static field, encrypts the plaintext in block-sized chunks and returns Base64.
 * Decryption reverses this on Base64 input using the private key asset. readAssetKey strips the
 * PEM armour so that loadPublicKey and loadPrivateKey receive bare Base64. Both directions must be
 * called with the same useLabel flag, since buildOaepSpec changes the padding parameters with it.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RsaUtils {

    /**
     * Holds the stripped public key body after the first non-empty asset read. While a read yields
     * null or an empty string it stays empty, and the asset is read again on the next call.
     */
    public static String cachedPublicKey;
    public static final String RSA_OAEP_TRANSFORMATION = "RSA/PKCS1/OAEPPadding";
    public static final String ALGORITHM_RSA = "RSA";
    /**
     * When useLabel is true, the bytes of this string become the OAEP label, and the decrypting
     * side must use the same label or doFinal fails.
     */
    public static final String OAEP_LABEL = "sunlogin";
    public static final String PRIVATE_KEY_FILE = "private_key.pem";
    public static final String PUBLIC_KEY_FILE = "login_public_key.pem";
    public static final String HASH_ALGORITHM = "SHA-256";
    public static final String MGF_ALGORITHM = "MGF1";

    /**
     * Every exception, such as a missing asset or bad ciphertext, becomes an empty string, and so
     * does a null key read. Callers therefore cannot tell a failure from an empty plaintext.
     */
    public static String decryptWithStoredPrivateKey(Context context, String cipherText, boolean useLabel) {
        try {
            String privateKey = readAssetKey(context, PRIVATE_KEY_FILE);
            if (privateKey != null) {
                return decryptWithKey(cipherText, privateKey, useLabel);
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String decryptWithKey(String cipherText, String privateKey, boolean useLabel) throws Exception {
        byte[] encryptedData = Base64.decode(cipherText.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        PrivateKey decryptKey = loadPrivateKey(ALGORITHM_RSA, privateKey);
        Cipher cipher = Cipher.getInstance(RSA_OAEP_TRANSFORMATION, new BouncyCastleProvider());
        OAEPParameterSpec oaepSpec = buildOaepSpec(useLabel, OAEP_LABEL);
        cipher.init(Cipher.DECRYPT_MODE, decryptKey, oaepSpec);
        // Each chunk of at most getBlockSize bytes goes through its own doFinal, and the outputs
        // are joined. For example, with a block size of 256 and 600 input bytes, doFinal runs at
        // offsets 0, 256 and 512 with lengths 256, 256 and 88.
        int inputBlockSize = cipher.getBlockSize();
        int dataLength = encryptedData.length;
        int offSet = 0;
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] cache;
        while (dataLength - offSet > 0) {
            if (dataLength - offSet > inputBlockSize) {
                cache = cipher.doFinal(encryptedData, offSet, inputBlockSize);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, dataLength - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * inputBlockSize;
        }
        // The plaintext bytes are read with the platform default charset, matching the getBytes()
        // call in encryptWithPublicKey.
        return new String(out.toByteArray());
    }

    public static String encryptWithPublicKey(Context context, String data, boolean useLabel) {
        if (TextUtils.isEmpty(data)) return "";
        try {
            if (TextUtils.isEmpty(cachedPublicKey)) {
                cachedPublicKey = readAssetKey(context, PUBLIC_KEY_FILE);
            }
            if (TextUtils.isEmpty(cachedPublicKey)) {
                return "";
            }
            PublicKey publicKey = loadPublicKey(ALGORITHM_RSA, cachedPublicKey);
            Cipher cipher = Cipher.getInstance(RSA_OAEP_TRANSFORMATION, new BouncyCastleProvider());
            OAEPParameterSpec oaepSpec = buildOaepSpec(useLabel, OAEP_LABEL);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepSpec);
            int inputBlockSize = cipher.getBlockSize();
            byte[] sourceBytes = data.getBytes();
            byte[] encryptedData;
            byte[] cache;
            int inputLength = sourceBytes.length;
            int offSet = 0;
            int i = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (inputLength - offSet > 0) {
                if (inputLength - offSet > inputBlockSize) {
                    cache = cipher.doFinal(sourceBytes, offSet, inputBlockSize);
                } else {
                    cache = cipher.doFinal(sourceBytes, offSet, inputLength - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * inputBlockSize;
            }
            encryptedData = out.toByteArray();
            // DEFAULT encoding wraps long output with line breaks, unlike the NO_WRAP flag used
            // when decoding in decryptWithKey.
            return Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "encryptByPublic error >>>>>>>>>>>>>>" + e.getLocalizedMessage());
        }

        return "";
    }

    /**
     * Returns the key body as one line, with PEM header and footer lines dropped and line breaks
     * removed. Returns null if the asset cannot be opened or read. Try-with-resources closes both
     * readers.
     */
    public static String readAssetKey(Context context, String fileName) {
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            StringBuilder body = new StringBuilder();
            String line;

            // 跳过以'-'开头的PEM头尾行
            while ((line = bufReader.readLine()) != null) {
                if (line.startsWith("-")) {
                    continue;
                }
                body.append(line);
            }
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both branches use SHA-256 for the OAEP digest and for MGF1 and differ only in the label: the
     * label's bytes when useLabel is set, empty otherwise. A null label with useLabel set throws.
     */
    public static OAEPParameterSpec buildOaepSpec(boolean useLabel, String label) {
        if (useLabel) {
            if (label == null)
                throw new NullPointerException("label is null");
            return new OAEPParameterSpec(HASH_ALGORITHM, MGF_ALGORITHM, MGF1ParameterSpec.SHA256,
                    new PSource.PSpecified(label.getBytes()));
        } else {
            return new OAEPParameterSpec(HASH_ALGORITHM, MGF_ALGORITHM, MGF1ParameterSpec.SHA256,
                    PSource.PSpecified.DEFAULT);
        }
    }

    public static PrivateKey loadPrivateKey(String algorithm, String value) throws Exception {
        // The value must be the Base64 body of a PKCS#8 DER private key, as readAssetKey returns
        // it.
        byte[] keyBytes = Base64.decode(value.getBytes(),
                Base64.NO_WRAP);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePrivate(keySpec);
    }

    public static PublicKey loadPublicKey(String key, String keyString) throws Exception {
        // Line breaks are removed before decoding, so wrapped key text still decodes. The first
        // parameter is the KeyFactory algorithm name, and the bytes must be an X.509
        // SubjectPublicKeyInfo encoding.
        keyString = keyString
                .replaceAll("\r\n", "")
                .replaceAll("\r", "")
                .replaceAll("\n", "");
        byte[] keyBytes = Base64.decode(keyString.getBytes(), Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(key);
        return keyFactory.generatePublic(keySpec);
    }

}
