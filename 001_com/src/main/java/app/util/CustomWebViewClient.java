package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

/**
 * 添加加载框显示隐藏的CustomWebViewClient
 */
public class CustomWebViewClient extends WebViewClient {

    /**
     * Container for the loading overlay. When it is null, the WebView is never hidden or revealed.
     */
    public View view;
    public Handler handler;
    public Activity activity;
    /**
     * The number of in-place loads since the home URL was last loaded. It is decremented by each
     * back step.
     */
    public int count = 0;
    public String url;
    /**
     * True when the last URL loaded in place equalled url.
     */
    public boolean home = true;
    public boolean pageFinish = false;

    public static final String TAG = "d5";

    public CustomWebViewClient(View view, String url, Handler handler, Activity activity) {
        this.view = view;
        this.url = url;
        this.handler = handler;
        this.activity = activity;
    }

    public CustomWebViewClient(View view, String url, Activity activity) {
        this.view = view;
        this.url = url;
        this.activity = activity;
    }

    public CustomWebViewClient(View view, Handler handler, Activity activity) {
        this.view = view;
        this.handler = handler;
        this.activity = activity;
    }

    public CustomWebViewClient(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }
    public CustomWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public CustomWebViewClient(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Created lazily on the main looper, so the delayed showPage always runs on the UI thread.
     */
    public Handler delayHandler;
    public final Handler getDelayHandler() {
        if (delayHandler == null) {
            delayHandler = new Handler(Looper.getMainLooper());
        }
        return delayHandler;
    }

    /**
     * Acts only if the page is still finished when the delayed call runs. A new load that starts
     * within the 100 ms clears pageFinish and keeps the overlay up.
     */
    public final void showPage(WebView webView) {
        if (view != null && pageFinish) {
            LoadingView.hideLoadingView(view);
            webView.setVisibility(View.VISIBLE);
            if (handler != null) {
                handler.sendEmptyMessage(100213);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the request; this override never lets it proceed.
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (view != null && !LoadingView.isLoadingShown(view)) {
            webView.setVisibility(View.GONE);
            LoadingView.showLoadingView(view);
        }
        // Reset after showing the overlay, so a pending showPage from an earlier finish does
        // nothing.
        pageFinish = false;
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Turns image loading back on if it was off, so images load once the page has finished.
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        pageFinish = true;
        getDelayHandler().postDelayed(() -> showPage(webView), 100);
        super.onPageFinished(webView, url);
    }

    public final boolean onBackKey(WebView webView, View view, int keyCode, KeyEvent event) {
        // Consumes only the ACTION_DOWN of BACK while away from home with steps recorded. For
        // example, home then A then B gives count 2: two presses go back twice, and the third
        // press returns false so the host handles it.
        if (!home && count > 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                count--;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("alipays://")) {
            if(handler!=null) {
                // Message 1028 carries the URL in obj. Without a handler the link is still
                // swallowed.
                Message msg = handler.obtainMessage(1028);
                msg.obj = url;
                msg.sendToTarget();
            }
            return true;
        } else if (!TextUtils.isEmpty(url)&& url.startsWith("tel:")) {
            PermissionUtils.callPhoneWithPermission(url, activity);
            return true;
        } else if (!TextUtils.isEmpty(url)&& url.startsWith("lark://")) {
            openExternalUrl(url);
            return true;
        } else {
            // JSHookAop.loadUrl receives the same arguments before this WebView loads the URL.
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
            // Navigations are counted only when a home URL was given. Loading that URL again
            // resets count to 0.
            if (!TextUtils.isEmpty(this.url)) {
                if (url.equals(this.url)) {
                    this.home = true;
                    this.count = 0;
                } else {
                    this.home = false;
                    this.count++;
                }

                // The listener is reinstalled on every counted load and replaces any previous key
                // listener on this WebView.
                webView.setOnKeyListener((v, keyCode, event) -> onBackKey(webView, v, keyCode, event));
            }
            return true;
        }
    }

    /**
     * 通过隐式 Intent 打开飞书 APP 版登录页面
     */
    public final void openExternalUrl(String url) {
        // Only a missing handler app is caught and logged; other exceptions propagate to the
        // caller.
        try {
            // 创建隐式 Intent（Action 为 VIEW，URL 作为数据）
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // 启动 Activity，系统会自动匹配支持该 URL 的应用
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error(TAG,"startLarkLogin error>>>"+e.getMessage());
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        AppLog.info(TAG,"loadResource>>>"+url);
    }

}
