package app.ssl;

import com.brivatia.sunlogin.util.https.SSLContextUtil;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.X509TrustManager;

/**
 * For a request that failed in the TLS handshake: tells such failures apart and gives the app's
 * own SSL setup to retry with.
 */
public class SslRetryHelper {

    /**
     * True when the error, or any of its causes, is an SSL failure.
     */
    public static boolean isSslError(Throwable throwable) {
        Throwable t = throwable;
        while (t != null) {
            if (t instanceof SSLException) {
                return true;
            }
            t = t.getCause() == t ? null : t.getCause();
        }
        return false;
    }

    /**
     * The app's configured SSL context and trust manager; null when no context can be built.
     */
    public static SslSettings.Pair getSslConfig() {
        SSLContext context = SSLContextUtil.getSSLContext();
        X509TrustManager trustManager = SSLContextUtil.getTrustManager();
        if (context == null || trustManager == null) {
            return null;
        }
        return new SslSettings.Pair(context.getSocketFactory(), trustManager);
    }
}
