// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): the HTTP method of a request; the requests run on the com.yanzhenjie.nohttp stand-in.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET, POST, PUT, MOVE, COPY, DELETE, HEAD, PATCH, OPTIONS, TRACE, CONNECT;

    public com.yanzhenjie.nohttp.RequestMethod toNew() {
        return com.yanzhenjie.nohttp.RequestMethod.valueOf(name());
    }
}
