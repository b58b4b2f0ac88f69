package app.http2;

import android.content.Context;

import app.network.HttpClientConfig;
import app.request.DownloadRequest;
import app.request.RequestBean;
import app.request.UploadRequest;
import app.request2.RequestExecutor;
import app.callback2.TransferListener;

import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.Flowable;

import net.rentarex.HttpHelper;

import io.reactivex.annotations.NonNull;

/**
 * HTTP 客户端管理器
 * <p>
 * 提供统一的网络请求入口，持有全局配置并转发请求、取消和取回响应的调用。
 * </p>
 */
public class HttpManager {
    /**
     * Global config shared by every call below; execute and executeBuffered throw
     * IllegalStateException while it is null.
     */
    public static HttpClientConfig config;

    /**
     * 执行请求
     *
     * @param request 业务请求
     * @param <T>    响应数据类型
     * @return 响应流
     */
    public static <T> Flowable<T> execute(@NonNull RequestBean<T> request) {
        // Goes through the request interceptor when one is configured.
        return HttpClient.executeRequest(request, config);
    }

    /**
     * 取消请求
     *
     * @param tag 消息标识
     */
    public static void cancelTag(int tag) {
        // Cancels through RequestExecutor, which runs downloadString and downloadWithCallback.
        RequestExecutor.cancelRequest(tag);
    }

    /**
     * 取消指定消息标识的请求
     *
     * @param messageWhat 消息标识
     */
    public static void cancelRequestByWhat(int messageWhat) {
        // Cancels through RequestManager, which sends execute and executeBuffered requests.
        HttpClient.cancelRequest(messageWhat);
    }

    /**
     * Cancels through HttpHelper, which builds uploadFile streams.
     */
    public static void cancelDownload(int downloadWhat){
        HttpHelper.cancelRequest(downloadWhat);

    }

    /**
     * 执行请求，不经过请求拦截器
     *
     * @param request 业务请求
     * @param <T>    响应数据类型
     * @return 响应流
     */
    public static <T> Flowable<T> executeBuffered(@NonNull RequestBean<T> request) {
        // Skips the request interceptor even when one is configured.
        return HttpClient.executeAsync(request, config);
    }

    /**
     * 下载请求（流方式）
     *
     * @param request 下载请求配置
     * @return 下载结果流
     */
    public static Flowable<String> downloadString(@NonNull DownloadRequest request) {
        return RequestExecutor.requestObservable(request, config);
    }

    /**
     * 下载请求（回调方式）
     *
     * @param request 下载请求配置
     * @param callback 回调
     */
    public static void downloadWithCallback(@NonNull DownloadRequest request,
                                     TransferListener callback) {
        RequestExecutor.executeRequest(request, config, callback);
    }

    /**
     * 获取缓存的响应对象
     *
     * @param key 缓存 key（通常是 messageWhat）
     * @return 缓存的响应对象
     */
    public static Response<String> getCachedResponse(int key) {
        // One-shot: the response is removed from the cache as it is returned.
        return HttpClient.takeCachedResponse(key);
    }

    /**
     * 获取保存的响应对象
     *
     * @param key 缓存 key
     * @return 保存的响应对象
     */
    public static Response<String> getDownloadResponse(int key) {
        return HttpHelper.takeCallback(key);
    }

    /**
     * 使用默认 Builder 创建配置并设置
     *
     * @param context Android 上下文
     */
    public static void initConfig(Context context) {

        // Replaces any existing config with builder defaults.
        HttpClientConfig config =HttpClientConfig.newBuilder(context).build2();
        setConfig(config);
    }

    /**
     * 设置配置
     *
     * @param config HTTP 客户端配置
     */
    public static void setConfig(HttpClientConfig config) {
        HttpManager.config = config;
    }


    /**
     * 上传文件请求
     *
     * @param request 业务请求
     * @return 上传结果流
     */
    public static Flowable<String> uploadFile(@NonNull UploadRequest request) {
        return HttpHelper.createRequestObservable(request, config);
    }

}
