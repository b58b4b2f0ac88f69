/*
 * Rewrites request URLs so that one of a fixed set of built-in hosts is swapped for a configured
 * replacement. A single shared instance is filled through the setters and then consulted by
 * rewriteUrl, which delegates to replaceHost. A replacement field stays inert while null or empty,
 * so an unset field leaves its host untouched. replaceHost tries the hosts in a fixed order and
 * stops at the first match. replaceHostInUrl applies two of the rules to the parsed host only and
 * reassembles the URL through rebuildUrl.
 */
package net.ixsavo;

import android.net.Uri;
import android.text.TextUtils;

import app.api.UrlRewriter;
import app.ixrolin.SessionState;

/**
 * 按配置替换请求 URL 中的 host
 */
public class HostResolver implements UrlRewriter {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile HostResolver instance;
    /**
     * Replacement hosts; each is used only when non-empty and different from the built-in host it
     * replaces.
     */
    public String clientApiHost;
    public String apiStdHost;
    public String ccHost;
    public String slTkHost;
    public String slapiHost;
    public String passportHost;
    public String userApiV2Host;
    /**
     * Unlike the other fields this is a whole base URL, not a host: a match keeps only the
     * request's query and fragment.
     */
    public String slctUrl;
    public String clientApiV2Host;
    public static HostResolver getInstance() {
        if (instance == null) {
            synchronized (HostResolver.class) {
                if (instance == null) {
                    instance = new HostResolver();
                }
            }
        }
        return instance;
    }

    public void setClientApiHost(String clientApiHost) {
        this.clientApiHost = clientApiHost;
    }

    public void setApiStdHost(String apiStdHost) {
        this.apiStdHost = apiStdHost;
    }

    public void setCcHost(String ccHost) {
        this.ccHost = ccHost;
    }

    public void setSlTkHost(String slTkHost) {
        this.slTkHost = slTkHost;
    }

    public void setSlapiHost(String slapiHost) {
        this.slapiHost = slapiHost;
    }

    public void setPassportHost(String passportHost) {
        this.passportHost = passportHost;
    }

    public void setUserApiV2Host(String userApiV2Host) {
        this.userApiV2Host = userApiV2Host;
    }

    public void setSlctUrl(String slctUrl) {
        this.slctUrl = slctUrl;
    }

    public void setClientApiV2Host(String clientApiV2Host) {
        this.clientApiV2Host = clientApiV2Host;
    }

    @Override
    public String rewriteUrl(String url){
        return replaceHost(url);
    }

    public String replaceHost(String url) {
        // 检查 slapiHost
        if (!TextUtils.isEmpty(slapiHost) &&
                !slapiHost.equals("alpha.example") &&
                url.contains("alpha.example")) {
            return url.replace("alpha.example", slapiHost);
        }

        // 检查 apiStdHost
        if (!TextUtils.isEmpty(apiStdHost) &&
                !apiStdHost.equals("bravo.example") &&
                url.contains("bravo.example")) {
            return url.replace("bravo.example", apiStdHost);
        }

        // 检查 clientApiV2Host
        if (!TextUtils.isEmpty(clientApiV2Host) &&
                !clientApiV2Host.equals("charlie.example") &&
                url.contains("charlie.example")) {
            return url.replace("charlie.example", clientApiV2Host);
        }

        // 检查 clientApiHost
        if (!TextUtils.isEmpty(clientApiHost) &&
                !clientApiHost.equals("delta.example") &&
                url.contains("delta.example")) {
            return url.replace("delta.example", clientApiHost);
        }

        // 检查 userApiV2Host
        if (!TextUtils.isEmpty(userApiV2Host) &&
                !userApiV2Host.equals("echo.example") &&
                url.contains("echo.example")) {
            return url.replace("echo.example", userApiV2Host);
        }

        // 检查 ccHost
        if (!TextUtils.isEmpty(ccHost) &&
                !ccHost.equals("foxtrot.example") &&
                url.contains("foxtrot.example")) {
            return url.replace("foxtrot.example", ccHost);
        }

        // 检查 ccHost for overseas subscriptions
        if (!TextUtils.isEmpty(ccHost) &&
                !ccHost.equals("golf.example/store") &&
                url.contains("golf.example/store") && SessionState.isOverseas()) {
            // ccHost serves two rules: this one applies only while SessionState reports an
            // overseas session, and only if the earlier foxtrot rule did not already return.
            return url.replace("golf.example/store", ccHost);
        }

        // 检查 slTkHost
        if (!TextUtils.isEmpty(slTkHost) &&
                !slTkHost.equals("hotel.example") &&
                url.contains("hotel.example")) {
            return url.replace("hotel.example", slTkHost);
        }

        // 检查 passportHost
        if (!TextUtils.isEmpty(passportHost) &&
                !passportHost.equals("india.example") &&
                url.contains("india.example")) {
            return url.replace("india.example", passportHost);
        }

        // 检查 slctUrl
        if (!TextUtils.isEmpty(slctUrl) &&
                !slctUrl.equals("https://juliet.example/path") &&
                url.contains("https://juliet.example/path")) {
            // The whole request URL is replaced: anything after the matched prefix in the path is
            // dropped, and only the encoded query and fragment carry over onto slctUrl.
            return appendQueryAndFragment(Uri.parse(url), slctUrl);
        }

        // 如果都未匹配，返回原始 url
        return url;
    }
    /**
     * 将原始 query 和 fragment 附加到自定义 baseUrl 后。
     */
    public final String appendQueryAndFragment(Uri originalUri, String baseUrl) {
        String query = originalUri.getEncodedQuery();
        String fragment = originalUri.getEncodedFragment();

        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        if (!TextUtils.isEmpty(query)) {
            sb.append("?").append(query);
        }
        if (!TextUtils.isEmpty(fragment)) {
            sb.append("#").append(fragment);
        }
        return sb.toString();
    }

    public final String replaceHostInUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!TextUtils.isEmpty(slapiHost) &&
                !slapiHost.equals("alpha.example") &&
                url.contains("alpha.example")) {
            host = host.replace("alpha.example", slapiHost);
        }
        if (!TextUtils.isEmpty(apiStdHost) &&
                !apiStdHost.equals("bravo.example") &&
                url.contains("bravo.example")) {
            host = host.replace("bravo.example", apiStdHost);
        }
        return rebuildUrl(uri, host);
    }



    public final String rebuildUrl(Uri uri, String newHost) {
        String scheme = uri.getScheme();
        int port = uri.getPort();
        String path = uri.getEncodedPath();
        String query = uri.getEncodedQuery();
        String fragment = uri.getEncodedFragment();

        StringBuilder sb = new StringBuilder();
        sb.append(scheme).append("://").append(newHost);
        // Uri.getPort returns -1 when the URL names no port, so a port is written only when one
        // was explicit.
        if (port > 0) {
            sb.append(":").append(port);
        }
        if (!TextUtils.isEmpty(path)) {
            sb.append(path);
        }
        if (!TextUtils.isEmpty(query)) {
            sb.append("?").append(query);
        }
        if (!TextUtils.isEmpty(fragment)) {
            sb.append("#").append(fragment);
        }
        return sb.toString();
    }
}
