package app.listener;

/**
 * Whether an advertisement could be shown.
 */
public interface AdResultCallback {
    void onResult(boolean success);
}
