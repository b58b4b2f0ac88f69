/*
 * Holds the result of an HTTP call as response headers plus a body kept as bytes, as a string, or
 * both, where the byte getter can fall back to the string form.
 */
package com.alipay.util.httpClient;

import java.io.UnsupportedEncodingException;

import org.apache.commons.httpclient.Header;

public class HttpResponse {
    private Header[] responseHeaders;

    private byte[] byteResult;

    private String stringResult;

    public Header[] getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Header[] responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    /**
     * Prefers the stored bytes. If only a string was set, it encodes that string with the platform
     * default charset. It returns null when neither was set.
     */
    public byte[] getByteResult() {
        return byteResult != null ? byteResult
                : stringResult != null ? stringResult.getBytes() : null;
    }

    public void setByteResult(byte[] byteResult) {
        this.byteResult = byteResult;
    }

    public String getStringResult() throws UnsupportedEncodingException {
        if (stringResult != null) {
            return stringResult;
        }
        if (byteResult != null) {
        }
        return null;
    }

    public void setStringResult(String stringResult) {
        this.stringResult = stringResult;
    }
}
