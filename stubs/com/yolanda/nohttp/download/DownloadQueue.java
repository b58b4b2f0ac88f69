// Stand-in for NoHttp 1.0 (com.yolanda.nohttp, the older package of the same library; not served here): runs queued downloads on the com.yanzhenjie.nohttp stand-in's download queue.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;

public class DownloadQueue {

    private final com.yanzhenjie.nohttp.download.DownloadQueue queue;

    public DownloadQueue(int threadPoolSize) {
        queue = new com.yanzhenjie.nohttp.download.DownloadQueue(threadPoolSize);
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

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        queue.add(what, request, new com.yanzhenjie.nohttp.download.DownloadListener() {
            @Override
            public void onDownloadError(int what, Exception exception) {
                listener.onDownloadError(what, exception);
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, com.yanzhenjie.nohttp.Headers headers, long allCount) {
                listener.onStart(what, isResume, rangeSize, Headers.of(headers), allCount);
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                listener.onProgress(what, progress, fileCount);
            }

            @Override
            public void onFinish(int what, String filePath) {
                listener.onFinish(what, filePath);
            }

            @Override
            public void onCancel(int what) {
                listener.onCancel(what);
            }
        });
    }
}
