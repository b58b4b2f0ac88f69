/*
 * Builds a NoHttp multipart upload request from an UploadRequestBean and a RequestConfig, queues
 * it through CallServer, and can also expose it as a Flowable. The Flowable variant wraps the
 * listener-based uploadFile, turning a matching success into one onNext followed by onComplete,
 * and turning a failure into an ApiException. Both variants require a non-null config, and they
 * key the request, its upload callbacks and any stored response by the bean's messageWhat.
 * Responses can be kept in a shared static map that saveResponse, getResponseResult and
 * removeResponse guard with the class lock.
 */
package com.brivatia.nohttp.upload;

import android.net.Uri;
import android.util.Log;

import com.brivatia.nohttp.CallServer;
import com.brivatia.nohttp.bean.UploadRequestBean;
import com.brivatia.nohttp.config.RequestConfig;
import com.brivatia.nohttp.constant.UploadType;
import com.brivatia.nohttp.listener.HttpListener;
import com.brivatia.nohttp.listener.IUploadListener;
import com.brivatia.nohttp.request.BaseRequest;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.nohttp.utils.TransformUtils;
import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.BitmapBinary;
import com.yanzhenjie.nohttp.ByteArrayBinary;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.InputStreamBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.RedirectHandler;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.net.Proxy;
import java.util.HashMap;

public class UploadRequestUtils extends BaseRequest {


    /**
     * 保存的请求响应
     */
    public static HashMap<Integer, Response<String>> uploadResult = null;

    /**
     * 发起表单类型请求
     *
     * @param uploadRequestBean 请求Bean对象
     * @param requestConfig     请求静态配置
     * @return 返回一个Flowable 对象
     */
    public static Flowable<String> uploadFile(UploadRequestBean uploadRequestBean, RequestConfig requestConfig) {

        // Checked when the Flowable is built, not on subscription, so a null config throws to the
        // caller at once.
        if (null == requestConfig) {
            throw new IllegalStateException("config is not initialize");
        }

        // Nothing runs until subscription, and each subscriber starts its own request; BUFFER
        // holds the single value until downstream requests it.
        return Flowable.create(e -> {
            int messageWhat = uploadRequestBean.getMessageWhat();
            if (requestConfig.isPrintLog()) {
                Log.i(requestConfig.getLogTag(), " messageWhat   " + messageWhat + "\n requestUrl     " + buildUrl(uploadRequestBean, requestConfig) + "\n params:        " + ((uploadRequestBean.getParams() != null) ? uploadRequestBean.getParams().toString() : "null"));
            } else if (requestConfig.isPrintReleaseLog()) {
                // Release logging shows only messageWhat and the URL after parseUri, leaving out
                // the params.
                Log.i(requestConfig.getLogTag(), " messageWhat   " + messageWhat + "\n requestUrl   " + parseUri(buildUrl(uploadRequestBean, requestConfig)));
            }

            //只有允许的时候才保存结果
            if (uploadRequestBean.isKeepResponse()) {
                //请求前先移除原来的response结果
                removeResponse(uploadRequestBean.getMessageWhat());
            }
            // The emitter is driven only from these listener callbacks, which the listener-based
            // overload wires to the queued request.
            uploadFile(uploadRequestBean, requestConfig, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Callbacks for other what values are ignored because the request is queued
                    // under messageWhat.
                    if (what == messageWhat) {
                        if (requestConfig.isPrintLog()) {
                            Log.i(requestConfig.getLogTag(), " messageWhat      " + messageWhat + "\n response       " + (response.get()) + "\n responseHeader " + (response.getHeaders() == null ? null : response.getHeaders().toJSONString()) + "\n responseCode   " + (response.getHeaders() == null ? 1000 : response.getHeaders().getResponseCode() + "\n requestHeader  " + response.request().getHeaders().toJSONString()));
                        } else if (requestConfig.isPrintReleaseLog()) {
                            Log.i(requestConfig.getLogTag(), " messageWhat      " + messageWhat + "\n responseCode   " + (((response.getHeaders() == null) ? 1000 : response.getHeaders().getResponseCode())));
                        }
                        // A cancelled subscriber receives nothing, but the response is still saved
                        // below when keepResponse is set.
                        if (!e.isCancelled()) {
                            e.onNext(response.get());
                            e.onComplete();
                        }

                        //只有允许的时候才保存结果
                        if (uploadRequestBean.isKeepResponse()) {
                            //保存请求响应
                            saveResponse(messageWhat, response);
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                    // Failures are logged before the what check, so they are logged even for other
                    // request ids.
                    if (requestConfig.isPrintLog() || requestConfig.isPrintReleaseLog()) {
                        Log.i(requestConfig.getLogTag(), "  messageWhat          " + messageWhat + " \n response Exception " + response.getException() + " \n responseCode       " + ((response.getHeaders() == null ? 1000 : response.getHeaders().getResponseCode())));
                    }
                    if (what == messageWhat && !e.isCancelled()) {
                        // The code is the HTTP response code, or 1000 when the failed response has
                        // null headers.
                        ApiException apiException = new ApiException((response.getHeaders() == null ? 1000 : response.getHeaders().getResponseCode()), response.getException().getMessage(), response.getException());
                        e.onError(apiException);
                    }
                }
            });
        }, BackpressureStrategy.BUFFER);
    }


    /**
     * Assembles and enqueues the request; results reach the caller only through listener.
     */
    public static void uploadFile(UploadRequestBean uploadRequestBean, final RequestConfig requestConfig, final HttpListener<String> listener) {

        if (null == requestConfig) {
            throw new IllegalStateException("config is not initialize");
        }

        final String requestUrl = buildUrl(uploadRequestBean, requestConfig);
        // The method comes from the bean via TransformUtils, and the String request type means the
        // body is read as text.
        Request<String> requestPost = NoHttp.createStringRequest(requestUrl, TransformUtils.transFormRequestMethod(uploadRequestBean.getRequestMethod()));

        //代理初始化
        if (!requestConfig.isSupportProxy()) {
            // Without proxy support, the request bypasses any system proxy.
            requestPost.setProxy(Proxy.NO_PROXY);
        }
        // 缓存模式
        requestPost.setCacheMode(TransformUtils.transFormRequestCacheMode(uploadRequestBean.getCacheMode()));
        //优先级
        buildPriority(requestPost, uploadRequestBean);
        //Header
        buildHeader(requestPost, uploadRequestBean, requestConfig);
        //参数
        buildParams(requestPost, uploadRequestBean);
        //超时时间设置
        buildTimeOut(requestPost, uploadRequestBean);
        //单项验证或双向验证
        buildSSLFactory(uploadRequestBean, requestPost, requestConfig);
        //上传的文件
        buildUploadFile(requestPost, uploadRequestBean);
        //设置tag标记
        requestPost.setCancelSign(uploadRequestBean.getMessageWhat());
        //设置重定向
        requestPost.setRedirectHandler(new RedirectHandler() {
            @Override
            public BasicRequest<?> onRedirect(BasicRequest<?> request, Headers responseHeaders) {
                // Location is used exactly as given; a relative value has no host, so isSameOrigin
                // treats it as cross-origin.
                String location = responseHeaders.getLocation();
                // The new request keeps the redirected request's method and proxy. Only headers,
                // params, SSL setup and the cancel sign are applied again, so it has no file part,
                // timeout, priority or cache mode of its own.
                Request<String> requestPost = new StringRequest(location, request.getRequestMethod());
                requestPost.setProxy(request.getProxy());
                //Header
                buildHeader(requestPost, uploadRequestBean, requestConfig);
                // Credentials are removed when the redirect leaves the original host or moves away
                // from https, so they are not sent to another origin.
                if (!isSameOrigin(requestUrl, location)) {
                    requestPost.removeHeader("Authorization");
                    requestPost.removeHeader("Cookie");
                }
                //参数
                buildParams(requestPost, uploadRequestBean);
                //单项验证或双向验证
                buildSSLFactory(uploadRequestBean, requestPost, requestConfig);
                // The redirected request gets the same messageWhat cancel sign as the first one.
                requestPost.setCancelSign(uploadRequestBean.getMessageWhat());
                return requestPost;
            }

            @Override
            public boolean isDisallowedRedirect(Headers responseHeaders) {
                // Returning false means every redirect is followed through onRedirect.
                return false;
            }
        });
        // Queued under messageWhat, the same id that the listener callbacks compare against.
        CallServer.getRequestInstance().add(uploadRequestBean.getMessageWhat(), requestPost, listener, true);
    }

    /**
     * 构建上传的对象
     */
    public static void buildUploadFile(Request<?> request, UploadRequestBean uploadRequestBean) {
        final UploadType uploadType = uploadRequestBean.getUploadType();


        // Each branch wraps the bean's data in the matching binary type, attaches the upload
        // callbacks and adds it under the form field named file.
        if (uploadType == UploadType.IMAGE) {
            BitmapBinary bitmapBinary = new BitmapBinary(uploadRequestBean.getBitmap(), uploadRequestBean.getFileName());
            handleUploadListener(bitmapBinary, uploadRequestBean);
            request.add("file", bitmapBinary);
        } else if (uploadType == UploadType.BYTE_ARRAY) {
            ByteArrayBinary byteArrayBinary = new ByteArrayBinary(uploadRequestBean.getBytes(), uploadRequestBean.getFileName());
            handleUploadListener(byteArrayBinary, uploadRequestBean);
            request.add("file", byteArrayBinary);
        } else if (uploadType == UploadType.INPUT_STREAM) {
            InputStreamBinary inputStreamBinary = new InputStreamBinary(uploadRequestBean.getInputStream(), uploadRequestBean.getFileName());
            handleUploadListener(inputStreamBinary, uploadRequestBean);
            request.add("file", inputStreamBinary);
        } else {
            // Any other type, including a null uploadType, falls back to uploading getFile().
            FileBinary fileBinary = new FileBinary(uploadRequestBean.getFile(), uploadRequestBean.getFileName());
            handleUploadListener(fileBinary, uploadRequestBean);
            request.add("file", fileBinary);
        }

    }

    /**
     * 构建上传监听
     *
     * @param basicBinary       表单File对象
     */
    public static void handleUploadListener(BasicBinary basicBinary, final UploadRequestBean uploadInfo) {
        final IUploadListener uploadListener = uploadInfo.getUploadListener();
        // Without a listener, the binary gets no upload callbacks.
        if (uploadListener == null) return;
        // Registered under messageWhat; each callback forwards only when the reported what matches
        // it, so events for other ids are dropped.
        basicBinary.setUploadListener(uploadInfo.getMessageWhat(), new OnUploadListener() {
            @Override
            public void onStart(int what) {
                if (uploadInfo.getMessageWhat() == what) {
                    uploadListener.onStart();
                }
            }

            @Override
            public void onCancel(int what) {
                if (uploadInfo.getMessageWhat() == what) {
                    uploadListener.onCancel();
                }
            }

            @Override
            public void onProgress(int what, int progress) {
                if (uploadInfo.getMessageWhat() == what) {
                    uploadListener.onProgress(progress);
                }
            }

            @Override
            public void onFinish(int what) {
                if (uploadInfo.getMessageWhat() == what) {
                    uploadListener.onFinish();
                }
            }

            @Override
            public void onError(int what, Exception exception) {
                if (uploadInfo.getMessageWhat() == what) {
                    uploadListener.onError(exception);
                }
            }
        });
    }

    /**
     * Same origin here means the hosts match without regard to case and the scheme does not step
     * down from https; ports are not compared.
     */
    private static boolean isSameOrigin(String from, String to) {
        if (from == null || to == null) return false;
        Uri source = Uri.parse(from);
        Uri target = Uri.parse(to);
        String host = source.getHost();
        if (host == null || !host.equalsIgnoreCase(target.getHost())) return false;
        return !"https".equalsIgnoreCase(source.getScheme()) || "https".equalsIgnoreCase(target.getScheme());
    }

    /**
     * Cancels through CallServer using the sign that uploadFile set from messageWhat.
     */
    public static void cancelUploadBySign(int key) {
        CallServer.getRequestInstance().cancelBySign(key);
    }

    public static synchronized void saveResponse(int key, Response<String> response) {
        // The map is created on the first save, and a later save with the same key replaces the
        // earlier response.
        if (uploadResult == null) uploadResult = new HashMap<>();
        uploadResult.put(key, response);
    }

    public static synchronized Response<String> getResponseResult(int key) {
        // Reading removes the entry, so a second call with the same key returns null.
        return (uploadResult != null) ? uploadResult.remove(key) : null;
    }

    /**
     * Called before each kept request, so a stale response from an earlier run cannot be read in
     * its place.
     */
    public static synchronized void removeResponse(int key) {
        if (uploadResult != null) {
            uploadResult.remove(key);
        }
    }

}
