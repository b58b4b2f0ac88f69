/*
 * Runs a file download through the NoHttp library for a DownloadRequest and an HttpClientConfig.
 * executeRequest builds the NoHttp download request, applies body, headers, timeouts and SSL
 * settings, and installs a redirect handler that rebuilds the request for the new location. It
 * then queues the request on RequestManager's queue and relays download events to a
 * TransferListener. The number from request.getConnectTimeout() serves as queue id, cancel sign
 * and callback requestCode, so cancelRequest with that number stops the download;
 * requestObservable wraps the same path in a Flowable through emitRequest and RequestCallback.
 */
package app.request2;

import android.util.Log;

import app.callback2.TransferListener;
import app.http2.HttpUtils;
import app.mapper.RequestConverter;
import app.network.HttpClientConfig;
import app.request.BaseRequest;
import app.request.DownloadRequest;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RedirectHandler;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import request.RequestManager;

import java.net.Proxy;

public class RequestExecutor extends HttpUtils {

    /**
     * Public static aliases of inherited helpers; the redirect handler below uses them to reapply
     * the same settings to the rebuilt request.
     */
    public static void applyRequestSettings(com.yanzhenjie.nohttp.BasicRequest httpRequest, BaseRequest request, HttpClientConfig config) {
        applyRequestHeaders(httpRequest, request, config);
    }

    public static void applyExtraHeaderSettings(com.yanzhenjie.nohttp.BasicRequest httpRequest, BaseRequest request) {
        applyExtraHeaders(httpRequest, request);
    }

    public static void applyAdvancedOptions(BaseRequest request, com.yanzhenjie.nohttp.BasicRequest httpRequest, HttpClientConfig config) {
        applySslConfig(request, httpRequest, config);
    }

    /**
     * Cancels whatever the queue holds under this number, the same value executeRequest sets as
     * the cancel sign.
     */
    public static void cancelRequest(int messageWhat) {
        RequestManager.getQueue().cancel(messageWhat);
    }

    /**
     * The config check runs at call time, but the request itself starts only when the Flowable is
     * subscribed. BUFFER keeps emitted values for a slow subscriber, though at most one response
     * is emitted.
     */
    public static Flowable<String> requestObservable(DownloadRequest request, HttpClientConfig config) {
        if (null == config) {
            throw new IllegalStateException("config is not initialize");
        }
        return Flowable.create(emitter -> emitRequest(request, config, emitter), BackpressureStrategy.BUFFER);
    }

    public static void executeRequest(DownloadRequest request, HttpClientConfig config, TransferListener listener) {
        if (null == config) {
            throw new IllegalStateException("config is not initialize");
        }
        // Used only in the log lines below; the queue and the cancel sign read getConnectTimeout()
        // again.
        int messageWhat = request.getConnectTimeout();

        // Full logging of URL, headers and listener happens when logging is on; otherwise a
        // shorter line with the normalized URL is logged when isRetryOnFailure is set, and with
        // neither flag nothing is logged.
        if (config.isLogEnabled()) {
            String infoStr = " messageWhat   " + messageWhat
                    + "\n" + " requestUrl     " + buildRequestUrl(request, config)
                    + "\n" + " params:        " + (request.getHeaders() != null ? request.getHeaders().toString():"null")
                    + "\n" + " requestMethod  " + request.getListener();
            Log.i(config.getTag(), infoStr);
        } else if (config.isRetryOnFailure()) {
            String infoStr = " messageWhat   " + messageWhat
                    + "\n" + " requestUrl   " + normalizeUrl(buildRequestUrl(request, config));
            Log.i(config.getTag(), infoStr);
        }
        String url = buildRequestUrl(request, config);
        // getListener() supplies the HTTP method through RequestConverter.toHttpMethod, while
        // folder, file name, range and delete-old flags come from the request.
        com.yanzhenjie.nohttp.download.DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, RequestConverter.toHttpMethod(request.getListener()), request.getFileFolder(), request.getFileName(), request.isRange(), request.isDeleteOld());
        applyRequestBody(downloadRequest, request);
        // When isFollowRedirects is false, the request is sent with Proxy.NO_PROXY; the redirect
        // rebuild copies whatever proxy the previous request had.
        if (!config.isFollowRedirects()) {
            downloadRequest.setProxy(Proxy.NO_PROXY);
        }
        // The redirect rebuild repeats the header, extra-header, timeout and SSL steps but not
        // applyRequestBody.
        applyRequestHeaders(downloadRequest, request, config);
        applyExtraHeaders(downloadRequest, request);
        applyTimeouts(downloadRequest, request);
        applySslConfig(request, downloadRequest, config);
        // Same number that cancelRequest passes to the queue, so the download can be cancelled by
        // it.
        downloadRequest.setCancelSign(request.getConnectTimeout());
        // a disallows redirects when the config does not follow them; b is handed the previous
        // request and its response.
        downloadRequest.setRedirectHandler(new RedirectHandler() {
            @Override
            public boolean isDisallowedRedirect(Headers response) {
                return !config.isFollowRedirects();
            }


            // Rebuilds the download request for the redirect target with the same settings.
            @Override
            public com.yanzhenjie.nohttp.BasicRequest<?> onRedirect(com.yanzhenjie.nohttp.BasicRequest<?> httpRequest, Headers response) {
                com.yanzhenjie.nohttp.BasicRequest downloadRequest = NoHttp.createDownloadRequest(
                        response.getLocation(),
                        httpRequest.getRequestMethod(),
                        request.getFileFolder(),
                        request.getFileName(),
                        request.isRange(),
                        request.isDeleteOld()
                );
                // The SSL factory and proxy are copied first, and applyAdvancedOptions runs after
                // them, so whatever applySslConfig sets is applied last.
                downloadRequest.setSSLSocketFactory(httpRequest.getSSLSocketFactory());
                downloadRequest.setProxy(httpRequest.getProxy());
                applyRequestSettings(downloadRequest, request, config);
                applyExtraHeaderSettings(downloadRequest, request);
                applyTimeouts(downloadRequest, request);
                applyAdvancedOptions(request, downloadRequest, config);
                downloadRequest.setCancelSign(request.getConnectTimeout());
                return downloadRequest;
            }
        });

        // Events arrive with the requestCode given here, which RequestCallback compares against
        // getConnectTimeout().
        RequestManager.getQueue().execute(
                request.getConnectTimeout(),
                downloadRequest,
                new com.yanzhenjie.nohttp.download.DownloadListener() {


                    @Override
                    public void onFinish(int requestCode, String fileUrl) {
                        if (config.isLogEnabled() || config.isRetryOnFailure()) {
                            Log.i(config.getTag(), "donwload Success \n"
                                    + "messageWhat " + messageWhat
                                    + " \n response filePath " + fileUrl);
                        }
                        if (null != listener) {
                            listener.onMessage(requestCode, fileUrl);
                        }
                    }


                    // A cancelled download is reported to the listener as onRetry, not as a
                    // failure.
                    @Override
                    public void onCancel(int requestCode) {
                        if (null != listener) {
                            listener.onRetry(requestCode);
                        }
                    }


                    @Override
                    public void onProgress(int requestCode, int progressNum, long progressSize, long totalSize) {
                        if (config.isLogEnabled()) {
                            Log.i(config.getTag(), " donwload update \n"
                                    + " + messageWhat " + messageWhat
                                    + " \n "
                                    + " progress " + progressNum);
                        }
                        if (null != listener) {
                            listener.onChunk(requestCode, progressNum, progressSize, totalSize);
                        }
                    }


                    @Override
                    public void onDownloadError(int requestCode, Exception exception) {
                        if (config.isLogEnabled() || config.isRetryOnFailure()) {
                            Log.i(config.getTag(), " donwload error \n"
                                    + " + messageWhat " + messageWhat
                                    + " \n response Exception " + exception);
                        }
                        if (null != listener) {
                            listener.onFailure(requestCode, exception);
                        }
                    }


                    // onStart maps to listener.onProgress with the range already present and the
                    // total size; per-chunk progress goes to onChunk instead.
                    @Override
                    public void onStart(int requestCode, boolean isStart, long rangeSize, Headers response, long allCount) {
                        if (null != listener) {
                            listener.onProgress(requestCode, rangeSize, allCount);
                        }
                    }
                });
    }

    /**
     * The cancellable is registered before the request starts, so cancelling the subscription
     * calls cancelRequest with the request's number even while the download is running.
     */
    public static void emitRequest(DownloadRequest request, HttpClientConfig config, FlowableEmitter<String> emitter) {
        emitter.setCancellable(() -> cancelRequest(request.getConnectTimeout()));
        executeRequest(request, config, new RequestCallback(emitter, request));
    }
}
