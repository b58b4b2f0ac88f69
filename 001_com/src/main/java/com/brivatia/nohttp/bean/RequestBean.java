/*
 * Extends the base request options for a request whose response is parsed into T. It adds a body
 * type, cache mode, content type, raw body, two interceptor abort flags, an error response code,
 * and a converter paired with the target class. setConvertFactory sets the converter and the class
 * in one call, which keeps cls in step with T. Inherited setters are overridden to return
 * RequestBean<T>, so chains keep the generic type.
 */
package com.brivatia.nohttp.bean;

import android.util.ArrayMap;

import com.brivatia.nohttp.config.CacheMode;
import com.brivatia.nohttp.config.Priority;
import com.brivatia.nohttp.constant.PostType;
import com.brivatia.nohttp.constant.RequestMethod;
import com.brivatia.nohttp.convert.IConvert;

/**
 * <p>描述：请求参数</p>
 */
public class RequestBean<T> extends BaseRequestBean {
    /**
     * 请求方式
     */
    public PostType postType;
    /**
     * 缓存模式
     */
    public CacheMode cacheMode;
    /**
     * 请求内容类型
     */
    public String contentType;
    /**
     * 请求数据
     */
    public String requestBody;
    /**
     * 是否中断请求拦截器
     */
    public boolean isAbortRequestInterceptor;
    /**
     * 是否中断响应拦截器
     */
    public boolean isAbortResponseInterceptor;
    /**
     * 服务器形式错误码
     */
    public int handleErrorResponseCode;
    /**
     * 数据转换接口
     */
    public IConvert iConvert;
    /**
     * 解析的类型
     */
    public Class<T> cls;

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public Class<T> getCls() {
        return cls;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * The getter is named after the converter factory but returns the iConvert field.
     */
    public IConvert getConvertFactory() {
        return iConvert;
    }

    /**
     * Reads 0 when setErrorResponseCode() was never called, so an explicit 0 cannot be told apart
     * from unset.
     */
    public int getHandleErrorResponseCode() {
        return handleErrorResponseCode;
    }

    public PostType getPostType() {
        return postType;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public boolean isAbortRequestInterceptor() {
        return isAbortRequestInterceptor;
    }

    public boolean isAbortResponseInterceptor() {
        return isAbortResponseInterceptor;
    }

    /**
     * @param cache 缓存模式
     */
    public RequestBean<T> setCacheMode(CacheMode cache) {
        this.cacheMode = cache;
        return this;
    }

    public RequestBean<T> setContentType(String value) {
        this.contentType = value;
        return this;
    }

    /**
     * 设置数据转换器
     *
     * @param iConvert 转换器
     * @param cls      字节码文件
     */
    public RequestBean<T> setConvertFactory(IConvert iConvert, Class<T> cls) {
        // Both are assigned together; passing null for either one clears that field.
        this.iConvert = iConvert;
        this.cls = cls;
        return this;
    }

    /**
     * 服务处理错误码
     *
     * @param code 错误码
     */
    public RequestBean<T> setErrorResponseCode(int code) {
        this.handleErrorResponseCode = code;
        return this;
    }

    /**
     * 设置请求方式
     *
     * @param type 请求方式
     */
    public RequestBean<T> setPostType(PostType type) {
        this.postType = type;
        return this;
    }

    /**
     * The body is stored as a plain string, with no encoding or check against contentType at this
     * point.
     */
    public RequestBean<T> setRequestBody(String requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public String toString() {
        // Leaves out cacheMode and every inherited field such as URL and headers, and prints
        // requestBody in full.
        return "RequestBean{" +
                "handleErrorResponseCode=" + handleErrorResponseCode +
                ", iConvert=" + iConvert +
                ", isAbortRequestInterceptor=" + isAbortRequestInterceptor +
                ", isAbortResponseInterceptor=" + isAbortResponseInterceptor +
                ", cls=" + cls +
                ", postType=" + postType +
                ", contentType='" + contentType + '\'' +
                ", requestBody='" + requestBody + '\'' +
                '}';
    }

    @Override
    public RequestBean<T> header(String key, String value) {
        // Unlike the cast-based overrides below, this discards the base result and returns this;
        // both forms give back the same object.
        super.header(key, value);
        return this;
    }

    /**
     * 是否禁止使用请求拦截器
     *
     * @param abort 中断请求拦截器
     */
    public RequestBean<T> isAbortRequestInterceptor(boolean abort) {
        this.isAbortRequestInterceptor = abort;
        return this;
    }

    /**
     * 是否禁止使用响应拦截器
     *
     * @param abort 中断响应拦截器
     */
    public RequestBean<T> isAbortResponseInterceptor(boolean abort) {
        this.isAbortResponseInterceptor = abort;
        return this;
    }

    @Override
    public RequestBean<T> isInterceptorPrivatization(boolean abortPrivatization) {
        // The base setter returns this, which is this RequestBean, so the cast cannot fail at
        // runtime; it is unchecked only for the type argument T.
        return (RequestBean<T>) super.isInterceptorPrivatization(abortPrivatization);
    }

    @Override
    public RequestBean<T> removeHeader(String key) {
        // Same cast pattern; removed keys pile up in the inherited list, duplicates included.
        return (RequestBean<T>) super.removeHeader(key);
    }

    @Override
    public RequestBean<T> setConnectTimeOut(int connectTimeOut) {
        return (RequestBean<T>) super.setConnectTimeOut(connectTimeOut);
    }

    @Override
    public RequestBean<T> setMessageWhat(int what) {
        return (RequestBean<T>) super.setMessageWhat(what);
    }

    @Override
    public RequestBean<T> setPriority(Priority priority) {
        return (RequestBean<T>) super.setPriority(priority);
    }

    @Override
    public RequestBean<T> setReadTimeOut(int readTimeOut) {
        return (RequestBean<T>) super.setReadTimeOut(readTimeOut);
    }

    @Override
    public RequestBean<T> setRequestMethod(RequestMethod method) {
        return (RequestBean<T>) super.setRequestMethod(method);
    }

    @Override
    public RequestBean<T> setRequestUrl(String url) {
        return (RequestBean<T>) super.setRequestUrl(url);
    }

    @Override
    public RequestBean<T> setParams(ArrayMap<String, String> params) {
        // The given map replaces any pairs added earlier through the key-value overload, exactly
        // as in the base class.
        return (RequestBean<T>) super.setParams(params);
    }

    @Override
    public RequestBean<T> setParams(String key, String value) {
        // The pair lands in whatever map params holds at that moment, which may be a
        // caller-supplied one.
        return (RequestBean<T>) super.setParams(key, value);
    }
}
