// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): opens the connection for a request (method, headers, time-outs, SSL), ready for the body.
package com.yanzhenjie.nohttp;

public interface NetworkExecutor {

    Network execute(BasicRequest<?> request) throws Exception;
}
