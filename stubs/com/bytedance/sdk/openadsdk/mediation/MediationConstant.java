// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): mediation constants.
package com.bytedance.sdk.openadsdk.mediation;

public class MediationConstant {

    public enum AdIsReadyStatus {
        AD_IS_READY, AD_IS_NOT_READY, AD_IS_EXPIRED
    }

    public static final int BIDING_TYPE_CLIENT_BIDING = 2;
    public static final int BIDING_TYPE_SERVER_BIDING = 3;
    public static final int BIDING_TYPE_NORMAL = 0;
}
