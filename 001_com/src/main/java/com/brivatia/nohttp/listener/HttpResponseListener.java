/*
 * Adapts NoHttp's OnResponseListener to HttpListener by forwarding success and failure to the
 * callback when one is set. Start and finish are ignored.
 */
package com.brivatia.nohttp.listener;

import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 请求回调
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    /**
     * May be null; both forwarding methods then drop the result.
     */
    public HttpListener<T> callback;

    public HttpResponseListener(Request<?> request, HttpListener<T> callback, boolean mIsLoading) {
        this.callback = callback;
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callback != null) {
            callback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (callback != null) {
            callback.onFailed(what, response);
        }
    }

    @Override
    public void onFinish(int what) {

    }
}
