/*
 * Sends HTTP requests through OkHttp and turns each response body into a Flowable<String> with one
 * item, and keeps its own cookie store keyed by host. Callers build a Request with
 * getRequestBuild, plus optional query parameters, a form body or a JSON body. doRealRequest then
 * adds a Bearer token and retries once after a token refresh. doRealRequestWithoutToken instead
 * retries once with other SSL parameters after an SSL failure. In both paths sendRequestBind
 * enqueues the call and follows one redirect itself, and handleResponseResult turns the outcome
 * into onNext/onComplete or an ApiException. Clients built here read and write cookies through
 * LocalCookieJar and cookiesMap, and mCall holds the latest call so cancelRequest can stop it.
 */
package com.brivatia.sunlogin.util.hostconfig;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.nohttp.OkHttpDns;
import com.brivatia.sunlogin.rxjava.RxUtils;
import com.brivatia.sunlogin.util.AppHelper;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.https.HttpsUtils;
import com.brivatia.sunlogin.util.https.OraySSLUtils;
import com.brivatia.sunlogin.util.https.SSLContextUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

/**
 * Every member is static, so the cookie store, the latest call and the main activity are shared by
 * the whole process.
 */
public class OKHttpRequestUtils {
    private static final String TAG = AppHelper.getTag();
    private static final String MEDIA_TYPE_JSON = "application/json";
    private static final String SUCCESS = "0";

    /**
     * CookieJar - 接管Okhttp的Cookie的读和写
     */
    private static LocalCookieJar cookieJar = new LocalCookieJar();

    /**
     * 按host缓存的cookie 需要自己管理
     */
    private static final Map<String, List<Cookie>> cookiesMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Set by sendRequestBind and set again for a redirect follow-up, so it always holds the most
     * recently created call only.
     */
    private static Call mCall;
    /**
     * Read when doRefreshToken builds its chain, so setMainContext must be called before requests
     * are built if the global error handler is to receive it.
     */
    private static Main mainActivity;

    /**
     * Cookies are keyed by host alone. A new cookie replaces a stored one with the same name, an
     * expired one removes it, and other stored cookies are kept. Failures are logged and swallowed.
     */
    public static synchronized void saveCookie(URI uri, List<Cookie> cookies) {
        try {
            String host = uri.getHost();
            LogUtil.i(TAG, "[saveCookie] saveCookie host" + host);
            if (cookiesMap != null) {
                List<Cookie> tempCookies = cookiesMap.get(host);
                // Indexing by name lets later cookies replace earlier ones. Example: stored
                // {CID=a, SID=b} and incoming {CID=c, SID expired} give {CID=c}. The rebuilt list
                // follows the ArrayMap's iteration order, which need not be the order of arrival.
                Map<String, Cookie> temp = new ArrayMap<>();
                if (tempCookies != null && tempCookies.size() > 0) {
                    for (Cookie cookie : tempCookies) {
                        temp.put(cookie.name(), cookie);
                    }
                }
                for (Cookie cookie : cookies) {
                    if (cookie.expiresAt() < System.currentTimeMillis()) {
                        temp.remove(cookie.name());
                    } else {
                        temp.put(cookie.name(), cookie);
                    }
                }
                List<Cookie> cookieValues = new ArrayList<>();
                for (Map.Entry<String, Cookie> cookieEntry : temp.entrySet()) {
                    cookieValues.add(cookieEntry.getValue());
                }
                // A new list replaces the old one rather than changing it, so lists that
                // loadForRequest already handed out stay as they were.
                cookiesMap.put(host, cookieValues);
            } else {
                cookiesMap.put(host, cookies);
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "saveCookie fail" + e.getMessage());
        }
    }

    /**
     * Matches on the URL's host only, ignoring path and port. The name comparison ignores case and
     * the first match wins. No match or a parse failure returns an empty string.
     */
    public static String getCookie(String url, String cookieKey) {
        try {
            LogUtil.i(TAG, "[saveCookie] saveCookie uri" + url);
            Uri uri = Uri.parse(url);
            List<Cookie> cookies = cookiesMap.get(uri.getHost());
            if (cookies != null && cookies.size() > 0) {
                for (Cookie cookie : cookies) {
                    if (cookie.name().equalsIgnoreCase(cookieKey)) {
                        return cookie.value();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.i(TAG, "getCID fail" + e.getMessage());
        }
        return "";
    }


    /**
     * Joins every cookie of the host as name=value followed by a semicolon, e.g. CID=1;SID=2;, and
     * returns an empty string when there are none. This form is not wrapped in a try block, so
     * parse exceptions reach the caller.
     */
    public static String getCookie(String url) {
        Uri uri = Uri.parse(url);
        List<Cookie> cookies = cookiesMap.get(uri.getHost());
        StringBuilder builder = new StringBuilder();
        if (cookies != null && cookies.size() > 0) {
            for (Cookie cookie : cookies) {
                builder.append(cookie.name());
                builder.append("=");
                builder.append(cookie.value());
                builder.append(";");
            }
        }
        return builder.toString();
    }


    /**
     * Returns a cookie-header fragment such as CID=42; so it can be joined directly with getSID's
     * output. A missing cookie gives an empty string.
     */
    public static String getCID(String uri) {
        String cid = getCookie(uri, "CID");
        if (TextUtils.isEmpty(cid)) {
            return "";
        } else {
            cid = "CID=" + cid + ";";
        }
        return cid;
    }

    public static String getSID(String uri) {
        String sid = getCookie(uri, "SID");
        if (TextUtils.isEmpty(sid)) {
            return "";
        } else {
            sid = "SID=" + sid + ";";
        }
        return sid;
    }

    /**
     * 清理缓存的cookie
     */
    public static void clearCookie() {
        cookiesMap.clear();
    }

    /**
     * 接管okhttp的Cookie
     */
    public static CookieJar getCookieManager() {
        if (cookieJar == null) {
            cookieJar = new LocalCookieJar();
        }
        return cookieJar;
    }

    public static void setMainContext(Main main) {
        mainActivity = main;
    }

    /**
     * 获取OKHttpClient
     */
    public static OkHttpClient.Builder buildOKHttpClientBuild() {
        // Redirects are turned off so sendRequestBind can follow them itself and choose which
        // headers to carry. Each call returns a new builder, so an SSL factory that doRetryRequest
        // swaps in affects only that builder.
        return new OkHttpClient()
                .newBuilder()
                .dns(OkHttpDns.getInstance(ContextHolder.getContext()))
                .followRedirects(false)
                .sslSocketFactory(SSLContextUtil.getSSLContext().getSocketFactory())
                .hostnameVerifier(SSLContextUtil.getHostnameVerifier())
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .cookieJar(getCookieManager());
    }

    /**
     * 获取带User-Agent的Request.Builder
     */
    public static Request.Builder getRequestBuild(String url) {
        // header() replaces any earlier User-Agent value on this builder rather than adding a
        // second one.
        return new Request.Builder().url(url).header("User-Agent", PackageManagerUtils.getUserAgent());
    }

    public static Request buildGetOKHttpRequest(String url) {
        return getRequestBuild(url)
                .get()
                .build();
    }

    public static Request buildGetOKHttpRequest(String url, Map<String, String> params) {
        StringBuilder getUrl = new StringBuilder(url);
        buildUrl(url, getUrl, params);
        return getRequestBuild(getUrl.toString())
                .get()
                .build();
    }

    /**
     * Picks the separator from url: "&" if it already holds both "?" and "=", nothing if it ends
     * with "?", otherwise "?". Example: "a?x=1" with {y:"2"} becomes "a?x=1&y=2", and "a" becomes
     * "a?y=2". An empty or all-blank-key map leaves getUrl unchanged.
     */
    public static void buildUrl(String url, StringBuilder getUrl, Map<String, String> params) {
        StringBuilder builder = buildCommonParams(params);
        if (builder.length() <= 0) {
            return;
        }
        if (url.contains("?") && url.contains("=")) {
            getUrl.append("&");
        } else {
            if (!url.endsWith("?")) {
                getUrl.append("?");
            }
        }
        getUrl.append(builder);
    }

    /**
     * Skips empty keys and URL-encodes values as UTF-8, so a space becomes "+". Each pair is
     * prefixed with "&" and the first one is removed at the end. Pair order follows the map's
     * iteration order.
     */
    private static StringBuilder buildCommonParams(Map<String, String> params) {
        StringBuilder paramsStringBuilder = new StringBuilder();
        for (String paramsKey : params.keySet()) {
            if (TextUtils.isEmpty(paramsKey)) {
                continue;
            }
            String value = params.get(paramsKey);
            paramsStringBuilder.append("&");
            paramsStringBuilder.append(paramsKey);
            paramsStringBuilder.append("=");
            try {
                paramsStringBuilder.append(URLEncoder.encode(value, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                paramsStringBuilder.append(value);
            }
        }
        if (paramsStringBuilder.length() > 0) {
            paramsStringBuilder.deleteCharAt(0);
        }
        return paramsStringBuilder;
    }

    public static Request buildPostOkHttpRequest(String url, RequestBody body) {
        return getRequestBuild(url)
                .post(body)
                .build();
    }

    /**
     * Entries go in the map's iteration order, and FormBody encodes names and values itself.
     */
    public static RequestBody buildFormBody(Map<String, String> formBodys) {
        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entries = formBodys.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    public static RequestBody buildJSONBody(String value) {
        // The media type has no charset, and OkHttp encodes a String body as UTF-8 in that case.
        return RequestBody.create(MediaType.parse(MEDIA_TYPE_JSON), value);
    }


    public static Flowable<String> doRealRequest(Request request) {
        return doRealRequest(request, OKHttpRequestUtils.buildOKHttpClientBuild());
    }

    /**
     * 做真正的访问 携带Token 出现Token错误时刷新后重试一次
     */
    public static Flowable<String> doRealRequest(final Request request, final OkHttpClient.Builder okHttpClientBuild) {
        // defer reads the access token again on every subscription, including the resubscription
        // retryWhen makes after a refresh, so the retried request carries the new token.
        return doRefreshToken(Flowable.defer(() -> Flowable.just(RefreshTokenUtils.getInstance().getAccessToken())
                .flatMap(token -> prepareRefreshToken(token, request))
                .flatMap(newRequest -> sendRequestBind(newRequest, okHttpClientBuild))));
    }


    private static Flowable<Request> prepareRefreshToken(String token, Request request) {
        // An expired token state fails with code 401 before any network call. doRefreshToken
        // passes that error to RxUtils.isTokenError to decide whether to refresh.
        if (RefreshTokenUtils.getInstance().isTokenExpires()) {
            return Flowable.error(new ApiException(401, "REFRESH_TOKEN_ERROR"));
        } else {
            if (!TextUtils.isEmpty(token)) {
                // header() overwrites any Authorization already on the request. An empty token
                // sends the request unchanged.
                Request newRequest = request.newBuilder().header("Authorization", "Bearer " + token).build();
                return Flowable.just(newRequest);
            } else {
                return Flowable.just(request);
            }
        }

    }

    public static <T> Flowable<T> doRefreshToken(Flowable<T> flowable) {
        // The counter belongs to this anonymous Function, which is created once per doRefreshToken
        // call, so all subscriptions to the returned Flowable share at most one refresh. The
        // refresh Flowable emitting an item makes retryWhen resubscribe, and its error ends the
        // chain. Once the count is 1, every later error passes straight through.
        return flowable.retryWhen(new Function<Flowable<Throwable>, Publisher<String>>() {
            private int mRetryCount = 0;

            @Override
            public Publisher<String> apply(Flowable<Throwable> throwableFlowable) {
                return throwableFlowable.flatMap(throwable -> {
                    LogUtil.i(TAG, "doRefreshToken  请求出错  " + throwable + "retryCount" + mRetryCount);
                    if (mRetryCount > 0) {
                        return Flowable.error(throwable);
                    }
                    if (RxUtils.isTokenError(throwable)) {
                        mRetryCount++;
                        return RefreshTokenUtils.getInstance().onRefreshToken();
                    }
                    return Flowable.error(throwable);
                });

            }

        }).compose(RxUtils.handleGlobalError(mainActivity));
    }

    public static Flowable<String> doRealRequestWithoutToken(final Request request, final OkHttpClient.Builder okHttpClientBuild) {
        // No Authorization header is added and token errors are not retried. Only the single SSL
        // retry in doRetryRequest applies.
        return doRetryRequest(okHttpClientBuild, Flowable.defer(() -> Flowable.just(true)).flatMap(aBoolean -> sendRequestBind(request, okHttpClientBuild)));
    }


    private static <T> Flowable<T> doRetryRequest(OkHttpClient.Builder okHttpClientBuild, Flowable<T> flowable) {
        return flowable.retryWhen(new Function<Flowable<Throwable>, Publisher<Boolean>>() {
            private int mRetryCount = 0;

            @Override
            public Publisher<Boolean> apply(Flowable<Throwable> throwableFlowable) {
                return throwableFlowable.flatMap((Function<Throwable, Publisher<Boolean>>) throwable -> {
                    if (mRetryCount > 0) {
                        return Flowable.error(throwable);
                    }
                    // On the first SSL failure the other socket factory and trust manager are set
                    // on the caller's builder, and emitting true makes retryWhen resubscribe. The
                    // builder keeps this change, so later requests made with the same builder also
                    // use it. If no parameters are available, the original error is passed on.
                    if (OraySSLUtils.isSSLException(throwable)) {
                        mRetryCount++;
                        HttpsUtils.SSLParams sslParams = OraySSLUtils.getOraySSLParams();
                        if (sslParams != null) {
                            okHttpClientBuild.sslSocketFactory(sslParams.sSLSocketFactory,
                                    sslParams.trustManager);
                            return Flowable.just(true);
                        } else {
                            return Flowable.error(throwable);
                        }
                    }
                    return Flowable.error(throwable);
                });

            }

        });
    }

    private static Flowable<String> sendRequestBind(final Request request, final OkHttpClient.Builder okHttpClientBuild) {
        return Flowable.create(emitter -> {
            // The client is built on each subscription, so SSL changes made by doRetryRequest
            // before a resubscription take effect.
            OkHttpClient okHttpClient = okHttpClientBuild.build();
            mCall = okHttpClient.newCall(request);
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // An onError after cancellation would go to RxJava's global error handler
                    // instead of the subscriber, so it is skipped.
                    if (!emitter.isCancelled()) {
                        emitter.onError(e);
                    }
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    // Only one hop is followed. The follow-up runs synchronously on OkHttp's
                    // callback thread, and its response goes straight to handleResponseResult. For
                    // A to B to C, B's 3xx is not successful and becomes an ApiException carrying
                    // that status.
                    if (response.isRedirect()) {
                        response.close();
                        // 容错处理（比如 A-->B-->C）
                        // 重定向网络请求 如果存在 重定向地址 则用重定向地址 重新网络请求
                        // 如果不存在  那么继续使用这个
                        HttpUrl url;
                        if (response.header("Location") != null) {
                            String redirectUrl = response.header("Location");
                            if (!TextUtils.isEmpty(redirectUrl)) {
                                url = response.request().url().resolve(redirectUrl);
                            } else {
                                url = response.request().url();
                            }
                        } else {
                            url = response.request().url();
                        }
                        //不管是不是POST 请求 都应该保留请求方式
                        Request actualRequest;
                        String method = response.request().method();//Method from previous request.
                        Request.Builder redirectBuilder = new Request.Builder();
                        HttpUrl previousUrl = response.request().url();
                        // The token is re-sent only when scheme, host (ignoring case) and port all
                        // match the original. The new request copies no other original headers
                        // apart from the User-Agent set below.
                        if (url.scheme().equals(previousUrl.scheme())
                                && url.host().equalsIgnoreCase(previousUrl.host())
                                && url.port() == previousUrl.port()) {
                            redirectBuilder.header("Authorization", !TextUtils.isEmpty(RefreshTokenUtils.getInstance().getAccessToken()) ? RefreshTokenUtils.getInstance().getAccessToken() : "");
                        }
                        // POST keeps its method and body. Every other method, including PUT or
                        // DELETE, becomes a GET because Request.Builder defaults to GET.
                        if (!TextUtils.isEmpty(method) && "POST".equalsIgnoreCase(method) && response.request().body() != null) {
                            actualRequest = redirectBuilder
                                    .header("User-Agent", PackageManagerUtils.getUserAgent())
                                    .post(response.request().body())
                                    .url(url).build();
                        } else {
                            actualRequest = redirectBuilder
                                    .header("User-Agent", PackageManagerUtils.getUserAgent())
                                    .url(url)
                                    .build();
                        }
                        // Replaced so that cancelRequest reaches the follow-up call rather than
                        // the finished first one.
                        mCall = okHttpClient.newCall(actualRequest);
                        try {
                            Response redirectResponse = mCall.execute();
                            handleResponseResult(redirectResponse, emitter);
                        } catch (IOException e) {
                            if (!emitter.isCancelled()) {
                                emitter.onError(e);
                            }
                        }
                    } else {
                        handleResponseResult(response, emitter);
                    }
                }
            });

            //当整个链被订阅时底层会传递emitter过来，
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 处理响应结果
     *
     * @param response
     * @param emitter
     */
    private static void handleResponseResult(Response response, FlowableEmitter<String> emitter) {
        // Once the subscriber has cancelled, nothing is emitted, whether or not the response
        // succeeded.
        if (!response.isSuccessful() || emitter.isCancelled()) {
            if (!emitter.isCancelled()) {
                LogUtil.i(AppHelper.getTag(), "request url " + response.request().url().host() + "\n response " + response.code());
                String errorCode = response.header("__ORAY_ERROR__");
                // With the error header absent or "0", the HTTP status becomes the error code. The
                // body text is the message, with the status message as a fallback. Example: a 500
                // with an empty body and message "Internal Server Error" gives ApiException(500,
                // "Internal Server Error").
                if (TextUtils.isEmpty(errorCode) || "0".equalsIgnoreCase(errorCode)) {
                    String errorMsg = null;
                    ResponseBody responseBody = response.body();
                    String message = response.message();
                    if (responseBody != null) {
                        try {
                            errorMsg = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    //如果有返回数据
                    errorMsg = !TextUtils.isEmpty(errorMsg) ? errorMsg : message;
                    emitter.onError(new ApiException(response.code(), errorMsg));
                } else {
                    //如果存在OrayError 并且不为0
                    response.close();
                    // A non-zero error-header value becomes the message under a fixed code, and
                    // the body is not read.
                    emitter.onError(new ApiException(150626304, errorCode));
                }
            }
        } else {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                try {
                    // string() reads the whole body and closes it. The emitter then gets exactly
                    // one onNext followed by onComplete.
                    String responseData = responseBody.string();
                    LogUtil.i(AppHelper.getTag(), "request url " + response.request().url().host() + "\n response " + response.code());
                    emitter.onNext(responseData);
                    emitter.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            } else {
                //响应体为空时返回空字符串
                emitter.onNext("");
                emitter.onComplete();
            }
        }
    }

    /**
     * OkHttp calls saveFromResponse after responses and loadForRequest before sending. Both go to
     * cookiesMap by host alone, so cookie path, port and secure attributes are not checked here.
     */
    public static class LocalCookieJar implements CookieJar {

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            saveCookie(url.uri(), cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            if (cookiesMap != null) {
                List<Cookie> urlCookies = cookiesMap.get(url.host());
                // The stored list itself is returned. This is possible because saveCookie always
                // replaces lists instead of changing them.
                return urlCookies == null ? new ArrayList<>() : urlCookies;
            }
            return new ArrayList<>();
        }
    }


    /**
     * Cancels only the call held at that moment. OkHttp then reports it to onFailure, which emits
     * the error only if the subscriber has not cancelled.
     */
    public static void cancelRequest() {
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
