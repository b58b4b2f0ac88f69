/*
 * Holds app-wide, mutable server address settings and works out the base URL to call. resolveHost
 * replaces four known base URLs with a host saved in preferences, if one is set. resolveUrl
 * applies that step and then lets an enabled custom domain override the result entirely.
 * getDefaultTabIndex reads the package config to choose the starting tab.
 */
package app.util;

import android.text.TextUtils;

import com.brivatia.sunlogin.entity.PackageConfig;

public class HostConfig {
    /**
     * Only chooses the scheme used with the custom domain, and defaults to plain http.
     */
    public static boolean useHttp = true;
    public static boolean customHostEnabled = false;
    public static String customDomain;
    public static boolean hostOverride = false;

    public static String resolveHost(String original) {
        // A null URL makes the string switch throw NullPointerException. Any URL other than the
        // four listed is returned unchanged.
        switch (original) {
            case "https://user-api-v2.vendor.example":
                String userApiHost = MmkvPreferences.getString("config_host_user_api", "", AppContext.getContext());
                if (!TextUtils.isEmpty(userApiHost)) {
                    original = "https://" + userApiHost;
                }
                break;
            case "https://api-std.vendor.example":
                String stdApiHost = MmkvPreferences.getString("config_host_std_api", "", AppContext.getContext());
                if (!TextUtils.isEmpty(stdApiHost)) {
                    original = "https://" + stdApiHost;
                }
                break;
            case "https://client-api.vendor.example":
                String clientApiHost = MmkvPreferences.getString("config_host_client_api", "", AppContext.getContext());
                if (!TextUtils.isEmpty(clientApiHost)) {
                    original = "https://" + clientApiHost;
                }
                break;
            case "https://remote-api.vendor.example":
                String slApiHost = MmkvPreferences.getString("config_host_sl_api", "", AppContext.getContext());
                if (!TextUtils.isEmpty(slApiHost)) {
                    original = "https://" + slApiHost;
                }
                break;
        }
        return original;
    }

    public static PackageConfig getPackageConfig() {
        return AppContext.getContext().getPackageConfig();
    }

    public static String getCustomDomain() {
        return customDomain;
    }

    public static int getDefaultTabIndex() {
        // Picks the first visible tab in the order host, remote, discover. If none of those is
        // shown, the index is 3.
        return getPackageConfig().isShowTabHost() ? 0
                : getPackageConfig().isShowTabRemote() ? 1
                : getPackageConfig().isShowTabDiscover() ? 2
                : 3;
    }

    public static boolean isUseHttp() {
        return useHttp;
    }

    public static boolean isCustomHostEnabled() {
        return customHostEnabled;
    }

    public static boolean isHostOverride() {
        return hostOverride;
    }

    public static String resolveUrl(String original) {
        String host = resolveHost(original);
        return isCustomHostEnabled()
                ? (useHttp ? "http://" : "https://") + getCustomDomain() : host;
    }

    public static void setUseHttp(boolean useHttp) {
        HostConfig.useHttp = useHttp;
    }

    public static void setCustomHostEnabled(boolean customHostEnabled) {
        HostConfig.customHostEnabled = customHostEnabled;
    }
    //自定义域名
    public static void setCustomDomain(String customDomain) {
        HostConfig.customDomain = customDomain;
    }

    //控制域名
    public static void setHostOverride(boolean hostOverride) {
        HostConfig.hostOverride = hostOverride;
    }
}
