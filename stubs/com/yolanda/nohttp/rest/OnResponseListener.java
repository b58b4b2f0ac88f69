// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): receives a queued request's start, result and end on the main thread.
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
