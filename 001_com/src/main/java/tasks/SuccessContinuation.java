/*
 * Maps a successful result to a further task and may throw.
 */
package tasks;

public interface SuccessContinuation<TResult, TContinuationResult> {
    ResultTask<TContinuationResult> then(TResult result) throws Exception;
}
