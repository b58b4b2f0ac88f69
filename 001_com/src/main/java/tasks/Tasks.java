/*
 * Static entry points for building ResultTasks and waiting on them. The combining methods forward
 * to TaskUtils, and their array variants only wrap the arguments in a list. The factory methods
 * create already-settled CompletionTasks through TaskCompletionSource. The call methods hand a
 * Callable to the direct, background or given executor through the shared taskHelper. The await
 * methods block a non-UI thread until the task settles and then read its result through
 * taskHelper.
 */
package tasks;

import android.os.Looper;

import app.task.CompletionTask;
import taskimpl.TaskUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Tasks {

    /**
     * Shared instance used for callAsync and getResult; the static combinators call TaskUtils
     * directly instead.
     */
    public static TaskUtils taskHelper = new TaskUtils();

    public static ResultTask<List<ResultTask<?>>> whenAllTasks(Collection<? extends ResultTask<?>> tasks) {
        return TaskUtils.whenAllComplete(tasks);
    }

    public static  ResultTask<List<ResultTask<?>>> whenAllTasksArray(ResultTask<?>... tasks) {
        return TaskUtils.whenAllComplete(Arrays.asList(tasks));
    }


    public static ResultTask<Void> whenAll(Collection<? extends ResultTask<?>> tasks) {
        return TaskUtils.whenAll(tasks);
    }

    public static ResultTask<Void> whenAllArray(ResultTask<?>... tasks) {
        return TaskUtils.whenAll(Arrays.asList(tasks));
    }

    public static <TResult> ResultTask<List<TResult>> whenAllSuccess(Collection<? extends ResultTask<TResult>> tasks) {
        return TaskUtils.whenAllResult(tasks);
    }


    public static <TResult> ResultTask<List<TResult>> whenAllSuccessArray(ResultTask<?>... tasks) {
        return TaskUtils.whenAllResult(Arrays.asList(tasks));
    }


    /**
     * The returned task is cancelled rather than given a result.
     */
    public static <TResult> ResultTask<TResult> createCompletedEmptyTask()
    {
        CompletionTask<TResult> task =new CompletionTask<TResult>();
        task.cancel();
        return task;
    }

    public static <TResult> ResultTask<TResult> forException(Exception e)
    {
        TaskCompletionSource<TResult> complete = new TaskCompletionSource<TResult>();
        complete.setException(e);
        return complete.getTask();
    }

    public static <TResult> ResultTask<TResult> forResult(final TResult callable)
    {
        TaskCompletionSource<TResult> complete = new TaskCompletionSource<TResult>();
        complete.setResult(callable);
        return complete.getTask();
    }



    /**
     * Submits the callable to the direct executor, which runs it on whichever thread calls
     * execute.
     */
    public static <TResult> ResultTask<TResult> call(final Callable<TResult> callable) {
        return taskHelper.callAsync(TaskExecutors.getDirectExecutor(), callable);
    }

    public static <TResult> ResultTask<TResult> callInBackground(final Callable<TResult> callable) {
        return taskHelper.callAsync(TaskExecutors.getBackgroundExecutor(), callable);
    }

    public static <TResult> ResultTask<TResult> callOn(Executor methodExecutor, final Callable<TResult> callable) {
        return taskHelper.callAsync(methodExecutor, callable);
    }

    /**
     * Throws IllegalStateException when called on the main looper thread, because blocking there
     * would freeze the UI.
     */
    public static <TResult> TResult await(ResultTask<TResult> task) throws ExecutionException, InterruptedException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        }
        // A task that is already complete skips the latch and goes straight to getResult.
        if (!task.isComplete()) {
            // block until the task reports back through the listener's latch
            TaskUtils.AwaitListener listener = new TaskUtils.AwaitListener<>();
            ((CompletionTask) task).addSuccessListener(TaskExecutors.getLightweightExecutor(), listener).addFailureListener(listener);
            listener.latch.await();
        }
        return taskHelper.getResult(task);
    }

    /**
     * Works like await but waits at most timeout in unit tu; for example, with 500 and
     * MILLISECONDS, a task still pending after half a second makes it throw TimeoutException
     * without cancelling the task.
     */
    public static <TResult> TResult awaitWithTimeout(ResultTask<TResult> task, long timeout, TimeUnit tu) throws ExecutionException, InterruptedException, TimeoutException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        }
        if (!task.isComplete()) {
            TaskUtils.AwaitListener listener = new TaskUtils.AwaitListener<>();
            ((CompletionTask) task).addSuccessListener(TaskExecutors.getLightweightExecutor(), listener).addFailureListener(listener);
            if (!listener.latch.await(timeout, tu)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }
        return taskHelper.getResult(task);
    }
}
