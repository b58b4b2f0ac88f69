// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): the cookie jar. The library keeps cookies in a database; this one keeps them in memory (java.net) for the
// life of the process: cookies a server sets are sent back on later requests to it.
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class DBCookieStore {

    private final CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    private boolean enable = true;

    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public CookieManager getCookieManager() {
        return manager;
    }

    public CookieStore getCookieStore() {
        return manager.getCookieStore();
    }

    public void removeAll() {
        manager.getCookieStore().removeAll();
    }
}
