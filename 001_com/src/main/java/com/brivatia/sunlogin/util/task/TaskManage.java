package com.brivatia.sunlogin.util.task;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs startup tasks in three groups: async tasks go to a pool and nothing waits for them, each
 * sync task's dependence chain is submitted to the pool from its deepest end, and main tasks run
 * on the calling thread. init then blocks until every sync task has counted down the shared latch,
 * either by running or because a task below it failed.
 */
public class TaskManage {

    private final List<TaskImpl> sync = new ArrayList<>();

    private final List<TaskImpl> async = new ArrayList<>();

    private final List<TaskImpl> main = new ArrayList<>();

    /**
     * 5 core and 10 maximum threads with a 5-slot queue allow at most 15 runnables pending or
     * running at once; one more makes execute throw RejectedExecutionException under the default
     * policy.
     */
    private final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(5, 10,
            30, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(5));

    private CountDownLatch countDownLatch;


    public TaskManage addSyncTask(TaskImpl task) {
        sync.add(task);
        return this;
    }

    public TaskManage addAsyncTask(TaskImpl task) {
        async.add(task);
        return this;
    }

    public TaskManage addMainTask(TaskImpl task) {
        main.add(task);
        return this;
    }

    public void init() {
        long timeMillis = System.currentTimeMillis();
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // One count per sync task; each counts down once its own run ends, success or not, or once
        // a task below it fails.
        countDownLatch = new CountDownLatch(sync.size());
        // Async tasks are submitted first, so they take pool slots before the sync chains.
        initAsyncTask();
        initSyncTask();
        // Main tasks run here, on the caller's thread, while the sync chains run in the pool and
        // before the await.
        initMainTask();
        if (countDownLatch != null) {
            try {
                countDownLatch.await();
                Log.d("AppHelper", "init: " + (System.currentTimeMillis() - timeMillis));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    void initSyncTask() {
        for (int i = 0; i < sync.size(); i++) {
            TaskImpl task = sync.get(i);
            task.setCountDownLatch(countDownLatch);
            // submit the deepest dependence; the chain runs back up to this task
            TaskImpl last = task;
            TaskImpl dependence = task;
            while ((dependence = dependence.getDependence()) != null) {
                last = dependence;
            }
            execute(last);
        }
    }

    void initAsyncTask() {
        for (int i = 0; i < async.size(); i++) {
            TaskImpl task = async.get(i);
            execute(task);
        }
    }

    /**
     * A failing task is logged here instead of reaching the pool thread's uncaught exception
     * handler, which would end the app.
     */
    private void execute(TaskImpl task) {
        threadPoolExecutor.execute(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                Log.e("AppHelper", "init failed: " + task.tag, e);
            }
        });
    }

    void initMainTask() {
        for (int i = 0; i < main.size(); i++) {
            TaskImpl task = main.get(i);
            task.run();
        }
    }
}
