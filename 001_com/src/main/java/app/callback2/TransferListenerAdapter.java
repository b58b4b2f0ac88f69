package app.callback2;

/**
 * A TransferListener whose callbacks do nothing, so a listener overrides only the ones it needs.
 */
public class TransferListenerAdapter implements TransferListener {
    @Override
    public void onProgress(int what, long rangeSize, long allCount) {
    }

    @Override
    public void onChunk(int what, int percent, long loadedBytes, long totalBytes) {
    }

    @Override
    public void onMessage(int what, String filePath) {
    }

    @Override
    public void onFailure(int what, Exception exception) {
    }

    @Override
    public void onRetry(int what) {
    }
}
