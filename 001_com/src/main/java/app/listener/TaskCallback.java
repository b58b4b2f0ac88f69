/*
 * Single no-argument run callback.
 */
package app.listener;

public interface TaskCallback {
    void onRun();
}
