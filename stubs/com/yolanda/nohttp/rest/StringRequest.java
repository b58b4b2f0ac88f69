// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): a request whose body is read as text.
package com.yolanda.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) {
        return com.yanzhenjie.nohttp.rest.StringRequest.parseResponseString(responseHeaders, responseBody);
    }
}
