package app.task;

import tasks.ResultTask;

/**
 * The task a TaskCompletionSource completes. The first of setResult, setException and cancel
 * decides the outcome; later calls change nothing.
 */
public class CompletionTask<TResult> implements ResultTask<TResult> {

    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    public synchronized TResult getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized void setResult(TResult result) {
        if (!complete) {
            complete = true;
            this.result = result;
        }
    }

    public synchronized void setException(Exception e) {
        if (!complete) {
            complete = true;
            exception = e;
        }
    }

    public synchronized void cancel() {
        if (!complete) {
            complete = true;
            canceled = true;
        }
    }
}
