/*
 * Collects HTTP client settings through Builder and turns them into a RequestConfig that also sets
 * up the NoHttp library. Builder starts with 20-second read and connect timeouts, proxy use and
 * release logging on, and everything else unset. newBuilder is the only way to get a Builder.
 * build() passes the builder to the constructor, which copies each field, fills in a default log
 * tag and then calls buildNoHttpConfig, so every build() initializes NoHttp. The header and
 * parameter maps are the builder's own instances, and the other fields are kept for per-request
 * code such as DownloadRequestUtils to read.
 */
package com.brivatia.nohttp.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.nohttp.exceutor.OkHttpNetworkExecutor;
import com.brivatia.nohttp.exceutor.URLConnectionFactory;
import com.brivatia.nohttp.interceptor.PrivatizationInterceptor;
import com.brivatia.nohttp.interceptor.RequestInterceptor;
import com.brivatia.nohttp.interceptor.ResponseInterceptor;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * 请求配置类
 */

public class RequestConfig {

    /**
     * Always the application context, because the builder converts whatever Context it is given.
     */
    public Context context;
    /**
     * Milliseconds, as the builder's 20 * 1000 default shows; handed to NoHttp as its connection
     * timeout.
     */
    public int connectedTimeOut;
    public int readTimeOut;
    public String userAgent;
    public SSLSocketFactory mSSLSocketFactory;
    /**
     * Zero unless the builder set it; passed to NoHttp's retry setting.
     */
    public int retryCount;


    /**
     * Configuration
     */
    public static final class Builder {
        /**
         * Set once from getApplicationContext(), so holding a builder does not keep an Activity
         * alive; a null context throws NullPointerException in the constructor.
         */
        public final Context context;
        public SSLSocketFactory mSSLSocketFactory; // SSL 证书

        public boolean printLog;
        /**
         * On by default: when printLog is false, DownloadRequestUtils still logs a short URL line,
         * errors and finishes unless this is turned off.
         */
        public boolean printReleaseLog = true;
        /**
         * When false, DownloadRequestUtils sets Proxy.NO_PROXY on each download so it connects
         * directly.
         */
        public boolean supportProxy = true;  //是否使用代理来协议网络请求.
        /**
         * Null by default; the RequestConfig constructor swaps a null or empty tag for
         * "HttpRequest".
         */
        public String logTag;

        /**
         * 20 * 1000 = 20000 ms; read and connect timeouts share this default.
         */
        public int readTimeOut = 20 * 1000; // default 20s
        public int connectTimeOut = 20 * 1000; // default 20s
        public int retryCount;   //重试次数
        public String userAgent;   //userAgent
        public SSLContext sslContext;
        public HostnameVerifier mHostnameVerifier;

        //全局公共参数
        public final ArrayMap<String, String> mHeaders = new ArrayMap<>();
        /**
         * ArrayMap keeps one value per key, so adding a key again through addHeader or addParams
         * replaces the earlier value.
         */
        public final ArrayMap<String, String> mParams = new ArrayMap<>();
        public Dns dns; // DNS 配置

        /**
         * Interceptors are stored as given and may stay null; nothing in this class calls them.
         */
        public RequestInterceptor interceptor;
        public PrivatizationInterceptor privatizationInterceptor;
        public ResponseInterceptor responseInterceptor;


        /**
         * Private so that instances come only from newBuilder.
         */
        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addHeader(String key, String value) {
            mHeaders.put(key, value);
            return this;
        }

        public Builder addParams(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        /**
         * Each call creates a RequestConfig whose constructor initializes NoHttp again, so build()
         * has side effects beyond returning an object.
         */
        public RequestConfig build() {
            return new RequestConfig(this);
        }

        public Builder builderInterceptor(RequestInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder builderPrivatizationInterceptor(PrivatizationInterceptor privatizationInterceptor) {
            this.privatizationInterceptor = privatizationInterceptor;
            return this;
        }

        public Builder builderResponseInterceptor(ResponseInterceptor responseInterceptor) {
            this.responseInterceptor = responseInterceptor;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
            mHostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder logTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder printLog(boolean printLog) {
            this.printLog = printLog;
            return this;
        }

        public Builder printReleaseLog(boolean printReleaseLog) {
            this.printReleaseLog = printReleaseLog;
            return this;
        }

        public Builder setConnectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder setReadTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setSSLSocketFactory(SSLSocketFactory factory) {
            this.mSSLSocketFactory = factory;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder sslContext(SSLContext sslContext) {
            this.sslContext = sslContext;
            return this;
        }

        public Builder supportProxy(boolean supportProxy) {
            this.supportProxy = supportProxy;
            return this;
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Same map objects as the builder's, not copies: entries added to the builder after build()
     * also appear here.
     */
    public ArrayMap<String, String> mHeaders;
    public ArrayMap<String, String> mParams;
    public RequestInterceptor interceptor;
    public PrivatizationInterceptor privatizationInterceptor;
    public ResponseInterceptor responseInterceptor;
    public boolean supportProxy;
    public boolean printLog;
    public boolean printReleaseLog;
    public String logTag;


    public Dns dns; // DNS 配置
    public HostnameVerifier mHostnameVerifier;
    public SSLContext sslContext;

    /**
     * Fields are copied before buildNoHttpConfig runs, because that method reads them through the
     * getters.
     */
    private RequestConfig(Builder builder) {
        context = builder.context;
        connectedTimeOut = builder.connectTimeOut;
        readTimeOut = builder.readTimeOut;
        userAgent = builder.userAgent;
        mSSLSocketFactory = builder.mSSLSocketFactory; // SSL 证书
        this.mHostnameVerifier = builder.mHostnameVerifier;
        this.retryCount = builder.retryCount;
        this.sslContext = builder.sslContext;
        this.mHeaders = builder.mHeaders;
        this.mParams = builder.mParams;
        this.dns = builder.dns;
        this.interceptor = builder.interceptor;
        this.privatizationInterceptor = builder.privatizationInterceptor;
        this.responseInterceptor = builder.responseInterceptor;
        this.printLog = builder.printLog;
        this.printReleaseLog = builder.printReleaseLog;
        this.supportProxy = builder.supportProxy;
        this.logTag = builder.logTag;
        // TextUtils.isEmpty is true for both null and "", so either gets the default tag.
        if (TextUtils.isEmpty(logTag)) {
            logTag = "HttpRequest";
        }
        buildNoHttpConfig();
    }

    public Dns dns() {
        return dns;
    }

    public int getConnectedTimeOut() {
        return connectedTimeOut;
    }

    public Context getContext() {
        return context;
    }

    public ArrayMap<String, String> getHeaders() {
        return mHeaders;
    }

    public HostnameVerifier getHostnameVerifier() {
        return mHostnameVerifier;
    }

    public RequestInterceptor getInterceptor() {
        return interceptor;
    }

    public String getLogTag() {
        return logTag;
    }

    public ArrayMap<String, String> getParams() {
        return mParams;
    }

    public PrivatizationInterceptor getPrivatizationInterceptor() {
        return privatizationInterceptor;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public ResponseInterceptor getResponseInterceptor() {
        return responseInterceptor;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public boolean isPrintReleaseLog() {
        return printReleaseLog;
    }

    public boolean isSupportProxy() {
        return supportProxy;
    }

    /**
     * [初始化NoHttp]
     */
    private void buildNoHttpConfig() {
        // Only the timeouts, retry count and hostname verifier go to NoHttp here, together with
        // new DBCookieStore and DBCacheStore instances and an OkHttpNetworkExecutor; user agent,
        // SSL settings and proxy choice stay on this object for callers to read.
        InitializationConfig config = InitializationConfig.newBuilder(getContext())
                .readTimeout(getReadTimeOut())
                .connectionTimeout(getConnectedTimeOut())
                .retry(getRetryCount())
                .hostnameVerifier(getHostnameVerifier())
                .cookieStore(new DBCookieStore(context))
                .cacheStore(new DBCacheStore(getContext()))
                .networkExecutor(new OkHttpNetworkExecutor())
                .build();
        // A DNS override is used only when one was set: a client carrying just that Dns is built
        // and handed to the URLConnectionFactory singleton; otherwise that factory is not touched.
        if (dns != null) {
            // 配置 DNS
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .dns(dns)
                    .build();
            URLConnectionFactory.getInstance().buildOkHttpClient(okHttpClient);
        }
        // Runs on every build(), so a second RequestConfig initializes NoHttp again with its own
        // values.
        NoHttp.initialize(config);
    }

}
