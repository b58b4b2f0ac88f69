/*
 * Sends string requests through the shared request queue and passes each response to an
 * OnHttpResultListener. The three shorter overloads fill in null params or method and funnel into
 * the five-argument version. That version rewrites the URL through the application, builds the
 * request with a User-Agent and SSL settings, and queues it. Listener and what code sit in static
 * fields, so each call replaces them.
 */
package com.brivatia.sunlogin.util;

import com.brivatia.sunlogin.nohttp.CallServer;
import com.brivatia.sunlogin.nohttp.HttpListener;

import com.brivatia.sunlogin.application.SunloginApplication;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.Map;

import javax.net.ssl.SSLContext;
import com.brivatia.sunlogin.util.https.SSLContextUtil;
import com.brivatia.sunlogin.utils.UIUtils;

public class NoHttpRequestUtils {

    public interface OnHttpResultListener {
        void onSucceedResult(Response<String> response);

        void onFailResult(Response<String> response);
    }

    private static SunloginApplication app;
    private static OnHttpResultListener mOnHttpResultListener = null;
    /**
     * What code of the most recent call; the queue callback compares against it to decide whether
     * to forward a response.
     */
    private static int whatRequest;

    /**
     * http StringRequest get请求
     * 
     * @param Url 请求URL
     * @param messageWhat handler发消息的标识
     * @param onHttpResultListener 请求结果回调
     */
    public static void NoHttpRequest(String Url, int messageWhat, OnHttpResultListener onHttpResultListener) {
        NoHttpRequest(Url, null, messageWhat, null, onHttpResultListener);
    }

    /**
     * http StringRequest 带参数的get请求
     * 
     * @param Url 请求URL
     * @param params 请求参数
     * @param messageWhat handler发消息的标识
     * @param onHttpResultListener 请求结果回调
     */
    public static void NoHttpRequest(String Url, Map<String, String> params, int messageWhat, OnHttpResultListener onHttpResultListener) {
        NoHttpRequest(Url, params, messageWhat, null, onHttpResultListener);
    }
    
    /**
     * http StringRequest 可以指定请求方式
     * 
     * @param Url 请求URL
     * @param messageWhat handler发消息的标识
     * @param mRequestMethod 请求方式
     * @param onHttpResultListener http StringRequest 请求结果回调
     */
    public static void NoHttpRequest(String Url, int messageWhat, RequestMethod mRequestMethod, OnHttpResultListener onHttpResultListener) {
        NoHttpRequest(Url, null, messageWhat, mRequestMethod, onHttpResultListener);
    }

    /**
     * http request StringRequest 
     * @param Url --URL
     * @param params --请求参数
     * @param messageWhat --handler发消息的标识
     * @param mRequestMethod --请求方式
     * @param onHttpResultListener --http StringRequest 请求结果回调
     */
    public static void NoHttpRequest(String Url, Map<String, String> params, int messageWhat, RequestMethod mRequestMethod, OnHttpResultListener onHttpResultListener) {
        
        mOnHttpResultListener = onHttpResultListener;
        whatRequest = messageWhat;
        // The URL goes through ReplaceSlapi only when the context is non-null; otherwise it is
        // sent unchanged.
        app = (SunloginApplication) UIUtils.getContext();
        if (app != null) {
            Url = app.ReplaceSlapi(Url);
        }
        Request<String> request;
        // A null method means GET.
        if (mRequestMethod != null) {
            //不为null 为请求方式
            request = NoHttp.createStringRequest(Url, mRequestMethod);
        } else {
            //默认为GET请求
            request = NoHttp.createStringRequest(Url, RequestMethod.GET);
        }
        // Params are added for whatever method was chosen, not only for POST.
        if (params != null) {
            //post 或者get 请求，增加请求参数
            request.add(params);
        }
        request.setHeader("User-Agent", UIUtils.getUserAgent());

        //设置证书
        SSLContext defaultSLLContext = SSLContextUtil.getDefaultSLLContext();
        // When no SSL context is returned, the request keeps its default socket factory; the
        // hostname verifier below is set either way.
        if (defaultSLLContext != null) {
            request.setSSLSocketFactory(defaultSLLContext.getSocketFactory());
        }
        //设置链接校验
        request.setHostnameVerifier(SSLContextUtil.HOSTNAME_VERIFIER);
        // This HttpListener is the one imported from the nohttp package, not the util interface in
        // this package.
        CallServer.getRequestInstance().add(whatRequest, request, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Responses from earlier calls are filtered out by what: if a call with what 1 is
                // followed by one with what 2, the first response arrives with what 1 while
                // whatRequest is 2 and is dropped.
                if (what == whatRequest && mOnHttpResultListener != null) {
                    mOnHttpResultListener.onSucceedResult(response);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                if (what == whatRequest && mOnHttpResultListener != null) {
                    mOnHttpResultListener.onFailResult(response);
                }
            }
        }, true);
    }

}
