/*
 * Forwards analytics calls. onEvent records one event id in both MobclickAgent and GsManager, and
 * the other static methods hand their arguments unchanged to the matching AnalyticsTracker method.
 */
package com.brivatia.sunlogin.util;

import app.util.AnalyticsTracker;

import android.content.Context;
import android.webkit.WebView;

import com.getui.gs.sdk.GsManager;
import com.umeng.analytics.MobclickAgent;

public class StatisticUtil {

    /**
     * The same id goes to both SDKs, so a caller such as ShareUtils.share counts each share tap
     * once in each.
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
        GsManager.getInstance().onEvent(eventId);
    }

    /**
     * 神策设置是否抓取WebView
     *
     * @param webView 需要支持的WebView
     */
    public static void showSupportWebView(WebView webView) {
        // This and the methods below only delegate to AnalyticsTracker (Sensors Data).
        AnalyticsTracker.showWebView(webView);
    }

    public static void trackInstallation(Context context) {
        AnalyticsTracker.trackInstall(context);
    }

    public static void sendSensorEvent(String property, String property2) {
        AnalyticsTracker.trackAppClick(property, property2);
    }

    /**
     * Differs from the two-argument overload by taking an event name first, and maps to
     * trackAppClickWithContent instead of trackAppClick.
     */
    public static void sendSensorEvent(String eventName, String property, String property2) {
        AnalyticsTracker.trackAppClickWithContent(eventName, property, property2);
    }

    public static void sendExposureEvent(String property, String property1, String property2) {
        AnalyticsTracker.trackExposure(property, property1, property2);
    }
}
