// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): a custom native ad loader.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

import java.util.List;

public abstract class MediationCustomNativeLoader extends MediationCustomBaseLoader {

    private List<? extends MediationCustomNativeAd> ads;

    public void callLoadSuccess(List<? extends MediationCustomNativeAd> nativeAds) {
        ads = nativeAds;
        callLoadSuccess();
    }
}
