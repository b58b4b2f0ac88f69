// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): runs queued requests on the com.yanzhenjie.nohttp stand-in's queue.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class RequestQueue {

    private final com.yanzhenjie.nohttp.rest.RequestQueue queue;

    public RequestQueue(int threadPoolSize) {
        queue = new com.yanzhenjie.nohttp.rest.RequestQueue(threadPoolSize);
    }

    public void start() {
        queue.start();
    }

    public void stop() {
        queue.stop();
    }

    public void cancelBySign(Object sign) {
        queue.cancelBySign(sign);
    }

    public void cancelAll() {
        queue.cancelAll();
    }

    public int size() {
        return queue.size();
    }

    public int unFinishSize() {
        return queue.unFinishSize();
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        queue.add(what, request, new com.yanzhenjie.nohttp.rest.OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
                if (listener != null) {
                    listener.onStart(what);
                }
            }

            @Override
            public void onSucceed(int what, com.yanzhenjie.nohttp.rest.Response<T> response) {
                if (listener != null) {
                    listener.onSucceed(what, wrap(request, response));
                }
            }

            @Override
            public void onFailed(int what, com.yanzhenjie.nohttp.rest.Response<T> response) {
                if (listener != null) {
                    listener.onFailed(what, wrap(request, response));
                }
            }

            @Override
            public void onFinish(int what) {
                if (listener != null) {
                    listener.onFinish(what);
                }
            }
        });
    }

    static <T> Response<T> wrap(Request<T> request, com.yanzhenjie.nohttp.rest.Response<T> r) {
        final Headers headers = Headers.of(r.getHeaders());
        return new Response<T>() {
            @Override
            public Request<T> request() {
                return request;
            }

            @Override
            public int responseCode() {
                return r.responseCode();
            }

            @Override
            public Headers getHeaders() {
                return headers;
            }

            @Override
            public T get() {
                return r.get();
            }

            @Override
            public boolean isSucceed() {
                return r.isSucceed();
            }

            @Override
            public boolean isFromCache() {
                return r.isFromCache();
            }

            @Override
            public Exception getException() {
                return r.getException();
            }

            @Override
            public Object getTag() {
                return r.getTag();
            }

            @Override
            public long getNetworkMillis() {
                return r.getNetworkMillis();
            }

            @Override
            public String toString() {
                return r.toString();
            }
        };
    }
}
