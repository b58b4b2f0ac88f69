package app.listener3;

/**
 * Common parent of the listener interfaces in this package.
 */
public interface BaseListener {
}
