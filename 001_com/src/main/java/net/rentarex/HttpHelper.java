/*
 * Builds and sends NoHttp string requests for UploadRequest objects, either with a plain
 * ResultCallback or as an RxJava Flowable whose emitter a ResponseCallback feeds
 * (createRequestObservable, then executeRequest, then sendRequest). sendRequest converts the
 * method and cache strategy, runs the inherited body, header, timeout and ssl helpers, and adds
 * one file part. It also installs a redirect handler that rebuilds the request for the new
 * location. A static map keyed by message id keeps the last successful Response for requests
 * flagged to retry on failure. The message id also serves as the cancel sign and the
 * upload-listener id.
 */
package net.rentarex;

import android.util.Log;

import app.callback2.ResultCallback;
import app.callback2.TaskListener;
import app.http2.HttpUtils;
import app.mapper.RequestConverter;
import app.network.HttpClientConfig;
import app.request.BaseRequest;
import app.request.UploadRequest;
import app.types.DataSourceType;

import com.yanzhenjie.nohttp.ByteArrayBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.InputStreamBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.RedirectHandler;

import java.net.Proxy;
import java.util.HashMap;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import io.reactivex.Flowable;

import request.RequestManager;

public class HttpHelper extends HttpUtils {

    /**
     * Created on the first store and null until then, so every reader checks for null. It holds
     * one entry per message id, and a later response replaces an earlier one.
     */
    public static HashMap<Integer, Response<String>> mRequestMap;

    /**
     * applyConfig, applyHeaderParams and applyCacheParams are public aliases for inherited
     * helpers; the redirect handler in sendRequest uses them. applyCacheParams forwards to
     * applySslConfig.
     */
    public static void applyConfig(com.yanzhenjie.nohttp.BasicRequest request, BaseRequest requestCompat, HttpClientConfig config) {
        applyRequestHeaders(request, requestCompat, config);
    }

    public static void applyHeaderParams(com.yanzhenjie.nohttp.BasicRequest backRequest, BaseRequest requestCompat) {
        applyExtraHeaders(backRequest, requestCompat);
    }

    public static void applyCacheParams(BaseRequest requestCompat, com.yanzhenjie.nohttp.BasicRequest backRequest, HttpClientConfig config) {
        applySslConfig(requestCompat, backRequest, config);
    }

    public static void registerCallback(int what, Response response) {
        storeCallback(what, response);
    }

    /**
     * Chooses the binary type from the upload type and always adds it under the form key "file":
     * IMAGE gives a bitmap, BYTE_ARRAY gives bytes, INPUT_STREAM gives a stream, and anything else
     * gives a file. sendRequest calls this for every request, so any type outside the first three
     * reaches the file branch.
     */
    public static void addFileParam(Request<?> request, UploadRequest uploadRequest) {
        if (uploadRequest.getUploadType() == DataSourceType.IMAGE) {
            com.yanzhenjie.nohttp.BitmapBinary bitmapDownloadTask = new com.yanzhenjie.nohttp.BitmapBinary(uploadRequest.getBitmap(), uploadRequest.getFileName());
            bindProgressListener(bitmapDownloadTask, uploadRequest);
            request.add("file", bitmapDownloadTask);
        } else if (uploadRequest.getUploadType() == DataSourceType.BYTE_ARRAY) {
            ByteArrayBinary byteArrayDownloadTask = new ByteArrayBinary(uploadRequest.getBytes(), uploadRequest.getFileName());
            bindProgressListener(byteArrayDownloadTask, uploadRequest);
            request.add("file", byteArrayDownloadTask);
        } else if (uploadRequest.getUploadType() == DataSourceType.INPUT_STREAM) {
            InputStreamBinary streamDownloadTask = new InputStreamBinary(
                    uploadRequest.getInputStream(),
                    uploadRequest.getFileName()
            );
            bindProgressListener(streamDownloadTask, uploadRequest);
            request.add("file", streamDownloadTask);
        } else {
            com.yanzhenjie.nohttp.FileBinary fileDownloadTask = new com.yanzhenjie.nohttp.FileBinary(
                    uploadRequest.getFile(),
                    uploadRequest.getFileName()
            );
            bindProgressListener(fileDownloadTask, uploadRequest);
            request.add("file", fileDownloadTask);
        }
    }

    /**
     * Passes the same id that sendRequest set as the cancel sign.
     */
    public static void cancelRequest(int what) {
        RequestManager.getInstance().cancel(what);
    }

    public static Response<String> takeCallback(int what) {
        // Removes the entry as it returns it, so a stored response can be taken only once. Returns
        // null when nothing was stored.
        return mRequestMap != null ? mRequestMap.remove(what) : null;
    }

    /**
     * No listener is attached when the request has no TaskListener body. Each event is forwarded
     * only when its what equals the request's message id, so events for other ids are dropped.
     */
    public static void bindProgressListener(com.yanzhenjie.nohttp.BasicBinary task, final UploadRequest request) {
        final TaskListener listener = request.getBody();
        if (listener != null) {
            task.setUploadListener(request.getMessageWhat(), new OnUploadListener() {
                @Override
                public void onStart(int what) {
                    if (request.getMessageWhat() == what) {
                        listener.onStart();
                    }
                }

                @Override
                public void onCancel(int what) {
                    if (request.getMessageWhat() == what) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onProgress(int what, int progress) {
                    if (request.getMessageWhat() == what) {
                        listener.onProgress(progress);
                    }
                }

                @Override
                public void onFinish(int what) {
                    if (request.getMessageWhat() == what) {
                        listener.onFinish();
                    }
                }

                @Override
                public void onError(int what, Exception exception) {
                    if (request.getMessageWhat() == what) {
                        listener.onError(exception);
                    }
                }
            });
        }
    }

    public static void executeRequest(UploadRequest request, HttpClientConfig config, io.reactivex.FlowableEmitter emitter) {
        int messageWhat = request.getMessageWhat();
        // The full log includes params. When logging is off but the config's retry flag is on,
        // only the id and normalized URL are logged.
        if (config.isLogEnabled()) {
            Log.i(
                    config.getTag(),
                    " messageWhat   " + messageWhat + "\n" +
                            " requestUrl     " + buildRequestUrl(request, config) + "\n" +
                            " params:        " + (request.getParams() != null ? request.getParams().toString() : "null")
            );
        } else {
            if (config.isRetryOnFailure()) {
                Log.i(
                        config.getTag(),
                        " messageWhat   " + messageWhat + "\n" +
                                " requestUrl   " + normalizeUrl(buildRequestUrl(request, config))
                );
            }
        }
        // A request flagged to retry on failure drops any stored response for its id before
        // sending. This stops takeCallback from returning a response left over from an earlier
        // run.
        if (request.isRetryOnFailure()) {
            removeCallback(request.getMessageWhat());
        }
        // ResponseCallback turns the single response into onNext followed by onComplete, or into
        // onError, on this emitter.
        sendRequest(request, config, new ResponseCallback(messageWhat, config, emitter, request));
    }

    private static void removeCallback(int what) {
        if (mRequestMap != null) {
            mRequestMap.remove(what);
        }
    }

    private static void storeCallback(int what, Response<String> response) {
        if (mRequestMap == null) {
            mRequestMap = new HashMap<>();
        }
        mRequestMap.put(what, response);
    }

    /**
     * rx_java 观察者模式
     */
    public static Flowable<String> createRequestObservable(UploadRequest request, HttpClientConfig config) {
        // The config check throws at call time, before any subscription. executeRequest runs only
        // when the Flowable is subscribed, once per subscriber. BUFFER keeps the emitted string
        // until downstream requests it.
        if (config == null) {
            throw new IllegalStateException("config is not initialize");
        }
        return Flowable.create(e -> executeRequest(request, config, e), io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * 回调方式
     */
    public static void sendRequest(UploadRequest request, HttpClientConfig config, ResultCallback<String> callback) {
        if (config == null) {
            throw new IllegalStateException("config is not initialize");
        }
        Request httpRequest = NoHttp.createStringRequest(buildRequestUrl(request, config), RequestConverter.toHttpMethod(request.getListener()));
        // With redirects disabled, the request also gets Proxy.NO_PROXY. The redirect handler
        // below reads the same flag.
        if (!config.isFollowRedirects()) {
            httpRequest.setProxy(Proxy.NO_PROXY);
        }
        httpRequest.setCacheMode(RequestConverter.toCacheMode(request.getCacheStrategy()));
        // The helpers run in this order on the new request. The redirect handler repeats only the
        // header, extra-header and ssl steps.
        applyRequestBody(httpRequest, request);
        applyRequestHeaders(httpRequest, request, config);
        applyExtraHeaders(httpRequest, request);
        applyTimeouts(httpRequest, request);
        applySslConfig(request, httpRequest, config);
        addFileParam(httpRequest, request);
        // The message id doubles as the cancel sign, matching cancelRequest and the upload
        // listener id.
        httpRequest.setCancelSign(request.getMessageWhat());
        httpRequest.setRedirectHandler(new RedirectHandler() {
            @Override
            public boolean isDisallowedRedirect(Headers downloadChain) {
                // Returning true refuses the redirect whenever followRedirects is off.
                return !config.isFollowRedirects();
            }

            @Override
            public com.yanzhenjie.nohttp.BasicRequest<?> onRedirect(com.yanzhenjie.nohttp.BasicRequest<?> redirectedRequest, Headers responseHeaders) {
                // The new request targets the Location header with the original method and proxy.
                // The body, timeouts, cache mode and file part are not copied to it.
                com.yanzhenjie.nohttp.BasicRequest<?> newRequest = new StringRequest(responseHeaders.getLocation(), redirectedRequest.getRequestMethod());
                newRequest.setProxy(redirectedRequest.getProxy());
                applyConfig(newRequest, request, config);
                applyHeaderParams(newRequest, request);
                applyCacheParams(request, newRequest, config);
                // Keeps the same cancel sign so the redirected request answers to the same id.
                newRequest.setCancelSign(request.getMessageWhat());
                return newRequest;
            }
        });
        RequestManager.getInstance().execute(request.getMessageWhat(), httpRequest, callback, true);
    }
}
