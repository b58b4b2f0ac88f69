// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): where responses are kept for the rest.CacheMode rules.
package com.yanzhenjie.nohttp.cache;

public interface CacheStore<T> {

    T get(String key);

    T replace(String key, T entity);

    boolean remove(String key);

    boolean clear();
}
