/*
 * Player event sink for progress with a first-time flag, buffering state with progress, pause,
 * resume, completion, stop and prepared.
 */
package app.listener;

public interface PlayerListener {
    void onProgress(int progress, boolean isFirst);

    void onBuffer(boolean isBuffering, int progress);

    void onPause();

    void onComplete();

    void onStop();

    void onPrepared();

    void onResume();
}
