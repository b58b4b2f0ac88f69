package com.brivatia.sunlogin.nohttp;

import com.yolanda.nohttp.rest.Response;

/**
 * @Description: 网络请求是否成功的回调
 */
public interface HttpListener<T> {
    /**
     * 成功请求结果回调
     *
     * @param what response对象标志
     * @param response 请求回来的结果，判断responseCode确定是否请求成功
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 失败请求结果回调
     *
     * @param what response对象标志
     * @param response 请求回来的结果，判断responseCode确定是否请求成功
     */
    void onFailed(int what, Response<T> response);
}
