// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): a custom reward-video loader; the show callbacks only reach the (absent) mediation layer.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

public abstract class MediationCustomRewardVideoLoader extends MediationCustomBaseLoader {

    public abstract void showAd(Activity activity);

    public void callRewardVideoAdShow() {
    }

    public void callRewardVideoAdClick() {
    }

    public void callRewardVideoAdClosed() {
    }

    public void callRewardVideoComplete() {
    }

    public void callRewardVideoSkippedVideo() {
    }

    public void callRewardVideoError() {
    }

    public void callRewardVideoRewardVerify(MediationRewardItem item) {
    }
}
