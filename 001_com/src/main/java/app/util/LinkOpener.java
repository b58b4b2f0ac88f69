/*
 * Static helpers for links and the embedded WebView. They decide back navigation against a home
 * URL, match hosts against a domain list, derive a root URL, undo HTML and backslash escapes, and
 * launch URLs in a browser. checkAndOpenUrl first requests a login token. On success or failure it
 * builds a login URL and passes it to openInBrowser, which appends the session token only to https
 * links on listed domains. Calls into page JavaScript pass a name check and send their arguments
 * JSON-encoded. isCallDialogShowing is shared state that keeps at most one call dialog open.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.webview.OpenUrlParams;
import com.brivatia.sunlogin.entity.SLCC;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

import app.dialog.ActionDialog;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;

public class LinkOpener {
    public static final String TAG = "uh";

    /**
     * Set just before a call dialog is shown and reset by onDialogDismissed. While it is true,
     * showCallDialog returns immediately.
     */
    public static boolean isCallDialogShowing = false;

    // 可信域名白名单
    public static final String[] TRUSTED_DOMAINS = {
            "trusted-one.example",
            "trusted-two.example",
            "trusted-three.example",
            "trusted-four.example",
            "trusted-five.example",
            "trusted-six.example",
            "trusted-seven.example",
            "trusted-eight.example",
            "trusted-nine.example",
            "trusted-ten.example"
    };

    /**
     * 拼接查询参数到 URL（自动处理是否已有 ?）
     */
    public static String appendQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || TextUtils.isEmpty(url)) {
            return url;
        }
        // Key and value are appended without URL encoding. Example: ("a?x=1","k","v") gives
        // "a?x=1&k=v", and ("a","k","v") gives "a?k=v".
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }


    /**
     * 是否应该返回上一个页面
     */
    public static boolean shouldGoBack(
            WebView webView,
            String url,
            String homeUrl) {

        if (webView == null || TextUtils.isEmpty(homeUrl)) {
            return false;
        }
        // homeUrl is decoded so that it compares with the decoded history entries below.
        homeUrl = URLDecoder.decode(homeUrl);
        WebBackForwardList list = webView.copyBackForwardList();
        // A current index of -1 means the history is empty, so there is nothing to go back to.
        if (list == null || list.getCurrentIndex() == -1) {
            return false;
        }

        int currentIndex = list.getCurrentIndex();
        String currentUrl = "";
        if (list.getItemAtIndex(currentIndex) != null) {
            currentUrl = decodeOrRaw(list.getItemAtIndex(currentIndex).getUrl());
        }

        int previousIndex = currentIndex - 1;
        String previousUrl = "";
        // At index 0, previousIndex is -1 and getItemAtIndex returns null for it. previousUrl then
        // stays empty and the method returns false.
        if (list.getItemAtIndex(previousIndex) != null) {
            previousUrl = decodeOrRaw(list.getItemAtIndex(previousIndex).getUrl());
        }

        // 去除换行符
        if (!TextUtils.isEmpty(url)) {
            url = url.replaceAll("[\r\n]", "");
        }

        return (TextUtils.isEmpty(currentUrl)
                || (!isSameUrl(homeUrl, currentUrl)
                && !currentUrl.startsWith(homeUrl)))
                && !TextUtils.isEmpty(previousUrl)
                && !previousUrl.equals(url)
                && webView.canGoBack();
    }

    private static String decodeOrRaw(String url) {
        try {
            // URLDecoder.decode throws IllegalArgumentException on a malformed percent escape such
            // as "%zz", and the raw string is used then.
            return URLDecoder.decode(url);
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    /**
     * 判断 URL 的主机名，是否是可信域名之一或其子域名
     */
    public static boolean isTrustedDomain(String url) {
        if (TextUtils.isEmpty(url)) return false;

        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) return false;

            host = host.toLowerCase(); // 忽略大小写

            for (String trusted : TRUSTED_DOMAINS) {
                // A host matches only if it equals a listed domain or ends in a dot followed by
                // one. So "a.trusted-one.example" passes, but "xtrusted-one.example" does not.
                if (host.equals(trusted) || host.endsWith("." + trusted)) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static String extractDomain(String url) {
        // 构建正则表达式模式，用于匹配URL中的域名
        Pattern pattern = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv|app)(?![a-z0-9-])", Pattern.CASE_INSENSITIVE);
        // 创建Matcher对象，用于在给定的URL中执行匹配操作
        Matcher matcher = pattern.matcher(url);
        // 如果找到匹配的子字符串
        if (matcher.find()) {
            // 返回匹配的子字符串
            return matcher.group();
        }
        // 如果没有找到匹配的子字符串，返回null
        return null;
    }

    /**
     * 获取 URL 的根地址（协议 + 域名），非 http 协议时使用 https
     */
    public static String getRootUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String domain = extractDomain(url);
        if (!TextUtils.isEmpty(domain)) {
            if (url.startsWith("http://")) {
                return "http://" + domain;
            }
            return "https://" + domain;
        }
        return "";
    }

    /**
     * 还原 HTML 实体及转义字符
     */
    public static String unescapeHtml(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Each entity replace works on the output of the previous one; backslash escapes are then
        // read in one pass. Example: "a&lt;b" gives "a<b".
        return unescapeBackslashes(text.replace("&gt;", ">").replace("&lt;", "<").replace("&nbsp;", " ").replace("&quot;", "\"")
                .replace("&#39;", "'"));
    }

    private static String unescapeBackslashes(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only \\, \n and \r are converted. A backslash before any other character, or one at
            // the very end, is copied unchanged, so \t stays as two characters.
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

    /**
     * 页面加载（本地跳转未处理时由 WebView 加载）
     */
    public static void loadUrlInWebView(WebView webView, String url, BaseFragment fragment) {
        if (webView != null && !TextUtils.isEmpty(url)) {
            // Local routes are tried first. The WebView loads url only if SLCC.jumpLocalUrl
            // reports that it did not handle it.
            if (!SLCC.jumpLocalUrl(url, fragment)) {
                JSHookAop.loadUrl(webView, url);
                webView.loadUrl(url);
            }
        }
    }

    public static void onDialogDismissed(DialogInterface dialog) {
        isCallDialogShowing = false;
    }

    @SensorsDataInstrumented
    public static void callPhone(String number, Context context, DialogInterface dialog, int which) {
        // ACTION_CALL dials without the dialer's confirmation step and needs the CALL_PHONE
        // permission. The SecurityException thrown without it is not caught here.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        context.startActivity(callIntent);
        // Reports the dialog button click to the analytics tracker after the call activity is
        // started.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }


    /**
     * 打开指定 URL。
     *
     * @param action 包含要打开的 URL 和是否跳过登录的标志
     */
    public static void openUrlWithParams(OpenUrlParams action, String from, String uri, Main context) {
        // 检查是否需要跳过登录
        boolean skiplogin = action.isSkiplogin();
        // 获取要打开的 URL
        String url = action.getUrl();

        // 根据是否需要跳过登录来执行相应的逻辑
        if (!skiplogin) {
            // 如果不需要跳过登录，则检查并打开 URL
            checkAndOpenUrl(url, context, from, uri);
        } else {
            // 如果需要跳过登录，则直接在外部浏览器中打开 URL
            openInBrowser(url, context);
        }
    }

    /**
     * 在外部浏览器中打开指定的 URL。
     *
     * @param url               要打开的 URL
     * @param mainWebViewClient 用于启动浏览器的 Context
     */
    public static void openInBrowser(String url, Context mainWebViewClient) {
        try {
            // 构建用于在浏览器中打开的 URI
            Uri uri;
            // The session token is appended as "userid" only for trusted hosts over https; any
            // other url opens exactly as given.
            if (isTrustedDomain(url) && "https".equalsIgnoreCase(Uri.parse(url).getScheme())) {
                String token = SessionState.getToken();
                uri = Uri.parse(appendQueryParam(url, "userid", token));
            } else {
                uri = Uri.parse(url);
            }

            // 创建并配置用于在浏览器中打开 URL 的 Intent
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // CATEGORY_BROWSABLE limits the targets to activities that accept links opened from a
            // browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // FLAG_ACTIVITY_NEW_TASK lets the intent start from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // 在浏览器中打开 URL
            mainWebViewClient.startActivity(intent);
        } catch (Exception e) {
            // 打印异常信息
            e.printStackTrace();
        }
    }

    /**
     * 检查并尝试打开指定 URL。
     *
     * @param url     要检查并尝试打开的 URL
     * @param context 用于启动浏览器的 Context
     */
    public static void checkAndOpenUrl(String url, Context context, String from, String uri) {
        if (!TextUtils.isEmpty(url)) {
            // Both callbacks build a login URL from url, from and uri: buildLoginUrl on success
            // and buildClientLoginUrl on error. The emitted token itself is not passed on.
            WebViewUtils.getTokenLoginUrl().subscribe(token -> openUrlOnSuccess(url, from, uri, context, token),
                    throwable -> openUrlOnError(url, from, uri, context, throwable));
        }
    }

    /**
     * 在外部浏览器中打开指定 URL。
     *
     * @param url    要打开的 URL
     * @param client 用于启动浏览器的 Context
     */
    public static void openExternalLink(String url, Context client) {
        // Unlike openInBrowser, no token is added, and a failure shows a toast as well as printing
        // the exception.
        try {
            // 构建用于在浏览器中打开的 URI
            Uri uri = Uri.parse(url);
            // 创建并配置用于在浏览器中打开指定 URL 的 Intent
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 启动浏览器活动
            client.startActivity(intent);
        } catch (Exception e) {
            // 打印异常信息
            e.printStackTrace();
            // 显示无法打开链接的 Toast
            ToastUtils.showShortToastResource(R.string.open_link_fail, client);
        }
    }

    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            try {
                ViewParent parent = webView.getParent();
                // The WebView is detached from its parent first. destroy comes last, after
                // JavaScript is turned off and history and child views are cleared. Any exception
                // is logged without its details.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                AppLog.info("WebViewException", "Exception>>");
            }
        }
    }

    /**
     * 通过 triggerClientEvent 触发指定事件，并传递可变数量的参数。
     *
     * @param functionName 事件名称
     * @param args         传递给事件的可变数量的参数
     */
    public static void callJsFunction(WebView webView, String functionName, String... args) {
        if (webView == null) return;
        // The name is placed inside quotes in the script, so only identifier-like names pass. Any
        // other name is logged and dropped.
        if (!isValidEventName(functionName)) {
            // 这里按需记录或直接返回
            AppLog.info(AppLog.tag, "jsFunction: 非法 eventName 被拦截 => " + functionName);
            return;
        }
        try {
            String jsCode = buildTriggerScript(functionName, args);
            webView.evaluateJavascript(jsCode, null);
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "jsFunction exception " + e.getMessage());
        }
    }



    public static boolean isValidEventName(String functionName) {
        // 仅允许字母数字/下划线，且不能以数字开头
        return functionName != null && !functionName.isEmpty()
                && functionName.matches("[a-zA-Z_][a-zA-Z0-9_]*");
    }

    public static String buildTriggerScript(String functionName, String[] values) {
        String jsCode;
        if (values == null || values.length == 0) {
            jsCode = "triggerClientEvent('" + functionName + "')";
        } else {
            JSONArray arr = new JSONArray();
            // Arguments are serialised as a JSON array, which escapes quotes and backslashes, and
            // null entries become "". Example: ("evt", ["a", null]) gives
            // triggerClientEvent('evt',["a",""]).
            for (String v : values) arr.put(v == null ? "" : v);
            jsCode = "triggerClientEvent('" + functionName + "'," + arr + ")";
        }
        return jsCode;
    }



    // 根据当前的url 和 首页的url 逻辑判断
    public static boolean isSameUrl(String url1, String url2) {
        if (url1 != null && !TextUtils.isEmpty(url1) && url2 != null && !TextUtils.isEmpty(url2)) {

            if (url1.endsWith("/")) {
                url1 = url1.substring(0, url1.length() - 1);
            }

            if (url2.endsWith("/")) {
                url2 = url2.substring(0, url2.length() - 1);
            }

            return url1.equals(url2);
        }
        return false;
    }

    public static void openUrlOnSuccess(String url,String from, String uri, Context client, String token) throws Exception {
        String defaultUrl = WebViewUtils.buildLoginUrl(url,from, uri);
        openInBrowser(defaultUrl, client);
    }

    public static void openUrlOnError(String url, String from,String uri, Context client, Throwable throwable) throws Exception {
        String defaultUrl = WebViewUtils.buildClientLoginUrl(url, from, uri);
        openInBrowser(defaultUrl, client);
    }

    public static void showCallDialog(String number, Context context) {
        if (isCallDialogShowing) {
            return;
        }

        ActionDialog dialog = new ActionDialog(context);
        // Dismissal resets isCallDialogShowing, so the next showCallDialog call can open a new
        // dialog.
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));

        // A "tel:" prefix is removed for display, and callPhone adds it back when it builds the
        // Uri.
        String phoneNumber = number.startsWith("tel:")
                ? number.substring(4)
                : number;

        dialog.setTitleText(context.getString(R.string.g_dialog_title));
        dialog.setMessage(phoneNumber);

        DialogInterface.OnClickListener positiveListener = (dialogInterface, which) -> {
            callPhone(phoneNumber, context, dialogInterface, which);
        };

        dialog.setPositiveButton(
                context.getString(R.string.call),
                positiveListener
        );
        dialog.setNegativeButton(context.getString(R.string.Cancel));

        // The flag is set before show, so any showCallDialog call made while this dialog is open
        // returns early.
        if (!dialog.isShowing()) {
            isCallDialogShowing = true;
            dialog.show();
        }
    }

}
