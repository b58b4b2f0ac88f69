// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): a request whose response body is parsed into a result of type T.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

public abstract class Request<T> extends BasicRequest<T> {

    private String cacheKey;
    private CacheMode cacheMode = CacheMode.DEFAULT;

    public Request(String url) {
        super(url);
    }

    public Request(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    /** Parses the body of a response, on the worker thread. */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    public String getCacheKey() {
        return cacheKey != null ? cacheKey : getRequestMethod().getValue() + url();
    }

    public Request<T> setCacheMode(CacheMode mode) {
        cacheMode = mode != null ? mode : CacheMode.DEFAULT;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }
}
