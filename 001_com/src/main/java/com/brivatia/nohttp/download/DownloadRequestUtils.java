/*
 * Starts file downloads through NoHttp and reports them to an IDownloadListener or as an RxJava
 * Flowable. The callback version logs the request, builds a NoHttp DownloadRequest, and applies
 * priority, proxy, headers, params, timeout and SSL settings through the BaseRequest helpers. It
 * sets the bean's messageWhat as the cancel sign and queues the request on CallServer's download
 * queue under that same number. A redirect handler rebuilds an equivalent request for each
 * Location. The Flowable version wraps the callback version, turning finish into onNext/onComplete
 * and error or cancel into onError; cancelWithSign cancels by that number.
 */
package com.brivatia.nohttp.download;

import android.util.Log;

import com.brivatia.nohttp.CallServer;
import com.brivatia.nohttp.bean.DownloadRequestBean;
import com.brivatia.nohttp.config.HttpConfig;
import com.brivatia.nohttp.config.RequestConfig;
import com.brivatia.nohttp.listener.DefaultDownloadListener;
import com.brivatia.nohttp.listener.IDownloadListener;
import com.brivatia.nohttp.request.BaseRequest;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.nohttp.utils.TransformUtils;
import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RedirectHandler;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.net.Proxy;

/**
 * 下载网络请求工具类
 */

public class DownloadRequestUtils extends BaseRequest {

    /**
     * Pass a request's messageWhat: that number is set as the cancel sign on both the first and
     * any redirected DownloadRequest.
     */
    public static void cancelWithSign(int i) {
        CallServer.getDownloadInstance().cancelBySign(i);
    }


    /**
     * The null check runs at call time, before any subscription; the download itself starts inside
     * Flowable.create, so each subscriber starts its own download, and at most one item, the file
     * path, is emitted.
     */
    public static Flowable<String> downloadRequest(DownloadRequestBean downloadRequest, RequestConfig requestConfig) {
        if (requestConfig == null) {
            throw new IllegalStateException("config is not initialize");
        }
        return Flowable.create(e -> downloadRequest(downloadRequest, requestConfig, new DefaultDownloadListener() {

            @Override
            public void onDownloadError(int what, Exception exception) {
                // Once the subscriber has cancelled, late callbacks are dropped so nothing is
                // emitted to a cancelled emitter.
                if (e.isCancelled()) {
                    return;
                }
                // Callbacks carry the queue's what; only those matching this bean's messageWhat
                // become events.
                if (downloadRequest.getMessageWhat() == what) {
                    // Error code 1000 from HttpConfig; the message is whatever the exception
                    // reports and may be null.
                    e.onError(new ApiException(HttpConfig.NORMAL_HTTP_ERROR_CODE, exception.getMessage()));
                }
            }

            @Override
            public void onCancel(int what) {
                if (e.isCancelled()) {
                    return;
                }
                if (downloadRequest.getMessageWhat() == what) {
                    // A cancel surfaces as onError, not onComplete, so subscribers must treat it
                    // as a failure.
                    e.onError(new ApiException(HttpConfig.NORMAL_HTTP_ERROR_CODE, "download cancelled"));
                }
            }

            @Override
            public void onFinish(int what, String filePath) {
                if (e.isCancelled()) {
                    return;
                }
                if (downloadRequest.getMessageWhat() == what) {
                    // Exactly one value, the saved file path, followed by completion.
                    e.onNext(filePath);
                    e.onComplete();
                }
            }
        }), BackpressureStrategy.BUFFER);
    }


    /**
     * iDownloadListener may be null; every forwarding call below checks it.
     */
    public static void downloadRequest(DownloadRequestBean downloadRequest,
                                       RequestConfig requestConfig,
                                       final IDownloadListener iDownloadListener) {

        if (requestConfig == null) {
            throw new IllegalStateException("config is not initialize");
        }

        // This one number serves as queue what, cancel sign and log id.
        final int messageWhat = downloadRequest.getMessageWhat();

        // 打印 Logger 内容
        if (requestConfig.isPrintLog()) {
            // The full debug log includes params and method; the release branch below logs only
            // parseUri's form of the URL.
            String printMessage = " messageWhat   " + messageWhat + "\n"
                    + " requestUrl     " + buildUrl(downloadRequest, requestConfig) + "\n"
                    + " params:        " + (downloadRequest.getParams() == null ? "null" : downloadRequest.getParams().toString()) + "\n"
                    + " requestMethod  " + downloadRequest.getRequestMethod();
            Log.i(requestConfig.getLogTag(), printMessage);
        } else if (requestConfig.isPrintReleaseLog()) {
            String printMessage = " messageWhat   " + messageWhat + "\n"
                    + " requestUrl   " + parseUri(buildUrl(downloadRequest, requestConfig));
            Log.i(requestConfig.getLogTag(), printMessage);
        }

        // The URL is built again here rather than reused from the log branch, so buildUrl can run
        // twice per download.
        final DownloadRequest request = NoHttp
                .createDownloadRequest(buildUrl(downloadRequest, requestConfig),
                        TransformUtils.transFormRequestMethod(downloadRequest.getRequestMethod()),
                        downloadRequest.getFileFolder(),
                        downloadRequest.getFileName(),
                        downloadRequest.isRange(),
                        downloadRequest.isDeleteOld());
        //设置连接优先级
        buildPriority(request, downloadRequest);
        // With proxy support off the request connects directly; otherwise the request's proxy is
        // left as it is.
        if (!requestConfig.isSupportProxy()) {
            request.setProxy(Proxy.NO_PROXY);  // 设置不使用代理
        }
        //设置Header
        buildHeader(request, downloadRequest, requestConfig);
        //设置参数
        buildParams(request, downloadRequest);
        //设置超时
        buildTimeOut(request, downloadRequest);
        //设置sslFactory
        buildSSLFactory(downloadRequest, request, requestConfig);
        //设置取消标记
        request.setCancelSign(downloadRequest.getMessageWhat());

        // 设置请求重定向拦截器
        request.setRedirectHandler(new RedirectHandler() {
            @Override
            public BasicRequest<?> onRedirect(BasicRequest<?> previousRequest, Headers responseHeaders) {
                // The new request goes to the Location header with the previous method and the
                // same folder, file name, range and delete-old flags. The SSL factory and proxy
                // are copied from the previous request, then the same helpers run again, so
                // headers, params, timeout, priority and cancel sign match the original.
                DownloadRequest redirectRequest = NoHttp.createDownloadRequest(responseHeaders.getLocation(), previousRequest.getRequestMethod(),
                        downloadRequest.getFileFolder(),
                        downloadRequest.getFileName(),
                        downloadRequest.isRange(),
                        downloadRequest.isDeleteOld());
                redirectRequest.setSSLSocketFactory(previousRequest.getSSLSocketFactory());
                redirectRequest.setProxy(previousRequest.getProxy());

                //设置Header
                buildHeader(redirectRequest, downloadRequest, requestConfig);
                //设置参数
                buildParams(redirectRequest, downloadRequest);
                //设置超时
                buildTimeOut(redirectRequest, downloadRequest);
                //设置连接优先级
                buildPriority(redirectRequest, downloadRequest);
                //设置sslFactory
                buildSSLFactory(downloadRequest, redirectRequest, requestConfig);
                //设置取消标记
                redirectRequest.setCancelSign(downloadRequest.getMessageWhat());
                return redirectRequest;
            }

            @Override
            public boolean isDisallowedRedirect(Headers responseHeaders) {
                // Returning false allows every redirect, each one handled by onRedirect above.
                return false;
            }
        });
        // Queued under messageWhat, so each callback's what equals it.
        CallServer.getDownloadInstance().add(downloadRequest.getMessageWhat(), request, new DownloadListener() {

            @Override
            public void onDownloadError(int what, Exception exception) {
                // Errors and finishes are logged under either log flag; progress is logged only
                // when printLog is on.
                if (requestConfig.isPrintLog() || requestConfig.isPrintReleaseLog()) {
                    Log.i(requestConfig.getLogTag(), " donwload error \n" + " + messageWhat " + messageWhat + " \n response Exception " + exception);
                }
                if (iDownloadListener != null)
                    iDownloadListener.onDownloadError(what, exception);
            }

            @Override
            public void onCancel(int what) {
                if (iDownloadListener != null)
                    iDownloadListener.onCancel(what);
            }

            @Override
            public void onProgress(int what, int progress,
                                   long fileCount, long speed) {
                if (requestConfig.isPrintLog()) {
                    Log.i(requestConfig.getLogTag(), " donwload update \n" + " + messageWhat " + messageWhat + " \n  progress " + progress);
                }
                if (iDownloadListener != null)
                    iDownloadListener.onProgress(what, progress, fileCount, speed);
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize,
                                Headers responseHeaders, long allCount) {
                // Arguments are reordered to (what, allCount, rangeSize); isResume and the
                // response headers are not passed on.
                if (iDownloadListener != null)
                    iDownloadListener.onStart(what, allCount, rangeSize);
            }

            @Override
            public void onFinish(int what, String filePath) {
                if (requestConfig.isPrintLog() || requestConfig.isPrintReleaseLog()) {
                    Log.i(requestConfig.getLogTag(), "donwload Success \n" + " messageWhat " + messageWhat + " \n response filePath " + filePath);
                }
                if (iDownloadListener != null)
                    iDownloadListener.onFinish(what, filePath);
            }
        });
    }
}
