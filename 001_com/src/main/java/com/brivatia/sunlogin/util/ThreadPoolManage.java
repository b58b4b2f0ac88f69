package com.brivatia.sunlogin.util;

import app.util.ThreadPoolManager;

/**
 * Shared background pools: short tasks, long-running tasks, and one that runs tasks one after
 * another. The pools are app.util.ThreadPoolManager's managed pools.
 */
public class ThreadPoolManage {
    private static ThreadPool mShortPool;
    private static ThreadPool mLongPool;
    private static ThreadPool mSinglePool;

    public static class ThreadPool extends ThreadPoolManager.ManagedThreadPool {
        public ThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            super(corePoolSize, maxPoolSize, keepAliveTime);
        }
    }

    public static synchronized ThreadPool getShortPool() {
        if (mShortPool == null) {
            mShortPool = new ThreadPool(3, 3, 5L);
        }
        return mShortPool;
    }

    public static synchronized ThreadPool getLongPool() {
        if (mLongPool == null) {
            mLongPool = new ThreadPool(5, 5, 5L);
        }
        return mLongPool;
    }

    public static synchronized ThreadPool getSinglePool() {
        if (mSinglePool == null) {
            mSinglePool = new ThreadPool(1, 1, 5L);
        }
        return mSinglePool;
    }
}
