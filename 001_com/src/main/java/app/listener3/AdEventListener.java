/*
 * Callbacks for ad toggling, ad play status changes and warnings.
 */
package app.listener3;

/**
 * 广告 eventListener
 */
public interface AdEventListener {

    void onToggle(boolean isVideoAd);

    void onStatusChanged(String appName, boolean isAdPlaying);

    void onWarning(String message);
}
