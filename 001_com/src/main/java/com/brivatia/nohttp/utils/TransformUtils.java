/*
 * Converts the wrapper layer's own priority, request-method and cache-mode enums into the matching
 * NoHttp library enums. Callers configure requests with wrapper types, and only these methods
 * touch the library types. Each method compares by identity in a fixed chain of checks and returns
 * a fallback when nothing matches, which also covers null input.
 */
package com.brivatia.nohttp.utils;

import com.yanzhenjie.nohttp.Priority;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;

/**
 * 用于包装器和真正执行者之间状态转换
 */
public class TransformUtils {

    /**
     * HEIGHT maps to the library's HIGH. Any other value, null included, falls through to DEFAULT.
     */
    public static Priority transFormRequestPriority(com.brivatia.nohttp.config.Priority priority) {
        if (priority == com.brivatia.nohttp.config.Priority.LOW)
            return Priority.LOW;
        else if (priority == com.brivatia.nohttp.config.Priority.HEIGHT)
            return Priority.HIGH;
        else if (priority == com.brivatia.nohttp.config.Priority.HIGHEST)
            return Priority.HIGHEST;
        else
            return Priority.DEFAULT;
    }

    /**
     * Anything not listed, null included, yields GET, so GET needs no branch of its own.
     */
    public static RequestMethod transFormRequestMethod(com.brivatia.nohttp.constant.RequestMethod method) {
        if (method == com.brivatia.nohttp.constant.RequestMethod.POST)
            return RequestMethod.POST;
        else if (method == com.brivatia.nohttp.constant.RequestMethod.PUT)
            return RequestMethod.PUT;
        else if (method == com.brivatia.nohttp.constant.RequestMethod.DELETE)
            return RequestMethod.DELETE;
        else if (method == com.brivatia.nohttp.constant.RequestMethod.HEAD)
            return RequestMethod.HEAD;
        else if (method == com.brivatia.nohttp.constant.RequestMethod.PATCH)
            return RequestMethod.PATCH;
        else if (method == com.brivatia.nohttp.constant.RequestMethod.OPTIONS)
            return RequestMethod.OPTIONS;
        else if (method == com.brivatia.nohttp.constant.RequestMethod.TRACE)
            return RequestMethod.TRACE;
        else
            return RequestMethod.GET;
    }

    /**
     * The five listed wrapper modes map one-to-one by name onto the library modes.
     */
    public static CacheMode transFormRequestCacheMode(com.brivatia.nohttp.config.CacheMode cacheMode) {
        if (cacheMode == com.brivatia.nohttp.config.CacheMode.DEFAULT)
            return CacheMode.DEFAULT;
        else if (cacheMode == com.brivatia.nohttp.config.CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
            return CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
        else if (cacheMode == com.brivatia.nohttp.config.CacheMode.NONE_CACHE_REQUEST_NETWORK)
            return CacheMode.NONE_CACHE_REQUEST_NETWORK;
        else if (cacheMode == com.brivatia.nohttp.config.CacheMode.ONLY_READ_CACHE)
            return CacheMode.ONLY_READ_CACHE;
        else if (cacheMode == com.brivatia.nohttp.config.CacheMode.ONLY_REQUEST_NETWORK)
            return CacheMode.ONLY_REQUEST_NETWORK;
        // Reached by null or by any unlisted mode, so both fall back to network-only behaviour.
        return  CacheMode.ONLY_REQUEST_NETWORK;
    }
}
