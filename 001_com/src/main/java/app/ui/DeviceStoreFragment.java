/*
 * Shows a remote store page in a WebView and sends certain shopping links out of it. The WebView
 * stays invisible until a page finishes loading, and the loading indicator shows from each page
 * start until then. Back first moves through the WebView history and only leaves the fragment when
 * there is none left. Leaving the fragment, by back or by the right button, and onDestroy all call
 * releaseWebView, which tears the WebView down and clears the field.
 */
package app.ui;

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
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.util.AppLog;
import app.util.WebViewUtils;
import app.util.AppHelper;
import app.util.AnalyticsHelper;
import app.util.LinkOpener;
import app.util.LoadingView;

import app.fragment.BaseFragment;

public class DeviceStoreFragment extends BaseFragment {

    public View rootView;
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in rootView and returned again on later calls, so initView and
        // the WebView setup run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.hardware_store_ui, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(final View rootView) {
        TextView title = rootView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.more_recommend);
        TextView closeShop = rootView.findViewById(R.id.g_headtitle_right_button);
        closeShop.setText(R.string.Close);
        closeShop.setVisibility(View.VISIBLE);
        webView = rootView.findViewById(R.id.hardware_store_ui);
        // Hidden here and made visible in onPageFinished, so the user sees the loading view
        // instead of a half-rendered page.
        webView.setVisibility(View.INVISIBLE);
        WebViewUtils.setupWebView(webView);
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    LoadingView.showLoadingView(rootView);
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    webView.setVisibility(View.VISIBLE);
                    LoadingView.hideLoadingView(rootView);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error cancels the load rather than proceeding.
                    handler.cancel();
                }

                // JD app links open in the installed JD app, its download page opens outside the WebView
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // An app link is only taken over when the named package is installed;
                    // otherwise it falls through to the default handling at the end.
                    if (!TextUtils.isEmpty(url) && url.contains("openapp.jdmobile")) {
                        if (AppHelper.isPackageInstalled(getActivity(), "com.jingdong.app.mall")) {
                            LinkOpener.openExternalLink(url, getActivity());
                            return true;
                        }
                    } else if (!TextUtils.isEmpty(url) && url.contains("wqs.jd.com/downloadApp")) {
                        LinkOpener.openInBrowser(url, getActivity());
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            JSHookAop.loadUrl(webView, "http://url.vendor.example/asascq");
            webView.loadUrl("http://url.vendor.example/asascq");
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true in both branches means the fragment always consumes back itself.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            backFragment();
            releaseWebView();
        }
        return true;
    }

    @Override
    public boolean onLeftClick() {
        // The left header button behaves exactly like the system back key.
        return onBackPressed();
    }

    @Override
    public boolean onRightClick() {
        // Unlike back, this closes the store at once without walking the WebView history, and it
        // also records a close event.
        backFragment();
        releaseWebView();
        AnalyticsHelper.recordEvent(getActivity(),"_more_device_store_close");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseWebView may already have run from back or close; the null check inside makes a
        // second call do nothing.
        releaseWebView();
    }

    /**
     * The WebView is detached from its parent before destroy, and the field is set to null last so
     * later calls skip the teardown. Any exception only gets logged, which leaves the field set.
     */
    public final void releaseWebView() {
        if (null != webView) {
            try {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                AppLog.info("WebViewException", "Exception>>");
            }
        }
    }
}
