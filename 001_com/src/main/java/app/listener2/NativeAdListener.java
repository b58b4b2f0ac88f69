package app.listener2;

/**
 * Events of a native advertisement.
 */
public interface NativeAdListener {
    void onNativeLoaded();

    void onNativeError(int code, String msg);

    void onAdShow();
}
