// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): a reward video; load() ends in onRewardedVideoAdFailed (no fill), so it is never ready and no reward
// is granted.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.NoFill;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAd {

    private ATRewardVideoListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void load() {
        final ATRewardVideoListener l = listener;
        if (l != null) {
            NoFill.post(() -> l.onRewardedVideoAdFailed(AdError.noFill()));
        }
    }

    public boolean isAdReady() {
        return false;
    }

    public void show(Activity activity) {
    }

    public void show(Activity activity, ATShowConfig config) {
    }
}
