/*
 * Hands out thread pools that start lazily: four fixed defaults, one pool per name, and a single
 * custom pool. A ManagedThreadPool only stores its sizes until the first execute call builds its
 * ThreadPoolExecutor, and the next execute after a shutdown builds a new one. Named pools and the
 * custom pool are created once and then kept in static fields for reuse.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 分池管理多线程操作
 */
public class ThreadPoolManager {
    public static Object customPoolLock = new Object();
    public static Object cachedPoolLock = new Object();
    public static Object fixedPoolLock = new Object();
    public static Object sharedPoolLock = new Object();

    public static ManagedThreadPool cachedPool;
    public static ManagedThreadPool fixedPool;
    public static ManagedThreadPool sharedPool;
    /**
     * volatile so the double-checked creation in getCustomPool publishes a fully built pool.
     */
    public static volatile ManagedThreadPool customPool;

    /**
     * 程序默认池
     */
    public static ManagedThreadPool getCommonPool() {
        return DefaultPools.getCommonPool();
    }

    /**
     * Io操作池
     */
    public static ManagedThreadPool getIoPool() {
        return DefaultPools.getIoPool();
    }

    /**
     * 网络操作池
     */
    public static ManagedThreadPool getNetworkPool() {
        return DefaultPools.getNetworkPool();
    }

    /**
     * 单任务池
     */
    public static ManagedThreadPool getSinglePool() {
        // Uses the named-pool map, so it returns the pool stored under DEFAULT_POOL_KEY, not
        // DefaultPools.singlePool.
        return getNamedPool(DEFAULT_POOL_KEY);
    }

    public static final String DEFAULT_POOL_KEY = "DEFAULT_SINGLE_POOL_NAME";

    /**
     * Guarded by namedPoolsLock; no method here removes entries, so a name keeps its pool even
     * after that pool is shut down.
     */
    public static Map<String, ManagedThreadPool> namedPools = new HashMap<>();

    public static Object namedPoolsLock = new Object();

    /**
     * 获取具命名的池
     */
    public static ManagedThreadPool getNamedPool(String key) {
        // A new key is bound to a fresh pool sized like DefaultPools.singlePool, so each name
        // has its own thread and queue.
        synchronized (namedPoolsLock) {
            ManagedThreadPool pool = namedPools.get(key);
            if (pool == null) {
                ManagedThreadPool single = DefaultPools.getSinglePool();
                pool = new ManagedThreadPool(single.corePoolSize, single.maxPoolSize,
                        single.keepAliveTime);
                namedPools.put(key, pool);
            }
            return pool;
        }
    }

    /**
     * 自定义线程池
     */
    public static ManagedThreadPool getCustomPool(int corePoolSize,
                                                  int maxPoolSize,
                                                  long keepAliveTime) {
        // Only the first call's sizes are used, and later calls get the same pool whatever they
        // pass. Example: getCustomPool(2, 4, 1000) followed by getCustomPool(8, 8, 0) returns the
        // 2/4/1000 pool both times.
        if (customPool == null) {
            synchronized (customPoolLock) {
                if (customPool == null) {
                    customPool = new ManagedThreadPool(corePoolSize, maxPoolSize, keepAliveTime);
                }
            }
        }
        return customPool;
    }

    /**
     * 默认的线程池
     */
    public static class DefaultPools {
        public static final ManagedThreadPool commonPool;//程序默认池
        public static final ManagedThreadPool ioPool;//Io操作池
        public static final ManagedThreadPool networkPool;//网络操作池
        public static final ManagedThreadPool singlePool;//单任务池

        public static ManagedThreadPool getCommonPool() {
            return commonPool;
        }

        public static ManagedThreadPool getIoPool() {
            return ioPool;
        }

        public static ManagedThreadPool getNetworkPool() {
            return networkPool;
        }

        public static ManagedThreadPool getSinglePool() {
            return singlePool;
        }

        static {
            // 3线程不超过3线程
            commonPool = new ManagedThreadPool(3, 3, 5L);

            // 5线程不超过5线程
            ioPool = new ManagedThreadPool(5, 5, 5L);

            // 2线程不超过5线程
            networkPool = new ManagedThreadPool(2, 5, 5L);

            // All four pools use a keep-alive of 5, which execute passes to the executor in
            // milliseconds.
            singlePool = new ManagedThreadPool(1, 1, 5L);
        }
    }

    /**
     * 定制的线程池
     */
    public static class ManagedThreadPool {

        public int corePoolSize;
        public int maxPoolSize;
        public long keepAliveTime;

        public ThreadPoolExecutor executor;

        public ManagedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * Removes the task only while it is still waiting in the queue; a task that is already
         * running is not affected.
         */
        public synchronized void removeTask(final Runnable runnable) {
            // Acts only while the executor is running or still terminating.
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.getQueue().remove(runnable);
            }
        }

        //检测任务是否被queued
        public synchronized boolean isQueued(Runnable runnable) {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                return executor.getQueue().contains(runnable);
            } else {
                return false;
            }
        }

        /**
         * A null runnable is ignored. Because the executor is rebuilt whenever it is missing or
         * shut down, a pool can be used again after shutdown.
         */
        public synchronized void execute(final Runnable runnable) {
            if (null == runnable) {
                return;
            }
            if (executor == null || executor.isShutdown()) {
                // Pool threads lower their own priority when they start.
                final ThreadFactory baseFactory = Executors.defaultThreadFactory();
                // The queue is unbounded, so work beyond corePoolSize waits in the queue instead
                // of starting extra threads up to maxPoolSize.
                executor = new ThreadPoolExecutor(
                        corePoolSize,       //核心线程池大小
                        maxPoolSize,        //线程池最大线程数
                        keepAliveTime,      //线程等待时间
                        TimeUnit.MILLISECONDS, //时间单位
                        new LinkedBlockingQueue<>(), //等待队列
                        worker -> baseFactory.newThread(() -> {
                            // Each worker thread lowers itself to background priority before it
                            // runs the pool's worker loop.
                            android.os.Process.setThreadPriority(
                                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
                            worker.run();
                        }),
                        new ThreadPoolExecutor.AbortPolicy() // 当线程池和队列都满了抛出异常
                );
            }
            executor.execute(runnable);
        }

        /**
         * Has the same effect as shutdown but does not take the pool's lock; shutdownNow
         * interrupts running tasks and drops the queued ones.
         */
        public void shutdownQuietly() {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdownNow();
            }
        }

        public synchronized void shutdown() {
            if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
                executor.shutdownNow();
            }
        }
    }
}
