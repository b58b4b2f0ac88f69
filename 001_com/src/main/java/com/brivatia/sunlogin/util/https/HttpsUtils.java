package com.brivatia.sunlogin.util.https;

import com.brivatia.sunlogin.util.CloseUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds an SSL socket factory that trusts the given certificates, optionally presenting a
 * client key from a BKS key store.
 */
public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * @param bksFile      client key store (BKS), or null for none
     * @param password     its password
     * @param certificates X.509 certificates (PEM or DER) to trust; each stream is closed
     */
    public static SSLParams getSslSocketFactory(InputStream bksFile, String password, InputStream[] certificates) throws Exception {
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        int index = 0;
        if (certificates != null) {
            for (InputStream certificate : certificates) {
                try {
                    Certificate cert = certificateFactory.generateCertificate(certificate);
                    trustStore.setCertificateEntry("cert" + index++, cert);
                } catch (Exception e) {
                    CloseUtils.closeQuietly(certificates);
                    CloseUtils.closeQuietly(bksFile);
                    throw e;
                } finally {
                    certificate.close();
                }
            }
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trustStore);
        X509TrustManager trustManager = null;
        for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
                break;
            }
        }
        KeyManager[] keyManagers = null;
        if (bksFile != null) {
            KeyStore clientStore = KeyStore.getInstance("BKS");
            char[] pass = password == null ? new char[0] : password.toCharArray();
            try {
                clientStore.load(bksFile, pass);
            } finally {
                bksFile.close();
            }
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientStore, pass);
            keyManagers = keyManagerFactory.getKeyManagers();
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
        SSLParams params = new SSLParams();
        params.sSLSocketFactory = sslContext.getSocketFactory();
        params.trustManager = trustManager;
        return params;
    }
}
