package app.util;

import android.app.Activity;
import android.content.Context;

import com.brivatia.sunlogin.bean.hostattr.AccountInfo;
import com.brivatia.sunlogin.util.PackageManagerUtils;

/**
 * The pages' access to this app's package facts (version, user agent, account of this phone) and to
 * other apps (store, installer, browser).
 */
public class AppHelper {

    public static String getAppVersionName() {
        return PackageManagerUtils.getAppVersionName();
    }

    public static String getVersionName() {
        return PackageManagerUtils.getAppVersionName();
    }

    public static String getUserAgent() {
        return PackageManagerUtils.getUserAgent();
    }

    public static String getClientUserAgent() {
        return PackageManagerUtils.getClientUserAgent();
    }

    public static String getMacAddress(Context context) {
        return PackageManagerUtils.getMacAddress(context);
    }

    /**
     * The account this phone itself is registered under as a host.
     */
    public static AccountInfo getAccountInfo(Context context) {
        return PackageManagerUtils.queryLocalAccountInfo(context);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return PackageManagerUtils.isApkInstalled(context, packageName);
    }

    public static boolean isAppVisible(Context context) {
        return PackageManagerUtils.isRunningForeground(context);
    }

    public static void openMarketDirect(Activity activity) {
        PackageManagerUtils.OpenMarket(activity);
    }

    /**
     * Opens a product link in the shop app that handles it, else in the browser.
     */
    public static void openProductUrl(Context context, String url) {
        PackageManagerUtils.openCorrespondingApp(context, url);
    }

    public static void openUrl(Context context, String url) {
        LinkOpener.openInBrowser(url, context);
    }

    /**
     * Hands a downloaded package to the system installer.
     */
    public static void openFile(Context context, String path) {
        PackageManagerUtils.installApk(context, path);
    }
}
