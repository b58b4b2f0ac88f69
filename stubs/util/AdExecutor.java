// Stand-in for the ad SDK wrapper's thread helper (util.AdExecutor, part of the ad SDK, not in this checkout): execute and submit run on a
// background pool, post / runOnMain / runOnMainThread on the main looper.
package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class AdExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static volatile Handler mainHandler;

    private AdExecutor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return POOL.submit(task);
    }

    public static void post(Runnable task) {
        mainHandler().post(task);
    }

    public static void runOnMain(Runnable task) {
        runOnMainThread(task);
    }

    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    private static Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
