// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): runs queued requests on worker threads (by priority, then order added) and delivers each listener's
// onStart, onSucceed or onFailed and onFinish on the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AtomicInteger sequence = new AtomicInteger();
    private final Set<Request<?>> unfinished = ConcurrentHashMap.newKeySet();
    private final ThreadPoolExecutor executor;

    public RequestQueue(int threadPoolSize) {
        int size = Math.max(1, threadPoolSize);
        executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<>());
        executor.allowCoreThreadTimeOut(true);
    }

    public void start() {
    }

    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        request.setSequence(sequence.incrementAndGet());
        unfinished.add(request);
        executor.execute(new Task<>(what, request, listener));
    }

    public int size() {
        return executor.getQueue().size();
    }

    public int unFinishSize() {
        return unfinished.size();
    }

    public void stop() {
        cancelAll();
    }

    public void cancelBySign(Object sign) {
        for (Request<?> r : unfinished) {
            r.cancelBySign(sign);
        }
    }

    public void cancelAll() {
        Iterator<Request<?>> it = unfinished.iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
    }

    private final class Task<T> implements Runnable, Comparable<Task<?>> {
        final int what;
        final Request<T> request;
        final OnResponseListener<T> listener;

        Task(int what, Request<T> request, OnResponseListener<T> listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public int compareTo(Task<?> o) {
            return request.compareTo(o.request);
        }

        @Override
        public void run() {
            if (request.isCanceled()) {
                unfinished.remove(request);
                return;
            }
            request.start();
            if (listener != null) {
                MAIN.post(() -> listener.onStart(what));
            }
            Response<T> response = SyncRequestExecutor.INSTANCE.execute(request);
            request.finish();
            unfinished.remove(request);
            if (request.isCanceled()) {
                return;
            }
            if (listener != null) {
                MAIN.post(() -> {
                    if (request.isCanceled()) {
                        return;
                    }
                    if (response.isSucceed()) {
                        listener.onSucceed(what, response);
                    } else {
                        listener.onFailed(what, response);
                    }
                    listener.onFinish(what);
                });
            }
        }
    }
}
