/*
 * Turns RequestManager result callbacks for one request into events on the FlowableEmitter created
 * by HttpClient.executeAsync. onLoaded handles delivered responses and onChanged handles failures;
 * both compare the callback's what with the stored one and emit nothing on a mismatch. A succeeded
 * response goes through the optional response interceptor from config.getPriority(), then a status
 * check, and then either raw emission or parsing by the bean's parser, ending with onComplete.
 * Every failure path ends the stream with an ApiException.
 */
package app.http2;

import android.text.TextUtils;
import android.util.Log;

import com.brivatia.nohttp.throwable.ApiException;

import com.yanzhenjie.nohttp.Headers;

import com.yanzhenjie.nohttp.rest.Response;

import app.callback2.ResultCallback;
import app.network.HttpClientConfig;
import app.request.ErrorInfo;
import app.request.RequestBean;

import io.reactivex.FlowableEmitter;

/**
 * HTTP 响应回调包装器
 * <p>
 * 将响应回调转换为 Emitter 事件。
 * 处理内容：
 * 1. 通过 messageWhat 区分请求实例
 * 2. 成功回调：应用响应拦截器、解析响应、发送 onNext/onError
 * 3. 失败回调：包装异常信息、发送 onError
 * </p>
 *
 */
class ResponseCallback implements ResultCallback<String> {

    /**
     * Compared with messageWhat in both callbacks, so a result for another request sharing this
     * listener is ignored.
     */
    private final int what; // 消息标识，用于区分请求实例
    private final HttpClientConfig config; // 客户端配置
    private final FlowableEmitter emitter; // 事件发射器
    private final RequestBean requestBean; // 请求配置

    ResponseCallback(int what, HttpClientConfig config, FlowableEmitter emitter, RequestBean requestBean) {
        this.what = what;      // 设置消息标识，用于区分请求实例
        this.config = config;  // 设置客户端配置，包含日志开关、拦截器等
        this.emitter = emitter;  // 设置 Emitter，用于推送响应数据或错误
        this.requestBean = requestBean;  // 设置请求配置，用于解析响应数据
    }

    /**
     * 成功回调
     * <p>
     * 处理流程：
     * 1. 验证 messageWhat 匹配
     * 2. 输出响应日志（如果启用）
     * 3. 检查 Emitter 是否已取消
     * 4. 应用响应拦截器（如果配置）
     * 5. 校验状态码并解析响应体
     * 6. 发送 onNext 或 onError
     * </p>
     */
    @Override
    public void onLoaded(int messageWhat, Response<String> response) {
        // Nothing is emitted unless messageWhat matches and response.isSucceed() holds, so the stream
        // stays open in those cases.
        if (messageWhat == what && response.isSucceed()) {

            // 1. 输出响应日志（如果启用）
            if (config.isLogEnabled()) {
                final String responseMsg = response.get();
                // When headers are missing, 1000 is logged as the code, and the request headers
                // are appended only when response headers exist.
                android.util.Log.i(config.getTag(), " messageWhat      " + what +
                        "\n response       " + responseMsg +
                        "\n responseHeader " + (response.getHeaders() == null ? null : response.getHeaders().toJSONString()) +
                        "\n responseCode   " + (response.getHeaders() == null ? 1000 : response.getHeaders().getResponseCode() + "\n requestHeader  " + response.request().getHeaders().toJSONString()));
            } else if (config.isRetryOnFailure()) {
                Log.i(config.getTag(), " messageWhat      " + what +
                        "\n responseCode   " + (response.getHeaders() == null ? 1000 : response.getHeaders().getResponseCode()));
            }

            // 3. 检查 Emitter 是否已取消
            if (!emitter.isCancelled()) {
                // Headers may be null; the status check below treats null as a failure and reports
                // code 1000.
                Headers headers = response.getHeaders();
                ErrorInfo errorInfo =null;

                //4. 应用响应拦截器
                if (requestBean.isAbortResponseInterceptor()||config.getPriority() ==null){
                    // Interception is skipped when the bean aborts it or no interceptor is
                    // configured.
                    errorInfo =null;
                } else {
                    // The interceptor receives the bean and the raw response and may return an
                    // ErrorInfo.
                    errorInfo=config.getPriority().request(requestBean,response);
                }

                // When the returned ErrorInfo reports isSuccess() true, its getError() ends the
                // stream and the status check and parsing are skipped. A null result, or
                // isSuccess() false, falls through to the status check.
                if (errorInfo!=null&&errorInfo.isSuccess()){
                    // 拦截器返回错误：转发错误到上层
                    emitter.onError(errorInfo.getError());
                } else {
                    // 5. 验证 HTTP 状态码是否为成功范围
                    if (null == headers || !HttpUtils.isSuccessCode(headers.getResponseCode()) || HttpClient.matchesWhat(requestBean.getErrorResponseCode(), headers.getResponseCode())) {
                        // 状态码不成功或错误码匹配：发送错误事件
                        emitter.onError(new ApiException(headers != null ? headers.getResponseCode() : 1000, response.get()));
                    } else if (requestBean.getResponseClass() == null || requestBean.getResponseParser() == null) {
                        // Reached when the code is 2xx or 304, differs from errorResponseCode, and
                        // the bean lacks a response class or parser. A 200 while errorResponseCode
                        // is 200 instead ends in ApiException(200, body).
                        try {
                            if (!TextUtils.isEmpty(response.get())) {
                                emitter.onNext(response.get());
                            } else {
                                // An empty body emits the status code as a string; for example, a
                                // 204 with no body emits "204".
                                emitter.onNext(String.valueOf(headers.getResponseCode()));
                            }

                            // The response is stored after onNext but before onComplete.
                            if (requestBean.isCacheResponse())
                                HttpClient.storeResponse(requestBean.getWhat(), response);

                            emitter.onComplete();
                        } catch (Exception e) {
                            //处理异常
                            emitter.onError(new ApiException(headers.getResponseCode(), e.getMessage()));
                        }
                    } else {
                        try {
                            // Here the response is stored before parsing, so it stays cached even
                            // when parsing throws.
                            if (requestBean.isCacheResponse()) {
                                // 保存响应，供之后取用
                                HttpClient.storeResponse(requestBean.getWhat(), response);
                            }
                            // 解析响应体为目标类型对象
                            final Object result = requestBean.getResponseParser().fromJson(response.get(), requestBean.getResponseClass());
                            // The parsed object is emitted once, followed by onComplete.
                            emitter.onNext(result);

                            emitter.onComplete();
                        } catch (Exception e) {
                            // A parse failure becomes an ApiException carrying the HTTP status
                            // code and the exception's message.
                            emitter.onError(new ApiException(headers.getResponseCode(), e.getMessage()));
                        }
                    }
                }
            }
        }
    }

    /**
     * 失败回调
     * <p>
     * 处理流程：
     * 1. 输出错误日志（如果启用）
     * 2. 包装异常信息
     * 3. 发送 onError 事件
     * </p>
     */
    @Override
    public void onChanged(int messageWhat, Response<String> response) {
        // Logging here happens for any what, before the match check.
        if (config.isLogEnabled() || config.isRetryOnFailure()) {
            Log.i(config.getTag(), "  messageWhat          " + what +
                    " \n response Exception " + response.getException() +
                    " \n response fail Message  " + response.get() +
                    " \n responseCode       " + (response.getHeaders() == null ? 1000 : response.getHeaders().getResponseCode()));
        }

        // A failure is emitted only for the matching what on a stream that has not been cancelled.
        if (messageWhat == what && !emitter.isCancelled()) {
            // Uses code 1000 when headers are missing and keeps the body and the original
            // exception in the ApiException.
            emitter.onError(new ApiException(response.getHeaders() != null ? response.getHeaders().getResponseCode() : 1000, response.get(), response.getException()));
        }
    }
}
