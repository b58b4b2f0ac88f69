// Stand-in for the Pangle/GroMore SDK (com.bytedance.sdk.openadsdk, not served here): the view ids a native ad's layout binds.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationViewBinder {

    public int layoutId;
    public int titleId;
    public int decriptionTextId;
    public int callToActionId;
    public int iconImageId;
    public int mainImageId;
    public int mediaViewId;
    public int sourceId;
    public int logoLayoutId;
}
