/*
 * Callback that receives a task once it has finished.
 */
package tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(ResultTask<TResult> task);
}
