/*
 * Wraps NoHttp's request and download queues. getRequestInstance() hands out one shared instance
 * with a request queue of size 4. add() wraps each callback in an HttpResponseListener together
 * with the request and canCancel flag, then queues it under the caller's what code. The cancel and
 * stop calls pass straight through to that queue.
 */
package com.brivatia.nohttp;

import com.brivatia.nohttp.listener.HttpListener;
import com.brivatia.nohttp.listener.HttpResponseListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * NoHttp请求类对象
 */
public class CallServer {

    public static CallServer callServer;

    public RequestQueue requestQueue;

    public static DownloadQueue downloadQueue;

    /**
     * Uses NoHttp's default queue size; the shared instance built below goes through the
     * size-taking constructor instead.
     */
    public CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    public CallServer(int queueSize) {
        requestQueue = NoHttp.newRequestQueue(queueSize);
    }

    public static DownloadQueue getDownloadInstance() {
        if (downloadQueue == null) {
            // Built on the first call with a queue size of 2, then the same queue is returned on
            // every later call.
            downloadQueue = NoHttp.newDownloadQueue(2);
        }
        return downloadQueue;
    }

    public static synchronized CallServer getRequestInstance() {
        // Built once on the first call and returned on every later call; the method is
        // synchronized so two first calls cannot each build one.
        if (callServer == null)
            callServer = new CallServer(4);
        return callServer;
    }

    /**
     * Unlike the no-argument overload, this returns a fresh CallServer with its own queue on every
     * call and leaves the shared instance untouched.
     */
    public static synchronized CallServer getRequestInstance(int queueSize) {
        return new CallServer(queueSize);
    }

    public <T> void add(int what, Request<T> request, HttpListener<T> callback, boolean canCancel) {
        // The listener is built from the request, the caller's callback and the canCancel flag;
        // what is passed to the queue unchanged.
        HttpResponseListener<T> responseListener = new HttpResponseListener<>(request, callback, canCancel);
        requestQueue.add(what, request, responseListener);
    }

    public void cancelAll() {
        requestQueue.cancelAll();
    }

    public void cancelBySign(Object object) {
        requestQueue.cancelBySign(object);
    }

    public void stopAll() {
        requestQueue.stop();
    }


}
