package com.brivatia.nohttp.constant;

/**
 * http的请求方法
 */
public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE,
    HEAD,
    PATCH,
    OPTIONS,
    TRACE
}
