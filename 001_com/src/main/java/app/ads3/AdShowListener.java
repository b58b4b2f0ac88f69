package app.ads3;

/**
 * Events of an advertisement on screen.
 */
public interface AdShowListener {
    void onAdShow();

    void onAdComplete();

    void onError(String err);
}
