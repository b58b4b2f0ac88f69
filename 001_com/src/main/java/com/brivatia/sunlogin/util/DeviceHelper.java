/*
 * Gathers device facts for the app: screen size class, orientation, model and OS version strings,
 * a version string read through reflection, and push and advertising IDs. isTablet and
 * isDeviceLandScape compute their answer once and keep it in static fields for the rest of the
 * process. The model and OS version getters also report the values they read to the application's
 * info-collect manager. The OAID and the two push tokens are each held in a static field backed by
 * SPUtils preferences; the getters try the field first and then fall back to preferences.
 * getEnvironmentCollector packs several of these values into an XML payload and returns it
 * Base64-encoded.
 */
package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.entity.SPKeyCode;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;
import com.brivatia.sunlogin.utils.DisplayUtils;

public class DeviceHelper {

    private static final String EMUI_VERSION_SUFFIX = "EmotionUI_";
    private static final String EMUI_VERSION_10_01 = "10.0.1";

    public static final String GETUI_INFO = "control_getui_info";//个推ID
    public static final String UMENG_INFO = "control_umeng_info";//友盟token
    public static final String OAID_INFO = "control_oaid_info";//OAID

    /**
     * Together with sIsTabletValue, memoizes the tablet check; once set it is never reset, so
     * later configuration changes are not seen.
     */
    private static boolean sIsTabletChecked;
    private static boolean sIsTabletValue;

    private static String oaid = "";
    private static String getui = "";
    private static String umeng = "";

    public static boolean isTablet(Context context) {
        if (DeviceHelper.sIsTabletChecked) {
            return DeviceHelper.sIsTabletValue;
        }
        // Computes the value and only then sets the flag, so a caller that sees the flag also sees
        // the stored value.
        DeviceHelper.sIsTabletValue = DeviceHelper._isTablet(context);
        DeviceHelper.sIsTabletChecked = true;
        return DeviceHelper.sIsTabletValue;
    }

    private static boolean _isTablet(Context context) {
        int layout = context.getResources().getConfiguration().screenLayout;
        // Masks out the size bits of screenLayout, so LARGE and XLARGE screens both count as
        // tablets.
        return (layout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void requestDefaultOrientation(Activity activity) {
        if (isTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // Phones are locked to portrait, but the call is made only when the orientation
            // differs, which avoids re-requesting the same value.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    public static boolean isOrientationLandScape(Context context) {
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isOrientationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }

    public static String getDeviceModel() {
        String model = getModel();
        String deviceModel = Build.MANUFACTURER + " " + model;
        // Only true when manufacturer and model are both empty, since the joining space alone
        // gives a length of 1.
        if (deviceModel.length() < 2)
            deviceModel = "AndroidDevice";
        return deviceModel;
    }

    public static String getModel() {
        SunloginApplication application = ContextHolder.getContext();
        String model = SharedPreferenceUtils
                .getString(SPKeyCode.PHONE_MODEL, "", application);
        // When nothing is stored, the model comes from Build and is reported again; it is
        // persisted only once a user name exists, so before login each call reads Build and
        // reports again.
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
            ContextHolder.getContext().getInfoCollectManager().collectDeviceBrandOrModel(model);
            if (!TextUtils.isEmpty(application.getUserName())) {
                SharedPreferenceUtils.putString(SPKeyCode.PHONE_MODEL, model, application);
            }
        }
        return model;
    }

    public static String getSystemVersion() {
        String systemVersion = Build.VERSION.RELEASE;
        // Every call reports the version, including the indirect call made by
        // getEnvironmentCollector.
        ContextHolder.getContext().getInfoCollectManager().collectDeviceVersion(systemVersion);
        return systemVersion;
    }

    /**
     * Cached landscape flag; setDeviceLandScape can overwrite it, and after that the live
     * configuration is no longer consulted.
     */
    private static boolean sIsOrientationChecked;
    private static boolean sIsOrientationLandScape;

    public static boolean isDeviceLandScape(Context context) {
        if (DeviceHelper.sIsOrientationChecked) {
            return DeviceHelper.sIsOrientationLandScape;
        }
        DeviceHelper.sIsOrientationLandScape = isOrientationLandScape(context);
        DeviceHelper.sIsOrientationChecked = true;
        return DeviceHelper.sIsOrientationLandScape;
    }

    public static void setDeviceLandScape(boolean isLandScape) {
        DeviceHelper.sIsOrientationLandScape = isLandScape;
        DeviceHelper.sIsOrientationChecked = true;
    }

    public static int getDisplayWidth(
            Configuration config,
            Context context,
            boolean isLeftRemoteList
    ) {
        int width = DisplayUtils.getScreenWidth(context);
        if (!isTablet(context)) {
            return width;
        }
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only landscape tablets split the width. For example, a 1000 px wide screen gives 618
            // for the left remote list and 382 otherwise.
            double percent = isLeftRemoteList ? 0.618 : 0.382;
            return (int) (width * percent);
        }
        return width;
    }

    public static boolean isMagicWindow(Context context) {
        String configToString;
        // Detection is a substring match on the configuration's toString output; no API field is
        // read.
        configToString = context.getResources().getConfiguration().toString();
        return !TextUtils.isEmpty(configToString) &&
                (configToString.contains("hwMultiwindow-magic") ||
                        configToString.contains("hw-magic-windows"));
    }

    public static String getEMUIVersion() {
        String emuiVersion = null;
        try {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method method = spClass.getDeclaredMethod("get", new Class<?>[]{String.class});
            // The static method is called through reflection, so the receiver argument is ignored;
            // on any exception the method logs it and returns null.
            emuiVersion = (String) method.invoke(spClass, new Object[]{"ro.build.version.emui"});
            LogUtil.i("VERSION", emuiVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emuiVersion;
    }

    public static String getEnvironmentCollector(String plugin) {
        return getEnvironmentCollector(plugin, "");
    }

    /**
     * plugin is only added when it is non-empty, and the enterprise ids only in enterprise mode.
     * mitebex is always sent, as an empty string by default.
     */
    public static String getEnvironmentCollector(String plugin, String miteBex) {
        // Element order follows the addElement calls, and the whole document is encoded once by
        // toBase64String at the end.
        app.util.XmlConfigBuilder collector = new app.util.XmlConfigBuilder();
        collector.addElement("os", "android");
        collector.addElement("osversion", DeviceHelper.getSystemVersion());
        collector.addElement("version", "15.2.6.64883");
        collector.addElement("mac", PackageManagerUtils.getMacAddress(ContextHolder.getContext()));
        collector.addElement("sid", String.valueOf(RemoteControlLogUtils.getStartControlTime()));
        if (!TextUtils.isEmpty(plugin)) {
            collector.addElement("plugin", plugin);
        }
        if (EnterpriseFunctionUtils.isEnterprise()) {
            collector.addElement("entid", RefreshTokenUtils.getInstance().getEntID());
            collector.addElement("entuserid", RefreshTokenUtils.getInstance().getUID());
        }
        collector.addElement("userid", StoreManager.getUserId());
        collector.addElement("mitebex", miteBex);
        // Reads only the OAID stored in preferences, not the in-memory field, so a value still
        // arriving from initGetOAID's callback is not included.
        collector.addElement("oaid", DeviceHelper.getCacheOAID(ContextHolder.getContext()));
        return collector.toBase64String();
    }

    public static String getEnvironmentCollector() {
        return getEnvironmentCollector("");
    }

    public static boolean compareEMUIVersion(String emuiVersion) {
        // The substring(10) below assumes the prefix check passed, because the prefix constant is
        // exactly 10 characters long.
        if (TextUtils.isEmpty(emuiVersion) || !emuiVersion.startsWith(DeviceHelper.EMUI_VERSION_SUFFIX)) {
            return false;
        }
        // For example, "EmotionUI_10.1.0" leaves "10.1.0"; its segments "10" and "1" against "10"
        // and "0" compare as greater, so the result is true.
        return compareVersion(emuiVersion.substring(10), DeviceHelper.EMUI_VERSION_10_01) >= 0;
    }

    /**
     * @param version1
     * @param version2
     * @return 0为相等 >0 version1大于version2，否则version1小于version2
     */
    private static int compareVersion(String version1, String version2) {
        // An empty side always counts as lower, so compareEMUIVersion treats it as below the
        // threshold.
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return -1;
        }

        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int len = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        for (int i = 0; i < len; i++) {
            // A longer segment counts as larger before any text comparison, so "9" < "10".
            // Segments of equal length then compare lexicographically, which matches numeric order
            // for plain digits.
            diff = versionArr1[i].length() - versionArr2[i].length();
            if (diff == 0) {
                diff = versionArr1[i].compareTo(versionArr2[i]);
            }
            if (diff != 0) {
                break;
            }
        }
        diff = (diff == 0) ? versionArr1.length - versionArr2.length : diff;
        return diff;
    }

    public static void initGetOAID(Context context) {
        oaid = DeviceHelper.getCacheOAID(context);
        if (TextUtils.isEmpty(oaid)) {
            // The OAID is requested from the Umeng SDK only when the cache is empty; the callback
            // may run later, and only a non-empty result updates both preferences and the static
            // field.
            UMConfigure.getOaid(context, oaid -> {
                if (!TextUtils.isEmpty(oaid)) {
                    LogUtil.i(LogUtil.TAG, "oaid>>> " + oaid);
                    SPUtils.putString(DeviceHelper.OAID_INFO, oaid, context);
                    DeviceHelper.oaid = oaid;
                }
            });
        }
    }

    public static String getCacheOAID(Context context) {
        return SPUtils.getString(DeviceHelper.OAID_INFO, "", context);
    }

    public static String getOAID(Context context) {
        if (!TextUtils.isEmpty(DeviceHelper.oaid)) {
            return DeviceHelper.oaid;
        }
        return SPUtils.getString(DeviceHelper.OAID_INFO, "", context);
    }

    public static String getOAIDWithSync(Context context) {
        if (!TextUtils.isEmpty(DeviceHelper.oaid)) {
            return DeviceHelper.oaid;
        }
        // Loads the cached value into the field before deciding whether to start a request.
        DeviceHelper.oaid = DeviceHelper.getCacheOAID(context);
        if (TextUtils.isEmpty(DeviceHelper.oaid)) {
            DeviceHelper.initGetOAID(context);
        }
        // When a request had to be started, its callback may not have run yet, so this can still
        // return an empty string.
        return DeviceHelper.oaid;
    }

    public static void setGeTuiToken(Context context, String geTuiToken) {
        // Null is normalized to an empty string, so both the field and preferences always hold a
        // non-null value.
        if (TextUtils.isEmpty(geTuiToken)) {
            geTuiToken = "";
        }
        DeviceHelper.getui = geTuiToken;
        SPUtils.putString(DeviceHelper.GETUI_INFO, geTuiToken, context);
    }

    public static String getGeTuiToken(Context context) {
        if (!TextUtils.isEmpty(DeviceHelper.getui)) {
            return DeviceHelper.getui;
        }
        return SPUtils.getString(DeviceHelper.GETUI_INFO, "", context);
    }

    public static void setUmengToken(Context context, String umengToken) {
        if (TextUtils.isEmpty(umengToken)) {
            umengToken = "";
        }
        DeviceHelper.umeng = umengToken;
        SPUtils.putString(DeviceHelper.UMENG_INFO, umengToken, context);
    }

    public static String getUmengToken(Context context) {
        if (!TextUtils.isEmpty(DeviceHelper.umeng)) {
            return DeviceHelper.umeng;
        }
        return SPUtils.getString(DeviceHelper.UMENG_INFO, "", context);
    }
}
