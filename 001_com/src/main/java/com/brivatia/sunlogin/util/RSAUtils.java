/*
 * Performs RSA-OAEP encryption with a public key and decryption with a private key, both read from
 * PEM files in the app assets. The keys are parsed as Base64 X.509 and PKCS#8 bytes. Both
 * directions use the BouncyCastle provider, a SHA-256 digest and MGF1 with SHA-256. A boolean
 * picks either the "sunlogin" label or the default empty one, and the choice must match on both
 * sides or decryption fails. Input longer than the cipher's block size is handled in consecutive
 * chunks with the outputs concatenated. The public key text is cached in a static field after the
 * first non-empty read; the private key is read on every call.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSAUtils {

    private static final String PUBLIC_PEM = "login_public_key.pem";
    private static final String PRIVATE_PEM = "private_key.pem";
    private static final String RSA = "RSA";


    /**
     * Returns an empty string for empty content, for a missing or empty key asset, and for any
     * exception, which is printed, not thrown; callers cannot tell these cases apart.
     */
    public static String encryptByPublic(Context context, String content, boolean isOAEPAlgo) {
        StringBuilder decodedString = new StringBuilder();
        if (TextUtils.isEmpty(content)) {
            return decodedString.toString();
        }
        try {
            // The key is cached only when non-empty, so a missing asset is re-read on every call.
            if (TextUtils.isEmpty(cacheEncryptPublicKey)) {
                cacheEncryptPublicKey = RSAUtils.getKeyFromAssets(context, PUBLIC_PEM);
            }

            if (TextUtils.isEmpty(cacheEncryptPublicKey)) {
                return decodedString.toString();
            }

            PublicKey publicKey = getPublicKeyFromX509(RSA, cacheEncryptPublicKey);
            String sTransform = "RSA/PKCS1/OAEPPadding";
            Cipher cipher = Cipher.getInstance(sTransform, new BouncyCastleProvider());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey, getOAEPParameterSpec(isOAEPAlgo, LABEL));
            int blockSize = cipher.getBlockSize();
            byte[] cryptograms;
            // Bytes come from the platform default charset, the same charset decrypt uses to
            // rebuild the string.
            int inputLen = content.getBytes().length;
            int offSet = 0;
            int i = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // Each pass encrypts at most one block with its own doFinal. The offset advances in
            // whole blocks through i * blockSize, so input of two and a half blocks takes three
            // calls, the last on the remainder.
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > blockSize) {
                    cryptograms = cipher.doFinal(content.getBytes(), offSet, blockSize);
                } else {
                    cryptograms = cipher.doFinal(content.getBytes(), offSet, inputLen - offSet);
                }
                out.write(cryptograms, 0, cryptograms.length);
                i++;
                offSet = i * blockSize;
            }
            // DEFAULT flags wrap the Base64 output into lines.
            decodedString.append(android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodedString.toString();
    }

    /**
     * Any failure, including a missing private key asset or malformed content, collapses to an
     * empty string.
     */
    public static String decrypt(Context context, String content, boolean isOEAPAlgo) {
        try {
            String pKey = RSAUtils.getKeyFromAssets(context, PRIVATE_PEM);
            if (pKey != null) {
                return decrypt(content, pKey, isOEAPAlgo);
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * RSA私钥解密
     *
     * @param content    需要解密的Base64内容
     * @param pKey       私钥
     * @param isOAEPAlgo 是否使用OAEP标签
     * @return 解密之后的字符串
     * @throws Exception
     */
    public static String decrypt(String content, String pKey, boolean isOAEPAlgo) throws Exception {
        // Here failures propagate as exceptions; a null content throws before any key is parsed.
        byte[] plaintextBytes = android.util.Base64.decode(content.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);

        PrivateKey privateKey = RSAUtils.getPrivateKey(RSA, pKey);

        String sTransform = "RSA/PKCS1/OAEPPadding";
        Cipher cipher = Cipher.getInstance(sTransform, new BouncyCastleProvider());
        cipher.init(Cipher.DECRYPT_MODE, privateKey, getOAEPParameterSpec(isOAEPAlgo, LABEL));

        // Mirrors encrypt's chunking, so each block-sized slice of the decoded bytes must be one
        // ciphertext from a separate doFinal.
        int maxKeyByteSize = cipher.getBlockSize();
        ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
        byte[] texts;
        int index = 0;
        int blockCount = 0;
        int plaintextBytesLength = plaintextBytes.length;
        while (plaintextBytesLength - index > 0) {
            if (plaintextBytesLength - index > maxKeyByteSize) {
                texts = cipher.doFinal(plaintextBytes, index, maxKeyByteSize);
            } else {
                texts = cipher.doFinal(plaintextBytes, index, plaintextBytesLength - index);
            }

            dataOut.write(texts, 0, texts.length);
            blockCount++;
            index = blockCount * maxKeyByteSize;
        }
        return new String(dataOut.toByteArray());
    }

    private static PublicKey getPublicKeyFromX509(String algorithm, String publicKeyPem) throws
            Exception {
        byte[] keyBytes;
        // CRLF pairs go first, then any lone CR or LF, leaving one continuous Base64 string.
        publicKeyPem = publicKeyPem.replaceAll("\r\n", "");
        publicKeyPem = publicKeyPem.replaceAll("\r", "");
        publicKeyPem = publicKeyPem.replaceAll("\n", "");

        keyBytes = android.util.Base64.decode(publicKeyPem.getBytes(), android.util.Base64.DEFAULT);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance(algorithm).generatePublic(keySpec);
    }

    private static PrivateKey getPrivateKey(String algorithm, String privatePem) throws Exception {
        // Unlike the public key, this text is not stripped of line breaks before decoding.
        byte[] pkcs8EncodedKey = android.util.Base64.decode(privatePem.getBytes(), android.util.Base64.NO_WRAP);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(pkcs8EncodedKey);
        return KeyFactory.getInstance(algorithm).generatePrivate(keySpec);
    }

    /**
     * Skips lines starting with '-' (the PEM BEGIN/END markers) and joins the rest. A missing
     * file gives null.
     */
    private static String getKeyFromAssets(Context context, String fileName) {
        try (InputStream in = context.getResources().getAssets().open(fileName);
             InputStreamReader isr = new InputStreamReader(in);
             BufferedReader br = new BufferedReader(isr)) {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = br.readLine()) != null) {
                if (line.startsWith("-")) {
                    continue;
                } else {
                    builder.append(line);
                }
            }

            // An empty asset yields an empty string rather than null, which both callers then
            // treat differently: encrypt stops, decrypt tries to parse it.
            return builder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static OAEPParameterSpec getOAEPParameterSpec(boolean isOAEPAlgo, String label) {
        // With the flag set the label's bytes become the OAEP source and must not be null;
        // otherwise the empty default label is used.
        if (isOAEPAlgo) {
            Objects.requireNonNull(label, "label is null");
            return new OAEPParameterSpec(mdName,
                    mgfName, MGF1ParameterSpec.SHA256, new PSource.PSpecified(label.getBytes()));
        } else {
            return new OAEPParameterSpec(
                    mdName, mgfName, MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
        }
    }

    /**
     * Filled only by encryptByPublic and never cleared, so it lasts for the life of the process.
     */
    private static String cacheEncryptPublicKey;
    private static final String mdName = "SHA-256";
    private static final String mgfName = "MGF1";
    private static final String LABEL = "sunlogin";
    private static final String sTransform = "RSA/PKCS1/OAEPPadding";
}
