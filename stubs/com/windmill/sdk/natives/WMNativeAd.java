// Stand-in for the Sigmob ToBid (windmill) ad SDK (com.windmill.sdk, not served here): requests native ads; loading ends in onError (no fill), so the data list stays empty.
package com.windmill.sdk.natives;

import android.content.Context;

import com.windmill.sdk.NoFill;
import com.windmill.sdk.WindMillError;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {

    public interface NativeAdLoadListener {
        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }

    private final WMNativeAdRequest request;

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.request = request;
    }

    public void loadAd(NativeAdLoadListener listener) {
        if (listener != null) {
            NoFill.post(() -> listener.onError(NoFill.error(), request.getPlacementId()));
        }
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return new ArrayList<>();
    }

    public void destroy() {
    }
}
