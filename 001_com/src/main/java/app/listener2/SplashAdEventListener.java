package app.listener2;

/**
 * Events of a splash advertisement of the advertising SDK.
 */
public interface SplashAdEventListener {
    void onSplashLoaded();

    void onSplashError(int code, String msg);

    void onSplashAdShow();

    void onSplashClose();

    void onSplashClick();

    void onSplashFailed(int code, String msg);
}
