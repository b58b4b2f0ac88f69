// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): a custom ad source's initialiser; nothing calls it here.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public abstract class MediationCustomInitLoader {

    private boolean initDone;

    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> localExtra);

    public abstract String getNetworkSdkVersion();

    public void callInitSuccess() {
        initDone = true;
    }
}
