// Stand-in for Alibaba Cloud HTTPDNS (com.alibaba.sdk.android.httpdns, not served here): resolves host names over the HTTPDNS service. No such service is reachable here: it has no
// answer (null) for any host, so lookups fall back to the system resolver.
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {

    String getIpByHostAsync(String host);

    /** Whether an expired answer may be used while a new one is fetched; there are no answers here to keep. */
    default void setExpiredIPEnabled(boolean enabled) {
    }
}
