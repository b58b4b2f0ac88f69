// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, not served here): the SDK entry. Initialisation succeeds (nothing remote is set up); every ad request ends in
// the listener's onError (no fill), so no ad is shown.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class KsAdSDK {

    private static SdkConfig sConfig;
    private static final KsLoadManager LOAD_MANAGER = new NoFillLoadManager();

    private KsAdSDK() {
    }

    public static boolean init(Context context, SdkConfig config) {
        sConfig = config;
        return true;
    }

    public static void start() {
        final SdkConfig config = sConfig;
        if (config != null && config.startCallback != null) {
            new Handler(Looper.getMainLooper()).post(config.startCallback::onSuccess);
        }
    }

    public static String getSDKVersion() {
        return "0";
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    private static final class NoFillLoadManager implements KsLoadManager {
        private static final int NO_FILL = 40003;
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            handler.post(() -> listener.onError(NO_FILL, "no ad"));
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            handler.post(() -> listener.onError(NO_FILL, "no ad"));
        }

        @Override
        public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
            handler.post(() -> listener.onError(NO_FILL, "no ad"));
        }

        @Override
        public void loadNativeAd(KsScene scene, NativeAdListener listener) {
            handler.post(() -> listener.onError(NO_FILL, "no ad"));
        }

        @Override
        public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
            handler.post(() -> listener.onError(NO_FILL, "no ad"));
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            handler.post(() -> listener.onError(NO_FILL, "no ad"));
        }
    }
}
