// Stand-in for Alibaba Cloud HTTPDNS (com.alibaba.sdk.android.httpdns, not served here): resolves host names over the HTTPDNS service. No such service is reachable here: it has no
// answer (null) for any host, so lookups fall back to the system resolver.
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {

    String getIpByHostAsync(String host);
}
