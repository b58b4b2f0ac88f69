// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): runs queued downloads on worker threads.
package com.yanzhenjie.nohttp.download;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {

    private final ExecutorService executor;
    private final Set<DownloadRequest> unfinished = ConcurrentHashMap.newKeySet();

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize));
    }

    public void start() {
    }

    public void add(int what, DownloadRequest request, DownloadListener listener) {
        unfinished.add(request);
        executor.execute(() -> {
            try {
                if (!request.isCanceled()) {
                    request.start();
                    Downloader.download(what, request, listener);
                }
            } finally {
                request.finish();
                unfinished.remove(request);
            }
        });
    }

    public int size() {
        return unfinished.size();
    }

    public int unFinishSize() {
        return unfinished.size();
    }

    public void stop() {
        cancelAll();
    }

    public void cancelBySign(Object sign) {
        for (DownloadRequest r : unfinished) {
            r.cancelBySign(sign);
        }
    }

    public void cancelAll() {
        for (DownloadRequest r : unfinished) {
            r.cancel();
        }
    }
}
