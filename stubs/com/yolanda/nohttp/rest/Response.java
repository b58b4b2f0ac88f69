// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): the outcome of a request.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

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
