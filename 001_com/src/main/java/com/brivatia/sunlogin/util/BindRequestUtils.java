/*
 * Sends a bind request as an HTTP GET built from the url and parameter map, and turns the reply
 * into the integer "code" field of its JSON body, emitted through a Flowable; cancelRequest hands
 * cancellation to the same OKHttpRequestUtils helper.
 */
package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.hostconfig.OKHttpRequestUtils;

import io.reactivex.Flowable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BindRequestUtils {

    private final static String TAG = "BindRequestUtils";

    public static Flowable<Integer> sendRequestBind(String url, Map<String, String> parameterMap) {
        OkHttpClient.Builder okHttpClientBuilder = OKHttpRequestUtils.buildOKHttpClientBuild();
        // The connect timeout is 20 s and the read timeout is 70 s; they are set on the builder
        // before it is handed to doRealRequest.
        okHttpClientBuilder.connectTimeout(20, TimeUnit.SECONDS).readTimeout(70, TimeUnit.SECONDS);
        Request request = OKHttpRequestUtils.buildGetOKHttpRequest(url, parameterMap);
        // Each response string is mapped to its "code" value.
        return OKHttpRequestUtils.doRealRequest(request, okHttpClientBuilder).map(rst -> JSONUtils.parseJsonInt(rst, "code"));
    }

    public static void cancelRequest() {
        OKHttpRequestUtils.cancelRequest();
    }
}
