// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): the entry point; it sets up and uses the com.yanzhenjie.nohttp stand-in.
package com.yolanda.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.InitializationConfig;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.StringRequest;

public class NoHttp {

    private static int sConnectTimeout = 10000;
    private static int sReadTimeout = 10000;
    private static Context sContext;

    private NoHttp() {
    }

    public static void initialize(Context context) {
        sContext = context;
        apply();
    }

    public static void setDefaultConnectTimeout(int timeout) {
        sConnectTimeout = timeout;
        apply();
    }

    public static void setDefaultReadTimeout(int timeout) {
        sReadTimeout = timeout;
        apply();
    }

    private static void apply() {
        InitializationConfig current = com.yanzhenjie.nohttp.NoHttp.getInitializeConfig();
        if (current == null) {
            com.yanzhenjie.nohttp.NoHttp.initialize(InitializationConfig.newBuilder(sContext)
                    .connectionTimeout(sConnectTimeout).readTimeout(sReadTimeout).build());
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static RequestQueue newRequestQueue() {
        return newRequestQueue(3);
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        RequestQueue queue = new RequestQueue(threadPoolSize);
        queue.start();
        return queue;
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
        return createStringRequest(url, RequestMethod.GET);
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        StringRequest request = new StringRequest(url, requestMethod);
        request.setConnectTimeout(sConnectTimeout);
        request.setReadTimeout(sReadTimeout);
        return request;
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName, boolean isRange,
                                                        boolean isDeleteOld) {
        return createDownloadRequest(url, RequestMethod.GET, fileFolder, fileName, isRange, isDeleteOld);
    }

    public static DownloadRequest createDownloadRequest(String url, RequestMethod requestMethod, String fileFolder,
                                                        String fileName, boolean isRange, boolean isDeleteOld) {
        DownloadRequest request = new DownloadRequest(url, requestMethod, fileFolder, fileName, isRange, isDeleteOld);
        request.setConnectTimeout(sConnectTimeout);
        request.setReadTimeout(sReadTimeout);
        return request;
    }
}
