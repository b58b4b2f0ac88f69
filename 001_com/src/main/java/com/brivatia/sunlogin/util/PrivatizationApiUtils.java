/*
 * Holds process-wide static settings for a privatized deployment, namely its flag, scheme choice,
 * SSL flag and domain, and maps built-in API hosts to stored overrides. replacedApi is the entry
 * point. With privatization on, every host becomes the private domain with http or https chosen by
 * IS_HTTP. Otherwise getConfigApi swaps any of four known hosts for an override. The setters must
 * run before replacedApi; an unset domain makes the result end in "null".
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;

import com.brivatia.sunlogin.entity.PackageConfig;

public class PrivatizationApiUtils {
    private static boolean isPrivatization;
    /**
     * Defaults to true, so a privatized base URL uses http unless setHttp(false) is called.
     */
    private static boolean IS_HTTP = true;
    private static boolean isSSL;
    private static String mPrivatizationApiDomain;


    public static String replacedApi(String localApi) {
        String api = getConfigApi(localApi);
        if (isPrivatizationBuild()) {
            return (IS_HTTP ? "http://" : "https://") + getPrivatizationDomain();
        } else {
            return api;
        }
    }

    public static void setPrivatizationBuild(boolean privatizationBuild) {
        isPrivatization = privatizationBuild;
    }

    public static boolean isPrivatizationBuild() {
        return isPrivatization;
    }

    public static void setHttp(boolean http) {
        IS_HTTP = http;
    }

    public static boolean isHttp() {
        return IS_HTTP;
    }

    public static void setSSL(boolean ssl) {
        isSSL = ssl;
    }

    public static boolean isSSL() {
        return isSSL;
    }

    public static void setPrivatizationDomain(String privatizationDomain) {
        mPrivatizationApiDomain = privatizationDomain;
    }

    public static String getPrivatizationDomain() {
        return mPrivatizationApiDomain;
    }

    public static PackageConfig getPackageConfig() {
        return ContextHolder.getContext().getPackageConfig();
    }

    // Tab栏显示的界面。这里返回Tab位置。
    public static int getTheFirstTab() {
        // The checks run in priority order: host tab 0, remote 1, discover 2, and 3 when none of
        // those three is shown.
        if (getPackageConfig().isShowTabHost()) {
            return 0;
        } else if (getPackageConfig().isShowTabRemote()) {
            return 1;
        } else if (getPackageConfig().isShowTabDiscover()) {
            return 2;
        } else {
            return 3;
        }
    }

    public static String getConfigApi(String host) {
        // A switch on a String throws NullPointerException for a null host.
        switch (host) {
            case "https://user-api-v2.vendor.example":
                String apiHostSlapi = SPUtils.getString("config_host_user_api", "", ContextHolder.getContext());
                if (!TextUtils.isEmpty(apiHostSlapi)) {
                    return "https://" + apiHostSlapi;
                }
                break;
            case "https://client-api.vendor.example":
                String apiHostClient = SPUtils.getString("config_host_client_api", "", ContextHolder.getContext());
                if (!TextUtils.isEmpty(apiHostClient)) {
                    // This case reassigns host and falls to the final return, giving the same
                    // result as the direct returns in the other cases.
                    host = "https://" + apiHostClient;
                }
                break;
            case "https://api-std.vendor.example":
                String apiHostStd = SPUtils.getString("config_host_std_api", "", ContextHolder.getContext());
                if (!TextUtils.isEmpty(apiHostStd)) {
                    return "https://" + apiHostStd;
                }
                break;
            case "https://api-v3.vendor.example":
                String apiHost = SPUtils.getString("config_host_sl_api", "", ContextHolder.getContext());
                if (!TextUtils.isEmpty(apiHost)) {
                    return "https://" + apiHost;
                }
                break;
        }
        // Unknown hosts, and known hosts without an override, come back unchanged.
        return host;
    }
}
