// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): the response cache. The library keeps it in a database; this one keeps it in memory for the life of the
// process, which is what the callers rely on (a response read back when the network fails).
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DBCacheStore implements CacheStore<CacheEntity> {

    private final Map<String, CacheEntity> entries = new HashMap<>();
    private boolean enable = true;

    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    @Override
    public synchronized CacheEntity get(String key) {
        return enable ? entries.get(key) : null;
    }

    @Override
    public synchronized CacheEntity replace(String key, CacheEntity entity) {
        if (enable) {
            entries.put(key, entity);
        }
        return entity;
    }

    @Override
    public synchronized boolean remove(String key) {
        return entries.remove(key) != null;
    }

    @Override
    public synchronized boolean clear() {
        entries.clear();
        return true;
    }
}
