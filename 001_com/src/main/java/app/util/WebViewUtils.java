/*
 * Helpers for the app's WebViews: URL encoding, appending language and country query parameters,
 * building request headers, and configuring WebSettings together with a named JavaScript bridge.
 * For pages on trusted domains, the access token is attached as a header, as a token query
 * parameter, or by wrapping the URL in a login address; with no token, uid and a hashed oid go
 * into a client-login URL. openWebPage first runs getTokenLoginUrl, which refreshes the token when
 * needed, then opens SimpleWebFragment on success or the token-expiry dialog on error.
 * initWebViewDataDirectory gives each process its own WebView data directory.
 */
package app.util;

import android.util.Base64;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;

import app.ixrolin.SessionState;

import app.fragment.BaseFragment;

import app.mvp.SimpleWebFragment;

import app.retry.TokenExpireDialogs;

import io.reactivex.Flowable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WebViewUtils {

    public static final String TAG = "ci";
    public static final String TOKEN_INFO_SUCCESS = "TOKEN_INFO_SUCCESS";

    /**
     * This method and urlEncode both return the input unchanged if the charset is rejected.
     */
    public static String urlDecode(String url) {
        try {
            return URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return url;
        }
    }

    public static String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return url;
        }
    }

    public static String appendLangParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("lang") || url.contains("country")) {
            return url;
        }
        String separator = getQuerySeparator(url);
        return url + separator + getLangQuery();
    }

    /**
     * The language and region headers are always sent. The token header is added only for a
     * trusted domain and a non-empty token.
     */
    public static Map<String, String> getHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", LocaleUtils.getAppLocale());
        headers.put("Country-Region", LocaleUtils.getCountryCode());
        //如果是自有域名，则需携带token
        if (LinkOpener.isTrustedDomain(url)) {
            String accessToken = TokenManager.getInstance().getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                headers.put("token", accessToken);
            }
        }
        return headers;
    }


    public static String getLangQuery() {
        return new StringBuilder()
                .append("lang=")
                .append(LocaleUtils.getAppLocale())
                .append("&")
                .append("country=")
                .append(LocaleUtils.getCountryCode())
                .toString();
    }

    /**
     * Before the user policy is accepted, returns the package name without querying running
     * processes. Afterwards it matches the current pid and falls back to the package name when no
     * process matches.
     */
    public static String getProcessName(Context context) {
        if (!AppInitializer.isUserPolicyAccepted(context)) {
            return context.getPackageName();
        }
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return context.getPackageName();
    }

    /**
     * The emitted value is not used here; startWebFragment reads the current token itself.
     */
    public static void openWebPageOnSuccess(BaseFragment fragment, String url, boolean hideTitle, String accessToken) throws Exception {
        startWebFragment(fragment, url, hideTitle);
    }

    /**
     * Any failure of the token flow is treated as expiry and shows the dialog.
     */
    public static void handleTokenError(BaseFragment fragment, Throwable e) throws Exception {
        showExpireDialog(fragment.getMainActivity());
    }

    public static void logExpireDialog(Boolean expire) throws Exception {
       AppLog.info(WebViewUtils.TAG,"showExpireDialog" + expire);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(WebView webView) {
        String userAgent = AppHelper.getClientUserAgent();
        configureWebSettings(webView, userAgent);
    }

    public static void setupWebViewWithCallback(WebView webView, BaseWebViewCallBack webViewCallBack) {
        String userAgent = AppHelper.getClientUserAgent();
        setupWebViewWithJsBridge(webView, webViewCallBack, userAgent);
    }

    public static void setupWebViewWithJsBridge(WebView webView, BaseWebViewCallBack webViewCallBack, String userAgent) {
        // Pages reach the callback object as window.messageHandlers.
        String interfaceName = "messageHandlers";
        addJsInterface(webView, webViewCallBack, interfaceName, userAgent);
    }

    /**
     * Settings are applied before the interface is added.
     */
    public static void addJsInterface(WebView webView, BaseWebViewCallBack webViewCallBack, String interfaceName, String userAgent) {
        configureWebSettings(webView, userAgent);
        webView.addJavascriptInterface(webViewCallBack, interfaceName);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configureWebSettings(WebView webView, String userAgent) {
        WebSettings settings = webView.getSettings();

        // 启用JavaScript
        settings.setJavaScriptEnabled(true);
        // 设置为高优先级渲染
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Database storage goes under the app's cache directory.
        String cacheDirPath = webView.getContext().getCacheDir().getAbsolutePath();
        settings.setDatabasePath(cacheDirPath);

        // 启用文件访问
        settings.setAllowFileAccess(true);

        settings.setBuiltInZoomControls(true);

        // 混合内容（HTTP和HTTPS）采用兼容模式
        if (VersionUtils.isLollipopOrLater()) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 硬件加速渲染层类型设置
        if (VersionUtils.isHardwareLayerSupported()) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // 缓存模式设置
        if (NetworkUtils.isNetworkAvailable(ViewUtils.getContext())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 设置用户代理
        settings.setUserAgentString(userAgent);

        // 启用Cookie并设置通用访问权限
        CookieManager.getInstance().setAcceptCookie(true);
        // 禁止文件跨域访问
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);


    }

    /**
     * 构造登录URL
     */
    public static String buildLoginUrl(String url, String uid, String oid) {
        // Language parameters are added before any login wrapping, so they stay inside the
        // original URL. A token takes precedence over uid and oid; with neither, the URL comes
        // back carrying only the language parameters.
        url = WebViewUtils.appendLangParams(url);
        String accessToken = TokenManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!TextUtils.isEmpty(accessToken)) {
            return buildTokenLoginUrl(url, accessToken);
        } else if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(oid)) {
            return buildClientLoginUrl(url, uid, oid);
        }
        return url;
    }

    /**
     * 必要时刷新token，否则直接返回成功标记
     */
    public static Flowable<String> getTokenLoginUrl() {
        String accessToken = TokenManager.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            // A refresh is requested only when a token exists and its refresh token has expired.
            // Otherwise, including when there is no token at all, TOKEN_INFO_SUCCESS is emitted at
            // once.
            if (TokenManager.getInstance().isRefreshTokenExpired()) {
                //刷新token
                return TokenManager.getInstance().refreshTokenAsync();
            }
        }
        return Flowable.just(TOKEN_INFO_SUCCESS);
    }

    /**
     * 构造基于已经存在token的登录URL
     */
    public static String buildTokenLoginUrl(String url, String accessToken) {
        if (!TextUtils.isEmpty(url)) {
            if (LinkOpener.isTrustedDomain(url) && !TextUtils.isEmpty(accessToken)) {
                // Overseas sessions keep the original URL and append the token and region=global.
                // Other sessions rewrite it to the fixed token-login address, with the original
                // URL encoded as its url parameter. An untrusted domain or an empty token leaves
                // the URL unchanged.
                if(SessionState.isOverseas()){
                    //region=global
                    String param = "token="+accessToken+"&region=global";
                    String separator = WebViewUtils.getQuerySeparator(url);
                    return url + separator + param;
                }else {
                    url = "https://login.vendor.example/login/token-login?url="+WebViewUtils.urlEncode(url)+"&token="+accessToken;
                }
            }
        }
        return url;
    }

    /**
     * 构造token不存在时的账号密码登录URL
     */
    public static String buildClientLoginUrl(String url, String uid, String oid) {
        if (!TextUtils.isEmpty(url)) {
            if (LinkOpener.isTrustedDomain(url) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(oid)) {
                byte[] fseData = url.getBytes(StandardCharsets.UTF_8);
                int flags = 0;
                // Flag 0 is Base64.DEFAULT, which breaks the output into lines; that is why the
                // next line strips newlines before the encoded URL becomes the redirect parameter.
                String encodeUrl = Base64.encodeToString(fseData, 0, fseData.length, flags);
                encodeUrl = encodeUrl.replaceAll("[\n\r]", "");//去除换行
                // uid is URL-encoded, and oid passes through HashUtils.md5Text before it is sent
                // as the password parameter.
                url = "https://login.vendor.example/login/client-login?account="+urlEncode(uid)+"&password="+ HashUtils.md5Text(oid)+"&redirect="+encodeUrl;
            }
        }
        return url;
    }


    public static void startWebFragment(BaseFragment fragment, String webViewUrl, boolean hideWebViewTitle) {
        String accessToken = TokenManager.getInstance().getAccessToken();

        //在自有域名的情况下加上token兜一层底
        if (!TextUtils.isEmpty(webViewUrl) &&!TextUtils.isEmpty(accessToken)&& LinkOpener.isTrustedDomain(webViewUrl)) {
            webViewUrl = webViewUrl + getQuerySeparator(webViewUrl) + "token=" + accessToken;
        }

        Bundle bundle = new Bundle();
        // Arguments for SimpleWebFragment: the URL, whether to hide the title, and a skip-login
        // flag that is always true.
        bundle.putString("web_view_url", webViewUrl);
        bundle.putBoolean("web_view_hide_title", hideWebViewTitle);
        bundle.putBoolean("web_view_skip_login", true);
        fragment.startFragment(SimpleWebFragment.class, bundle);
    }

    public static void openWebPage(BaseFragment fragment, String webViewUrl, boolean hideWebViewTitle) {
        // A null fragment does nothing. Otherwise both outcomes of the token flow go through
        // RxUtils.subscribeMainWithError.
        if (fragment == null) {
            return;
        }

        RxUtils.subscribeMainWithError(getTokenLoginUrl(),
                callback -> openWebPageOnSuccess(fragment, webViewUrl, hideWebViewTitle, callback),
                e -> handleTokenError(fragment, e)
        );
    }

    public static void initWebViewDataDirectory(Context context) {
        try {
            // setDataDirectorySuffix exists from Android P onward and must be called before the
            // process creates any WebView. Errors are printed and swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(context);
                WebView.setDataDirectorySuffix(processName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //拼接参数的辅助方法（处理已有参数的情况）
    public static String getQuerySeparator(String url) {
        // Any "?" in the URL, even inside a fragment, selects "&".
        return url.contains("?") ? "&" : "?";
    }


    public static void showExpireDialog(Main mainActivity) {
        // The Boolean emitted by the expiry check is only logged, through logExpireDialog.
        TokenExpireDialogs.checkTokenExpire(mainActivity).subscribe(WebViewUtils::logExpireDialog);
    }



}
