/*
 * Singleton bundle of three executors reached through static getters: a background ExecutorService
 * and a lightweight executor from ExecutorProvider, plus a direct executor.
 */
package tasks;

import taskimpl.ExecutorProvider;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class TaskExecutors {
    public final ExecutorService backgroundExecutor = ExecutorProvider.backgroundExecutor();
    public final Executor directExecutor = new DirectExecutor();
    public final Executor lightweightExecutor = ExecutorProvider.lightweightExecutor();

    public static final TaskExecutors INSTANCE = new TaskExecutors();

    /**
     * Runs each command on the thread that calls execute, before execute returns, with no queue
     * and no thread switch.
     */
    public static final class DirectExecutor implements Executor {
        @Override
        public void execute(Runnable command)
        {
            command.run();
        }
    }

    public static Executor getDirectExecutor() {
        return INSTANCE.directExecutor;
    }

    public static ExecutorService getBackgroundExecutor() {
        return INSTANCE.backgroundExecutor;
    }

    public static Executor getLightweightExecutor() {
        return INSTANCE.lightweightExecutor;
    }

}
