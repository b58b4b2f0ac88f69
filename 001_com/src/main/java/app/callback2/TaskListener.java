package app.callback2;

/**
 * Progress of one upload.
 */
public interface TaskListener {
    void onStart();

    void onProgress(int progress);

    void onFinish();

    void onCancel();

    void onError(Exception exception);
}
