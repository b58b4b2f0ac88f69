package com.brivatia.nohttp.interceptor;

import com.brivatia.nohttp.bean.RequestBean;
import com.brivatia.nohttp.bean.ResponseInterceptorResult;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 返回数据后拦截
 */
public interface ResponseInterceptor {
    /**
     * @param requestBean 请求信息对象
     * @param response 返回信息对象
     */
    <T> ResponseInterceptorResult intercept(RequestBean<T> requestBean, Response<String> response);
}
