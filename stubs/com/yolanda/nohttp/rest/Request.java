// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): a request whose body is parsed into T; it runs on the com.yanzhenjie.nohttp stand-in.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

public abstract class Request<T> extends com.yanzhenjie.nohttp.rest.Request<T> {

    public Request(String url, RequestMethod requestMethod) {
        super(url, requestMethod != null ? requestMethod.toNew() : com.yanzhenjie.nohttp.RequestMethod.GET);
    }
}
