/*
 * Builds NoHttp string requests from a RequestBean and the shared RequestConfig, sends them
 * through CallServer's queue, and exposes each result as an RxJava Flowable.
 * callRequestWithInterceptor either returns the configured request interceptor's Flowable or calls
 * doRealRequest. On subscription, doRealRequest logs, queues the request under messageWhat and
 * sends the callback through the response interceptor, status checks and optional conversion. It
 * then emits a value or an error. Responses of beans marked keep-response go into a static map
 * keyed by messageWhat and can be read once. Redirects are rebuilt by hand so that headers are
 * only forwarded to the same origin.
 */
package com.brivatia.nohttp.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.brivatia.nohttp.CallServer;
import com.brivatia.nohttp.bean.RequestBean;
import com.brivatia.nohttp.bean.ResponseInterceptorResult;
import com.brivatia.nohttp.config.RequestConfig;
import com.brivatia.nohttp.constant.PostType;
import com.brivatia.nohttp.listener.HttpListener;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.nohttp.utils.TransformUtils;
import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RedirectHandler;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求类
 */
public class HttpRequest extends BaseRequest {

    /**
     * Shared by every request in the process. It stays null until saveResponse creates it, and
     * each messageWhat holds at most one response, the last one saved.
     */
    public static HashMap<Integer, Response<String>> responseResult;

    /**
     * 构造请求参数
     */
    public static <T> void buildParams(Request<String> request, RequestBean<T> requestBean) {
        if (!TextUtils.isEmpty(requestBean.getContentType()) && !TextUtils.isEmpty(requestBean.getRequestBody())) {
            request.setDefineRequestBody(requestBean.getRequestBody(), requestBean.getContentType());
        } else {
            // A post type other than the three handled here, or an empty body, leaves the request
            // without a custom body.
            if (requestBean.getPostType() != null && !TextUtils.isEmpty(requestBean.getRequestBody())) {
                if (requestBean.getPostType() == PostType.TEXT_XML) {
                    request.setDefineRequestBodyForXML(requestBean.getRequestBody());
                } else if (requestBean.getPostType() == PostType.JSON) {
                    request.setDefineRequestBodyForJson(requestBean.getRequestBody());
                } else if (requestBean.getPostType() == PostType.TEXT_PLAIN) {
                    request.setDefineRequestBody(requestBean.getRequestBody(), "text/plain");
                }
            } else if (!TextUtils.isEmpty(requestBean.getRequestBody())) {
                request.setDefineRequestBodyForJson(requestBean.getRequestBody());
            }
        }
        if (requestBean.getParams() != null) {
            ArrayMap<String, String> params = requestBean.getParams();
            if (params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    request.add(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 创建请求对象
     */
    public static <T> Request<String> buildRequest(RequestBean<T> requestBean, RequestConfig mConfig) {

        // The URL goes through buildUrl, so the privatization interceptor has already rewritten it
        // unless the bean opts out.
        Request<String> request = NoHttp.createStringRequest(
                buildUrl(requestBean, mConfig),
                TransformUtils.transFormRequestMethod(requestBean.getRequestMethod())
        );
        request.setCacheMode(TransformUtils.transFormRequestCacheMode(requestBean.getCacheMode()));
        // When the config disallows proxies, NO_PROXY makes the connection go direct and ignore
        // any system proxy.
        if (!mConfig.isSupportProxy()) {
            request.setProxy(Proxy.NO_PROXY);
        }
        buildPriority(request, requestBean);
        buildHeader(request, requestBean, mConfig);
        buildTimeOut(request, requestBean);
        // Using messageWhat as the cancel sign is what lets cancelRequestBySign(messageWhat) reach
        // this request.
        request.setCancelSign(requestBean.getMessageWhat());
        // isDisallowedRedirect returning false lets NoHttp follow every redirect, and onRedirect
        // builds the follow-up request.
        request.setRedirectHandler(new RedirectHandler() {
            @Override
            public boolean isDisallowedRedirect(Headers headers) {
                return false;
            }

            @Override
            public BasicRequest<?> onRedirect(BasicRequest<?> originalRequest, Headers responseHeaders) {
                // The follow-up targets the Location header and keeps the original method and
                // proxy. Its headers are rebuilt from the bean and config, not copied from the
                // original request.
                Request<String> mRequest = new StringRequest(
                        responseHeaders.getLocation(),
                        originalRequest.getRequestMethod());
                mRequest.setProxy(originalRequest.getProxy());
                // Config and bean headers are sent only to the same scheme, host and port, or to a
                // relative Location. A cross-origin target gets only the configured user agent.
                if (isSameOrigin(originalRequest.url(), responseHeaders.getLocation())) {
                    buildHeader(mRequest, requestBean, mConfig);
                } else {
                    String userAgent = mConfig.getUserAgent();
                    if (!TextUtils.isEmpty(userAgent)) {
                        mRequest.setUserAgent(userAgent);
                    }
                }
                // Body, form params and SSL settings are applied again so the follow-up carries
                // the same payload. Because mRequest is a Request<String>, overload resolution
                // picks HttpRequest.buildParams here, not the BaseRequest one.
                buildParams(mRequest, requestBean);
                buildSSLFactory(requestBean, mRequest, mConfig);
                return mRequest;
            }
        });
        buildParams(request, requestBean);
        buildSSLFactory(requestBean, request, mConfig);
        return request;
    }

    /**
     * 请求
     */
    public static <T> Flowable<T> callRequestWithInterceptor(RequestBean<T> requestBean, RequestConfig mConfig) {
        // A null config throws IllegalStateException before anything else runs.
        checkConfig(mConfig);
        if (!requestBean.isAbortRequestInterceptor()) {
            // When a request interceptor is set and the bean does not opt out, its Flowable is
            // returned as is, and doRealRequest is not called from here.
            if (mConfig.getInterceptor() != null) {
                return mConfig
                        .getInterceptor()
                        .intercept(requestBean);
            }
        }
        return doRealRequest(requestBean, mConfig);
    }

    /**
     * 取消请求
     *
     * @param messageWhat messageWhat
     */
    public static void cancelRequestBySign(int messageWhat) {
        // Matches the cancel sign that buildRequest set, which is the bean's messageWhat.
        CallServer.getRequestInstance().cancelBySign(messageWhat);
    }

    /**
     * 检查初始化参数
     */
    public static void checkConfig(RequestConfig mConfig) {
        // Callers such as HttpRequestUtils pass their static config, which stays null until
        // initialize runs.
        if (mConfig == null) {
            throw new IllegalStateException("config is not initialize");
        }
    }

    /**
     * 请求
     */
    public static <T> Flowable<T> doRealRequest(RequestBean<T> requestBean, RequestConfig mConfig) {
        checkConfig(mConfig);
        // Nothing is sent until subscription, and each subscription builds and queues a new
        // request. A success callback ends in either one value followed by onComplete, or one
        // error.
        return Flowable.create(emitter -> {
            int messageWhat = requestBean.getMessageWhat();
            // Debug logging prints the full final URL, params and body. The release branch logs
            // only scheme and authority through parseUri. buildRequest is run here just to read
            // the URL; the request that is actually sent is built separately below.
            if (mConfig.isPrintLog()) {
                Log.i(mConfig.getLogTag(),
                        new StringBuilder()
                                .append(" messageWhat   ")
                                .append(messageWhat)
                                .append("\n requestUrl     ")
                                .append(buildRequest(requestBean, mConfig).url())
                                .append("\n params:        ")
                                .append(requestBean.getParams() != null ? requestBean.getParams().toString() : "null")
                                .append("\n requestBody:   ")
                                .append(requestBean.getRequestBody())
                                .append("\n requestMethod  ")
                                .append(requestBean.getRequestMethod())
                                .toString());
            } else {
                if (mConfig.isPrintReleaseLog()) {
                    Log.i(mConfig.getLogTag(),
                            new StringBuilder()
                                    .append(" messageWhat   ")
                                    .append(messageWhat)
                                    .append("\n requestUrl     ")
                                    .append(parseUri(buildRequest(requestBean, mConfig).url()))
                                    .toString());
                }
            }
            // Drops any response kept from an earlier call with the same messageWhat, so
            // getResponseResult cannot return an old one while this call runs.
            if (requestBean.isKeepResponse()) {
                removeResponse(requestBean.getMessageWhat());
            }
            // Queued under messageWhat with a newly built request.
            CallServer
                    .getRequestInstance()
                    .add(messageWhat,
                            buildRequest(requestBean, mConfig),
                            new HttpListener<String>() {
                                @Override
                                public void onSucceed(int what, Response<String> response) {
                                    // The what check ignores callbacks that belong to another
                                    // request.
                                    if (what == messageWhat) {
                                        // Only a response that NoHttp marks as succeeded reaches
                                        // the logging and checks below.
                                        if (response.isSucceed()) {
                                            if (mConfig.isPrintLog()) {
                                                Log.i(mConfig.getLogTag(),
                                                        new StringBuilder()
                                                                .append(" messageWhat      ")
                                                                .append(messageWhat)
                                                                .append("\n response       ")
                                                                .append(response.get())
                                                                .append("\n responseHeader ")
                                                                .append(response.getHeaders() == null ? null : response.getHeaders().toJSONString())
                                                                .append("\n responseCode   ")
                                                                .append(response.getHeaders() == null
                                                                        ? 1000
                                                                        : (response.getHeaders().getResponseCode() + "\n requestHeader  " + response.request().getHeaders().toJSONString()))
                                                                .toString());
                                            } else {
                                                if (mConfig.isPrintReleaseLog()) {
                                                    Log.i(mConfig.getLogTag(),
                                                            new StringBuilder()
                                                                    .append(" messageWhat      ")
                                                                    .append(messageWhat)
                                                                    .append("\n responseCode   ")
                                                                    .append(response.getHeaders() == null
                                                                            ? 1000
                                                                            : response.getHeaders().getResponseCode())
                                                                    .toString());
                                                }
                                            }
                                            // Once the subscriber has cancelled, the response is
                                            // dropped without emitting anything.
                                            if (!emitter.isCancelled()) {
                                                Headers headers = response.getHeaders();
                                                // 要求拦截返回的处理
                                                ResponseInterceptorResult result = null;
                                                // 请求拦截处理
                                                if (!requestBean.isAbortResponseInterceptor() && mConfig.getResponseInterceptor() != null) {
                                                    // The response interceptor sees each succeeded
                                                    // response unless the bean opts out. A result that
                                                    // flags interception ends the stream with its
                                                    // ApiException and skips the status checks,
                                                    // conversion and saving.
                                                    result = mConfig.getResponseInterceptor().intercept(requestBean, response);
                                                }
                                                // 拦截器 拦截的处理
                                                if (result != null && result.isInterceptor()) {
                                                    emitter.onError(result.getApiException());
                                                    return;
                                                }
                                                // Continues only for a 2xx or 304 code that differs
                                                // from the bean's handleErrorResponseCode. For
                                                // example, with handleErrorResponseCode 204, a 204
                                                // response falls to the else branch and errors with
                                                // the body as its message.
                                                if (headers != null && isSuccessful(headers.getResponseCode()) && !isAcceptError(requestBean.getHandleErrorResponseCode(), headers.getResponseCode())) {
                                                    // With both a target class and a converter, the body
                                                    // is converted into T. The response is saved before
                                                    // conversion, so it stays kept even if conversion
                                                    // fails and onError follows.
                                                    if (requestBean.getCls() != null && requestBean.getConvertFactory() != null) {
                                                        try {
                                                            if (requestBean.isKeepResponse()) {
                                                                saveResponse(requestBean.getMessageWhat(), response);
                                                            }
                                                            T result1 = requestBean.getConvertFactory().convert(response.get(), requestBean.getCls());
                                                            emitter.onNext(result1);
                                                            emitter.onComplete();
                                                        } catch (Exception e) {
                                                            // A conversion failure keeps the HTTP status code in
                                                            // the ApiException, together with the exception's
                                                            // message.
                                                            emitter.onError(new ApiException(headers.getResponseCode(), e.getMessage()));
                                                        }
                                                    } else {
                                                        // Without a converter, the raw body is emitted
                                                        // through an unchecked cast, so subscribers receive
                                                        // a String whatever T is. An empty body emits the
                                                        // status code as text, for example "204".
                                                        try {
                                                            if (!TextUtils.isEmpty(response.get())) {
                                                                emitter.onNext((T) response.get());
                                                            } else {
                                                                emitter.onNext((T) String.valueOf(headers.getResponseCode()));
                                                            }
                                                            // In this branch the save comes after onNext and
                                                            // before onComplete.
                                                            if (requestBean.isKeepResponse()) {
                                                                saveResponse(requestBean.getMessageWhat(), response);
                                                            }
                                                            emitter.onComplete();
                                                        } catch (Exception e) {
                                                            emitter.onError(new ApiException(headers.getResponseCode(), e.getMessage()));
                                                        }
                                                    }
                                                } else {
                                                    // Non-success codes, a code matching
                                                    // handleErrorResponseCode, and missing headers all
                                                    // end here. The body becomes the message, and the
                                                    // code is 1000 when there are no headers.
                                                    emitter.onError(new ApiException(headers == null ? 1000 : headers.getResponseCode(),
                                                            response.get()));
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailed(int what, Response<String> response) {
                                    // Failures are logged when either log flag is set, before the
                                    // what check.
                                    if (mConfig.isPrintLog() || mConfig.isPrintReleaseLog()) {
                                        Log.i(mConfig.getLogTag(),
                                                new StringBuilder()
                                                        .append("  messageWhat          ")
                                                        .append(messageWhat)
                                                        .append(" \n response Exception ")
                                                        .append(response.getException())
                                                        .append(" \n response fail Message  ")
                                                        .append(response.get())
                                                        .append(" \n responseCode       ")
                                                        .append(response.getHeaders() == null
                                                                ? 1000
                                                                : response.getHeaders().getResponseCode())
                                                        .toString());
                                    }
                                    if (what == messageWhat) {
                                        if (!emitter.isCancelled()) {
                                            // The ApiException carries the status code (1000
                                            // without headers), the body and NoHttp's exception.
                                            ApiException ex = new ApiException(response.getHeaders() == null ? 1000 : response.getHeaders().getResponseCode(),
                                                    response.get(),
                                                    response.getException());
                                            emitter.onError(ex);
                                        }
                                    }
                                }
                            },
                            true);
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 取出 数据
     */
    public static Response<String> getResponseResult(int messageWhat) {
        // Reading removes the entry, so each kept response can be fetched once; a second call for
        // the same messageWhat returns null.
        return responseResult != null
                ? responseResult.remove(messageWhat)
                : null;
    }

    /**
     * remove response
     */
    public static void removeResponse(int messageWhat) {
        if (responseResult != null) {
            responseResult.remove(messageWhat);
        }
    }

    /**
     * save response
     */
    public static void saveResponse(int messageWhat, Response<String> response) {
        // The map is created on the first save, and a later save for the same messageWhat replaces
        // the earlier response.
        if (responseResult == null) {
            responseResult = new HashMap<>();
        }
        responseResult.put(messageWhat, response);
    }

    /**
     * 是否接受错误状态码返回数据
     * @param handleErrorResponseCode handleErrorResponseCode
     * @param responseCode responseCode
     */
    public static boolean isAcceptError(int handleErrorResponseCode, int responseCode) {
        // Plain equality. doRealRequest turns a match into an error even for a 2xx code.
        return responseCode == handleErrorResponseCode;
    }

    /**
     * 重定向地址是否与原请求同源（协议、主机、端口一致）
     */
    private static boolean isSameOrigin(String originalUrl, String redirectUrl) {
        // An empty URL on either side counts as a different origin.
        if (TextUtils.isEmpty(originalUrl) || TextUtils.isEmpty(redirectUrl)) {
            return false;
        }
        Uri from = Uri.parse(originalUrl);
        Uri to = Uri.parse(redirectUrl);
        // A Location with neither scheme nor host is relative and so is treated as the same
        // origin.
        if (to.getScheme() == null && to.getHost() == null) {
            return true;
        }
        return from.getScheme() != null && from.getScheme().equalsIgnoreCase(to.getScheme())
                && from.getHost() != null && from.getHost().equalsIgnoreCase(to.getHost())
                && from.getPort() == to.getPort();
    }
}
