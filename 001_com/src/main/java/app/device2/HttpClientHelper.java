/*
 * Builds OkHttp requests and runs them as RxJava Flowable<String> streams that emit one response
 * body or an error, with cookies kept per host in a static map shared by every client from
 * newClientBuilder. In the main path, execute wraps a deferred step that reads the current access
 * token, adds it as a Bearer header, builds a client from the builder, records the call in
 * activeCall and enqueues it with RedirectFollowingCallback, which hands the final response to
 * dispatchResponse. Around that, withRefreshRetry allows one token refresh and resubscription
 * after an unauthorized error, while executeWithTokenRefresh instead allows one retry with another
 * SSL setup. mainApp should be set before streams are built, since withRefreshRetry reads it while
 * it assembles the chain.
 */
package app.device2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.application.Main;

import app.util.AppContext;
import app.util.AppHelper;
import app.util.AppInitializer;
import app.util.AppLog;
import app.util.TokenManager;

import app.net.DnsCache;

import app.retry.ConnectRetryHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.brivatia.sunlogin.util.https.SSLContextUtil;
import app.ssl.SslRetryHelper;
import app.ssl.SslSettings;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import org.reactivestreams.Publisher;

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



import io.reactivex.functions.Function;

/**
 * @Description HTTP客户端工具类
 */
public class HttpClientHelper {

    public static final String logTag = AppInitializer.getAppTag();
    /**
     * Read each time withRefreshRetry builds a stream and handed to the retry transformer, so
     * setting it later does not reach streams already built.
     */
    public static Main mainApp;

    public static void setMainApp(Main mainApp) {
        HttpClientHelper.mainApp = mainApp;
    }
    public static final String OK_CODE = "0";
    /**
     * Clients from newClientBuilder use this jar, which reads and writes cookieMap. Cookies set by
     * one request are therefore sent by the next request to the same host, whichever of those
     * clients makes it.
     */
    public static MapCookieJar cookieJar = new MapCookieJar();
    /**
     * Keyed by host name alone, with no split by path, port or scheme. The synchronized wrapper
     * makes each single get or put atomic, while the read-merge-write in saveCookies relies on
     * that method being synchronized on the class.
     */
    public static final Map<String, List<Cookie>> cookieMap = Collections.synchronizedMap(new HashMap<>());
    public static final String JSON_MEDIA_TYPE = "application/json";
    /**
     * Holds only the most recently started call. enqueueCall and a followed redirect both
     * overwrite it, so cancelActiveCall reaches that call and no earlier one still running.
     */
    public static Call activeCall;

    public static String getLogTag() {
        return logTag;
    }

    public static Map getCookieMap() {
        return cookieMap;
    }

    /**
     * The field is public and not final, so it can be set to null elsewhere. A fresh jar made here
     * still uses the same static cookieMap.
     */
    public static CookieJar getCookieJar() {
        if (cookieJar == null) {
            cookieJar = new MapCookieJar();
        }
        return cookieJar;
    }

    public static Call getActiveCall() {
        return activeCall;
    }

    public static void setActiveCall(Call activeCall) {
        HttpClientHelper.activeCall = activeCall;
    }

    public static String getSidCookie(String uri) {
        String sid = getCookieValue(uri, "SID");
        // A stored SID cookie with value abc gives "SID=abc;", ready to join other parts of a
        // Cookie header. A missing or empty value gives the empty string, not "SID=;".
        return TextUtils.isEmpty(sid) ? "" : "SID=" + sid + ";";
    }

    public static String getCidCookie(String uri) {
        String cid = getCookieValue(uri, "CID");
        return TextUtils.isEmpty(cid) ? "" : "CID=" + cid + ";";
    }

    public static String getCookieHeader(String url) {
        Uri uri = Uri.parse(url);
        // Joins every cookie stored for the URL's host as name=value with no spaces and a trailing
        // semicolon, e.g. "SID=a;CID=b;". Path and expiry are not checked here, and a host with
        // nothing stored gives "".
        List<Cookie> cookies = cookieMap.get(uri.getHost());
        StringBuilder builder = new StringBuilder();
        if (cookies != null && cookies.size() > 0) {
            for (Cookie cookie : cookies) {
                builder.append(cookie.name())
                        .append("=")
                        .append(cookie.value())
                        .append(";");
            }
        }
        return builder.toString();
    }

    public static String getCookieValue(String uri, String name) {
        try {
            AppLog.info(logTag, "[saveCookie] saveCookie uri" + uri);
            Uri u = Uri.parse(uri);
            List<Cookie> cookies = cookieMap.get(u.getHost());
            if (cookies != null && cookies.size() > 0) {
                for (Cookie cookie : cookies) {
                    // Names match case-insensitively and the first match in list order wins. Any
                    // failure, including a bad URI, is logged and turns into the empty string.
                    if (cookie.name().equalsIgnoreCase(name)) {
                        return cookie.value();
                    }
                }
            }
        } catch (Exception e) {
            AppLog.info(logTag, "getCID fail" + e.getMessage());
        }
        return "";
    }

    /**
     * Cookies merge by name: incoming cookies replace stored ones with the same name, an expired
     * incoming cookie removes the stored one, and the rest are kept. Stored {SID=a, CID=b} plus
     * incoming {SID=c} gives {SID=c, CID=b}. The host's list
     * is replaced rather than edited, and its order follows ArrayMap iteration, not arrival order.
     */
    public static synchronized void saveCookies(URI uri, List<Cookie> cookies) {

        try {
            String host = uri.getHost();
            AppLog.info(logTag, "[saveCookie] saveCookie host" + host);
            if (cookieMap != null) {
                List<Cookie> cookieExists = cookieMap.get(host);
                Map<String, Cookie> mapNew = new ArrayMap<>();
                if (cookieExists != null && cookieExists.size() > 0) {
                    for (Cookie cookie : cookieExists) {
                        mapNew.put(cookie.name(), cookie);
                    }
                }
                for (Cookie cookie : cookies) {
                    // Compared against the current time in milliseconds, so a cookie that arrives
                    // already expired acts as a delete for its name.
                    if (cookie.expiresAt() < System.currentTimeMillis()) {
                        mapNew.remove(cookie.name());
                    } else {
                        mapNew.put(cookie.name(), cookie);
                    }
                }
                List<Cookie> cookieMapNew = new ArrayList<>();
                for (Map.Entry<String, Cookie> cookieEntry : mapNew.entrySet()) {
                    cookieMapNew.add(cookieEntry.getValue());
                }
                // loadForRequest hands out the stored list itself, so a new list is put in place
                // instead of editing the old one. A list that a running request already holds
                // stays unchanged.
                cookieMap.put(host, cookieMapNew);
            } else {
                cookieMap.put(host, cookies);
            }
        } catch (Exception e) {
            // A failure anywhere above leaves the host's stored list as it was.
            AppLog.info(logTag, "saveCookie fail" + e.getMessage());
        }
    }

    public static void clearCookies() {
        cookieMap.clear();
    }

    public static class MapCookieJar implements CookieJar {
        @NonNull
        @Override
        public List<Cookie> loadForRequest(@NonNull HttpUrl httpUrl) {
            if (getCookieMap() != null) {
                // The returned list is the stored object itself, or a new empty list when the host
                // has none stored.
                List<Cookie> listcookie = (List<Cookie>) getCookieMap().get(httpUrl.host());
                List<Cookie> tempCookies = listcookie == null ? new ArrayList<Cookie>() : listcookie;
                return tempCookies;
            } else {
                return new ArrayList<Cookie>();
            }
        }

        @Override
        public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
            saveCookies(url.uri(), cookies);
        }
    }

    public static OkHttpClient.Builder newClientBuilder() {
        // Each call gives a fresh builder, so a caller can change it without affecting others.
        // Redirects are turned off so that 3xx responses reach RedirectFollowingCallback, which
        // follows them itself. DNS lookups go through DnsCache, and connect and read each time out
        // after 30 seconds.
        return new OkHttpClient().newBuilder()
                .dns(DnsCache.getInstance(AppContext.getContext()))
                .followRedirects(false)
                .sslSocketFactory(SSLContextUtil.getSSLContext().getSocketFactory())
                .hostnameVerifier(SSLContextUtil.getHostnameVerifier())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(getCookieJar());
    }

    public static Flowable<String> execute(final Request request) {
        return executeWithBuilder(request, newClientBuilder());
    }

    public static Flowable<String> executeWithBuilder(final Request request, final OkHttpClient.Builder builder) {
        return executeWithRetry(request, builder, true);
    }

    public static Flowable<String> executeWithRetry(final Request request, final OkHttpClient.Builder builder, final boolean retry) {
        // defer runs requestWithToken again on every subscription, so a resubscription after a
        // token refresh reads the new access token instead of reusing the old one.
        return withRefreshRetry(
                Flowable.defer(() -> requestWithToken(request, builder, retry)));
    }

    public static Publisher<String> requestWithToken(Request request,
                                               OkHttpClient.Builder builder,
                                               boolean retry) throws Exception {
        return Flowable.just(TokenManager.getInstance().getAccessToken())
                .flatMap(token -> attachBearerToken(request, token))
                .flatMap(req -> startRequestWithBuilder(builder, retry, req));
    }

    public static Publisher<Request> attachBearerToken(Request req, String token) throws Exception {
        return buildAuthorizedRequest(token, req);
    }

    public static Publisher<String> startRequestWithBuilder(OkHttpClient.Builder builder, boolean retry, Request req) throws Exception {
        return executeAsync(req, builder, retry);
    }

    public static Flowable<Request> buildAuthorizedRequest(String token, Request request) {
        // An expired refresh token fails the stream with ApiException code 401 before any network
        // call. An empty access token sends the request without an Authorization header. Otherwise
        // header replaces any Authorization value already on the request.
        if (TokenManager.getInstance().isRefreshTokenExpired()) {
            return Flowable.error(new ApiException(401, "REFRESH_TOKEN_ERROR"));
        } else if (!TextUtils.isEmpty(token)) {
            Request requestNew = request.newBuilder()
                    .header("Authorization", "Bearer " + token)
                    .build();
            return Flowable.just(requestNew);
        }
        return Flowable.just(request);
    }


    /**
     * 创建执行异步请求的数据流
     */
    public static Flowable<String> executeAsync(
            final Request request,
            final OkHttpClient.Builder clientBuilder,
            final boolean enableRefreshRetry
    ) {

        // BUFFER holds the single body until the subscriber requests it. Each subscription
        // enqueues a fresh call, which is what lets the retry wrappers resend the request by
        // resubscribing.
        return Flowable.create(emitter ->
                enqueueCall(clientBuilder, request, emitter), BackpressureStrategy.BUFFER);
    }


    public static void enqueueCall(OkHttpClient.Builder clientBuilder,
                                   Request builderRequest,
                                   FlowableEmitter emitter) throws Exception {

        // The client is rebuilt from the builder on every call, so a change made to the builder
        // between attempts, such as the SSL factory set by retryOnSslFailure, applies to the next
        // attempt.
        OkHttpClient client = clientBuilder.build();

        // Stored before enqueue so that cancelActiveCall can reach the call while it is in flight.
        activeCall = client.newCall(builderRequest);

        Callback longLinkCallback = new RedirectFollowingCallback(emitter, client);

        activeCall.enqueue(longLinkCallback);

    }


    public static Publisher<Boolean> emitTrue() throws Exception {
        return Flowable.just(true);
    }

    public static Publisher<String> retryRequest(Request request, OkHttpClient.Builder builder, Boolean ignore) throws Exception {
        return executeAsync(request, builder, true);
    }

    public static <T> Flowable<T> retryOnSslFailure(final OkHttpClient.Builder builder, Flowable<T> source) {
        return source.retryWhen(new Function<Flowable<Throwable>, Publisher<Boolean>>() {
            // 同一数据流的所有订阅共用一次 SSL 重试机会
            public int retryCount = 0;

            @Override
            public Publisher<Boolean> apply(@io.reactivex.annotations.NonNull Flowable<Throwable> errors) {
                return errors.flatMap(throwable -> retryWithSslConfig(builder, throwable));
            }

            public final Publisher<Boolean> retryWithSslConfig(OkHttpClient.Builder clientBuilder, Throwable throwable) throws Exception {
                // Only the first error is considered. After one SSL retry has happened, every
                // later error passes straight through.
                if (retryCount > 0) {
                    return Flowable.error(throwable);
                }
                if (SslRetryHelper.isSslError(throwable)) {
                    retryCount++;
                    SslSettings.Pair pair = SslRetryHelper.getSslConfig();
                    if (pair != null) {
                        // This changes the builder the caller passed in, so the new SSL factory
                        // stays on it for later use too. Emitting true makes retryWhen
                        // resubscribe, and enqueueCall then builds a client with the new factory.
                        // An SSL error with no config available falls through and is passed on.
                        clientBuilder.sslSocketFactory(pair.socketFactory, pair.trustManager);
                        return Flowable.just(true);
                    }
                }
                return Flowable.error(throwable);
            }
        });
    }

    public static void handleResponse(Response response, FlowableEmitter emitter) {
        dispatchResponse(response, emitter);
    }

    public static void dispatchResponse(Response response, FlowableEmitter<String> emitter) {
        // isSuccessful covers codes 200 to 299, so a 3xx that reaches here takes the error branch.
        // When the emitter is already cancelled, nothing is emitted at all.
        if (response.isSuccessful()) {
            if (!emitter.isCancelled()) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        String string = body.string();
                        AppLog.info(AppInitializer.getAppTag(), "request url " + response.request().url() + "\n response " + response.code());
                        emitter.onNext(string);
                        emitter.onComplete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                } else {
                    // A successful response without a body still completes the stream, with an
                    // empty string as its one item.
                    emitter.onNext("");
                    emitter.onComplete();
                }
            }
        } else {
            if (!emitter.isCancelled()) {
                AppLog.info(AppInitializer.getAppTag(), "request url " + response.request().url() + "\n response " + response.code());
                String errCode = response.header("__ORAY_ERROR__");
                // When the custom error header is missing, empty or "0", the error carries the
                // HTTP status and the body text, falling back to the status message if the body is
                // empty or unreadable; a 500 with body "busy" gives ApiException(500, "busy"). Any
                // other header value becomes the message of an ApiException with the fixed code
                // 150626304, and the body is not read.
                if (TextUtils.isEmpty(errCode) || "0".equalsIgnoreCase(errCode)) {
                    ResponseBody body = response.body();
                    String errInfo = response.message();
                    if (body != null) {
                        try {
                            errInfo = body.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.isEmpty(errInfo)) {
                        errInfo = response.message();
                    }
                    emitter.onError(new ApiException(response.code(), errInfo));
                } else {
                    response.close();
                    emitter.onError(new ApiException(150626304, errCode));
                }
            }
        }
    }

    public static Flowable<String> executeWithTokenRefresh(final Request request, final OkHttpClient.Builder clientBuilder) {
        // Unlike execute, this path sends the request as given, without reading or attaching the
        // access token. It is wrapped only in the one-shot SSL retry, not in the token refresh.
        Function<Boolean, Publisher<String>> requestTransform = ignore -> retryRequest(request, clientBuilder, ignore);

        Flowable<Boolean> baseObservable = Flowable.defer(() -> emitTrue());

        Flowable<String> baseOb = baseObservable.flatMap(requestTransform);

        // 最终调用重试 SSL 的专用方法，传入上面构造的组合数据流
        return retryOnSslFailure(clientBuilder, baseOb);
    }

    public static <T> Flowable<T> withRefreshRetry(Flowable<T> source) {
        // The ConnectRetryHelper transformer is composed outside this refresh step, so its retries
        // wrap the whole refresh-and-resend sequence.
        return source.retryWhen(new Function<Flowable<Throwable>, Publisher<String>>() {
            // 同一数据流的所有订阅共用一次刷新令牌的机会
            public int retryCount = 0;

            private Publisher refreshOrFail(Throwable throwable) throws Exception {
                AppLog.info(getLogTag(), "doRefreshToken  请求出错  " + throwable + "retryCount" + retryCount);
                if (retryCount > 0) {
                    return Flowable.error(throwable);
                }
                // The first error that ConnectRetryHelper.isUnauthorized accepts triggers one
                // token refresh. When the refresh emits, retryWhen resubscribes the source, which
                // reads the new token. Any later error, and any first error it does not accept,
                // fails the stream.
                if (ConnectRetryHelper.isUnauthorized(throwable)) {
                    retryCount++;
                    return TokenManager.getInstance().refreshTokenAsync();
                }
                return Flowable.error(throwable);
            }

            @Override
            public Publisher<String> apply(@io.reactivex.annotations.NonNull Flowable<Throwable> errors) {
                return errors.flatMap(throwable -> refreshOrFail(throwable));
            }
        }).compose(ConnectRetryHelper.newRetryTransformer(mainApp));
    }

    public static Request buildGetRequest(String url) {
        return newRequestBuilder(url)
                .get()
                .build();
    }

    public static Request buildGetRequestWithParams(String url, Map<String, String> params) {
        StringBuilder urlBuilder = new StringBuilder(url);
        appendQueryParams(url, urlBuilder, params);
        return newRequestBuilder(urlBuilder.toString())
                .get()
                .build();
    }

    public static RequestBody buildJsonBody(String json) {
        MediaType mediaType = MediaType.parse(JSON_MEDIA_TYPE);
        return RequestBody.create(mediaType, json);
    }

    public static Request buildPostRequest(String url, RequestBody body) {
        return newRequestBuilder(url)
                .post(body)
                .build();
    }

    public static Request.Builder newRequestBuilder(String url) {
        // header replaces any earlier User-Agent, so every request built here carries the agent
        // string from AppHelper.
        return new Request.Builder()
                .url(url)
                .header("User-Agent", AppHelper.getUserAgent());
    }

    public static void appendQueryParams(String url,
                                         StringBuilder urlBuilder,
                                         Map<String, String> params) {
        StringBuilder queryBuilder = buildQueryString(params);
        if (queryBuilder.length() <= 0) {
            return;
        }
        if (url.contains("?") && url.contains("=")) {
            urlBuilder.append("&");
        } else if (!url.endsWith("?")) {
            urlBuilder.append("?");
        }
        urlBuilder.append(queryBuilder);
    }

    public static StringBuilder buildQueryString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            // Empty keys are skipped. Keys are added unencoded, while values are UTF-8
            // form-encoded, so a space becomes "+". Pairs follow the map's iteration order.
            if (TextUtils.isEmpty(key)) continue;
            String val = params.get(key);
            builder.append("&")
                    .append(key)
                    .append("=");
            try {
                String encode = URLEncoder.encode(val, "utf-8");
                builder.append(encode);
            } catch (UnsupportedEncodingException ex) {
                builder.append(val);
            }
        }
        if (builder.length() > 0) {
            // Drops the "&" written before the first pair, so {a: "1", b: "2"} iterated in that
            // order yields "a=1&b=2".
            builder.deleteCharAt(0);
        }
        return builder;
    }



    public static RequestBody buildFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs follow the map's iteration order. FormBody encodes names and values itself, so
            // pass them unencoded.
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    public static void cancelActiveCall() {
        if (activeCall != null) {
            // Cancels only the call held in activeCall at this moment. A cancelled enqueued call
            // reports to its callback's onFailure, which skips the emitter if that is already
            // cancelled.
            activeCall.cancel();
        }
    }


}
