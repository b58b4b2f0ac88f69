// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): the outcome of a request: the parsed result or the exception, with status and headers.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public interface Response<T> {

    Request<T> request();

    int responseCode();

    Headers getHeaders();

    T get();

    boolean isSucceed();

    boolean isFromCache();

    Exception getException();

    Object getTag();

    long getNetworkMillis();
}
