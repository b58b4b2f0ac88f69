// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): response headers.
package com.yolanda.nohttp;

public class Headers extends com.yanzhenjie.nohttp.Headers {

    public static Headers of(com.yanzhenjie.nohttp.Headers headers) {
        Headers h = new Headers();
        if (headers != null) {
            h.set(headers);
        }
        return h;
    }
}
