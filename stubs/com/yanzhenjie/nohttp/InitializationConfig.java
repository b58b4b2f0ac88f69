// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): the defaults set once at start-up (time-outs, retries, cache and cookie stores, the network executor,
// common headers and parameters, SSL).
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.CacheEntity;
import com.yanzhenjie.nohttp.cache.CacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public final class InitializationConfig {

    private final Context context;
    private final int connectionTimeout;
    private final int readTimeout;
    private final int retry;
    private final CacheStore<CacheEntity> cacheStore;
    private final DBCookieStore cookieStore;
    private final NetworkExecutor networkExecutor;
    private final Headers headers;
    private final Map<String, List<String>> params;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;

    private InitializationConfig(Builder b) {
        context = b.context;
        connectionTimeout = b.connectionTimeout;
        readTimeout = b.readTimeout;
        retry = b.retry;
        cacheStore = b.cacheStore;
        cookieStore = b.cookieStore;
        networkExecutor = b.networkExecutor != null ? b.networkExecutor : new URLConnectionNetworkExecutor();
        headers = b.headers;
        params = b.params;
        sslSocketFactory = b.sslSocketFactory;
        hostnameVerifier = b.hostnameVerifier;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetry() {
        return retry;
    }

    public CacheStore<CacheEntity> getCacheStore() {
        return cacheStore;
    }

    public DBCookieStore getCookieStore() {
        return cookieStore;
    }

    public NetworkExecutor getNetworkExecutor() {
        return networkExecutor;
    }

    public Headers getHeaders() {
        return headers;
    }

    public Map<String, List<String>> getParams() {
        return params;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static final class Builder {

        private final Context context;
        private int connectionTimeout = 10000;
        private int readTimeout = 10000;
        private int retry;
        private CacheStore<CacheEntity> cacheStore;
        private DBCookieStore cookieStore;
        private NetworkExecutor networkExecutor;
        private final Headers headers = new Headers();
        private final Map<String, List<String>> params = new LinkedHashMap<>();
        private SSLSocketFactory sslSocketFactory;
        private HostnameVerifier hostnameVerifier;

        private Builder(Context context) {
            this.context = context != null ? context.getApplicationContext() != null ? context.getApplicationContext() : context : null;
        }

        public Builder connectionTimeout(int timeout) {
            connectionTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        public Builder retry(int count) {
            retry = count;
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder cacheStore(CacheStore<?> store) {
            cacheStore = (CacheStore<CacheEntity>) store;
            return this;
        }

        public Builder cookieStore(DBCookieStore store) {
            cookieStore = store;
            return this;
        }

        public Builder networkExecutor(NetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.add(key, value);
            return this;
        }

        public Builder addParam(String key, String value) {
            List<String> values = params.get(key);
            if (values == null) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            values.add(value);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory) {
            sslSocketFactory = factory;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            hostnameVerifier = verifier;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
