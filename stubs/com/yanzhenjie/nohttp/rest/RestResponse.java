// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): the Response handed to listeners.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class RestResponse<T> implements Response<T> {

    private final Request<T> request;
    private final boolean fromCache;
    private final Headers headers;
    private final T result;
    private final long millis;
    private final Exception exception;

    public RestResponse(Request<T> request, boolean fromCache, Headers headers, T result, long millis, Exception exception) {
        this.request = request;
        this.fromCache = fromCache;
        this.headers = headers != null ? headers : new Headers();
        this.result = result;
        this.millis = millis;
        this.exception = exception;
    }

    @Override
    public Request<T> request() {
        return request;
    }

    @Override
    public int responseCode() {
        return headers.getResponseCode();
    }

    @Override
    public Headers getHeaders() {
        return headers;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public boolean isSucceed() {
        return exception == null;
    }

    @Override
    public boolean isFromCache() {
        return fromCache;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public Object getTag() {
        return request.getTag();
    }

    @Override
    public long getNetworkMillis() {
        return millis;
    }

    @Override
    public String toString() {
        return String.valueOf(result != null ? result : exception);
    }
}
