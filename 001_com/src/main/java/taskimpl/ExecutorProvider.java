package taskimpl;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors for TaskExecutors: a growing pool for background work and one thread for short
 * callbacks.
 */
public final class ExecutorProvider {

    private ExecutorProvider() {
    }

    public static ExecutorService backgroundExecutor() {
        return Executors.newCachedThreadPool();
    }

    public static Executor lightweightExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
