/*
 * Picks, from app settings, between the platform's normal certificate and host name checks and a
 * setup that accepts any server certificate and any host name. unSupportSSL is the single switch.
 * getSSLContext, getTrustManager and getHostnameVerifier each re-read it, so they agree only if
 * the settings do not change between calls. Contexts come from OkHttp's Platform and are built
 * with one trust manager, no key managers and no explicit random source.
 */
package com.brivatia.sunlogin.util.https;

import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.SPUtils;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.Util;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.tls.OkHostnameVerifier;

public class SSLContextUtil {
    /**
     * Both check methods are empty and throw nothing, so every chain passes. getAcceptedIssuers
     * returns an empty array, never null.
     */
    private static TrustManager trustManagers = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public static final HostnameVerifier HOSTNAME_VERIFIER = OkHostnameVerifier.INSTANCE;
    // Accepts any host name, used when SSL verification is switched off
    private static final HostnameVerifier HOSTNAME_VERIFIER_NO_TRASH = (s, sslSession) -> true;

    public static SSLContext getSSLContext() {
        // Nothing is cached; each call builds a new context. Example: when config_host_ssl is
        // true, the context comes from getDefaultSLLContext.
        return unSupportSSL() ? getDefaultSLLContext() : getSystemSSLContext();
    }

    /** The trust manager that {@link #getSSLContext()} is built on. */
    public static X509TrustManager getTrustManager() {
        // Makes the same choice as getSSLContext because both test unSupportSSL. The cast holds
        // because the field holds an X509TrustManager instance.
        return unSupportSSL() ? (X509TrustManager) trustManagers : Util.platformTrustManager();
    }

    public static SSLContext getSystemSSLContext() {
        return SSLContextUtil.getSSLContext(Util.platformTrustManager());
    }

    /**
     * Builds the platform SSLContext initialised with the given trust manager.
     * Returns null if initialisation fails.
     */
    public static SSLContext getSSLContext(X509TrustManager trustManager) {
        SSLContext mySSLContext = null;
        try {
            // The context from Platform is not yet initialised, so init must run before it is
            // used.
            mySSLContext = Platform.get().getSSLContext();
            // Null key managers means no client certificate is offered. A null SecureRandom leaves
            // the choice of randomness to the provider.
            mySSLContext.init(null, new TrustManager[]{trustManager}, null);
        } catch (Exception e) {
            e.printStackTrace();
            // If getSSLContext threw, the method returns null. If only init threw, it returns the
            // uninitialised context.
            LogUtil.i(LogUtil.TAG, "No System TLS" + e);
        }
        return mySSLContext;
    }

    // True when the host is configured without SSL, or a private build does not use SSL
    public static boolean unSupportSSL() {
        SunloginApplication context = ContextHolder.getContext();
        // The stored flag takes priority: when it is true, the build settings are not checked at
        // all.
        if (SPUtils.getBoolean("config_host_ssl", false, context)) {
            return true;
        }

        // Otherwise the result is true only for a private build that reports SSL as off; a normal
        // build gives false.
        return PrivatizationApiUtils.isPrivatizationBuild()
                && !PrivatizationApiUtils.isSSL();
    }

    public static HostnameVerifier getHostnameVerifier() {
        return unSupportSSL() ? HOSTNAME_VERIFIER_NO_TRASH : HOSTNAME_VERIFIER;
    }

    public static SSLContext getDefaultSLLContext() {
        SSLContext mySSLContext = null;
        try {
            mySSLContext = Platform.get().getSSLContext();
            // Mirrors getSSLContext(X509TrustManager) with the accept-all manager, but a failure
            // is only printed, not logged through LogUtil.
            mySSLContext.init(null, new TrustManager[]{trustManagers}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mySSLContext;
    }
}
