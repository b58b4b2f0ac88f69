// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): a custom native ad loader.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;

import java.util.List;

public abstract class MediationCustomNativeLoader extends MediationCustomBaseLoader {

    private List<? extends MediationCustomNativeAd> ads;
    /** Set by the mediation layer from the slot's render type; a custom source renders itself unless told otherwise. */
    private boolean expressRender;

    public boolean isExpressRender() {
        return expressRender;
    }

    public boolean isNativeAd() {
        return !expressRender;
    }

    public void callLoadSuccess(List<? extends MediationCustomNativeAd> nativeAds) {
        ads = nativeAds;
        callLoadSuccess();
    }
}
