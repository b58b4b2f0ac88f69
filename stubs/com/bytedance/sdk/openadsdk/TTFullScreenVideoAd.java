// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): a loaded ad of this kind; none is ever loaded here.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public interface TTFullScreenVideoAd {

    MediationBaseManager getMediationManager();
}
