/*
 * Sets up WebViews for the app's embedded pages and handles their callbacks. loginedUrl builds a
 * sign-in address carrying the account, a hashed password and a Base64 redirect, and loadSetting
 * configures JavaScript, storage, caching, layering and user agent and can register a JavaScript
 * bridge object. HandleWebView, the WebViewClient, loads links itself, counts how far the user has
 * moved from an initial URL to drive the back key, runs the loading animation and copies page
 * cookies into Main.cookie. HandleWebChrome, the WebChromeClient, shows alerts in a ConfirmDialog
 * and turns prompt() calls from pages into messages for the Handler it was built with.
 */
package com.brivatia.sunlogin.util;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.utils.MD5;

public class WebViewUitls {


    /**
     * Returns the sign-in address, or an empty string if encoding fails. The account is
     * URL-encoded, the password is passed through MD5.string2Md5, and the target url is turned
     * into UTF-8 bytes and Base64-encoded as the redirect parameter.
     */
    public static String loginedUrl(String url, String account, String password) {

        String loginedUrl = "";
        try {
            byte[] rul = url.getBytes("UTF-8");
            String loginRul = Base64.encodeToString(rul, 0, rul.length, 0);
            loginedUrl = "https://login.vendor.example/login/client-login?account=" + URLEncoder.encode(account, "UTF-8") + "&password=" + MD5.string2Md5(password) + "&redirect=" + loginRul;
            // the full login url carries credentials, so only the redirect target is logged
            LogUtil.i("url", url);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return loginedUrl;
    }

    /**
     * Uses messageHandlers as the name under which page scripts reach the callback object.
     */
    public static void loadSetting(WebView mWebview, BaseWebViewCallBack webViewCallBack) {
        loadSetting(mWebview, webViewCallBack, "messageHandlers");
    }

    /**
     * Applies the common settings first, then exposes webViewCallBack to page scripts under the
     * name injectJS.
     */
    public static void loadSetting(WebView mWebview, BaseWebViewCallBack webViewCallBack, String injectJS) {
        loadSetting(mWebview);
        mWebview.addJavascriptInterface(webViewCallBack,injectJS);

    }


    public static void loadSetting(WebView mWebview) {
        // Enables JavaScript and DOM storage, plus an 8 MB application cache kept in the app's
        // cache directory, with file access allowed.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        String appCachePath = mWebview.getContext().getCacheDir().getAbsolutePath();
        mWebview.getSettings().setAppCachePath(appCachePath);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setAppCacheEnabled(true);


        // Hardware layer from KitKat up, software layer on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        mWebview.getSettings().setLoadsImagesAutomatically(true);
        // Network state is read only once, here, so a WebView set up while offline keeps the
        // cache-first mode after the connection returns until loadSetting runs again.
        if (NetWorkUtil.hasActiveNet(UIUtils.getContext())) {
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // offline: prefer cached content
            mWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }


        mWebview.getSettings().getUserAgentString();
        // Replaces the user agent with the one from UIUtils, then logs the value actually in
        // effect.
        mWebview.getSettings().setUserAgentString(UIUtils.getUserAgent());
        LogUtil.i("userAgent", mWebview.getSettings().getUserAgentString());

        // Cookies must be accepted so that onPageFinished can read them later for Main.cookie.
        CookieManager.getInstance().setAcceptCookie(true);


    }


    /**
     * Counts navigation relative to initUrl: isFirstPage and pageIndex record the links followed
     * since the initial page, and the back key steps through web history only while the user is
     * away from that page.
     */
    public static class HandleWebView extends WebViewClient {
        private View mView;
        private String initUrl;
        /**
         * When true, no back-key listener is installed and back handling stays with the host.
         */
        private boolean cancelIntercept;
        private boolean isFirstPage = true;
        private int pageIndex = 0;

        public HandleWebView(View view) {
            mView = view;
        }

        public HandleWebView(View view, String initUrl) {
            mView = view;
            this.initUrl = initUrl;
        }

        public HandleWebView(View view, String initUrl, boolean cancelIntercept) {
            mView = view;
            this.initUrl = initUrl;
            this.cancelIntercept = cancelIntercept;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links go to the dialer helper and every other link is loaded into this same
            // WebView; returning true always keeps the WebView from loading the link a second
            // time.
            if (url.startsWith("tel:")) {
                TelUtils.tel(url, view.getContext());
            } else {
                view.loadUrl(url);
                LogUtil.i("progress", "override---" + url);


                // Counting happens only when an initUrl was given. Following init, then A, then B
                // gives pageIndex 2, and returning to initUrl resets it to 0.
                if (!TextUtils.isEmpty(initUrl)) {
                    if (url.equals(initUrl)) {
                        isFirstPage = true;
                        pageIndex = 0;
                    } else {
                        isFirstPage = false;
                        pageIndex++;
                    }

                    if (!cancelIntercept) {
                        // Each navigation installs a new listener in place of the last one; all of
                        // them read this client's fields, so they see the latest counts.
                        view.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                boolean cancel = false;
                                // back key walks the web history until the initial page is reached
                                if (!isFirstPage && pageIndex > 0) {

                                    // Only key-down is consumed, and each successful step back
                                    // lowers pageIndex: with pageIndex 2, two presses go back in
                                    // the page, and the third returns false and reaches the host.
                                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            if (view.canGoBack()) {
                                                view.goBack();
                                                pageIndex--;
                                                return (cancel = true);
                                            }
                                        }
                                    }
                                }


                                return cancel;


                            }
                        });
                    }


                }
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so such a page is not shown.
            handler.cancel();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The check keeps redirects and repeated starts from restarting an animation already
            // running on mView.
            if (!LoadingAnimUtil.isLoading(mView)) {
                LoadingAnimUtil.startAnim(mView);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Turns image loading back on if it was switched off, so later pages show images.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }

            LoadingAnimUtil.stopAnim(mView);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(url);
            // An empty or missing cookie leaves the previously stored Main.cookie unchanged.
            if (!TextUtils.isEmpty(cookie)) {
                Main.cookie = cookie;
            }
            LogUtil.i("progress", "stop---" + url);
            super.onPageFinished(view, url);
        }
    }


    public static class HandleWebChrome extends WebChromeClient {

        /**
         * Target of every message this client sends; when null, titles and prompt commands are
         * still parsed but nothing is delivered.
         */
        private Handler mHandler;

        /**
         * Replaced with a new map on each parse rather than cleared, so a map already handed to
         * mHandler in a message does not change afterwards.
         */
        private Map<String, String> map = new HashMap<>();


        /**
         * Static, so one listener is shared by every HandleWebChrome and setting it again replaces
         * it for all instances.
         */
        private static OnDialogListener mOnDialogListener;

        public static void setOnDialogAlertListener(OnDialogListener onDialogListener) {
            mOnDialogListener = onDialogListener;
        }

        public static void removeOnDialogAlertListener() {
            if (mOnDialogListener != null) {
                mOnDialogListener = null;
            }
        }

        public HandleWebChrome() {
        }

        public HandleWebChrome(Handler handler) {
            mHandler = handler;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtil.i("progress", newProgress + "");
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {


            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
            // Shows the alert text, escaped by UIUtils, in the app's own dialog; returning true
            // marks the alert as handled, and the page's script waits until result.confirm() runs
            // on the Confirm button.
            final ConfirmDialog customDialog = new ConfirmDialog(view.getContext());
            customDialog.setTitleText(view.getContext().getResources().getString(R.string.g_dialog_title));
            customDialog.setMessageText(UIUtils.getEscapeHtmlSequenceMessage(message));
            customDialog.show();
            customDialog.setButton(DialogInterface.BUTTON_POSITIVE, view.getContext().getResources().getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The shared listener is told before the page's script is released.
                    if (mOnDialogListener != null) {
                        mOnDialogListener.onConfirm();
                    }


                    result.confirm();
                    customDialog.dismiss();
                }
            });
            return true;
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only real titles are forwarded, as message 1006 with the title as obj; empty titles
            // and titles that are an http or https address are skipped.
            if (!TextUtils.isEmpty(title)&&!title.startsWith("https://")&& !title.startsWith("http://")) {
                if (mHandler != null) {
                    Message message = Message.obtain(mHandler);
                    message.what = 1006;
                    message.obj = title;
                    message.sendToTarget();
                }
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            //web传过来的值,html5调用android
            boolean cancel = false;

            // Pages call prompt() with a command in message and its data in defaultValue. Each
            // known command is handled here and the prompt is cancelled so no dialog appears;
            // params and pay both go to the pay parser.
            if (TextUtils.equals(message, "params")) {
                handleJsPayInfo(defaultValue);

                result.cancel();
                cancel = true;


            } else if (TextUtils.equals(message, "pay")) {
                handleJsPayInfo(defaultValue);

                result.cancel();
                cancel = true;
            } else if (TextUtils.equals(message, "share")) {
                handleJsShareInfo(defaultValue);
                result.cancel();
                cancel = true;
            } else if (TextUtils.equals(message, "showadver")) {
                handleJsShowAdver();
                result.cancel();
                cancel = true;
            } else if (TextUtils.equals(message, "activemodule")) {
                // activemodule only stores is_session as false in shared preferences and sends no
                // Handler message.
                SPUtils.putBoolean("is_session", false, UIUtils.getContext());
                result.cancel();
                cancel = true;
            } else if (TextUtils.equals(message, "sundomain")) {
                handleJsOpen(defaultValue);
                result.cancel();
                cancel = true;
            } else {
                // Unknown commands fall back to the default prompt handling.
                cancel = super.onJsPrompt(view, url, message, defaultValue, result);
            }

            return cancel;

        }

        /**
         * Expects controlWord=argument: opendomain=1 sends what 100212 and closedomain=1 sends
         * 100211, while any other value, including null or an empty string, still sends a message
         * with what -1.
         */
        private void handleJsOpen(String value) {
            String[] string = value == null ? new String[0] : value.split("=");
            String controlWord = string.length > 0 ? string[0] : "";
            String argument = string.length > 1 ? string[1] : "";
            int what = -1;
            if ("opendomain".equals(controlWord) && argument.equals("1")) {
                what = 100212;
            } else if ("closedomain".equals(controlWord) && argument.equals("1")) {
                what = 100211;
            }

            if (mHandler != null) {
                Message message = mHandler.obtainMessage();
                message.what = what;
                mHandler.sendMessage(message);
            }
        }

        /**
         * Implemented by the host to learn when the user confirms a page alert.
         */
        public interface OnDialogListener {
            void onConfirm();
        }


        /**
         * Expects at least three &-joined key=value pairs: sn=7&paysum=10&payid=2 gives the map
         * {sn=7, paysum=10, payid=2}, sent as what 20001. Pairs past the third are ignored, a
         * repeated key keeps the later value, and text after a second = in a pair is dropped. A
         * null value or a missing pair or = throws, which is caught and reported as empty message
         * 500.
         */
        private void handleJsPayInfo(String defaultValue) {
            try {
                String[] string = defaultValue.split("&");
                String[] values_sn = string[0].split("=");
                String[] values_paysum = string[1].split("=");
                String[] values_payid = string[2].split("=");

                map = new HashMap<>();
                map.put(values_sn[0], values_sn[1]);
                map.put(values_paysum[0], values_paysum[1]);
                map.put(values_payid[0], values_payid[1]);


                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = 20001;
                    message.obj = map;
                    mHandler.sendMessage(message);
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(500);
                }

            }

        }

        /**
         * Forwards the showadver command as empty message 20003.
         */
        private void handleJsShowAdver() {

            if (mHandler != null) {
                mHandler.sendEmptyMessage(20003);
            }


        }

        /**
         * Same scheme with two pairs, such as subject=Hi&URL=x, sent as what 20002; a null,
         * shorter or malformed value leads to message 500, and a value holding = or & is cut at
         * that character.
         */
        private void handleJsShareInfo(String defaultValue) {


            try {
                String[] string = defaultValue.split("&");
                String[] values_subject = string[0].split("=");
                String[] values_URL = string[1].split("=");
                map = new HashMap<>();
                map.put(values_subject[0], values_subject[1]);
                map.put(values_URL[0], values_URL[1]);

                if (mHandler != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = 20002;
                    message.obj = map;
                    mHandler.sendMessage(message);
                }

            } catch (Exception e) {
                e.printStackTrace();

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(500);
                }

            }

        }
    }
}
