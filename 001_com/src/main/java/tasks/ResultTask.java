package tasks;

/**
 * A task that ends with a result of type TResult, with an exception, or by being cancelled.
 */
public interface ResultTask<TResult> {

    boolean isComplete();
}
