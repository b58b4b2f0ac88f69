// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): the mediation part of an ad request.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.Map;

public interface IMediationAdSlot {

    Map<String, Object> getExtraObject();

    boolean isMuted();

    boolean isUseSurfaceView();
}
