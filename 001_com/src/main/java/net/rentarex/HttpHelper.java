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

import http.f_2;
import http.k_2;
import http.n_2;
import http.r_2;
import http.s_2;
import http.w_2;

import java.net.Proxy;
import java.util.HashMap;

import jj.i_2;
import jj.m_2;
import jj.q_2;

import lk.l_2;

import request.RequestManager;

public class HttpHelper extends HttpUtils {

    /**
     * Created on first store and keyed by messageWhat. Until then takeCallback returns null.
     */
    public static HashMap<Integer, m_2<String>> mRequestMap;

    /**
     * Public wrappers around the HttpUtils steps, used to set up the follow-up request built in
     * sendRequest.
     */
    public static void applyConfig(dj.b_2 request, BaseRequest requestCompat, HttpClientConfig config) {
        applyRequestHeaders(request, requestCompat, config);
    }

    public static void applyHeaderParams(dj.b_2 backRequest, BaseRequest requestCompat) {
        applyExtraHeaders(backRequest, requestCompat);
    }

    public static void applyCacheParams(BaseRequest requestCompat, dj.b_2 backRequest, HttpClientConfig config) {
        applySslConfig(requestCompat, backRequest, config);
    }

    public static void registerCallback(int what, m_2 response) {
        storeCallback(what, response);
    }

    /**
     * Attaches the upload body under the field name "file" by upload type. Any type not listed
     * falls back to getFile.
     */
    public static void addFileParam(i_2<?> request, UploadRequest uploadRequest) {
        if (uploadRequest.getUploadType() == DataSourceType.IMAGE) {
            dj.d_2 bitmapDownloadTask = new dj.d_2(uploadRequest.getBitmap(), uploadRequest.getFileName());
            bindProgressListener(bitmapDownloadTask, uploadRequest);
            request.h("file", bitmapDownloadTask);
        } else if (uploadRequest.getUploadType() == DataSourceType.BYTE_ARRAY) {
            f_2 byteArrayDownloadTask = new f_2(uploadRequest.getBytes(), uploadRequest.getFileName());
            bindProgressListener(byteArrayDownloadTask, uploadRequest);
            request.h("file", byteArrayDownloadTask);
        } else if (uploadRequest.getUploadType() == DataSourceType.INPUT_STREAM) {
            n_2 streamDownloadTask = new n_2(
                    uploadRequest.getInputStream(),
                    uploadRequest.getFileName()
            );
            bindProgressListener(streamDownloadTask, uploadRequest);
            request.h("file", streamDownloadTask);
        } else {
            dj.i_2 fileDownloadTask = new dj.i_2(
                    uploadRequest.getFile(),
                    uploadRequest.getFileName()
            );
            bindProgressListener(fileDownloadTask, uploadRequest);
            request.h("file", fileDownloadTask);
        }
    }

    public static void cancelRequest(int what) {
        RequestManager.getInstance().cancel(what);
    }

    /**
     * Removing the entry means each stored response can be taken only once.
     */
    public static m_2<String> takeCallback(int what) {
        return mRequestMap != null ? mRequestMap.remove(what) : null;
    }

    /**
     * A progress listener is attached only when the request has a body listener. Each event is
     * passed on only if it carries this request's messageWhat.
     */
    public static void bindProgressListener(dj.a_2 task, final UploadRequest request) {
        final TaskListener listener = request.getBody();
        if (listener != null) {
            task.j(request.getMessageWhat(), new s_2() {
                @Override
                public void c(int what) {
                    if (request.getMessageWhat() == what) {
                        listener.onStart();
                    }
                }

                @Override
                public void a(int what) {
                    if (request.getMessageWhat() == what) {
                        listener.onCancel();
                    }
                }

                @Override
                public void d(int what, int progress) {
                    if (request.getMessageWhat() == what) {
                        listener.onProgress(progress);
                    }
                }

                @Override
                public void b(int what) {
                    if (request.getMessageWhat() == what) {
                        listener.onFinish();
                    }
                }

                @Override
                public void e(int what, Exception exception) {
                    if (request.getMessageWhat() == what) {
                        listener.onError(exception);
                    }
                }
            });
        }
    }

    public static void executeRequest(UploadRequest request, HttpClientConfig config, lk.n_2 emitter) {
        int messageWhat = request.getMessageWhat();
        // Full logging shows URL and params. Without it, a short line with the normalized URL is
        // logged only when the config has retryOnFailure.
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
        // Drops the response stored earlier under this messageWhat. ResponseCallback stores the
        // new one on success.
        if (request.isRetryOnFailure()) {
            removeCallback(request.getMessageWhat());
        }
        sendRequest(request, config, new ResponseCallback(messageWhat, config, emitter, request));
    }

    private static void removeCallback(int what) {
        if (mRequestMap != null) {
            mRequestMap.remove(what);
        }
    }

    private static void storeCallback(int what, m_2<String> response) {
        if (mRequestMap == null) {
            mRequestMap = new HashMap<>();
        }
        mRequestMap.put(what, response);
    }

    /**
     * rx_java 观察者模式
     */
    public static l_2<String> createRequestObservable(UploadRequest request, HttpClientConfig config) {
        // A null config fails at once, before a request is built.
        if (config == null) {
            throw new IllegalStateException("config is not initialize");
        }
        // Each subscription runs executeRequest with its own emitter, so each subscriber sends its
        // own request.
        return l_2.y1(e -> executeRequest(request, config, e), lk.b_2.BUFFER);
    }

    /**
     * 回调方式
     */
    public static void sendRequest(UploadRequest request, HttpClientConfig config, ResultCallback<String> callback) {
        if (config == null) {
            throw new IllegalStateException("config is not initialize");
        }
        i_2 httpRequest = r_2.p(buildRequestUrl(request, config), RequestConverter.toHttpMethod(request.getListener()));
        if (!config.isFollowRedirects()) {
            httpRequest.w0(Proxy.NO_PROXY);
        }
        httpRequest.P0(RequestConverter.toCacheMode(request.getCacheStrategy()));
        applyRequestBody(httpRequest, request);
        applyRequestHeaders(httpRequest, request, config);
        applyExtraHeaders(httpRequest, request);
        applyTimeouts(httpRequest, request);
        applySslConfig(request, httpRequest, config);
        addFileParam(httpRequest, request);
        // The messageWhat tag is the key that progress events, callbacks and cancelRequest use to
        // match this request.
        httpRequest.i0(request.getMessageWhat());
        httpRequest.y0(new w_2() {
            @Override
            public boolean a(k_2 downloadChain) {
                return false;
            }

            // The follow-up request rebuilt from the chain gets the same headers, extra headers,
            // SSL settings and messageWhat. Without them it would lose the config and its callback
            // key.
            @Override
            public dj.b_2<?> b(dj.b_2<?> request1, k_2 downloadChain) {
                dj.b_2<i_2> newRequest = new q_2(downloadChain.v(), request1.I());
                newRequest.w0(request1.F());
                applyConfig(newRequest, request, config);
                applyHeaderParams(newRequest, request);
                applyCacheParams(request, newRequest, config);
                newRequest.i0(request.getMessageWhat());
                return newRequest;
            }
        });
        // Runs under messageWhat, so cancelRequest(what) with the same number cancels it.
        RequestManager.getInstance().execute(request.getMessageWhat(), httpRequest, callback, true);
    }
}
