/*
 * Enumerates the five cache modes a request can be set to.
 */
package com.brivatia.nohttp.config;

/**
 * 请求的缓存的模式。
 */
public enum CacheMode {
    DEFAULT,
    REQUEST_NETWORK_FAILED_READ_CACHE,
    NONE_CACHE_REQUEST_NETWORK,
    ONLY_READ_CACHE,
    ONLY_REQUEST_NETWORK
}
