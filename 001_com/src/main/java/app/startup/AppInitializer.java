package app.startup;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs startup tasks: async tasks on a thread pool, chained tasks on the pool starting from the
 * end of each chain, and sync tasks on the calling thread, then waits until every chain is done.
 */
public class AppInitializer {
    public final List<InitTask> chainedTasks = new ArrayList<>();
    public final List<InitTask> asyncTasks = new ArrayList<>();
    public final List<InitTask> syncTasks = new ArrayList<>();
    public final ThreadPoolExecutor executor;
    public CountDownLatch initLatch;

    public AppInitializer() {
        // At most 10 threads plus 5 queued tasks. A 16th task submitted while 15 are pending is
        // rejected. Idle threads, core threads included, stop after 30 s.
        executor = new ThreadPoolExecutor(
                5, 10, 30, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(5)
        );
        executor.allowCoreThreadTimeOut(true);
    }

    public AppInitializer addAsync(InitTask task) {
        asyncTasks.add(task);
        return this;
    }

    public AppInitializer addSync(InitTask task) {
        syncTasks.add(task);
        return this;
    }

    public AppInitializer addChained(InitTask task) {
        chainedTasks.add(task);
        return this;
    }

    public void initAndWait() {
        long st = System.currentTimeMillis();
        // One count per chained entry. The latch must exist before submitChainedTasks hands it to
        // each entry. With no chains, await returns at once.
        initLatch = new CountDownLatch(chainedTasks.size());
        submitAsyncTasks();
        submitChainedTasks();
        // Sync tasks run on this thread while the pool works. Async tasks are never awaited.
        runSyncTasks();
        if (initLatch != null) {
            try {
                initLatch.await();
                Log.d("AppHelper", "init: " + (System.currentTimeMillis() - st));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void submitAsyncTasks() {
        for (int i = 0; i < asyncTasks.size(); ++i) {
            InitTask task = asyncTasks.get(i);
            executor.submit(task);
        }
    }

    public void runSyncTasks() {
        for (int i = 0; i < syncTasks.size(); ++i) {
            InitTask task = syncTasks.get(i);
            task.run();
        }
    }

    public void submitChainedTasks() {
        for (int i = 0; i < chainedTasks.size(); ++i) {
            InitTask task = chainedTasks.get(i);
            // The latch sits on the list entry, so it counts down when that entry runs, after
            // every task linked after it.
            task.setLatch(initLatch);
            // 找到最后一个任务
            InitTask last = task, next = task.getNext();
            while (next != null) {
                last = next;
                next = next.getNext();
            }
            // Only the tail is submitted. Its run() walks the previous links back to the entry on
            // one pool thread.
            executor.submit(last);
        }
    }
}
