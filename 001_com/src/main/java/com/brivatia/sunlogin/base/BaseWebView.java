/*
 * Generic web view screen. On the first onCreateView it inflates the layout, reads the
 * "web_view_hide_title" argument, and then wires the title text, right button and WebView through
 * BaseWebViewUI helpers. Subclasses can override initView or setWebView to change how the page is
 * loaded.
 */
package com.brivatia.sunlogin.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

public class BaseWebView extends BaseWebViewUI {
    protected View mView;
    protected WebView mWebView;
    private boolean isHideTitle = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mView) {
            mView = inflater.inflate(R.layout.ui_base_webview, null);
            Bundle bundle = getArguments();
            if (null != bundle) {
                // A missing key defaults to false, which keeps the header visible.
                isHideTitle = bundle.getBoolean("web_view_hide_title",false);
            }
            initView();
        }
        return mView;
    }

    protected void initView() {
        RelativeLayout layout = mView.findViewById(R.id.g_headtitle_viewgroup);
        layout.setVisibility(isHideTitle ? View.GONE : View.VISIBLE);
        TextView titleTv = mView.findViewById(R.id.g_headtitle_title_textview);
        Button rightBtn = mView.findViewById(R.id.g_headtitle_right_button);
        mWebView = mView.findViewById(R.id.webView);
        setTitleTextView(titleTv);
        setRightView(rightBtn);
        setWebView();
    }

    protected void setWebView() {
        setWebView(mWebView,mView);
    }

    /**
     * Takes effect only if called before the first onCreateView. When arguments exist, the bundle
     * value read there overwrites this flag, and a call made after initView leaves the header as
     * it was.
     */
    protected void setHideTitle() {
        isHideTitle = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
