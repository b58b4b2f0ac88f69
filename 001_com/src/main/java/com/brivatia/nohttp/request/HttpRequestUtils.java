/*
 * Static entry point that holds one RequestConfig and passes it to HttpRequest,
 * DownloadRequestUtils and UploadRequestUtils for requests, cancels and kept responses. initialize
 * must run before requests are made, because HttpRequest's calls throw IllegalStateException while
 * the config is null. Calling initialize again replaces the config for all later calls.
 */
package com.brivatia.nohttp.request;

import android.content.Context;

import com.brivatia.nohttp.bean.DownloadRequestBean;
import com.brivatia.nohttp.bean.RequestBean;
import com.brivatia.nohttp.bean.UploadRequestBean;
import com.brivatia.nohttp.config.RequestConfig;
import com.brivatia.nohttp.download.DownloadRequestUtils;
import com.brivatia.nohttp.listener.IDownloadListener;
import com.brivatia.nohttp.upload.UploadRequestUtils;
import com.yanzhenjie.nohttp.rest.Response;

import io.reactivex.Flowable;

/**
 * 发起 请求工具类
 * {@link RequestBean}
 */
public class HttpRequestUtils {

    /**
     * Public and static, so every caller in the process shares this one config.
     */
    public static RequestConfig mConfig;

    /**
     * 设置初始化对象
     */
    public static void initialize(Context context) {
        // Builds a config with the builder's defaults for the given context.
        initialize(RequestConfig.newBuilder(context).build());
    }

    /**
     * 设置初始化对象
     */
    public static void initialize(RequestConfig config) {
        mConfig = config;
    }

    /**
     * 发起请求
     *
     * @param requestBean 发起请求bean
     */
    public static <T> Flowable<T> callRequestWithInterceptor(RequestBean<T> requestBean) {
        // Goes through the configured request interceptor when one is set, while doRealRequest
        // below always bypasses it.
        return HttpRequest.callRequestWithInterceptor(requestBean, mConfig);
    }

    /**
     * 取消当前请求
     */
    public static void cancelRequest(int messageWhat) {
        // Cancels by the sign that buildRequest set, which is the bean's messageWhat.
        HttpRequest.cancelRequestBySign(messageWhat);
    }

    /**
     * 取消当前下载请求
     */
    public static void cancelDownloadRequest(int messageWhat) {
        DownloadRequestUtils.cancelWithSign(messageWhat);
    }

    /**
     * 取消当前上传请求
     */
    public static void cancelUploadRequest(int messageWhat) {
        UploadRequestUtils.cancelUploadBySign(messageWhat);
    }

    /**
     * 发起请求
     */
    public static <T> Flowable<T> doRealRequest(RequestBean<T> requestBean) {
        // Skips the request interceptor and sends directly.
        return HttpRequest.doRealRequest(requestBean, mConfig);
    }

    /**
     * Returns the download as a Flowable of strings, using the shared config.
     */
    public static Flowable<String> downloadRequest(DownloadRequestBean requestBean) {
        return DownloadRequestUtils.downloadRequest(requestBean, mConfig);
    }

    /**
     * 获取请求数据
     */
    public static Response<String> getResponse(int messageWhat) {
        // One-shot read: the kept response is removed as it is returned, and only beans with
        // keep-response set are stored at all.
        return HttpRequest.getResponseResult(messageWhat);
    }

    /**
     * 获取上传请求数据
     */
    public static Response<String> getUploadResponse(int messageWhat) {
        return UploadRequestUtils.getResponseResult(messageWhat);
    }

    public static Flowable<String> uploadRequest(UploadRequestBean requestBean) {
        // Uploads with the shared config and returns the result as a Flowable of strings.
        return UploadRequestUtils.uploadFile(requestBean, mConfig);
    }

    /**
     * 应用内下载
     */
    public static void downloadRequest(DownloadRequestBean requestBean, IDownloadListener downloadListener) {
        // Listener variant that reports the download through IDownloadListener instead of
        // returning a Flowable.
        DownloadRequestUtils.downloadRequest(requestBean, mConfig, downloadListener);
    }
}
