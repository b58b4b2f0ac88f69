package com.brivatia.sunlogin.util;

import android.app.Activity;
import android.graphics.Bitmap;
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HandleWebView extends WebViewClient {
    private static final String TAG = HandleWebView.class.getSimpleName();
    /**
     * Depth below initUrl: reset to 0 when initUrl loads, raised for each other overridden URL,
     * and lowered for each Back the key listener handles.
     */
    private int pageIndex = 0;
    private boolean isFirstPage = true;//标记首页
    private String initUrl;
    private Handler mHandler;
    private View mView;
    /**
     * Optional receiver of message 1028 (alipays URL in obj) and message 100213 (page shown); when
     * it is null, neither message is sent.
     */
    private Handler postHandler;
    private Activity activity;

    public HandleWebView(View View, Handler handler, Activity activity) {
        this.mView = View;
        postHandler = handler;
        this.activity = activity;
    }

    public HandleWebView(View View, Activity activity) {
        this.mView = View;
        this.activity = activity;
    }

    public HandleWebView(View View, String initUrl,
                         Activity activity) {
        this.mView = View;
        this.initUrl = initUrl;
        this.activity = activity;
    }

    public HandleWebView(String initUrl,
                         Activity activity) {
        this.initUrl = initUrl;
        this.activity = activity;
    }

    public HandleWebView(View View, String initUrl, Handler handler,
                         Activity activity) {
        this.mView = View;
        this.initUrl = initUrl;
        postHandler = handler;
        this.activity = activity;
    }

    /**
     * Cleared by onPageStarted and set by onPageFinished; the delayed task checks it, so a page
     * that starts again within 100 ms keeps the loading view.
     */
    private boolean isLoadingFinish = false;

    public HandleWebView(Activity activity) {
        this.activity = activity;
    }

    /**
     * 支付宝链接交给 postHandler，电话链接拨号，其余在当前 WebView 中加载并记录页面层级
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (!TextUtils.isEmpty(url)&&url.startsWith("alipays://")) {
            if (postHandler != null) {
                Message message = postHandler.obtainMessage(1028);
                message.obj = url;
                message.sendToTarget();
            }
            return true;
        }
        // Only a URL that starts with "tel:" starts a call.
        if(!TextUtils.isEmpty(url)&&url.startsWith("tel:")) {
            PermissionUtils.callPhone(url,activity);
            return true;
        }
        // The method returns true, so the WebView shows this URL only because of this explicit
        // loadUrl.
        view.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(view, url);
        // Example: with initUrl A, loading B and then C raises pageIndex to 2, and loading A again
        // resets it to 0.
        if (!TextUtils.isEmpty(initUrl)) {
            if (url.equals(initUrl)) {
                isFirstPage = true;
                pageIndex = 0;
            } else {
                isFirstPage = false;
                pageIndex++;
            }
            // Set again on every navigation; the listener reads the fields when a key arrives, so
            // replacing it keeps the same behaviour.
            view.setOnKeyListener((v, keyCode, keyEvent) -> {
                // On the first page, or with pageIndex 0, the listener returns false and leaves
                // Back to the default handling.
                if (!isFirstPage&&pageIndex > 0) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {//只处理返回事件
                        if (keyCode == KeyEvent.KEYCODE_BACK && view.canGoBack()
                        ) {
                            view.goBack();
                            pageIndex--;
                            return true;
                        }
                    }
                }
                return false;
            });
        }
        return true;
    }

    /**
     * Created lazily on the main looper, so the delayed task in onPageFinished runs on the UI
     * thread.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        LogUtil.i(TAG, "loadResource>>>" + url);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load, and nothing is reported to mView or postHandler.
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The isLoading check keeps a second page start from restarting an animation that is
        // already running.
        if (mView != null && !LoadingAnimUtil.isLoading(mView)) {
            view.setVisibility(View.GONE);
            LoadingAnimUtil.startAnim(mView);
        }
        isLoadingFinish = false;
        super.onPageStarted(view, url, favicon);

    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        // Turns automatic image loading on once any page finishes, if it was off.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        isLoadingFinish = true;
        getHandler().postDelayed(() -> {
            if (mView != null) {
                if (isLoadingFinish) {
                    LoadingAnimUtil.stopAnim(mView);
                    view.setVisibility(View.VISIBLE);
                    if (postHandler != null) {
                        postHandler.sendEmptyMessage(100213);
                    }
                }
            }
        }, 100L);
        super.onPageFinished(view, url);
    }


}
