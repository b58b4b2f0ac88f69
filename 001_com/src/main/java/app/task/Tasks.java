/*
 * Combines tasks. whenAll returns one task and attaches success and failure callbacks to each
 * input, sharing a CountdownAggregator sized to the input count. whenAllComplete and whenAllResult
 * chain a continuation onto that task to return the inputs or their results. Non-empty inputs are
 * cast to CompletionTask, so they must be of that type. callAsync runs a Callable on an executor
 * and exposes its outcome as a task, and BlockingListener releases a latch once any outcome
 * arrives.
 */
package app.task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import tasks.Continuation;
import tasks.OnCanceledListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.TaskExecutors;

public class Tasks {

    // 等待所有任务结束，返回包含全部任务的列表
    public static Task<List<Task<?>>> whenAllComplete(Collection<? extends Task<?>> allTasks) {
        Task<Void> allTask = Tasks.whenAll(allTasks);
        Continuation<Void, List<Task<?>>> listContinuation = new Continuation<Void, List<Task<?>>>() {
            @Override
            public List<Task<?>> then(Task<Void> task) throws Exception {
                // Ignores the finished whenAll task and copies the inputs in their iteration
                // order.
                ArrayList list = new ArrayList(allTasks.size());
                list.addAll(allTasks);
                return list;
            }
        };
        CompletionTask allCompletionTask = (CompletionTask) allTask;
        // The continuation runs on the lightweight executor, while the per-task counting callbacks
        // in whenAll use the direct executor.
        Executor executor = TaskExecutors.getLightweightExecutor();
        CompletionTask<List<Task<?>>> completionTask = new CompletionTask<>();
        allCompletionTask.addCompleteCallback(executor, new CompletionTask.ContinuationCallback(allCompletionTask, completionTask, listContinuation));
        return completionTask;
    }

    // 返回一个任务，当collection中的所有任务都完成时才完成
    public static Task<Void> whenAll(Collection<? extends Task<?>> collection) {
        // An empty collection yields a task already completed with a null result.
        if (collection.isEmpty()) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setResult(null);
            return taskCompletionSource.getTask();
        }
        // Every element is checked before any callback is attached, so a null element throws
        // NullPointerException without registering anything.
        for (Task<?> task : collection) {
            if (task != null) {
                continue;
            }
            throw new NullPointerException("task can not is null");
        }
        // 每个任务结束时由计数器递减，全部结束后完成 completionTask
        CompletionTask<Void> completionTask = new CompletionTask<>();
        // Sized to the collection; for example, three tasks need three success-or-failure reports.
        CountdownAggregator countdownAggregator = new CountdownAggregator(collection.size(), completionTask);
        for (Task<?> task : collection) {
            Executor executor = TaskExecutors.getDirectExecutor();
            CompletionTask taskImpl = (CompletionTask) task;
            taskImpl.addCallback(new SuccessCallback<>(executor, countdownAggregator));
            Executor executor1 = TaskExecutors.getDirectExecutor();
            taskImpl.addCallback(new FailureCallback<>(executor1, countdownAggregator));
        }
        return completionTask;
    }

    // 等待所有任务结束，返回收集到的所有结果
    public static <TResult> Task<List<TResult>> whenAllResult(Collection<? extends Task<?>> allTasks) {
        Task<Void> allTask = Tasks.whenAll(allTasks);
        Continuation<Void, List<TResult>> resultContinuation = new Continuation<Void, List<TResult>>() {
            @Override
            public List<TResult> then(Task<Void> task) throws Exception {
                // One result per task, in the collection's iteration order.
                ArrayList list = new ArrayList();
                for (Task task1 : allTasks) {
                    list.add(task1.getResult());
                }
                return list;
            }
        };
        CompletionTask allCompletionTask = (CompletionTask) allTask;
        Executor executor = TaskExecutors.getLightweightExecutor();
        CompletionTask<List<TResult>> completionTask = new CompletionTask<>();
        allCompletionTask.addCompleteCallback(executor, new CompletionTask.ContinuationCallback(allCompletionTask, completionTask, resultContinuation));
        return completionTask;
    }

    public final <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        // Any task not reporting success throws ExecutionException wrapping getException().
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }

    public <TResult> Task<TResult> callAsync(Executor executor, final Callable<TResult> callable) {
        final TaskCompletionSource<TResult> taskCompletionSource = new TaskCompletionSource<TResult>();
        // If execute itself throws, the returned task fails with that exception instead of it
        // reaching the caller.
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // An Exception thrown by the callable fails the task; a Throwable that is not
                    // an Exception is not caught here.
                    try {
                        taskCompletionSource.setResult(callable.call());
                    } catch (Exception exception) {
                        taskCompletionSource.setException(exception);
                    }
                }
            });
        } catch (Exception exception) {
            taskCompletionSource.setException(exception);
        }
        return taskCompletionSource.getTask();
    }

    // 任务成功、失败或取消时释放 latch
    public static class BlockingListener<TResult> implements OnSuccessListener<TResult>,
            OnCanceledListener,
            OnFailureListener {

        /**
         * A count of one means the first success, failure or cancel releases every waiter; later
         * callbacks change nothing.
         */
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onCanceled() {
            this.latch.countDown();
        }

        @Override
        public final void onFailure(Exception exception) {
            this.latch.countDown();
        }

        @Override
        public final void onSuccess(TResult result) {
            this.latch.countDown();
        }
    }
}
