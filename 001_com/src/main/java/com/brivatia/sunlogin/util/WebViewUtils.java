/*
 * Builds login-aware URLs and configures WebViews for the app's web pages. loginClientUrl prefers
 * the current access token, through loginTokenUrl, and falls back to account and password, through
 * loginUrl. Both rewrite only URLs that contain brivatia.com, pointing them at the
 * login.brivatia.com endpoints. redirectUrlWithToken first runs loginClientWithToken, which
 * refreshes the token only when one exists and has expired, then appends the token as a query
 * parameter and opens BaseWebView with a Bundle. The loadSetting overloads chain down to the
 * two-argument form that applies the shared settings, and the callback forms also register a
 * JavaScript bridge object.
 */
package com.brivatia.sunlogin.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.brivatia.sunlogin.rxjava.TokenExpireDialog;

import io.reactivex.Flowable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.nohttp.rxjava.Subscribe;

public class WebViewUtils {
    private static final String TAG = "WebViewUtils";
    /**
     * Emitted by loginClientWithToken when no refresh is needed; redirectUrlWithToken ignores the
     * emitted value, so only reaching the success path matters.
     */
    private static final String TOKEN_INFO_SUCCESS = "TOKEN_INFO_SUCCESS";

    /**
     * Checks run in this order: an empty url is returned as it is, then a non-empty token wins
     * over credentials, and with neither the url comes back unchanged. Example: with token "t" and
     * a url containing brivatia.com, the result is the token-login URL even when a user name and
     * password are also passed.
     */
    public static String loginClientUrl(String url, String userName, String password) {
        String accessToken = RefreshTokenUtils.getInstance().getAccessToken();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!TextUtils.isEmpty(accessToken)) {
            return loginTokenUrl(url, accessToken);
        }
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            return loginUrl(url, userName, password);
        }
        return url;
    }

    public static void redirectUrlWithToken(FragmentUI fragmentUI, String url, boolean hideToolBar) {
        if (fragmentUI == null) return;
        // On success the emitted value is ignored and redirectUrl reads the token again, so it
        // sees any token refreshed by loginClientWithToken; any error shows the expiry dialog on
        // the fragment's main activity instead.
        Subscribe.On(loginClientWithToken(),
                userDetailJson -> redirectUrl(fragmentUI, url, hideToolBar),
                throwable -> showExpireDialog(fragmentUI.getMainActivity()));
    }

    private static void redirectUrl(FragmentUI fragmentUI, String url, boolean hideToolBar) {
        String accessToken = RefreshTokenUtils.getInstance().getAccessToken();
        String newUrl = url;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(accessToken)) {
            newUrl = url + setSplicingSymbol(url) + "token=" + accessToken;
        }
        Bundle bundle = new Bundle();
        bundle.putString("web_view_url", newUrl);
        bundle.putBoolean("web_view_hide_title", hideToolBar);
        bundle.putBoolean("web_view_skip_login", true);
        fragmentUI.startFragment(BaseWebView.class, bundle);
    }

    /**
     * Only a token that is both present and expired triggers onRefreshToken; with no token or an
     * unexpired one, TOKEN_INFO_SUCCESS is emitted at once so callers continue immediately.
     */
    public static Flowable<String> loginClientWithToken() {
        if (!TextUtils.isEmpty(RefreshTokenUtils.getInstance().getAccessToken())
                && RefreshTokenUtils.getInstance().isTokenExpires()) {
            return RefreshTokenUtils.getInstance().onRefreshToken();
        }
        return Flowable.just(TOKEN_INFO_SUCCESS);
    }

    /**
     * The integer emitted by the dialog is only logged; no other action follows here.
     */
    public static void showExpireDialog(Main main) {
        TokenExpireDialog.showTokenExpireDialog(main)
                .subscribe(integer -> LogUtil.i(TAG, "showExpireDialog" + integer));
    }

    /**
     * Rewrites only non-empty URLs containing brivatia.com, and only when both credentials are
     * present; otherwise the input is returned. The target URL is Base64-encoded with flags 0 and
     * has line breaks removed so it fits in one query value, the account is URL-encoded and the
     * password is sent as its MD5 string.
     */
    public static String loginUrl(String url, String userName, String userPwd) {
        if (!TextUtils.isEmpty(url) && url.contains("brivatia.com")) {
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
                byte[] encode = url.getBytes(StandardCharsets.UTF_8);
                String enCodeUrl = Base64.encodeToString(encode, 0, encode.length, 0).replaceAll("[\n\r]", "");
                url = "https://login.brivatia.com/login/client-login?" +
                        "account=" + URLEncode(userName) + "&password=" + MD5.string2Md5(userPwd) + "&redirect=" + enCodeUrl;
            }
        }
        return url;
    }

    /**
     * The whole original URL is URL-encoded into the url parameter, while the token is appended as
     * it is; URLs without brivatia.com, or an empty token, pass through unchanged.
     */
    private static String loginTokenUrl(String url, String token) {
        if (!TextUtils.isEmpty(url) && url.contains("brivatia.com")) {
            if (!TextUtils.isEmpty(token)) {
                url = "https://login.brivatia.com/login/token-login?url="
                        + URLEncode(url) + "&token=" + token;
            }
        }
        return url;
    }

    /**
     * On UnsupportedEncodingException the input is returned unencoded; the Java platform always
     * supports UTF-8, so that path is not expected. Spaces become '+'.
     */
    public static String URLEncode(String url) {
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Mirrors URLEncode: the input is returned unchanged if the charset is reported unsupported,
     * and '+' decodes to a space.
     */
    public static String URLDecoder(String url) {
        try {
            url = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Must run before the process creates any WebView, or the platform throws
     * IllegalStateException, which the catch only logs. Below Android P the call does not exist,
     * so nothing is done.
     */
    public static void setDataSuffix(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.setDataDirectorySuffix(context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces parameters without a leading ? or &, so the caller must add the separator, e.g.
     * with setSplicingSymbol.
     */
    public static String getLangInfo() {
        return "lang=" + LanguageUtils.getLang() + "&country=" + LanguageUtils.getCountry();
    }

    /**
     * Returns "&" if the URL already has a "?", otherwise "?"; a null url throws
     * NullPointerException.
     */
    public static String setSplicingSymbol(String url) {
        if (url.contains("?")) {
            return "&";
        } else {
            return "?";
        }
    }

    /**
     * Searches the running app processes for pid. If the service or the list is missing, or no
     * entry matches, the current time in milliseconds is returned as a string instead of a name.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return String.valueOf(System.currentTimeMillis());
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        if (lists == null) return String.valueOf(System.currentTimeMillis());
        for (ActivityManager.RunningAppProcessInfo process : lists) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * A new map is built on each call; the token header is added only when an access token is
     * present.
     */
    public static Map<String, String> getHeader() {
        Map<String, String> map = new HashMap<>();
        map.put("Accept-Language", LanguageUtils.getLang());
        map.put("Country-Region", LanguageUtils.getCountry());
        String accessToken = RefreshTokenUtils.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            map.put("token", accessToken);
        }
        return map;
    }

    /**
     * Defaults are the bridge name messageHandlers and the user agent from PackageManagerUtils.
     */
    public static void loadSetting(WebView webView, BaseWebViewCallBack webViewCallBack) {
        loadSetting(webView, webViewCallBack, "messageHandlers", PackageManagerUtils.getUserAgent());
    }

    /**
     * The third argument is passed on as the user agent, not as the bridge name; the bridge is
     * still registered as messageHandlers.
     */
    public static void loadSetting(WebView webView, BaseWebViewCallBack webViewCallBack, String object) {
        loadSetting(webView, webViewCallBack, "messageHandlers", object);
    }

    /**
     * Settings are applied first, then webViewCallBack is exposed to page JavaScript under the
     * name given by object.
     */
    public static void loadSetting(WebView webView, BaseWebViewCallBack webViewCallBack, String object, String userAgent) {
        loadSetting(webView, userAgent);
        //给WebView注册js对象
        webView.addJavascriptInterface(webViewCallBack, object);
    }

    public static void loadSetting(WebView mWebView) {
        loadSetting(mWebView, PackageManagerUtils.getUserAgent());
    }

    /**
     * The cache mode is decided once, from network state at call time, so a WebView set up while
     * offline keeps preferring cached content after the network returns.
     */
    public static void loadSetting(WebView mWebView, String webAgent) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 打开本地缓存提供JS调用,至关重要
        mWebView.getSettings().setDomStorageEnabled(true);
        //缓存文件最大值
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        mWebView.getSettings().setDatabaseEnabled(true);
        // The app cache path and the database path both point at the app's cache directory.
        String appCacheDir = mWebView.getContext().getCacheDir().getAbsolutePath();
        //设置缓存路径
        mWebView.getSettings().setAppCachePath(appCacheDir);
        //设置数据文件路径
        mWebView.getSettings().setDatabasePath(appCacheDir);
        //设置可访问文件
        mWebView.getSettings().setAllowFileAccess(true);
        //启用应用缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        //支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        //混合内容使用兼容模式
        if (BuildConfig.hasLollipop()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //硬件加速开启
        if (BuildConfig.hasKitKat()) {
            // A hardware layer is used from KitKat on, and a software layer on older releases.
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //加载图片
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        //设置缓存模式
        if (NetWorkUtil.hasActiveNet(UIUtils.getContext())) {
            //有网络加载网络资源
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // Offline, cached resources are used even when stale, and the network only when
            // nothing is cached.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //设置User-agent
        mWebView.getSettings().setUserAgentString(webAgent);
        //接受cookie
        CookieManager.getInstance().setAcceptCookie(true);
        //禁止file协议页面跨域访问
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
    }
}
