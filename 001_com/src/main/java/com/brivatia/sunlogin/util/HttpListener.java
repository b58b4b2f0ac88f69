/*
 * Callback pair for a typed response, with what identifying which request answered.
 */
package com.brivatia.sunlogin.util;

import com.yolanda.nohttp.rest.Response;

public interface HttpListener<T> {
    /**
     * 请求成功。
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 请求失败。
     */
    void onFailed(int what, Response<T> response);

}
