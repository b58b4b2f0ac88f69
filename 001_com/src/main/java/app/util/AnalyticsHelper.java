package app.util;

import android.content.Context;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

/**
 * Static entry point for the page code's analytics calls: event ids go to MobclickAgent, screen and
 * element clicks go to AnalyticsTracker.
 */
public class AnalyticsHelper {

    /**
     * Sends an event id to MobclickAgent.
     */
    public static void recordEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Records a click on an element of a screen.
     */
    public static void recordEvent(String screenName, String elementName) {
        AnalyticsTracker.trackAppClick(screenName, elementName);
    }

    public static void recordKeyValue(String screenName, String elementName) {
        AnalyticsTracker.trackAppClick(screenName, elementName);
    }

    public static void recordEventWithParams(String screenName, String elementName, String content) {
        AnalyticsTracker.trackAppClickWithContent(screenName, elementName, content);
    }

    public static void recordEventWithLabel(String screenName, String elementName, String label) {
        AnalyticsTracker.trackAppClickWithContent(screenName, elementName, label);
    }

    public static void trackEvent(Context context, String eventId) {
        recordEvent(context, eventId);
    }

    public static void trackEvent(String screenName, String elementName) {
        AnalyticsTracker.trackAppClick(screenName, elementName);
    }

    public static void trackEvent(String screenName, String elementName, String content) {
        AnalyticsTracker.trackAppClickWithContent(screenName, elementName, content);
    }

    public static void trackEventWithValue(String screenName, String elementName, String content) {
        AnalyticsTracker.trackAppClickWithContent(screenName, elementName, content);
    }

    /**
     * Records that a screen was shown.
     */
    public static void recordPageView(String screenName, String elementName, String content) {
        AnalyticsTracker.trackExposure(screenName, elementName, content);
    }

    public static void bindWebView(WebView webView) {
        AnalyticsTracker.showWebView(webView);
    }

    /**
     * Remote sessions turn the automatic click tracking off while they run, and back on when they end.
     */
    public static void pauseStats() {
        AnalyticsTracker.disableAutoTrack2();
    }

    public static void resumeStats() {
        AnalyticsTracker.enableAutoTrack2();
    }

    public static void startSession() {
        pauseStats();
    }

    public static void endSession() {
        resumeStats();
    }

    public static void onPageStart() {
        pauseStats();
    }

    public static void onPageEnd() {
        resumeStats();
    }
}
