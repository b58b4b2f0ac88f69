package com.brivatia.sunlogin.google.analytics;

import android.content.Context;

/**
 * Google Analytics统计的空实现
 */

public class AnalyticsManager {

    /**
     * Every method here is empty, so calls compile and run but nothing is recorded or sent.
     */
    public AnalyticsManager(Context context) {}

    public void sendAppView(String view) {}

    //暂不传入Value值
    public void sendClickEvent(String objectType, String action, String objectId) {}
}
