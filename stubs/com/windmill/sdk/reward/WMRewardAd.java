// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): a reward video; loadAd() ends in onVideoAdLoadError (no fill), so it is never ready and no reward
// is granted.
package com.windmill.sdk.reward;

import android.app.Activity;
import android.content.Context;

import com.windmill.sdk.NoFill;

import java.util.HashMap;

public class WMRewardAd {

    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;

    public WMRewardAd(Context context, WMRewardAdRequest request) {
        this.request = request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final WMRewardAdListener l = listener;
        if (l != null) {
            NoFill.post(() -> l.onVideoAdLoadError(NoFill.error(), request.getPlacementId()));
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show(Activity activity, HashMap<String, String> options) {
    }

    public void destroy() {
        listener = null;
    }
}
