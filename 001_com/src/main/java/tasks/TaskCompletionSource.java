/*
 * Producer side of a CompletionTask: callers set a result or an exception here and hand out
 * getTask to consumers.
 */
package tasks;

import app.task.CompletionTask;

public class TaskCompletionSource<TResult> {

    public final CompletionTask<TResult> task;

    /**
     * Registers, through post on crossTask, a Runnable that cancels this source's task.
     */
    public TaskCompletionSource(Task crossTask)
    {
        this();
        crossTask.post(new Runnable() {

            @Override
            public void run()
            {
                task.cancel();
            }
        });
    }

    public  TaskCompletionSource() {
        task = new CompletionTask<TResult>();
    }

    public ResultTask<TResult> getTask() {
        return task;
    }

    public void setException(Exception e) {
        task.setException(e);
    }

    public void setResult(TResult result) {
        task.setResult(result);
    }

}
