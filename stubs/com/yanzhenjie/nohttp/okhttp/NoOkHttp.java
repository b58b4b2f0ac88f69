// Stand-in for NoHttp's OkHttp module (com.yanzhenjie.nohttp.okhttp.NoOkHttp, not served here; that module
// belongs to the NoHttp 1.0 generation and hands out com.yolanda.nohttp queues). Requests run through the executor
// set in the NoHttp initialisation config, the same as queues from NoHttp.newRequestQueue.
package com.yanzhenjie.nohttp.okhttp;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.RequestQueue;

public class NoOkHttp {

    private NoOkHttp() {
    }

    public static RequestQueue newRequestQueue() {
        return NoHttp.newRequestQueue();
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return NoHttp.newRequestQueue(threadPoolSize);
    }
}
