/*
 * Receives connect and disconnect events, integer progress updates and completion.
 */
package app.auth.listener;

public interface ProgressListener {
    void onConnected();

    void onDisconnected();

    void onProgress(int progress);

    void onFinish();

}
