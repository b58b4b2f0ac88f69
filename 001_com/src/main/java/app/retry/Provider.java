/*
 * A no-argument supplier, used for retry conditions and schedulers.
 */
package app.retry;

public interface Provider<T> {
    T call();
}
