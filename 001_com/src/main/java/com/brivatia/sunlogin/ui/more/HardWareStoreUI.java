/*
 * Hosts a WebView inside a fragment that loads a fixed store page. The page stays hidden and a
 * loading animation runs until a page finishes loading. A custom WebViewClient catches two kinds
 * of link and hands them to WebOperationUtils instead of loading them in place. Back navigation
 * steps through the WebView history first and leaves the fragment only when there is no history
 * left. Leaving, the close button and onDestroy each tear the WebView down through
 * removeChromeView, which clears the field.
 */
package com.brivatia.sunlogin.ui.more;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class HardWareStoreUI extends FragmentUI {

    private View mView;
    private WebView mHardwareStoreWebView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated layout is cached in mView, so when the fragment view is recreated it reuses
        // the same WebView and does not build the page again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.hardware_store_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View mView) {

        //标题顶部
        TextView title_title_textview = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        title_title_textview.setText(R.string.more_recommend);

        TextView title_right_tv = (TextView) mView.findViewById(R.id.g_headtitle_right_button);
        title_right_tv.setText(R.string.Close);
        title_right_tv.setVisibility(View.VISIBLE);

        mHardwareStoreWebView = (WebView) mView.findViewById(R.id.hardware_store_ui);
        // The WebView stays invisible until onPageFinished, so a blank or half-drawn page is never
        // shown while the loading animation runs.
        mHardwareStoreWebView.setVisibility(View.INVISIBLE);
        WebViewUtils.loadSetting(mHardwareStoreWebView);
        if (mHardwareStoreWebView != null) {
            mHardwareStoreWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView web, String url) {

                    // App-launch links are caught only when a specific app package is installed.
                    // If it is not installed, the link falls through to the default handling
                    // below, so the WebView tries to load it itself.
                    if (!TextUtils.isEmpty(url) && url.contains("openapp.jdmobile")) {

                        boolean exist = PackageManagerUtils.isApkInstalled(getActivity(), "com.jingdong.app.mall");
                        if (exist) {
                            WebOperationUtils.redirectURLTips(url, getActivity());
                            return true;
                        }

                    } else if (!TextUtils.isEmpty(url) && url.contains("wqs.jd.com/downloadApp")) {

                        // Download-page links are always redirected through WebOperationUtils and
                        // return true, so they never load in this WebView.
                        WebOperationUtils.redirectURL(url, getActivity());
                        return true;
                    }

                    // Any other URL gets the default WebViewClient handling.
                    return super.shouldOverrideUrlLoading(web, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    LoadingAnimUtil.startAnim(HardWareStoreUI.this.mView);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // This runs after every page load, not just the first, so each page started in
                    // onPageStarted also stops its animation here.
                    mHardwareStoreWebView.setVisibility(View.VISIBLE);
                    LoadingAnimUtil.stopAnim(HardWareStoreUI.this.mView);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load, so the page is not shown.
                    handler.cancel();
                }
            });
            String hardwareStoreUrl = "http://url.vendor.example/asascq";
            mHardwareStoreWebView.loadUrl(hardwareStoreUrl);
            // Passes the same URL to the analytics helper. The page itself is loaded by the
            // loadUrl call just before.
            SensorsDataAutoTrackHelper.loadUrl2(mHardwareStoreWebView, hardwareStoreUrl);
        }
    }

    @Override
    protected boolean onLeftClick() {
        // The left header button does exactly what system back does.
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // While the WebView has history, back only goes to the previous page and the fragment
        // stays open.
        if (mHardwareStoreWebView.canGoBack()) {
            mHardwareStoreWebView.goBack();
        } else {
            backFragment();
            removeChromeView();
        }
        // Both branches return true, so the back event is always consumed here.
        return true;
    }

    /**
     * Detaches the WebView from its parent, then stops and destroys it and sets the field to null.
     * The null check at the top makes later calls, such as onDestroy after close, do nothing. Any
     * exception is caught and only logged.
     */
    private void removeChromeView() {
        if (mHardwareStoreWebView != null) {
            try {
                ViewParent parent = mHardwareStoreWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mHardwareStoreWebView);
                }
                mHardwareStoreWebView.stopLoading();
                mHardwareStoreWebView.getSettings().setJavaScriptEnabled(false);
                mHardwareStoreWebView.clearHistory();
                mHardwareStoreWebView.removeAllViews();
                mHardwareStoreWebView.destroy();
                mHardwareStoreWebView = null;
            } catch (Exception e) {
                LogUtil.i("WebViewException", "Exception>>");
            }
        }
    }

    @Override
    protected boolean onRightClick() {
        backFragment();
        removeChromeView();
        // The close event is recorded after the WebView has been torn down.
        StatisticUtil.onEvent(getActivity(), "_more_device_store_close");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the WebView even when the fragment ends without back or close being used.
        removeChromeView();
    }
}
