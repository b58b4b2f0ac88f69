// Stand-in for the TopOn (AnyThink) ad SDK (com.anythink, not served here): requests native ads; every request ends in onNativeAdLoadFail (no fill), so getNativeAd() is null.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.NoFill;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {

    private ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setAdListener(ATNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(com.anythink.core.api.ATAdSourceStatusListener listener) {
    }

    public void setAdMultipleLoadedListener(com.anythink.core.api.ATAdMultipleLoadedListener listener) {
    }

    public com.anythink.core.api.ATAdStatusInfo checkAdStatus() {
        return new com.anythink.core.api.ATAdStatusInfo(false, false);
    }

    public void setLocalExtra(Map<String, Object> extra) {
    }

    public void makeAdRequest() {
        final ATNativeNetworkListener l = listener;
        if (l != null) {
            NoFill.post(() -> l.onNativeAdLoadFail(AdError.noFill()));
        }
    }

    public NativeAd getNativeAd() {
        return null;
    }
}
