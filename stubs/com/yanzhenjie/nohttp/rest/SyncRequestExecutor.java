// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): runs a request on the calling thread: cache rules, the network, and parsing. Any HTTP answer is a
// success (the caller reads responseCode()); only an exception (no connection, time-out, parse error) is a failure.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.HttpConnection;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.cache.CacheEntity;
import com.yanzhenjie.nohttp.cache.CacheStore;
import com.yanzhenjie.nohttp.tools.IOUtils;

public final class SyncRequestExecutor {

    public static final SyncRequestExecutor INSTANCE = new SyncRequestExecutor();

    private SyncRequestExecutor() {
    }

    public <T> Response<T> execute(Request<T> request) {
        long start = System.currentTimeMillis();
        InitializationConfig config = NoHttp.getInitializeConfig();
        CacheStore<CacheEntity> cache = config != null ? config.getCacheStore() : null;
        CacheMode mode = request.getCacheMode();
        CacheEntity cached = cache != null ? cache.get(request.getCacheKey()) : null;
        if (cached != null && (mode == CacheMode.ONLY_READ_CACHE || mode == CacheMode.IF_NONE_CACHE_REQUEST_NETWORK)) {
            return fromCache(request, cached, start);
        }
        if (mode == CacheMode.ONLY_READ_CACHE) {
            return new RestResponse<>(request, true, null, null, 0,
                    new java.io.FileNotFoundException("No cache found: " + request.getCacheKey()));
        }
        Headers headers = null;
        try (HttpConnection.Result result = HttpConnection.execute(request)) {
            headers = result.headers;
            byte[] body = IOUtils.toByteArray(result.stream);
            if (cache != null && mode != CacheMode.DEFAULT && mode != CacheMode.NONE_CACHE_REQUEST_NETWORK
                    && result.responseCode >= 200 && result.responseCode < 300) {
                cache.replace(request.getCacheKey(), new CacheEntity(headers, body));
            }
            T parsed = request.parseResponse(headers, body);
            return new RestResponse<>(request, false, headers, parsed, System.currentTimeMillis() - start, null);
        } catch (Exception e) {
            if (cached != null && mode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) {
                return fromCache(request, cached, start);
            }
            return new RestResponse<>(request, false, headers, null, System.currentTimeMillis() - start, e);
        }
    }

    private <T> Response<T> fromCache(Request<T> request, CacheEntity cached, long start) {
        try {
            T parsed = request.parseResponse(cached.getResponseHeaders(), cached.getData());
            return new RestResponse<>(request, true, cached.getResponseHeaders(), parsed, System.currentTimeMillis() - start, null);
        } catch (Exception e) {
            return new RestResponse<>(request, true, cached.getResponseHeaders(), null, 0, e);
        }
    }
}
