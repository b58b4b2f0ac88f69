/*
 * Holds the options shared by a single request as public fields with chainable setters: URL,
 * method, headers, params, timeouts, priority, what code and custom TLS hooks. Subclasses override
 * each setter only to narrow its return type, so a chain keeps the subclass type. headers, params
 * and removeHeaders are created lazily and stay null until their first add, so their getters can
 * return null. Numeric fields read 0 and object fields null when never set.
 */
package com.brivatia.nohttp.bean;

import android.util.ArrayMap;

import com.brivatia.nohttp.config.Priority;
import com.brivatia.nohttp.constant.RequestMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p>描述：基础请求参数</p>
 */
public class BaseRequestBean {
    /**
     * 请求地址
     */
    public String requestUrl;
    /**
     * 请求方式
     */
    public RequestMethod requestMethod;
    /**
     * 是否中断拦截器
     */
    public boolean isAbortPrivatization;
    /**
     * 请求头
     */
    public ArrayMap<String, String> headers;
    /**
     * 请求参数
     */
    public ArrayMap<String, String> params;
    /**
     * 优先级
     */
    public Priority priority;
    /**
     * 连接超时时间
     */
    public int connectTimeOut;
    /**
     * 读取超时时间
     */
    public int readTimeOut;
    /**
     * 标记
     */
    public int messageWhat;
    /**
     * 是否保留响应头
     */
    public boolean keepResponse;
    /**
     * 需要移除的请求头
     */
    public List<String> removeHeaders;
    /**
     * 自定义主机名验证
     */
    public HostnameVerifier hostnameVerifier;
    /**
     * 自定义安全套接字
     */
    public SSLSocketFactory sslSocketFactory;

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    /**
     * Returns the live ArrayMap typed as Map, so edits made through it change this bean; null if
     * header() was never called.
     */
    public Map<String, String> getHeader() {
        return headers;
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public int getMessageWhat() {
        return messageWhat;
    }

    /**
     * Returns the live map, which may be one the caller supplied through setParams(ArrayMap); null
     * if no param was ever set.
     */
    public ArrayMap<String, String> getParams() {
        return params;
    }

    public Priority getPriority() {
        return priority;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    /**
     * Null until removeHeader() has been called at least once.
     */
    public List<String> getRemoveHeaders() {
        return removeHeaders;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public BaseRequestBean header(String key, String value) {
        // The map is created on the first header; a repeated key replaces its earlier value
        // because ArrayMap.put overwrites.
        if (headers == null) headers = new ArrayMap<>();
        headers.put(key, value);
        return this;
    }

    public boolean isAbortPrivatization() {
        return isAbortPrivatization;
    }

    /**
     * 是否禁止使用拦截器
     *
     * @param abortPrivatization 是否禁止使用拦截器
     */
    public BaseRequestBean isInterceptorPrivatization(boolean abortPrivatization) {
        isAbortPrivatization = abortPrivatization;
        return this;
    }

    public boolean isKeepResponse() {
        return keepResponse;
    }

    public BaseRequestBean removeHeader(String key) {
        // This is a list, not a set, so a key removed twice is stored twice.
        if (removeHeaders == null) removeHeaders = new ArrayList<>();
        removeHeaders.add(key);
        return this;
    }

    /**
     * 请求超时时间
     *
     * @param connectTimeOut 超时时间
     */
    public BaseRequestBean setConnectTimeOut(int connectTimeOut) {
        // No range check is made, and 0 is both a value the caller can pass and the value when
        // this is never called.
        this.connectTimeOut = connectTimeOut;
        return this;
    }

    /**
     * 自定义请求主机名验证
     *
     * @param hostnameVerifier 安全验证
     */
    public BaseRequestBean setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    /**
     * 是否保留响应头
     *
     * @param keepResponse 默认值false
     */
    public BaseRequestBean setKeepResponse(boolean keepResponse) {
        this.keepResponse = keepResponse;
        return this;
    }

    /**
     * 请求标记
     *
     * @param what 标记
     */
    public BaseRequestBean setMessageWhat(int what) {
        this.messageWhat = what;
        return this;
    }

    public BaseRequestBean setParams(String key, String value) {
        // The map is created lazily; if setParams(ArrayMap) ran earlier, the pair is written into
        // that caller-supplied map, so the caller sees it too.
        if (params == null) params = new ArrayMap<>();
        params.put(key, value);
        return this;
    }

    /**
     * 请求优先级
     *
     * @param priority 优先级
     */
    public BaseRequestBean setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public BaseRequestBean setParams(ArrayMap<String, String> params) {
        // Replaces the whole map by reference. Pairs added earlier through setParams(key, value)
        // are dropped, and passing null resets params to null.
        this.params = params;
        return this;
    }

    /**
     * 设置读取超时时间
     *
     * @param readTimeOut 超时时间
     */
    public BaseRequestBean setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /**
     * 请求方式
     *
     * @param method 请求方式
     */
    public BaseRequestBean setRequestMethod(RequestMethod method) {
        this.requestMethod = method;
        return this;
    }

    /**
     * 设置请求地址
     *
     * @param url 地址
     */
    public BaseRequestBean setRequestUrl(String url) {
        this.requestUrl = url;
        return this;
    }

    /**
     * 自定义安全套接字
     *
     * @param sslSocketFactory 安全套接字
     */
    public BaseRequestBean setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
        return this;
    }
}
