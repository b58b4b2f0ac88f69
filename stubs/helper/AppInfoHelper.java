// Stand-in for the ad SDK wrapper's app-info helper (helper.AppInfoHelper, part of the ad SDK, not in this checkout): the app name comes from
// the package manager; the ad configuration is the one the ad service would send, which is never fetched here, so its defaults apply.
package helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.obbevel.sdk.ad.ConfigModel;

public final class AppInfoHelper {

    private static final ConfigModel CONFIG = new ConfigModel();

    private AppInfoHelper() {
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** No WeChat app id is configured without the ad service. */
    public static String getWxAppId() {
        return null;
    }

    public static ConfigModel getConfig() {
        return CONFIG;
    }

    public static ConfigModel getAdConfig() {
        return CONFIG;
    }
}
