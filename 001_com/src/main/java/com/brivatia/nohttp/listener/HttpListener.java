package com.brivatia.nohttp.listener;

import com.yanzhenjie.nohttp.rest.Response;

/**
 * HttpListener
 */
public interface HttpListener<T> {
    /**
     * 请求成功
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 请求失败
     */
    void onFailed(int what, Response<T> response);
}
