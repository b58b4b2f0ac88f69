package com.tuya.smart.api.router;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the smart-home module framework's route request, which can't be had here: the
 * page name (target), its extras (params), the context that opens it and an optional request
 * code. A url of the form scheme://target?key=value is split into target and params.
 */
public class UrlBuilder {

    public Context context;
    public String target;
    public Bundle params = new Bundle();
    public int requestCode = -1;

    public UrlBuilder(Context context, String url) {
        this.context = context;
        String t = url == null ? "" : url;
        int scheme = t.indexOf("://");
        if (scheme >= 0) {
            t = t.substring(scheme + 3);
        }
        int query = t.indexOf('?');
        if (query >= 0) {
            for (String pair : t.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.putString(android.net.Uri.decode(pair.substring(0, eq)), android.net.Uri.decode(pair.substring(eq + 1)));
                }
            }
            t = t.substring(0, query);
        }
        this.target = t;
    }

    public UrlBuilder putExtras(Bundle extras) {
        if (extras != null) {
            params.putAll(extras);
        }
        return this;
    }

    public UrlBuilder putString(String key, String value) {
        params.putString(key, value);
        return this;
    }

    public UrlBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }
}
