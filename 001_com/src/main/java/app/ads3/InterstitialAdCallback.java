package app.ads3;

/**
 * Events of an interstitial advertisement, each with the slot it belongs to.
 */
public interface InterstitialAdCallback {
    void onInterstitialAdLoadSuccess(String slot);

    void onInterstitialAdShow(String slot);

    void onInterstitialAdClosed(String slot);

    void onInterstitialAdError(String slot, boolean isLoadSuccess, int code, String msg);

    default void onInterstitialAdClicked(String slot) {
    }

    default void onInterstitialAdVideoEnd(String slot) {
    }
}
