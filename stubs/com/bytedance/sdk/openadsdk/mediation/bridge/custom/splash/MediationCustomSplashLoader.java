// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): a custom splash loader; the show callbacks only reach the (absent) mediation layer.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

public abstract class MediationCustomSplashLoader extends MediationCustomBaseLoader {

    public abstract void showAd(ViewGroup container);

    public void callSplashAdShow() {
    }

    public void callSplashAdClicked() {
    }

    public void callSplashAdDismiss() {
    }

    public void callSplashAdSkip() {
    }
}
