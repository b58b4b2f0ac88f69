/*
 * Rewrites outgoing request URLs so they point at a private deployment instead of the default
 * service hosts. When HostConfig has a custom host enabled, any URL whose authority contains
 * "vendor.example" has its scheme and host resolved through HostConfig and keeps the rest.
 * Otherwise the configured API, client-API and log-collection addresses replace their fixed
 * defaults, each only when it is set and differs from the default. One shared instance comes from
 * getInstance, and the setters change what later calls produce.
 */
package com.brivatia.sunlogin.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.brivatia.nohttp.interceptor.PrivatizationInterceptor;

import app.util.HostConfig;

public class PrivatizationInterceptorImpl implements PrivatizationInterceptor {

    private volatile static PrivatizationInterceptorImpl instance;

    private String privatizationUrl;
    private String privatizationClientUrl;
    private String privatizationLogCollectUrl;

    private PrivatizationInterceptorImpl() {

    }

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to threads
     * that skip the lock.
     */
    public static PrivatizationInterceptorImpl getInstance() {
        if (instance == null) {
            synchronized (PrivatizationInterceptorImpl.class) {
                if (instance == null) {
                    instance = new PrivatizationInterceptorImpl();
                }
            }
        }
        return instance;
    }

    public void setPrivatizationUrl(String url) {
        this.privatizationUrl = url;
    }

    public void setPrivatizationClientUrl(String url) {
        this.privatizationClientUrl = url;
    }

    public void setPrivatizationLogCollectUrl(String url) {
        this.privatizationLogCollectUrl = url;
    }

    @Override
    public String privatizationInterceptor(String oldUrl) {
        // A private deployment (HostConfig's custom host) serves the app's own hosts, as Endpoints' bases do.
        Uri uri = Uri.parse(oldUrl);
        String authority = uri.getEncodedAuthority();
        if (HostConfig.isCustomHostEnabled() && authority != null && authority.contains("vendor.example")) {
            return HostConfig.resolveUrl(uri.getScheme() + "://" + uri.getHost()) + oldUrl.substring(oldUrl.indexOf(authority) + authority.length());
        }
        return changeUrl(oldUrl);
    }

    /**
     * 重构请求Url
     */
    private String changeUrl(String oldUrl) {
        // Only the first matching branch applies. "client-api.vendor.example" contains
        // "api.vendor.example", so client URLs are excluded here and left to the client branch.
        if (!TextUtils.isEmpty(privatizationUrl) && !privatizationUrl.equals("api.vendor.example") && oldUrl.contains("api.vendor.example") && !oldUrl.contains("client-api.vendor.example")) {
            oldUrl = oldUrl.replace("api.vendor.example", privatizationUrl);
        } else if (!TextUtils.isEmpty(privatizationClientUrl) && !privatizationClientUrl.equals("client-api.vendor.example") && oldUrl.contains("client-api.vendor.example")) {
            oldUrl = oldUrl.replace("client-api.vendor.example", privatizationClientUrl);
        } else if (!TextUtils.isEmpty(privatizationLogCollectUrl) && !privatizationLogCollectUrl.equals("https://logs.vendor.example/collect") && oldUrl.contains("https://logs.vendor.example/collect")) {
            oldUrl = safeChangeUrl(Uri.parse(oldUrl), privatizationLogCollectUrl);
        }
        return oldUrl;
    }

    /**
     * 按私有化地址替换url中的host
     */
    private String safeChangeUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!TextUtils.isEmpty(privatizationUrl) && !privatizationUrl.equals("api.vendor.example") && url.contains("api.vendor.example")) {
            host = host.replace("api.vendor.example", privatizationUrl);
        }
        host = !TextUtils.isEmpty(privatizationClientUrl) && !privatizationClientUrl.equals("client-api.vendor.example") && url.contains("client-api.vendor.example") ? host.replace("client-api.vendor.example", privatizationClientUrl) : host;
        return changeHost(uri, host);
    }

    /**
     * Reassembles a URL around a new host, adding the port only when set (Uri reports -1 when
     * absent) and using the decoded path, query and fragment.
     */
    private String changeHost(Uri uri, String host) {
        String scheme = uri.getScheme();
        int port = uri.getPort();
        String path = uri.getPath();
        String query = uri.getQuery();
        String fragment = uri.getFragment();
        StringBuilder builder = new StringBuilder();
        builder.append(scheme).append("://").append(host);
        if (port > 0) {
            builder.append(":").append(port);
        }
        if (!TextUtils.isEmpty(path)) {
            builder.append(path);
        }
        if (!TextUtils.isEmpty(query)) {
            builder.append("?").append(query);
        }
        if (!TextUtils.isEmpty(fragment)) {
            builder.append("#").append(fragment);
        }
        return builder.toString();
    }

    private String safeChangeUrl(Uri uri, String url) {
        String query = uri.getEncodedQuery();
        String fragment = uri.getEncodedFragment();
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if (!TextUtils.isEmpty(query)) {
            builder.append("?").append(query);
        }
        if (!TextUtils.isEmpty(fragment)) {
            builder.append("#").append(fragment);
        }
        return builder.toString();
    }
}
