// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): when a response is read from or written to the cache store.
package com.yanzhenjie.nohttp.rest;

public enum CacheMode {
    /** Only the network; the cache is not used. */
    DEFAULT,
    /** The network; when it fails, the cached response if any. */
    REQUEST_NETWORK_FAILED_READ_CACHE,
    /** The cached response if any, else the network. */
    IF_NONE_CACHE_REQUEST_NETWORK,
    /** Only the network; a good response is cached. */
    ONLY_REQUEST_NETWORK,
    /** Only the cache. */
    ONLY_READ_CACHE,
    /** The network; on failure nothing is read from the cache. */
    NONE_CACHE_REQUEST_NETWORK
}
