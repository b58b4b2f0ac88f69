/*
 * Caches device identifiers and screen traits in static fields backed by the preference store, and
 * builds the Base64 device query sent with requests. The OAID is looked up in memory, then in
 * storage, then fetched: ensureOaid fills the static field from storage, and requestOaid asks
 * UMConfigure asynchronously when storage is empty, with saveOaid writing both copies. The getui
 * and umeng info strings follow the same memory-or-storage pattern but are never fetched.
 * Large-screen and multi-window answers are computed once and then held behind their Checked
 * flags, and only setMultiWindow can replace the multi-window one.
 */
package app.util;

import app.ads2.ScreenUtils;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.umeng.commonsdk.UMConfigure;

import app.device2.FeatureGate;
import app.ixrolin.SessionState;

public class DeviceInfo2 {
    /**
     * Preference key shared by saveOaid, loadOaid and getOaid.
     */
    public static final String infoKey = "control_oaid_info";
    public static final String getuiInfoKey = "control_getui_info";
    public static final String emuiPrefix = "EmotionUI_";
    public static final String minEmuiVersion = "10.0.1";
    /**
     * Meaningful only once multiWindowChecked is true.
     */
    public static boolean multiWindow;
    /**
     * Empty means not yet loaded or saved in this process.
     */
    public static String oaid = "";
    public static String getuiInfo = "";
    /**
     * Meaningful only once largeScreenChecked is true.
     */
    public static boolean largeScreen;
    public static final String pushTokenKey = "device_push_token";
    public static final String umengInfoKey = "control_umeng_info";
    public static String umengInfo = "";
    public static boolean multiWindowChecked;
    public static boolean largeScreenChecked;

    /**
     * Unlike ensureOaid, this neither copies the stored value into the static field nor starts a
     * fetch.
     */
    public static String getOaid(Context context) {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return MmkvPreferences.getString2(infoKey, "", context);
    }

    public static void saveOaid(Context context, String oaid) {
        // Empty results are dropped, so a failed fetch does not overwrite a stored id.
        if (!TextUtils.isEmpty(oaid)) {
            MmkvPreferences.putString2(infoKey, oaid, context);
            DeviceInfo2.oaid = oaid;
        }
    }

    public static String loadOaid(Context context) {
        return MmkvPreferences.getString2(infoKey, "", context);
    }

    public static void savePushToken(Context context, String pushToken) {
        // The value is passed through without the empty check that saveOaid applies.
        MmkvPreferences.putString2(pushTokenKey, pushToken, context);
    }

    public static String loadPushToken(Context context) {
        return MmkvPreferences.getString2(pushTokenKey, "", context);
    }

    public static String getGetuiInfo(Context context) {
        return !TextUtils.isEmpty(getuiInfo) ? getuiInfo : MmkvPreferences.getString2(getuiInfoKey, "", context);
    }

    public static void setMultiWindow(boolean multiWindow) {
        DeviceInfo2.multiWindow = multiWindow;
        multiWindowChecked = true;
    }

    public static void saveGetuiInfo(Context context, String getuiInfo) {
        // Null becomes an empty string, so the stored and cached values are never null.
        if (TextUtils.isEmpty(getuiInfo)) {
            getuiInfo = "";
        }
        DeviceInfo2.getuiInfo = getuiInfo;
        MmkvPreferences.putString2(getuiInfoKey, getuiInfo, context);
    }

    public static void saveUmengInfo(Context context, String umengInfo) {
        if (TextUtils.isEmpty(umengInfo)) {
            umengInfo = "";
        }
        DeviceInfo2.umengInfo = umengInfo;
        MmkvPreferences.putString2(umengInfoKey, umengInfo, context);
    }

    public static boolean isLargeScreenLayout(Context context) {
        // Masks the size bits of screenLayout, so both LARGE and XLARGE pass.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isEmuiVersionSupported(String emuiVersion) {
        boolean hasEmuiPrefix = false;
        if (!TextUtils.isEmpty(emuiVersion) && emuiVersion.startsWith(emuiPrefix)) {
            hasEmuiPrefix = true;
        }
        // The hasEmuiPrefix check short-circuits, so substring is never reached for null, empty or unprefixed
        // input. "EmotionUI_10.1.0" yields "10.1.0", which beats "10.0.1" on the second segment.
        return hasEmuiPrefix && compareVersion(emuiVersion.substring(emuiPrefix.length()), minEmuiVersion) >= 0;
    }

    /**
     * Gives a negative, zero or positive result like compareTo. If either side is null or empty
     * the result is -1, so even two empty versions compare as less.
     */
    public static int compareVersion(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return -1;
        }
        String[] segments1 = version1.split("\\.");
        String[] segments2 = version2.split("\\.");
        int min = Math.min(segments1.length, segments2.length);
        int diff = 0;
        // Each segment is compared by length first, then lexicographically
        for (int i = 0; i < min; i++) {
            diff = segments1[i].length() - segments2[i].length();
            if (diff != 0) {
                break;
            }
            diff = segments1[i].compareTo(segments2[i]);
            if (diff != 0) {
                break;
            }
        }
        // Segments that match over the shorter length fall back to segment count. For "10.0"
        // against "10.0.1" that is 2 - 3 = -1. For "10.0.1" against "9.9.9" the first segments
        // differ in length, 2 - 1 = 1.
        return diff == 0 ? segments1.length - segments2.length : diff;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void setAutoOrientation(Activity activity) {
        // Large screens may rotate freely; others are locked to portrait, and the call is skipped
        // when portrait is already requested.
        if (isLargeScreen(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The layout class is read once per process, so the first context passed decides the answer
     * for all later calls.
     */
    public static boolean isLargeScreen(Context context) {
        if (largeScreenChecked) {
            return largeScreen;
        }
        boolean isLargeScreenLayout = isLargeScreenLayout(context);
        largeScreen = isLargeScreenLayout;
        largeScreenChecked = true;
        return isLargeScreenLayout;
    }

    public static int getAdjustedScreenWidth(Configuration configuration, Context context, boolean wide) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Only large screens in landscape are narrowed. A 2000 px width becomes 1236 when wide is
        // true and 764 when false, and the cast drops any fraction.
        return !isLargeScreen(context) ? screenWidth : configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? (int) (screenWidth * (wide ? 0.618d : 0.382d)) : screenWidth;
    }

    /**
     * Without an earlier setMultiWindow, the first check treats landscape as multi-window and
     * caches that for good.
     */
    public static boolean isMultiWindow(Context context) {
        if (multiWindowChecked) {
            return multiWindow;
        }
        boolean landscape = isLandscape(context);
        multiWindow = landscape;
        multiWindowChecked = true;
        return landscape;
    }

    public static String getDeviceModelName() {
        String phoneModel = getPhoneModel();
        String modelName = Build.MANUFACTURER + " " + phoneModel;
        // If MANUFACTURER and the model are both empty, the string is a single space of length 1
        // and the generic name is used instead.
        if (modelName.length() < 2) {
            modelName = "AndroidDevice";
        }
        return modelName;
    }

    public static boolean isMultiWindowMode(Context context) {
        // Looks for two marker strings in the Configuration's text form; unlike isMultiWindow, the
        // result is not cached.
        String configuration = context.getResources().getConfiguration().toString();
        return !TextUtils.isEmpty(configuration) && (configuration.contains("hwMultiwindow-magic") || configuration.contains("hw-magic-windows"));
    }

    public static String buildDefaultQuery() {
        return buildQuery("");
    }

    public static String buildQuery(String plugin) {
        return buildQueryWithMitebex(plugin, "");
    }

    /**
     * Writes the fields as XML elements in call order and returns the builder's Base64 form. os,
     * osversion, version, mac, sid, userid, mitebex and oaid are always present; plugin and the
     * enterprise ids are optional.
     */
    public static String buildQueryWithMitebex(String plugin, String mitebex) {
        XmlConfigBuilder xmlConfigBuilder = new XmlConfigBuilder();
        xmlConfigBuilder.addElement("os", "android");
        // getOsVersion also records the release into the app config as a side effect.
        xmlConfigBuilder.addElement("osversion", getOsVersion());
        xmlConfigBuilder.addElement("version", "15.5.9.83944");
        xmlConfigBuilder.addElement("mac", AppHelper.getMacAddress(AppContext.getContext()));
        xmlConfigBuilder.addElement("sid", String.valueOf(CollectionLog.getSessionStartTime()));
        // The plugin element is left out for empty input, while mitebex below is always written,
        // even as an empty value.
        if (!TextUtils.isEmpty(plugin)) {
            xmlConfigBuilder.addElement("plugin", plugin);
        }
        if (FeatureGate.isEnterpriseMode()) {
            xmlConfigBuilder.addElement("entid", TokenManager.getInstance().getEntid());
            xmlConfigBuilder.addElement("entuserid", TokenManager.getInstance().getUid());
        }
        xmlConfigBuilder.addElement("userid", SessionState.getToken());
        xmlConfigBuilder.addElement("mitebex", mitebex);
        // Read from storage rather than from the static field.
        xmlConfigBuilder.addElement("oaid", loadOaid(AppContext.getContext()));
        return xmlConfigBuilder.toBase64String();
    }

    public static String getUmengInfo(Context context) {
        return !TextUtils.isEmpty(umengInfo) ? umengInfo : MmkvPreferences.getString2(umengInfoKey, "", context);
    }

    /**
     * Loads the stored id into the static field. Only if it is empty does it ask UMConfigure, and
     * the callback saves a non-empty result later through saveOaid, possibly after this method has
     * returned.
     */
    public static void requestOaid(Context context) {
        String storedOaid = loadOaid(context);
        oaid = storedOaid;
        if (TextUtils.isEmpty(storedOaid)) {
            UMConfigure.getOaid(context, result -> saveOaid(context, result));
        }
    }

    /**
     * When storage is empty, requestOaid is started but not awaited, so the first call returns the
     * still-empty stored value.
     */
    public static String ensureOaid(Context context) {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        String storedOaid = loadOaid(context);
        oaid = storedOaid;
        if (TextUtils.isEmpty(storedOaid)) {
            requestOaid(context);
        }
        return oaid;
    }

    public static String getPhoneModel() {
        SunloginApplication context = AppContext.getContext();
        // Takes Build.MODEL when nothing is stored and records it in the app config. It is
        // persisted only once a session token exists, so before login the fallback repeats on
        // every call.
        String phoneModel = SharedPrefsUtils.getStringPref(SPKeyCode.PHONE_MODEL, "", context);
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = Build.MODEL;
            AppContext.getContext().getConfig().setPhoneModel(phoneModel);
            if (!TextUtils.isEmpty(context.getSessionToken())) {
                SharedPrefsUtils.putStringPref(SPKeyCode.PHONE_MODEL, phoneModel, context);
            }
        }
        return phoneModel;
    }

    public static String getOsVersion() {
        String release = Build.VERSION.RELEASE;
        AppContext.getContext().getConfig().setOsVersion(release);
        return release;
    }

    public static String getEmuiVersion() {
        String emuiVersion = null;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. If the
            // lookup fails, the stack trace is printed and null is returned.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            emuiVersion = (String) cls.getDeclaredMethod("get", String.class).invoke(cls, "ro.build.version.emui");
            AppLog.info("VERSION", emuiVersion);
            return emuiVersion;
        } catch (Exception e) {
            e.printStackTrace();
            return emuiVersion;
        }
    }
}
