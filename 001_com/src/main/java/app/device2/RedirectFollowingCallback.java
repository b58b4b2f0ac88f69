/*
 * Receives the outcome of a call enqueued by HttpClientHelper.enqueueCall and passes it on to the
 * emitter. For a 3xx it closes the response, resolves the Location header against the request URL,
 * builds a new request, runs it synchronously on the callback thread and hands that response to
 * handleResponse. Only one hop is followed, so a further redirect reaches dispatchResponse as a
 * non-2xx error. Other responses and failures go to the emitter without a further request.
 */
package app.device2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.AppHelper;
import app.util.TokenManager;

import java.io.IOException;

import io.reactivex.FlowableEmitter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 处理HTTP重定向并读取响应内容的回调类。
 *
 * 当接收到HTTP 3xx重定向响应时，本类会自动构造重定向请求并继续执行，
 * 并将最终响应通过emitter回调。非重定向（即最终）响应直接转发。
 *
 * 主要用途是支持那些服务端返回302、301等跳转的HTTP接口调用，
 * 本类会将响应体或错误信息通过事件（emitter）发出。
 */
public class RedirectFollowingCallback implements Callback {
    public final FlowableEmitter emitter; // 事件发射器，用于最终响应的发布
    /**
     * The client built in enqueueCall, so the followed hop keeps its timeouts, shared cookie jar
     * and disabled automatic redirects.
     */
    public final OkHttpClient client; // OkHttpClient实例，用于重新发起请求

    /**
     * 构造函数
     * @param emitter 用于接收请求结果的事件流对象
     * @param client 用于重新请求的OkHttpClient
     */
    public RedirectFollowingCallback(FlowableEmitter emitter, OkHttpClient client) {
        this.emitter = emitter;
        this.client = client;
    }

    /**
     * 当请求失败时调用，将异常通过emitter向上层返回。
     * @param call 当前请求的Call
     * @param e 失败的异常
     */
    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (!emitter.isCancelled()) {
            emitter.onError(e);
        }
    }

    /**
     * 请求返回时的回调。
     * 如果是重定向响应（如302），则提取Location并发起新的请求；
     * 否则交由handleResponse处理响应内容。
     *
     * @param call 当前请求的Call
     * @param response 当前响应
     */
    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        if (response.isRedirect()) {
            // Closing releases the redirect's connection before the next request, since its body
            // is never read.
            response.close();
            HttpUrl newUrl;
            if (response.header("Location") != null) {
                String locationHeader = response.header("Location");
                if (!TextUtils.isEmpty(locationHeader)) {
                    // 根据Location头解析目标URL，若无法解析，则用原请求URL
                    newUrl = response.request().url().resolve(locationHeader);
                    if (newUrl == null) {
                        newUrl = response.request().url();
                    }
                } else {
                    newUrl = response.request().url();
                }
            } else {
                newUrl = response.request().url();
            }

            Request newRequest;
            // This is non-empty only when newUrl has the original host, so a target on another
            // host is sent with an empty Authorization value.
            String authorization = authorizationFor(newUrl, response.request().url());
            // Only a POST with a body keeps that body; any other method is re-sent as a GET, the
            // builder's default. Neither branch copies headers from the original other than the
            // Authorization and User-Agent set here.
            String method = response.request().method();
            if (!TextUtils.isEmpty(method) && "POST".equalsIgnoreCase(method) && response.request().body() != null) {
                // POST重定向保留原请求体
                newRequest = new Request.Builder()
                        .header("Authorization", authorization)
                        .header("User-Agent", AppHelper.getUserAgent())
                        .post(response.request().body())
                        .url(newUrl)
                        .build();
            } else {
                // GET等其他方法简单重定向
                newRequest = new Request.Builder()
                        .header("Authorization", authorization)

                        .header("User-Agent", AppHelper.getUserAgent())
                        .url(newUrl)
                        .build();
            }

            // 重新发起重定向请求（同步执行）
            HttpClientHelper.setActiveCall(client.newCall(newRequest));
            try {
                // The hop replaced activeCall before it runs, so cancelActiveCall now targets it.
                // execute blocks this OkHttp callback thread until the response arrives.
                Response redirectedResponse = HttpClientHelper.getActiveCall().execute();
                HttpClientHelper.handleResponse(redirectedResponse, emitter);
            } catch (IOException e) {
                if (!emitter.isCancelled()) {
                    emitter.onError(e);
                }
            }
        } else {
            // 非重定向响应直接转发处理结果
            HttpClientHelper.handleResponse(response, emitter);
        }
    }

    /**
     * 仅当目标与原请求同一host时携带访问令牌。
     */
    private static String authorizationFor(HttpUrl target, HttpUrl origin) {
        // Hosts compare case-insensitively and nothing else is checked, so a change of scheme or
        // port on the same host still carries the token. A null on either side gives the empty
        // string.
        if (target == null || origin == null || !target.host().equalsIgnoreCase(origin.host())) {
            return "";
        }
        String token = TokenManager.getInstance().getAccessToken();
        return !TextUtils.isEmpty(token) ? token : "";
    }
}
