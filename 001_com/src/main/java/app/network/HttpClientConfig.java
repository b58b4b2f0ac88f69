package app.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.api.Fetcher;
import app.api.Requester;
import app.api.UrlRewriter;
import app.http.HttpUrlRequester;
import app.http.ConnectionFactory;
import app.http2.HttpClient;

import com.yanzhenjie.nohttp.InitializationConfig;

import com.yanzhenjie.nohttp.NoHttp;


import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * Holds HTTP client settings collected by its Builder and, as a side effect of construction,
 * configures the NoHttp library for the process. Builder.build2 passes itself to the constructor,
 * which copies each setting, defaults the tag, then calls initHttp; that hands the timeouts, retry
 * count and hostname verifier to NoHttp with an HttpUrlRequester executor and, if a Dns is set,
 * gives ConnectionFactory an OkHttp client using it. The header and query maps are shared with the
 * builder rather than copied.
 */
public class HttpClientConfig {
    public String tag;
    public Context context;
    public int connectTimeout;
    public int readTimeout;
    public ArrayMap<String,String> headers;
    public ArrayMap<String,String> queryParams;
    public Fetcher requestListener;
    public UrlRewriter cacheStrategy;
    public Requester priority;
    public String baseUrl;
    public int retryCount;
    public boolean logEnabled;
    public boolean retryOnFailure;
    public boolean followRedirects;
    public SSLContext sslContext;
    public SSLSocketFactory sslSocketFactory;
    public HostnameVerifier hostnameVerifier;
    public Dns dns;

    /**
     * Every build2 runs this, so building a second config initializes NoHttp again with the new
     * values.
     */
    public HttpClientConfig(Builder builder) {
        this.context = builder.context;
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.baseUrl = builder.baseUrl;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.retryCount = builder.retryCount;
        this.sslContext = builder.sslContext;
        // Same map objects as the builder's, so entries added through the builder after build2
        // also appear here.
        this.headers = builder.headers;
        this.queryParams = builder.queryParams;
        this.dns = builder.dns;
        this.requestListener = builder.requestListener;
        this.cacheStrategy = builder.cacheStrategy;
        this.priority = builder.priority;
        this.logEnabled = builder.logEnabled;
        this.retryOnFailure = builder.retryOnFailure;
        this.followRedirects = builder.followRedirects;
        this.tag = builder.tag;
        // A null or empty tag falls back to the simple name of HttpClient.
        if (TextUtils.isEmpty(tag)) {
            this.tag = HttpClient.class.getSimpleName();
        }
        // Runs last, after all fields are set, because initHttp reads them through the getters.
        initHttp();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Fluent builder: each setter stores one value and returns this for chaining.
     */
    public static final class Builder {

        public final Context context;
        public boolean logEnabled;
        /**
         * Defaults: retry on failure and redirects on, both timeouts 1000 * 20 = 20,000, retry
         * count 0, logging off, other references null.
         */
        public boolean retryOnFailure = true;
        public boolean followRedirects = true;
        public int connectTimeout = 1000 * 20;
        public int readTimeout = 1000 * 20;
        public int retryCount;
        public Dns dns;
        public UrlRewriter cacheStrategy;
        public Requester priority;
        public Fetcher requestListener;
        public String tag;
        public String baseUrl;
        public SSLContext sslContext;
        public SSLSocketFactory sslSocketFactory;
        public HostnameVerifier hostnameVerifier;
        public X509TrustManager trustManager;
        /**
         * Created empty for each builder; addHeader and addQueryParam put into them.
         */
        public final ArrayMap<String, String> headers = new ArrayMap<>();
        public final ArrayMap<String, String> queryParams = new ArrayMap<>();

        public Builder(Context context) {
            // Keeps the application context, so passing an activity does not tie the config to it;
            // a null context throws NullPointerException here.
            this.context = context.getApplicationContext();
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder setRetryOnFailure(boolean retry) {
            this.retryOnFailure = retry;
            return this;
        }

        public Builder setReadTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }

        /**
         * 设置自定义的Dns解析
         */
        public Builder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder setRetryCount(int count) {
            this.retryCount = count;
            return this;
        }

        public Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactory = sslSocketFactory;
            return this;
        }

        public Builder setBaseUrl(String url) {
            this.baseUrl = url;
            return this;
        }

        public Builder setSslContext(SSLContext sslContext) {
            this.sslContext = sslContext;
            return this;
        }

        public Builder setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public Builder addHeader(String key, String value) {
            // ArrayMap.put replaces the value for a key already present, so the last addHeader for
            // a name wins.
            this.headers.put(key, value);
            return this;
        }

        public Builder addQueryParam(String key, String value) {
            this.queryParams.put(key, value);
            return this;
        }

        /**
         * Constructing the config also runs initHttp, so this call changes global NoHttp state.
         */
        public HttpClientConfig build2() {
            return new HttpClientConfig(this);
        }

        public Builder setRequestListener(Fetcher listener) {
            this.requestListener = listener;
            return this;
        }

        public Builder setCacheStrategy(UrlRewriter strategy) {
            this.cacheStrategy = strategy;
            return this;
        }

        public Builder setPriority(Requester priority) {
            this.priority = priority;
            return this;
        }

        /**
         * The trust manager that goes with the socket factory.
         */
        public Builder setTrustManager(X509TrustManager trustManager) {
            this.trustManager = trustManager;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier verifier) {
            this.hostnameVerifier = verifier;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    public final void initHttp(){
        // Timeouts, retry count and hostname verifier come from this config; a null verifier is
        // passed on as is.
        InitializationConfig result = InitializationConfig.newBuilder(getContext())
                .connectionTimeout(getConnectTimeout())
                .readTimeout(getReadTimeout())
                .retry(getRetryCount())
                .hostnameVerifier(getHostnameVerifier())
                .networkExecutor(new HttpUrlRequester())
                .build();
        // The OkHttp client built here sets only the custom Dns, with OkHttp defaults for
        // everything else, and is handed to ConnectionFactory before NoHttp starts.
        if (dns != null) {
            ConnectionFactory.getInstance().setClient(new OkHttpClient.Builder().dns(dns).build());
        }
        // NoHttp.initialize is a static setup call, so these settings apply to every NoHttp
        // request in the process.
        NoHttp.initialize(result);

    }

    public Dns getDns() {
        return dns;
    }
    public int getReadTimeout() {
        return readTimeout;
    }

    public ArrayMap<String, String> getHeaders() {
        return headers;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public Fetcher getRequestListener() {
        return requestListener;
    }

    public String getTag() {
        return tag;
    }

    public ArrayMap<String, String> getQueryParams() {
        return queryParams;
    }

    public UrlRewriter getCacheStrategy() {
        return cacheStrategy;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Requester getPriority() {
        return priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isRetryOnFailure() {
        return retryOnFailure;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public Context getContext() {
        return context;
    }
}
