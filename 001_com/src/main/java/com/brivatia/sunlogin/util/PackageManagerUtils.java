/*
 * Static helpers for the running app: starting APK installation, building device identifiers and
 * user-agent strings, reading version info, checking foreground state, and launching other apps or
 * the app store. getDeviceUniqueId either hashes getIMEI, getMacAddress and getSerialNumber into
 * one MD5 digest or uses getUUID instead. Link opening runs from openCorrespondingApp, which picks
 * an OpenAppType from text in the URL and from which packages are installed, into openMarketApp.
 * openMarketApp rewrites the URL for that target and falls back to WebOperationUtils.redirectURL
 * when anything fails. Every method is static and no mutable state is shared.
 */
package com.brivatia.sunlogin.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.hostattr.AccountInfo;
import com.brivatia.sunlogin.observer.QueryAccountInfo;

import java.io.File;
import java.util.List;
import java.util.UUID;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.utils.MD5;

public class PackageManagerUtils {
    private static final String TAG = PackageManagerUtils.class.getSimpleName();
    /**
     * Package names that openCorrespondingApp checks with isApkInstalled to choose which app
     * receives a link.
     */
    public static final String JINGDONG_APP_PACKAGE = "com.jingdong.app.mall";
    private static final String TAOBAO_APP_PACKAGE = "com.taobao.taobao";
    private static final String TIANMAO_APP_PACKAGE = "com.tmall.wireless";

    /**
     * Host fragments are matched with String.contains against the whole URL, so they also match
     * when they appear in the path or query.
     */
    public static final String TIANMAO_PRO_LINK = "detail.tmall.com";
    public static final String TABBAO_PRO_LINK = "item.taobao.com";
    public static final String JINGDONG_PRO_LINK = "item.jd.com";


    /**
     * The explicit activity that openMarketApp targets inside TAOBAO_APP_PACKAGE.
     */
    private static final String TAOBAO_PRO_DETAIL_CLASS = "com.taobao.android.detail.wrapper.activity.DetailActivity";
    /**
     * Web store page prefix; OpenGoogleMarket appends the package name when no store app can
     * handle the market URI.
     */
    private static final String APP_GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * 安装APK
     */
    public static void installApk(Context context, String path) {
        installApkN(context, path);
    }

    private static void installApkN(Context context, String path) {
        Intent installIntent = new Intent();
        // NEW_TASK is required because the context passed in need not be an Activity.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // android7.0 适配
            File file = new File(path);
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".fileprovider", file);
            // Gives the installer temporary read access to the content URI; without it the
            // installer cannot open the file.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(contentUri, FileUtil.APK_MIME);
        } else {
            installIntent.setDataAndType(Uri.fromFile(new File(path)), FileUtil.APK_MIME);
        }
        context.startActivity(installIntent);
    }

    /**
     * 返回机器码
     *
     * @return MD5(串号+MAC+SN)
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceUniqueId(Context context) {
        // When BuildConfig.hasQ() is true, the ID comes only from build-field lengths. Otherwise
        // it is the MD5 of IMEI, MAC and serial joined in that order, and each part may be "" when
        // a permission is missing or the API level skips it.
        String deviceUniqueId;
        if (BuildConfig.hasQ()) {
            deviceUniqueId = getUUID();
        } else {
            String imeid = getIMEI(context);//手机串号
            String serial = getSerialNumber(context);//SN
            String macAddress = getMacAddress(context);//MAC地址
            // Turns a null MAC into "", so the concatenation never inserts the text "null" for it.
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = "";
            }
            deviceUniqueId = MD5.string2Md5(imeid + macAddress + serial);
        }
        return deviceUniqueId;
    }

    public static AccountInfo queryLocalAccountInfo(Context context) {
        return QueryAccountInfo.getAndQueryAccountInfo(context);
    }

    /**
     * Android 10 及以上获取唯一标识的方式
     */
    @NonNull
    public static String getUUID() {
        // Builds "35" followed by 13 digits, each the last decimal digit of one Build field's
        // length. For example, a 7-character BOARD and a 12-character BRAND start the string with
        // "3572".
        StringBuilder dev = new StringBuilder();
        dev.append("35").
                append(Build.BOARD.length() % 10)
                .append(Build.BRAND.length() % 10)
                .append(Build.CPU_ABI.length() % 10)
                .append(Build.DEVICE.length() % 10)
                .append(Build.DISPLAY.length() % 10)
                .append(Build.HOST.length() % 10)
                .append(Build.ID.length() % 10)
                .append(Build.MANUFACTURER.length() % 10)
                .append(Build.MODEL.length() % 10)
                .append(Build.PRODUCT.length() % 10)
                .append(Build.TAGS.length() % 10)
                .append(Build.TYPE.length() % 10)
                .append(Build.USER.length() % 10);
        String deviceid = dev.toString();
        // The string's int hashCode is sign-extended into the high 64 bits and the low 64 bits are
        // fixed, so only 32 bits of the UUID can differ between devices.
        return new UUID(deviceid.hashCode(), -905839116).toString();
    }

    public static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }

        //5.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0 the address comes from MacUtils.getWifiMacAddress5; 6.x uses
            // MacUtils.getMacAddress6.
            String mac = MacUtils.getWifiMacAddress5(context);
            LogUtil.i(TAG, "os version 5.0, mac: " + mac);
            return mac;
        }
        //6.0
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String mac = MacUtils.getMacAddress6(context);
            LogUtil.i(TAG, "os version 6.0, mac: " + mac);
            return mac;
        }

        //7.0 及以上
        String mac = PushManagerUtils.getDeviceToken(context);
        // From 7.0 on, mac holds the push device token from PushManagerUtils, not a hardware
        // address. It is logged only when non-empty and returned as is, so it may be empty.
        if (!TextUtils.isEmpty(mac)) {
            LogUtil.i(TAG, "os1 version 8.0, mac: " + mac);
        }
        return mac;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getSerialNumber(Context context) {
        String serial;
        // From 8.0, Build.getSerial needs READ_PHONE_STATE, so "" is returned without that
        // permission; earlier versions read the static Build.SERIAL field with no check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            serial = Build.getSerial();
        } else {
            serial = Build.SERIAL;
        }
        return serial;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Stays "" on Android 10 and above, or when READ_PHONE_STATE is not granted or no
        // TelephonyManager is available.
        String imei = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) && telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }
        }
        return imei;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = "";
        // Any exception from the settings lookup is swallowed, and the initial "" is returned.
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {

        }
        return androidId;
    }

    public static String getAppVersionName() {
        // Returns null if the package lookup fails; getUserAgent then embeds the text "null" after
        // "SLCC/".
        String appVersionName = null;
        try {
            String packageName = UIUtils.getContext().getPackageName();
            appVersionName = UIUtils.getContext().getPackageManager().
                    getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * 获取应用程序版本号
     */
    public static int getVersionInt() {
        // Returns 0 when the lookup fails; this is the integer versionCode, not the name that
        // getAppVersionName returns.
        int versionCode = 0;
        try {
            versionCode = UIUtils.getContext().getPackageManager().
                    getPackageInfo(UIUtils.getContext().getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionCode;
    }

    public static String getUserAgent() {
        String appVersionName = getAppVersionName();
        SunloginApplication application = ContextHolder.getContext();
        String userAgent;
        // For custom packages the customize ID from the application's package config is appended.
        // For example, version 1.0 with ID 7 gives "SLCC/1.0 (Android;Customeizeid 7)"; otherwise
        // the result is "SLCC/1.0 (Android)".
        if (FileOperationUtils.isCustomPackage()) {
            userAgent = "SLCC/" + appVersionName + " (Android;Customeizeid " + application.getPackageConfig().getCustomizeid() + ")";
        } else {
            userAgent = "SLCC/" + appVersionName + " (Android)";
        }
        return userAgent;
    }

    /**
     * 获取服务器用户的User-Agent, 与{@link #getUserAgent()}不同, 字符串里没有customizeid
     */
    public static String getClientUserAgent() {
        String appVersionName = getAppVersionName();
        // Version 1.0 gives "SLCC/1.0 (Android,loginver=10)".
        return "SLCC/" + appVersionName + " (Android,loginver=10)";
    }

    /**
     * 判断当前应用程序处于前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获得当前运行的进程
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            // Only IMPORTANCE_FOREGROUND counts, and the match is on the application's own process
            // name. Unlike isAppOnForeground, a process that is visible but not in the foreground
            // returns false here.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Integer codes passed to openMarketApp to choose how the URL is rewritten and which app
     * receives it.
     */
    interface OpenAppType {
        int TAOBAO = 1;
        int TIANMAO = 2;
        int JIDONG = 3;
        int BROWSER = 4;
    }

    /**
     * 匹配唤醒其他应用
     */
    public static void openCorrespondingApp(Context context, String url) {
        // Branch order matters. A link containing TIANMAO_PRO_LINK prefers TAOBAO_APP_PACKAGE over
        // TIANMAO_APP_PACKAGE. A link whose own app is missing falls through to the later checks
        // and ends in the browser branch unless it also contains a later host fragment.
        if (TextUtils.isEmpty(url)) return;
        // 链接是否是淘宝，且有淘宝APP
        if (url.contains(TABBAO_PRO_LINK)
                && isApkInstalled(context, TAOBAO_APP_PACKAGE)) {
            openMarketApp(context, url, OpenAppType.TAOBAO);
        }
        // 链接是否是天猫
        else if (url.contains(TIANMAO_PRO_LINK)) {
            // 天猫连接，有淘宝APP则唤醒淘宝
            if (isApkInstalled(context, TAOBAO_APP_PACKAGE)) {
                openMarketApp(context, url, OpenAppType.TAOBAO);
            }
            // 唤醒天猫APP
            else if (isApkInstalled(context, TIANMAO_APP_PACKAGE)) {
                openMarketApp(context, url, OpenAppType.TIANMAO);
            }
            // 打开外部浏览器
            else {
                openMarketApp(context, url, OpenAppType.BROWSER);
            }
        }
        // 链接是否是京东
        else if (url.contains(JINGDONG_PRO_LINK)
                && isApkInstalled(context, JINGDONG_APP_PACKAGE)) {
            openMarketApp(context, url, OpenAppType.JIDONG);
        }
        // 打开浏览器
        else {
            openMarketApp(context, url, OpenAppType.BROWSER);
        }
    }


    /**
     * 检查应用是否安装
     */
    public static boolean isApkInstalled(Context context, String pkgname) {
        // A null or empty name short-circuits to false. GET_UNINSTALLED_PACKAGES also finds
        // packages that were removed with their data kept, so those count as installed.
        if (TextUtils.isEmpty(pkgname)) {
            return false;
        }
        try {
            context.getPackageManager()
                    .getApplicationInfo(pkgname, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 跳转对应应用
     *
     * @param url     http链接
     * @param type    1.淘宝 2.天猫 3.京东 4.浏览器
     */
    private static void openMarketApp(Context context, String url, int type) {
        Intent intent;
        // paramsStr starts as the original url, so any type that does not rewrite it sends the web
        // link unchanged.
        String paramsStr = url;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            if (OpenAppType.TAOBAO == type) {
                // The web link itself is handed to this explicit activity; if the activity is
                // absent, startActivity throws and the catch takes over.
                intent.setClassName(TAOBAO_APP_PACKAGE, TAOBAO_PRO_DETAIL_CLASS);
                paramsStr = url;
            } else if (OpenAppType.TIANMAO == type) {
                Uri uri = Uri.parse(url);
                // With no id parameter, the web link is sent with no package or class set, so the
                // system chooses any handler for it.
                String id = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    paramsStr = "tmall://tmallclient/?{\"action\":\"item:id=" + id + "\"}";
                }
            } else if (OpenAppType.JIDONG == type) {
                // ".html" is matched as a plain substring, not a pattern. For a path ending in
                // "/12345.html", the text before it is cut at the last "/", giving skuId "12345".
                // Without ".html" the web link is used unchanged.
                String regex = ".html";
                if (url.contains(regex)) {
                    String result = url.substring(0, url.indexOf(regex));
                    int lastIndex = result.lastIndexOf("/");
                    String skuId = result.substring(lastIndex + 1);
                    paramsStr = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\""
                            + skuId + "\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";
                }
            } else if (OpenAppType.BROWSER == type) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                paramsStr = url;
            }
            Uri goodsUri = Uri.parse(paramsStr);
            intent.setData(goodsUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // ActivityNotFoundException from a missing target, or any other failure in building or
            // starting the intent, falls back to WebOperationUtils.redirectURL with the original
            // url.
            e.printStackTrace();
            WebOperationUtils.redirectURL(url, context);
        }
    }

    /**
     * 判断本程序是否在前台显示
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Process names are compared with the package name, so only a process named exactly like
        // the package can match.
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        if (activityManager != null) {
            appProcesses = activityManager.getRunningAppProcesses();
        }
        // A missing ActivityManager or a null process list both give false.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Both IMPORTANCE_FOREGROUND and IMPORTANCE_VISIBLE count as shown.
            if (appProcess.processName.equals(packageName) && (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 前往应用市场
     */
    public static void OpenMarket(Activity activity) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.open_market_fail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * google play
     */
    public static void OpenGoogleMarket(Activity activity) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricts the intent to the Play Store package, so resolveActivity below tells
            // whether that app is installed.
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //未安装应用市场时使用网页跳转方式
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                WebOperationUtils.redirectURL(APP_GOOGLE_PLAY_URL + activity.getPackageName(), activity);
            }
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.open_market_fail), Toast.LENGTH_LONG).show();
        }
    }


    public static void OpenMarket2(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Searches the store by package name instead of opening the details page; unlike the
            // other two store methods, it sets no NEW_TASK flag and relies on the Activity
            // context.
            Uri uri = Uri.parse("market://search?q=" + activity.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.open_market_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
