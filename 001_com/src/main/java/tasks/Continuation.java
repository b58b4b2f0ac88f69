/*
 * Maps a finished task to a plain value and may throw.
 */
package tasks;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(ResultTask<TResult> task) throws Exception;
}
