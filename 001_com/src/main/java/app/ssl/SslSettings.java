package app.ssl;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * An SSL setup for an HTTP client: the socket factory and the trust manager it was built on.
 */
public class SslSettings {

    public static class Pair {
        public final SSLSocketFactory socketFactory;
        public final X509TrustManager trustManager;

        public Pair(SSLSocketFactory socketFactory, X509TrustManager trustManager) {
            this.socketFactory = socketFactory;
            this.trustManager = trustManager;
        }
    }
}
