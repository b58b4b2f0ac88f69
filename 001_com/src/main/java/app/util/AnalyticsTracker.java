/*
 * Wraps the Sensors Data analytics SDK in static helpers that share one enabled flag, which init
 * sets. Until init runs with true, every method returns at once, because a static boolean starts
 * false. init starts the SDK, installs shouldTrackEvent as the per-event filter and records the
 * install event. The autoTrackEnabled flag, switched by enableAutoTrack2 and disableAutoTrack2,
 * decides which path reports clicks. With it on, the SDK tracks clicks itself, the manual click
 * methods do nothing, and the filter drops clicks with no element text or name; with it off,
 * clicks come only from the trackAppClick calls.
 */
package app.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

    public final static String  TAG = "je";

    public final static String TRACK_URL = "https://analytics.example/track";
    /**
     * Set only by init; until then it is false, which makes every tracking call a no-op.
     */
    public static boolean enabled;
    /**
     * False until enableAutoTrack2 runs; read by shouldTrackEvent and the manual click methods, so
     * flipping it moves click reporting between the SDK and the callers.
     */
    public static boolean autoTrackEnabled;
    public final static String APP_CLICK_EVENT = "$AppClick";
    public final static String APP_EXPOSURE_EVENT = "AppExposure";

    /**
     * Turns off only the SDK's automatic click events; other auto-tracked types stay as
     * configured, and the manual click methods start sending again.
     */
    public static void disableAutoTrack2(){
        if (!enabled) {
            return;
        }
        autoTrackEnabled = false;
        // A fresh list naming only APP_CLICK is built on each call.
        final List<SensorsDataAPI.AutoTrackEventType> list = new ArrayList<SensorsDataAPI.AutoTrackEventType>();
        list.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
        SensorsDataAPI.sharedInstance().disableAutoTrack(list);
    }

    public static void enableAutoTrack2(){
        if (!enabled) {
            return;
        }
        autoTrackEnabled = true;
        final List<SensorsDataAPI.AutoTrackEventType> list = new ArrayList<SensorsDataAPI.AutoTrackEventType>();
        list.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
        SensorsDataAPI.sharedInstance().enableAutoTrack(list);
    }
    /**
     * Initialize SensorsAnalyticsSDK
     *
     * @param app     Application
     * @param enabled Enabled
     */
    public static void init(Application app, boolean enabled) {
        // Stored before the check, so a call with false also silences every later method.
        AnalyticsTracker.enabled = enabled;
        if (!enabled) {
            return;
        }

        final SAConfigOptions saConfigOptions = new SAConfigOptions(TRACK_URL);
        // auto-tracked event types as bit flags
        saConfigOptions.setAutoTrackEventType(3)
                .enableLog(false)
                .enableTrackAppCrash()
                .enableAutoAddChannelCallbackEvent(true)
                .enableVisualizedAutoTrack(false);

        SensorsDataAPI.startWithConfigOptions(app, saConfigOptions);
        // The SDK calls this for each event before sending it; returning false drops the event.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack(((eventName, eventProperties) -> {
            return shouldTrackEvent(eventName, eventProperties);
        }));
        // Runs after startWithConfigOptions, since trackInstall goes through the started shared
        // instance.
        trackInstall(app);
    }

    /**
     * While click auto-tracking is on, click events with neither element content nor element name
     * are dropped. eventProperties must then be non-null. Other events, and every event with
     * auto-tracking off, pass.
     */
    public static boolean shouldTrackEvent(String eventName, JSONObject eventProperties) {
        boolean shouldTrack = true;
        // Example: with auto-tracking on, a $AppClick whose properties lack both $element_content
        // and $element_name, or hold only empty strings, returns false; if either one is
        // non-empty, it returns true.
        if (autoTrackEnabled && APP_CLICK_EVENT.equals(eventName)) {
            String elementContent = eventProperties.optString("$element_content", "");
            String elementName = eventProperties.optString("$element_name", "");
            if (TextUtils.isEmpty(elementContent) && TextUtils.isEmpty(elementName)) {
                shouldTrack = false;
            }
        }
        return shouldTrack;
    }

    /**
     * track login action
     */
    public static void trackLogin() {
        if (!enabled) {
            return;
        }
        // Sent with no event properties; super properties such as userid are still attached by the
        // SDK.
        SensorsDataAPI.sharedInstance().track("Login");
    }

    /**
     * track sign up action
     */
    public static void trackSignUp(){
        if (!enabled) {
            return;
        }
        SensorsDataAPI.sharedInstance().track("SignUp");
    }

    /**
     * track view exposure
     *
     * @param screen  screen name
     * @param element element name
     * @param content element content
     */
    public static void trackExposure(String screen, String element, String content) {
        if (!enabled) {
            return;
        }
        // Exposure events reuse trackEvent, so they carry the same screen and element keys as
        // clicks, but shouldTrackEvent never filters them.
        trackEvent(screen, element, content, APP_EXPOSURE_EVENT);
    }

    /**
     * Registers the user id as a super property
     *
     * @param userId userId
     */
    public static void registerUserId(String userId) {
        if (!enabled) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("userid", userId);
            // The SDK attaches super properties to every later event, until clearCommonProperties
            // removes them.
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (Exception e) {
            // Any failure, including one from the SDK call, is only logged, so the caller never
            // sees an exception.
            AppLog.info(TAG, "sendRegisterCommonProperty Error>>>" + e.getMessage());
        }
    }

    /**
     * Log APP Click Event
     *
     * @param screenName  screen name
     * @param elementName element name
     */
    public static void trackAppClick(String screenName, String elementName){
        // With auto-tracking on, the SDK reports clicks itself, so a manual click here is skipped.
        if (!enabled || autoTrackEnabled) {
            return;
        }
        trackEvent(screenName, elementName, null, APP_CLICK_EVENT);
    }

    /**
     * Log APP Click Event
     *
     * @param screenName  screen name
     * @param elementName element name
     * @param conetnt     element content
     */
    public static void trackAppClickWithContent(String screenName, String elementName, String conetnt){
        if (!enabled || autoTrackEnabled) {
            return;
        }
        trackEvent(screenName, elementName, conetnt, APP_CLICK_EVENT);
    }

    /**
     * Shared send path for the exposure and click helpers: builds the screen and element
     * properties and tracks eventName with them.
     */
    public static void trackEvent(String screenName, String elementName, String content, String eventName) {
        if (!enabled) {
            return;
        }

        try {
            final JSONObject properties = new JSONObject();
            properties.put("$screen_name", screenName);
            properties.put("$element_name", elementName);
            // Null or empty content leaves $element_content out of the event entirely.
            if (!TextUtils.isEmpty(content)) {
                properties.put("$element_content", content);
            }
            SensorsDataAPI.sharedInstance().track(eventName, properties);
        } catch (JSONException e) {
            AppLog.info(TAG, "sendSensorEvent Error>>>" + e.getMessage());
        }
    }

    /**
     * show sensors web view
     *
     * @param view WebView
     */
    public static void showWebView(WebView view) {
        if (!enabled) {
            return;
        }
        SensorsDataAPI.sharedInstance().showUpWebView(view, false, true);
    }

    /**
     * Tracks the app installation with its channel, when the phone state
     * permission is not required or has been granted.
     */
    public static void trackInstall(Context context){
        if (!enabled) {
            return;
        }
        // The install event is sent only when the phone state permission is not needed on this
        // system version or is already granted; otherwise this call tracks nothing.
        if (VersionUtils.isPhoneStateNotRequired() || PermissionUtils.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                // The channel name comes from the Umeng analytics configuration; a failure in the
                // lookup or in tracking is logged and swallowed.
                final String channel = AnalyticsConfig.getChannel(context);
                final JSONObject properties = new JSONObject();
                properties.put("channel", channel);
                SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
            } catch (Exception e) {
                AppLog.info(TAG, "trackInstallation >>>" + e.getMessage());
            }
        }
    }

    public static void clearCommonProperties(){
        if (!enabled) {
            return;
        }
        // Removes every super property, including the userid set by registerUserId.
        SensorsDataAPI.sharedInstance().clearSuperProperties();
    }
}
