/*
 * Completion callback that can also be told to stop through cancel.
 */
package tasks;

public interface CancellableListener <TResult> {
    void cancel();
    void onComplete(ResultTask<TResult> task);
}
