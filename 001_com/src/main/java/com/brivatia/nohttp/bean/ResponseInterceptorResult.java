/*
 * Carries a response interceptor's outcome as two fields: whether it handled the error, and an
 * optional throwable to raise. When never set, these default to false and null.
 */
package com.brivatia.nohttp.bean;

/**
 * <p>描述：响应拦截器结果</p>
 */
public class ResponseInterceptorResult {
    /**
     * 是否处理错误
     */
    public boolean isInterceptor;
    /**
     * 需要抛出异常
     */
    public Throwable apiException;

    public Throwable getApiException() {
        return apiException;
    }

    public boolean isInterceptor() {
        return isInterceptor;
    }

    public void setApiException(Throwable apiException) {
        this.apiException = apiException;
    }

    public void setInterceptor(boolean interceptor) {
        isInterceptor = interceptor;
    }
}
