/*
 * Callbacks for an ad's lifecycle: ready, shown, closed, load failure and error.
 */
package app.listener2;

/**
 * Ad listener
 */
public interface AdListener {

    void onAdReady();

    void onAdFailed(int errorCode, String errMsg);

    void onAdClose();

    void onAdShow();

    void onError(int errorCode, String errorMsg);
}
