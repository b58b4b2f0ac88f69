// Stand-in for Alibaba Cloud HTTPDNS (com.alibaba.sdk.android.httpdns, not served here): the service factory; see HttpDnsService (no answers, lookups use the system resolver).
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    private HttpDns() {
    }

    public static HttpDnsService getService(Context context, String accountId) {
        return host -> null;
    }
}
