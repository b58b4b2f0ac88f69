// Stand-in for the legacy Alipay SDK and its demo helpers (com.alipay, not in the served Alipay SDK): RSA signing of an order (SHA1withRSA, a Base64 PKCS#8 private key, the signature in Base64).
// An unusable key gives null.
package com.alipay.android.msp.demo;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {

    private Rsa() {
    }

    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
