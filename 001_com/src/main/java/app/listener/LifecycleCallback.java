/*
 * Three no-argument stages: start, success and finish.
 */
package app.listener;

public interface LifecycleCallback {
    void onStart();
    void onSuccess();
    void onFinish();
}
