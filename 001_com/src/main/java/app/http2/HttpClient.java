/*
 * Builds NoHttp string requests from a RequestBean and an HttpClientConfig and delivers their
 * results as RxJava Flowables. executeRequest either hands the bean to the config's request
 * listener or calls executeAsync. executeAsync wraps doRequest in a Flowable with the BUFFER
 * strategy, so a request is sent only when a subscriber arrives. doRequest builds the request and
 * passes it to RequestManager together with a ResponseCallback, which pushes results into the
 * emitter. A static map keyed by the request's what holds responses for beans marked
 * isCacheResponse; takeCachedResponse reads each entry once.
 */
package app.http2;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RedirectHandler;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import app.network.HttpClientConfig;
import app.request.RequestBean;
import app.types.ContentType;
import app.mapper.RequestConverter;
import request.RequestManager;

public class HttpClient extends HttpUtils {
    /**
     * Created lazily by cacheResponse and shared by all requests, so two beans with the same what
     * overwrite each other's entry. Entries are removed only by takeCachedResponse or
     * removeCachedResponse.
     */
    public static HashMap<Integer, Response<String>> cache;

    /**
     * Returns a fresh request on every call; doRequest may call it twice, once for the logged URL
     * and once for the request it sends.
     */
    public static <T> Request<String> buildRequest(final RequestBean<T> requestBean, HttpClientConfig clientConfig) {

        // 创建请求对象，指定 URL 和 HTTP 方法
        Request<String> httpRequest = NoHttp.createStringRequest(HttpUtils.buildRequestUrl(requestBean, clientConfig),
                RequestConverter.toHttpMethod(requestBean.getMethod()));

        // 设置缓存模式
        httpRequest.setCacheMode(RequestConverter.toCacheMode(requestBean.getCacheMode()));

        // When redirects are not followed, the request is pinned to Proxy.NO_PROXY; otherwise the
        // proxy is left at the library default.
        if (!clientConfig.isFollowRedirects()) {
            // 不使用代理
            Proxy proxy = Proxy.NO_PROXY;
            httpRequest.setProxy(proxy);
        }

        // Sets the priority taken from the bean's converter.
        applyRequestBody(httpRequest, requestBean);
        // Applies user agent, config headers, bean params and tags from HttpUtils.
        applyRequestHeaders(httpRequest, requestBean, clientConfig);
        // Timeouts are applied only when the bean's values are above zero.
        applyTimeouts(httpRequest, requestBean);

        // 设置请求级 messageWhat，用于取消请求
        httpRequest.setCancelSign(requestBean.getWhat());

        // 按响应头重建请求，并复用原请求的配置
        httpRequest.setRedirectHandler(new RedirectHandler() {

            // Returns true, blocking the redirect, only when the config does not follow redirects.
            @Override
            public boolean isDisallowedRedirect(Headers responseHeaders) {
                // Disallowed when the client config does not follow redirects.
                return !clientConfig.isFollowRedirects();
            }

            @Override
            public BasicRequest<?> onRedirect(BasicRequest<?> oldRequest, Headers responseHeaders) {
                // A new StringRequest starts empty. It keeps the old method and proxy and targets
                // the Location header, then gets headers, payload and SSL reapplied from the same
                // bean and config.
                final StringRequest request = new StringRequest(responseHeaders.getLocation(), oldRequest.getRequestMethod());
                request.setProxy(oldRequest.getProxy());
                applyRequestHeaders(request, requestBean, clientConfig);

                setupRequest(request, requestBean);
                applySslConfig(requestBean, request, clientConfig);
                return request;
            }

        });
        // Sets the body according to the bean's content type or body type, then passes each entry
        // of the bean's getHeaders map to add.
        applyRequestPayload(httpRequest, requestBean);

        // SSL is applied last, preferring the bean's own socket factory and falling back to the
        // config's SSLContext.
        applySslConfig(requestBean, httpRequest, clientConfig);
        return httpRequest;
    }

    /**
     * 配置请求体和请求参数
     *
     * @param request     请求对象
     * @param requestBean 请求配置
     */
    public static void setupRequest(Request request, RequestBean requestBean) {
        applyRequestPayload(request, requestBean);
    }

    /**
     * 比较消息标识
     *
     * @param currentWhat 当前请求的消息标识
     * @param callbackWhat 回调中的消息标识
     * @return 是否匹配
     */
    public static boolean matchesWhat(int currentWhat, int callbackWhat) {
        // ResponseCallback also uses this plain equality to compare a status code with the bean's
        // error response code.
        return isSameWhat(currentWhat, callbackWhat);
    }

    /**
     * 存储响应对象，供之后通过 takeCachedResponse 取用
     *
     * @param key      缓存 key（通常是 messageWhat）
     * @param response HTTP 响应对象
     */
    public static void storeResponse(int key, Response response) {
        // Replaces any earlier response stored under the same key.
        cacheResponse(key, response);
    }


    /**
     * 配置请求体和请求参数
     * <p>
     * 优先级：自定义 Content-Type > 指定的 body 类型 > 默认按 JSON 处理
     * </p>
     *
     * @param mRequest    请求对象
     * @param requestBean 请求配置
     */
    public static <T> void applyRequestPayload(Request<String> mRequest, RequestBean<T> requestBean) {

        // A content type together with a body wins: "<a/>" with "application/xml" is sent as-is
        // with that type, whatever the bodyType. An empty body sets no body in any branch.
        if (!TextUtils.isEmpty(requestBean.getContentType()) && !TextUtils.isEmpty(requestBean.getBody())) {
            mRequest.setDefineRequestBody(requestBean.getBody(), requestBean.getContentType());
        } else if (requestBean.getBodyType() != null && !TextUtils.isEmpty(requestBean.getBody())) {
            // A bodyType other than the three handled here sets no body.
            if (requestBean.getBodyType() == ContentType.TEXT_XML) {
                //xml数据
                mRequest.setDefineRequestBodyForXML(requestBean.getBody());
            } else if (requestBean.getBodyType() == ContentType.JSON) {
                //json数据
                mRequest.setDefineRequestBodyForJson(requestBean.getBody());
            } else if (requestBean.getBodyType() == ContentType.TEXT_PLAIN) {
                //文本数据
                mRequest.setDefineRequestBody(requestBean.getBody(), "text/plain");
            }
        } else if (!TextUtils.isEmpty(requestBean.getBody())) {
            //json数据
            mRequest.setDefineRequestBodyForJson(requestBean.getBody());
        }

        //添加header
        if (null != requestBean.getHeaders()) {
            // Each entry is passed to add(key, value) on the request in the map's iteration order.
            ArrayMap<String, String> headers = requestBean.getHeaders();
            if (headers.size() > 0) {
                for (Map.Entry<String, String> stringStringEntry : headers.entrySet()) {
                    mRequest.add(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }
        }
    }

    /**
     * 执行请求
     * <p>
     * 配置了请求拦截器且未跳过时交给拦截器处理，否则异步执行。
     * </p>
     *
     * @param requestBean  请求配置
     * @param clientConfig 客户端配置
     * @param <T>         响应数据类型
     * @return 响应流
     */
    public static <T> Flowable<T> executeRequest(final RequestBean<T> requestBean,
                                            HttpClientConfig clientConfig) {
        // Throws IllegalStateException for a null config before the interceptor is considered.
        checkConfig(clientConfig);

        // The listener path is taken only when the bean does not abort interception and a listener
        // is set; its Flowable is returned unchanged, so the listener alone decides what is sent.
        if (requestBean.isAbortRequestInterceptor()||clientConfig.getRequestListener() ==null){
            return executeAsync(requestBean, clientConfig);
        }else {
            return clientConfig.getRequestListener().fetch(requestBean);
        }
    }

    /**
     * 取消指定消息标识的请求
     *
     * @param messageWhat 消息标识
     */
    public static void cancelRequest(final int messageWhat) {
        // Cancels by the same what that doRequest passes to RequestManager.execute.
        RequestManager.getInstance().cancel(messageWhat);
    }

    /**
     * 检查客户端配置是否为 null
     *
     * @param clientConfig 客户端配置
     * @throws IllegalStateException 当 config 为 null 时抛出
     */
    public static void checkConfig(HttpClientConfig clientConfig) {
        if (clientConfig == null) {
            throw new IllegalStateException("config is not initialize");
        }
    }

    /**
     * 创建响应流（缓冲背压策略），订阅时发送请求
     *
     * @param requestBean     请求配置
     * @param clientConfig 客户端配置
     * @param <T>         响应数据类型
     * @return 响应流
     */
    public static <T> Flowable<T> executeAsync(final RequestBean<T> requestBean,
                                          final HttpClientConfig clientConfig) {
        checkConfig(clientConfig);
        // Each subscription runs its own doRequest and sends its own request; BUFFER holds emitted
        // items until downstream asks for them.
        return Flowable.create(emitter -> doRequest(requestBean, clientConfig, emitter),
                io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * 获取缓存的响应对象
     * <p>
     * 获取后从缓存中移除（一次性消费）。
     * </p>
     *
     * @param what 消息标识
     * @return 缓存的响应对象，不存在返回 null
     */
    public static Response<String> takeCachedResponse(int what) {
        if (cache != null) {
            // Removing the entry makes the read one-shot: a second call with the same what returns
            // null until another response is stored.
            return cache.remove(what);
        } else {
            return null;
        }
    }

    /**
     * 比较消息标识是否匹配
     *
     * @param currentWhat   当前请求标识
     * @param callbackWhat  回调标识
     * @return 是否匹配
     */
    public static boolean isSameWhat(int currentWhat, int callbackWhat) {
        return callbackWhat == currentWhat;
    }

    /**
     * 执行请求发送
     * <p>
     * 处理流程：
     * 1. 输出请求日志（如果启用）
     * 2. 需要时移除旧的缓存响应
     * 3. 提交到 RequestManager
     * 4. 通过 ResponseCallback 回调结果
     * </p>
     *
     * @param requestBean 请求配置
     * @param clientConfig 客户端配置
     * @param emitter     事件发射器
     * @param <T>         响应数据类型
     */
    public static <T> void doRequest(final RequestBean<T> requestBean,
                                     final HttpClientConfig clientConfig, final FlowableEmitter emitter) {
        // This what identifies the request for logging, for RequestManager, and for the matching
        // checks in ResponseCallback.
        final int messageWhat = requestBean.getWhat();

        // 输出请求日志（如果启用）
        if (clientConfig.isLogEnabled()) {
            final String requestMsg = buildRequest(requestBean, clientConfig).url();
            Log.i(clientConfig.getTag(), " messageWhat   " + messageWhat +
                    "\n requestUrl     " + requestMsg +
                    "\n params:        " + (requestBean.getHeaders() != null ? requestBean.getHeaders().toString() : "null") +
                    "\n requestBody:   " + requestBean.getBody() +
                    "\n requestMethod  " + requestBean.getMethod());
        } else if (clientConfig.isRetryOnFailure()) {
            Log.i(clientConfig.getTag(),
                    " messageWhat   " + messageWhat +
                            "\n requestUrl     " + normalizeUrl(buildRequest(requestBean, clientConfig).url())
            );
        }

        // Clearing before sending means takeCachedResponse returns null during the request instead
        // of an older response for the same what.
        if (requestBean.isCacheResponse()) {
            removeCachedResponse(requestBean.getWhat());
        }

        final Request<String> request = buildRequest(requestBean, clientConfig);

        // Results come back through ResponseCallback, which compares the callback's what with this
        // one before emitting anything.
        RequestManager.getInstance().execute(messageWhat, request,
                new ResponseCallback(messageWhat, clientConfig, emitter, requestBean), true);

    }

    /**
     * 移除缓存的响应对象
     *
     * @param key 缓存 key（通常是 messageWhat）
     */
    public static void removeCachedResponse(int key) {
        // Does nothing while the cache has not been created.
        if (cache != null) cache.remove(key);
    }

    /**
     * 以 messageWhat 为 key 缓存响应，缓存未创建时先创建
     *
     * @param key      缓存 key
     * @param response HTTP 响应对象
     */
    public static void cacheResponse(int key, Response<String> response) {
        // Creates the map on first use, so takeCachedResponse and removeCachedResponse must allow
        // for a null cache.
        if (cache == null) {
            cache = new HashMap<>();
        }
        cache.put(key, response);
    }
}
