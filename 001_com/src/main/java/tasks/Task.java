/*
 * Minimal task contract: a completion check and attaching a Runnable through post.
 */
package tasks;

public abstract class Task {

    public abstract boolean isComplete();


    public abstract Task post(final Runnable action);

}
