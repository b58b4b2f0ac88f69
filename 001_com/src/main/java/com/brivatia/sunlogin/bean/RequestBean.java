/*
 * Describes one network request before it is sent: the URL, string parameters, a NoHttp request
 * method, the what code that tells the result handler which request finished, and whether to parse
 * the response with Gson into class T. Every setter returns this, so a request can be built in one
 * chained expression.
 */
package com.brivatia.sunlogin.bean;

import com.yolanda.nohttp.RequestMethod;

import java.util.Map;

/**
 * 功能描述：请求网络封装
 **/

public class RequestBean<T> {
    /**
     * 请求url地址
     */
    private String url;

    /**
     * 网络请求的参数
     */
    private Map<String, String> params;

    /**
     * 请求结果处理回调 handler的what  回调区分使用
     */
    private int messageWhat;

    /**
     * 请求类型
     */
    private RequestMethod requestMethod;


    /**
     * Defaults to false. cls is only relevant when this is true.
     */
    private boolean parseGson;

    /**
     * Typed as Class<T> so the parsed result matches the bean's own type parameter.
     */
    private Class<T> cls;

    public boolean isParseGson() {
        return parseGson;
    }

    public RequestBean<T> setParseGson(boolean parseGson) {
        this.parseGson = parseGson;
        return this;
    }

    public Class<T> getCls() {
        return cls;
    }

    public RequestBean<T> setCls(Class<T> cls) {
        this.cls = cls;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public RequestBean<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public RequestBean<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public int getMessageWhat() {
        return messageWhat;
    }

    public RequestBean<T> setMessageWhat(int messageWhat) {
        this.messageWhat = messageWhat;
        return this;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public RequestBean<T> setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }
}
