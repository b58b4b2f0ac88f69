package app.ads3;

/**
 * Events of a splash advertisement shown in a container.
 */
public interface SplashAdListener {
    void onSplashLoaded();

    void onSplashError(int code, String msg);

    void onSplashClick();

    void onSplashClose();

    void onSplashAdShow();
}
