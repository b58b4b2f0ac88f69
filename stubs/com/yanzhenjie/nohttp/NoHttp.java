// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): the entry point: initialisation, request and download factories, queues, synchronous execution.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.yanzhenjie.nohttp.rest.SyncRequestExecutor;

public class NoHttp {

    private static InitializationConfig sConfig;
    private static RequestQueue sRequestQueue;
    private static DownloadQueue sDownloadQueue;

    private NoHttp() {
    }

    public static void initialize(Context context) {
        initialize(InitializationConfig.newBuilder(context).build());
    }

    public static void initialize(InitializationConfig config) {
        sConfig = config;
    }

    public static InitializationConfig getInitializeConfig() {
        return sConfig;
    }

    public static Context getContext() {
        return sConfig != null ? sConfig.getContext() : null;
    }

    public static RequestQueue newRequestQueue() {
        return newRequestQueue(3);
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        RequestQueue queue = new RequestQueue(threadPoolSize);
        queue.start();
        return queue;
    }

    public static synchronized RequestQueue getRequestQueueInstance() {
        if (sRequestQueue == null) {
            sRequestQueue = newRequestQueue();
        }
        return sRequestQueue;
    }

    public static DownloadQueue newDownloadQueue() {
        return newDownloadQueue(3);
    }

    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        DownloadQueue queue = new DownloadQueue(threadPoolSize);
        queue.start();
        return queue;
    }

    public static Request<String> createStringRequest(String url) {
        return new StringRequest(url);
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName, boolean isRange,
                                                        boolean isDeleteOld) {
        return createDownloadRequest(url, RequestMethod.GET, fileFolder, fileName, isRange, isDeleteOld);
    }

    public static DownloadRequest createDownloadRequest(String url, RequestMethod requestMethod, String fileFolder,
                                                        String fileName, boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, requestMethod, fileFolder, fileName, isRange, isDeleteOld);
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, boolean isDeleteOld) {
        return createDownloadRequest(url, RequestMethod.GET, fileFolder, isDeleteOld);
    }

    public static DownloadRequest createDownloadRequest(String url, RequestMethod requestMethod, String fileFolder,
                                                        boolean isDeleteOld) {
        return new DownloadRequest(url, requestMethod, fileFolder, true, isDeleteOld);
    }
}
