package app.callback2;

/**
 * Events of one download, each with the request's message id (what).
 */
public interface TransferListener {
    /** The download started: bytes already there (range) and the full size. */
    void onProgress(int what, long rangeSize, long allCount);

    /** A chunk arrived: percent done, bytes loaded so far and the full size. */
    void onChunk(int what, int percent, long loadedBytes, long totalBytes);

    /** The file is complete at filePath. */
    void onMessage(int what, String filePath);

    void onFailure(int what, Exception exception);

    /** The download was cancelled and may be tried again. */
    void onRetry(int what);
}
