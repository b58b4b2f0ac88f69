package com.tuya.smart.asynclib.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the smart-home SDK's thread environments, which can't be had here: io and global
 * run on a shared pool, computation on a pool sized to the processors, ui on the main looper.
 */
public class ThreadEnv {

    private static final ThreadEnv IO = new ThreadEnv(Executors.newCachedThreadPool(), Executors.newSingleThreadScheduledExecutor());
    private static final ThreadEnv COMPUTATION = new ThreadEnv(
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors())), null);
    private static final ThreadEnv UI = new ThreadEnv(null, null);

    private final ExecutorService pool;
    private final ScheduledExecutorService timer;

    private ThreadEnv(ExecutorService pool, ScheduledExecutorService timer) {
        this.pool = pool;
        this.timer = timer;
    }

    public static ThreadEnv io() {
        return IO;
    }

    public static ThreadEnv global() {
        return IO;
    }

    public static ThreadEnv computation() {
        return COMPUTATION;
    }

    public static ThreadEnv ui() {
        return UI;
    }

    public void execute(Runnable runnable) {
        if (pool == null) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            pool.execute(runnable);
        }
    }

    public void executeDelay(Runnable runnable, long delayMillis) {
        if (pool == null) {
            new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
        } else if (timer != null) {
            timer.schedule(() -> pool.execute(runnable), delayMillis, TimeUnit.MILLISECONDS);
        } else {
            IO.executeDelay(() -> execute(runnable), delayMillis);
        }
    }
}
