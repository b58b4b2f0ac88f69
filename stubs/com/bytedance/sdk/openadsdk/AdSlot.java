// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): an ad request's settings. The mediation layer that would fill it and call the custom loaders is
// not here, so no ad request reaches the callers' loaders.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot;

import java.util.HashMap;
import java.util.Map;

public class AdSlot {

    private final IMediationAdSlot mediationAdSlot = new IMediationAdSlot() {
        private final Map<String, Object> extra = new HashMap<>();

        @Override
        public Map<String, Object> getExtraObject() {
            return extra;
        }

        @Override
        public boolean isMuted() {
            return true;
        }

        @Override
        public boolean isUseSurfaceView() {
            return false;
        }
    };

    public IMediationAdSlot getMediationAdSlot() {
        return mediationAdSlot;
    }

    public String getRewardName() {
        return "";
    }

    public int getRewardAmount() {
        return 0;
    }

    public int getImgAcceptedWidth() {
        return 0;
    }

    public String getUserID() {
        return "";
    }
}
