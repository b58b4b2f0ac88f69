// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): one cached response: its headers and body.
package com.yanzhenjie.nohttp.cache;

import com.yanzhenjie.nohttp.Headers;

public class CacheEntity {

    private final Headers responseHeaders;
    private final byte[] data;

    public CacheEntity(Headers responseHeaders, byte[] data) {
        this.responseHeaders = responseHeaders;
        this.data = data;
    }

    public Headers getResponseHeaders() {
        return responseHeaders;
    }

    public byte[] getData() {
        return data;
    }
}
