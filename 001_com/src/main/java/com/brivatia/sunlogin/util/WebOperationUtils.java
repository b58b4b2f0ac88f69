/*
 * Helps the app's WebViews and opens links outside them. jsFunction calls the page's
 * triggerClientEvent through a javascript: URL with escaped arguments. Each loadUrl in this class
 * is also reported to SensorsDataAutoTrackHelper.loadUrl2. The other methods extract a domain,
 * decide back navigation, open URLs with or without login, tear down a WebView and decode escaped
 * server text. tel uses a static flag so that only one call dialog is open at a time; dismissing
 * the dialog clears it.
 */
package com.brivatia.sunlogin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.webview.OpenUrlParams;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.entity.SLCC;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebOperationUtils {
    private static final String TAG = "WebOperationUtils";
    /**
     * Set while a call dialog from tel is open, and cleared by that dialog's dismiss listener.
     */
    private static boolean isTelDialogShow;

    /**
     * Does nothing for a null view or an empty event name; otherwise it calls triggerClientEvent
     * with the name as its only argument.
     */
    public static void jsFunction(WebView webView, String jsFun) {
        if (webView != null && !TextUtils.isEmpty(jsFun)) {
            String loadUrl = "javascript:triggerClientEvent('" + escapeJsString(jsFun) + "')";
            webView.loadUrl(loadUrl);
            SensorsDataAutoTrackHelper.loadUrl2(webView, loadUrl);
        }
    }

    public static void jsFunction(WebView webView, String jsFun, String params) {
        if (webView != null&& !TextUtils.isEmpty(jsFun)&&!TextUtils.isEmpty(params)) {
            String loadUrl = "javascript:triggerClientEvent('" + escapeJsString(jsFun)+"',['"+escapeJsString(params)+"'])";
            webView.loadUrl(loadUrl);
            SensorsDataAutoTrackHelper.loadUrl2(webView, loadUrl);
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    /**
     * If skipLogin is false, the URL goes through the token-login redirect with account and
     * oraykey. If it is true, the URL opens as it is in an external app.
     */
    public static void openUrl(OpenUrlParams params, String account, String oraykey, Main main) {
        boolean skipLogin = params.isSkiplogin();
        String url = params.getUrl();
        if (!skipLogin) {
            redirectURL(url, main, account, oraykey);
        } else {
            redirectURL(url, main);
        }
    }

    /**
     * SLCC.jumpLocalUrl gets the first chance; the WebView loads the URL only when that returns
     * false.
     */
    public static void jumpUrl(WebView webView, String jumpUrl, FragmentUI fragmentUI) {
        if (webView != null && !TextUtils.isEmpty(jumpUrl)) {
            if (!SLCC.jumpLocalUrl(jumpUrl, fragmentUI)) {
                webView.loadUrl(jumpUrl);
                SensorsDataAutoTrackHelper.loadUrl2(webView, jumpUrl);
            }
        }
    }


    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String tempUrl = checkDomain(url);
        if (!TextUtils.isEmpty(tempUrl)) {
            if (url.startsWith("http://")) {
                url = "http://" + tempUrl;
            } else {
                url = "https://" + tempUrl;
            }
            return url;
        }
        return "";
    }

    /**
     * [^//] is the same class as [^/], so a match cannot cross a slash and starts after "//". Lazy
     * matching stops at the first listed suffix that ends a label. Matching ignores case.
     */
    private static String checkDomain(String url) {
        Pattern pattern = Pattern
                .compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv|app)(?![a-z0-9-])",
                        Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * An empty url does nothing. A successful token login opens loginClientUrl; on failure it
     * falls back to loginUrl. Both are built from url, account and oraykey and opened through
     * redirectURL(String, Context).
     */
    public static void redirectURL(String url, Main main, String account, String oraykey) {
        if (!TextUtils.isEmpty(url)) {
            WebViewUtils.loginClientWithToken().subscribe(tokenInfo -> redirectURL(WebViewUtils.loginClientUrl(url, account, oraykey), main),
                    throwable -> {
                        redirectURL(WebViewUtils.loginUrl(url, account, oraykey), main);
                    });
        }
    }

    /**
     * Whether the web view may go back: the current page is not the inner page
     * and the previous page exists and is not the default page.
     */
    public static boolean canGoBack(WebView webView, String defaultUrl, String innerUrl) {
        if (webView != null) {
            WebBackForwardList list = webView.copyBackForwardList();
            // A current index of -1 means the history is empty.
            if (list != null && list.getCurrentIndex() != -1) {
                int currentIndex = list.getCurrentIndex();
                String currUrl = "";
                if (list.getItemAtIndex(currentIndex) != null) {
                    currUrl = list.getItemAtIndex(currentIndex).getUrl();
                }
                String prevUrl = "";
                if (list.getItemAtIndex(currentIndex - 1) != null) {
                    prevUrl = list.getItemAtIndex(currentIndex - 1).getUrl();
                }
                if (!TextUtils.isEmpty(defaultUrl)) {
                    // Line breaks are removed from defaultUrl before it is compared with prevUrl.
                    defaultUrl = defaultUrl.replaceAll("[\r\n]", "");
                }
                if ((TextUtils.isEmpty(currUrl) || (!urlEquals(innerUrl, currUrl) && !currUrl.startsWith(innerUrl)))
                        && !TextUtils.isEmpty(prevUrl) && !prevUrl.equals(defaultUrl) && webView.canGoBack()) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Detaches the view from its parent, then disables JavaScript, clears history and destroys it.
     * An exception at any step is logged and the later steps are skipped.
     */
    public static void removeCacheView(WebView webView) {
        if (webView != null) {
            try {
                ViewParent parent = webView.getParent();
                if (parent != null)
                    ((ViewGroup) parent).removeView(webView);
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                LogUtil.i("WebViewException", "Exception>>");
            }
        }
    }


    /**
     * Opens the URL with ACTION_VIEW in the BROWSABLE category. NEW_TASK lets a non-activity
     * context start it. Any failure, such as no app to handle it, is only printed.
     */
    public static void redirectURL(String httpsURL, Context context) {
        try {
            Uri uri = Uri.parse(httpsURL);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as redirectURL(String, Context) but without the BROWSABLE category; a failure also
     * shows the open_link_fail toast.
     */
    public static void redirectURLTips(String httpsURL, Context context) {
        try {
            Uri uri = Uri.parse(httpsURL);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showSingleToast(R.string.open_link_fail, context);
        }
    }

    /**
     * Decodes a few HTML entities and backslash escapes. Others, such as &amp;, are left
     * unchanged. Null or empty input is returned as it is.
     */
    public static String getEscapeHtmlSequenceMessage(String escapeHtmlString) {
        String resultHtmlString = escapeHtmlString;
        if (!TextUtils.isEmpty(escapeHtmlString)) {
            resultHtmlString = escapeHtmlString.replace("&gt;", ">");
            resultHtmlString = resultHtmlString.replace("&lt;", "<");
            resultHtmlString = resultHtmlString.replace("&nbsp;", " ");
            resultHtmlString = resultHtmlString.replace("&quot;", "\"");
            resultHtmlString = resultHtmlString.replace("&#39;", "\'");
            // Backslash escapes are decoded last, after the entity replacements.
            resultHtmlString = unescapeBackslashes(resultHtmlString);
        }
        return resultHtmlString;
    }

    /**
     * Decodes backslash pairs for backslash, n and r in one left-to-right pass; any other
     * backslash, or a trailing one, stays as it is. Example: a, backslash, backslash, n gives a,
     * backslash, n rather than a newline, since the first pair is used up before the n is read.
     */
    private static String unescapeBackslashes(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(i + 1);
                if (n == '\\' || n == 'n' || n == 'r') {
                    sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : '\\');
                    i++;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static boolean urlEquals(String url1, String url2) {
        if (url1 != null && !TextUtils.isEmpty(url1) && url2 != null && !TextUtils.isEmpty(url2)) {
            if (url1.endsWith("/")) {
                url1 = url1.substring(0, url1.length() - 1);
            }
            if (url2.endsWith("/")) {
                url2 = url2.substring(0, url2.length() - 1);
            }
            if (url1.equals(url2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns at once while an earlier call's dialog is open. A leading tel: is stripped for
     * display and put back in the ACTION_CALL intent, so tel:123 and 123 both call 123.
     */
    public static void tel(String phone, Context context) {
        if (isTelDialogShow) {
            return;
        }
        CustomDialog dialog = new CustomDialog(context);
        dialog.setOnDismissListener(dialog1 -> {
            isTelDialogShow = false;
        });
        if (phone.startsWith("tel:")) {
            phone = phone.substring(4);
        }
        dialog.setTitleText(context.getString(R.string.g_dialog_title));
        dialog.setMessageText(phone);
        String finalPhone = phone;
        dialog.setPositiveButton(context.getString(R.string.call), (dialog12, which) -> {
            Intent tell = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhone));
            context.startActivity(tell);
            SensorsDataAutoTrackHelper.trackDialog(dialog12, which);
        });
        dialog.setNegativeButton(context.getString(R.string.Cancel));
        // The flag is set only when the dialog is shown, and the dismiss listener set above clears
        // it again.
        if (!dialog.isShowing()) {
            isTelDialogShow = true;
            dialog.show();
        }
    }


}
