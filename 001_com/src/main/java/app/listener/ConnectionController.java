/*
 * Controller contract mixing start, stop, progress, connect and disconnect by id, retry, pause,
 * message and close events, plus an isConnected query.
 */
package app.listener;

/**
 * 连接和播放控制回调
 */
public interface ConnectionController {
    void onStart();
    void onStop();
    void onProgress(int progress);
    void onConnect(String sdId);
    void onDisconnect(String sdId);
    void onRetry();
    void onPause();
    void onMessage(String message);
    boolean isConnected();
    void onClose();
}
