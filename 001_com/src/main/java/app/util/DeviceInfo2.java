package app.util;

import app.ads2.ScreenUtils;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.umeng.commonsdk.UMConfigure;

import app.device2.FeatureGate;
import app.ixrolin.SessionState;

public class DeviceInfo2 {
    public static final String infoKey = "control_oaid_info";
    public static final String getuiInfoKey = "control_getui_info";
    public static final String emuiPrefix = "EmotionUI_";
    public static final String minEmuiVersion = "10.0.1";
    public static boolean multiWindow;
    public static String oaid = "";
    public static String getuiInfo = "";
    public static boolean largeScreen;
    public static final String pushTokenKey = "device_push_token";
    public static final String umengInfoKey = "control_umeng_info";
    public static String umengInfo = "";
    public static boolean multiWindowChecked;
    public static boolean largeScreenChecked;

    public static String getOaid(Context context) {
        // The in-memory copy is tried first. The stored fallback is returned without being copied
        // into the field.
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return MmkvPreferences.getString2(infoKey, "", context);
    }

    public static void saveOaid(Context context, String str) {
        // Empty input is ignored so a blank result never erases a stored id.
        if (!TextUtils.isEmpty(str)) {
            MmkvPreferences.putString2(infoKey, str, context);
            oaid = str;
        }
    }

    public static String loadOaid(Context context) {
        return MmkvPreferences.getString2(infoKey, "", context);
    }

    public static void savePushToken(Context context, String str) {
        MmkvPreferences.putString2(pushTokenKey, str, context);
    }

    public static String loadPushToken(Context context) {
        return MmkvPreferences.getString2(pushTokenKey, "", context);
    }

    public static String getGetuiInfo(Context context) {
        return !TextUtils.isEmpty(getuiInfo) ? getuiInfo : MmkvPreferences.getString2(getuiInfoKey, "", context);
    }

    public static void setMultiWindow(boolean z) {
        multiWindow = z;
        multiWindowChecked = true;
    }

    public static void saveGetuiInfo(Context context, String str) {
        // Unlike saveOaid, null or empty input is stored as "", clearing any previous value.
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        getuiInfo = str;
        MmkvPreferences.putString2(getuiInfoKey, str, context);
    }

    public static void saveUmengInfo(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        umengInfo = str;
        MmkvPreferences.putString2(umengInfoKey, str, context);
    }

    public static boolean isLargeScreenLayout(Context context) {
        // Masks the screen-size bits and accepts SIZE_LARGE (3) and SIZE_XLARGE (4).
        return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
    }

    public static boolean isEmuiVersionSupported(String str) {
        boolean z = false;
        if (!TextUtils.isEmpty(str) && str.startsWith(emuiPrefix)) {
            z = true;
        }
        // The z check short-circuits, so substring is never reached for null, empty or unprefixed
        // input. "EmotionUI_10.1.0" yields "10.1.0", which beats "10.0.1" on the second segment.
        return z && compareVersion(str.substring(emuiPrefix.length()), minEmuiVersion) >= 0;
    }

    /**
     * Returns negative, zero or positive like compareTo, and -1 when either side is empty. A
     * segment with more digits always wins, so "01" beats "1". "10.0.1" vs "9.9" gives 1 from
     * segment lengths 2 and 1. "10.0" vs "10.0.1" ties on the shared segments and falls back to
     * segment count, 2 - 3 = -1.
     */
    public static int compareVersion(String str, String str2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return -1;
        }
        String[] split = str.split("\\.");
        String[] split2 = str2.split("\\.");
        int min = Math.min(split.length, split2.length);
        int i = 0;
        // Each segment is compared by length first, then lexicographically
        for (int i2 = 0; i2 < min; i2++) {
            i = split[i2].length() - split2[i2].length();
            if (i != 0) {
                break;
            }
            i = split[i2].compareTo(split2[i2]);
            if (i != 0) {
                break;
            }
        }
        return i == 0 ? split.length - split2.length : i;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == 2;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == 1;
    }

    public static void setAutoOrientation(Activity activity) {
        // Large screens get unspecified orientation (-1). Others are pinned to portrait (1), and
        // the call is skipped when portrait is already requested.
        if (isLargeScreen(activity)) {
            activity.setRequestedOrientation(-1);
        } else if (activity.getRequestedOrientation() != 1) {
            activity.setRequestedOrientation(1);
        }
    }

    /**
     * Computed once per process and cached. Later configuration changes such as rotation or window
     * resizing do not update it.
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

    public static int getAdjustedScreenWidth(Configuration configuration, Context context, boolean z) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Only large screens in landscape are narrowed. A 2000 px width becomes 1236 when z is
        // true and 764 when false, and the cast drops any fraction.
        return !isLargeScreen(context) ? screenWidth : configuration.orientation == 2 ? (int) (screenWidth * (z ? 0.618d : 0.382d)) : screenWidth;
    }

    /**
     * The first answer comes from the current orientation and is then cached. setMultiWindow
     * overrides it and also marks it checked.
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
        String str = Build.MANUFACTURER + " " + phoneModel;
        // A length below 2 means both parts were empty, leaving only the joining space.
        if (str.length() < 2) {
            str = "AndroidDevice";
        }
        return str;
    }

    public static boolean isMultiWindowMode(Context context) {
        // Detection depends on vendor markers appearing in the text form of Configuration.
        String configuration = context.getResources().getConfiguration().toString();
        return !TextUtils.isEmpty(configuration) && (configuration.contains("hwMultiwindow-magic") || configuration.contains("hw-magic-windows"));
    }

    public static String buildDefaultQuery() {
        return buildQuery("");
    }

    public static String buildQuery(String str) {
        return buildQueryWithMitebex(str, "");
    }

    public static String buildQueryWithMitebex(String str, String str2) {
        XmlConfigBuilder xmlConfigBuilder = new XmlConfigBuilder();
        xmlConfigBuilder.addElement("os", "android");
        xmlConfigBuilder.addElement("osversion", getOsVersion());
        xmlConfigBuilder.addElement("version", "15.5.9.83944");
        xmlConfigBuilder.addElement("mac", AppHelper.getMacAddress(AppContext.getContext()));
        xmlConfigBuilder.addElement("sid", String.valueOf(CollectionLog.getSessionStartTime()));
        // The plugin element is left out for empty input, while mitebex below is always written,
        // even as an empty value.
        if (!TextUtils.isEmpty(str)) {
            xmlConfigBuilder.addElement("plugin", str);
        }
        // Enterprise identifiers are sent only in enterprise mode.
        if (FeatureGate.isEnterpriseMode()) {
            xmlConfigBuilder.addElement("entid", TokenManager.getInstance().getEntid());
            xmlConfigBuilder.addElement("entuserid", TokenManager.getInstance().getUid());
        }
        xmlConfigBuilder.addElement("userid", SessionState.getToken());
        xmlConfigBuilder.addElement("mitebex", str2);
        // Read from storage, not from the in-memory oaid field.
        xmlConfigBuilder.addElement("oaid", loadOaid(AppContext.getContext()));
        return xmlConfigBuilder.toBase64String();
    }

    public static String getUmengInfo(Context context) {
        return !TextUtils.isEmpty(umengInfo) ? umengInfo : MmkvPreferences.getString2(umengInfoKey, "", context);
    }

    public static void requestOaid(Context context) {
        // A stored value wins. The provider is asked only when nothing was stored, and its answer
        // arrives later through saveOaid, which drops empty results.
        String oaid2 = loadOaid(context);
        oaid = oaid2;
        if (TextUtils.isEmpty(oaid2)) {
            UMConfigure.getOaid(context, str -> saveOaid(context, str));
        }
    }

    /**
     * The first call may return an empty string because requestOaid answers asynchronously. Once
     * the callback saves a value, later calls return it from memory.
     */
    public static String ensureOaid(Context context) {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        String oaid2 = loadOaid(context);
        oaid = oaid2;
        if (TextUtils.isEmpty(oaid2)) {
            requestOaid(context);
        }
        return oaid;
    }

    public static String getPhoneModel() {
        SunloginApplication context = AppContext.getContext();
        String stringPref = SharedPrefsUtils.getStringPref(SPKeyCode.PHONE_MODEL, "", context);
        // The model is persisted only while a session token exists. Without one, Build.MODEL is
        // reread and written to config on every call.
        if (TextUtils.isEmpty(stringPref)) {
            stringPref = Build.MODEL;
            AppContext.getContext().getConfig().setPhoneModel(stringPref);
            if (!TextUtils.isEmpty(context.getSessionToken())) {
                SharedPrefsUtils.putStringPref(SPKeyCode.PHONE_MODEL, stringPref, context);
            }
        }
        return stringPref;
    }

    public static String getOsVersion() {
        String str = Build.VERSION.RELEASE;
        // Every call also writes the release string into the app config.
        AppContext.getContext().getConfig().setOsVersion(str);
        return str;
    }

    public static String getEmuiVersion() {
        String str = null;
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection. Any
            // failure yields null, which isEmuiVersionSupported treats as unsupported.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            str = (String) cls.getDeclaredMethod("get", String.class).invoke(cls, "ro.build.version.emui");
            AppLog.info("VERSION", str);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }
}
