// Stand-in for the Baidu Mobads SDK (com.baidu.mobads, not served here): interstitial events of the older API.
package com.baidu.mobads;

public interface InterstitialAdListener {

    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
