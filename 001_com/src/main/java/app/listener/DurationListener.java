/*
 * Receives start and stop events, each carrying a long duration.
 */
package app.listener;

public interface DurationListener {
    void onStop(long duration);

    void onStart(long duration);
}
