// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): the mediation details of a loaded ad; none is ever loaded here.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {

    MediationAdEcpmInfo getShowEcpm();

    MediationAdEcpmInfo getBestEcpm();
}
