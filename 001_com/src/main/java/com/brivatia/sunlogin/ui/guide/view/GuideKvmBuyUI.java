/*
 * Shows a product page in a WebView, with buttons to buy a device or continue setup. The Handler
 * built in onCreate handles three messages. Message 1007 carries OpenUrlParams and opens that link
 * outside the page. NEXT moves on to GuideKvmRemindConnectUI, and TIMER_OUT shows the error view.
 * The Handler is passed into BaseWebViewCallBack, so onCreate must run before onCreateView. Load
 * state lives in two flags: onPageStarted schedules a 15-second timeout, while error callbacks and
 * the title check set isLoadingError. onPageFinished then cancels the timeout and reveals either
 * the page or the error view.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.webview.OpenUrlParams;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 购买界面
 */
public class GuideKvmBuyUI extends FragmentUI implements View.OnClickListener {


    private View rootView;
    private Activity mActivity;
    private Button btn_kvm_buy;
    private Button btn_had_kvm;

    private View errorLoadingView;
    private WebView webView;

    /**
     * Message codes for mHandler; the 1007 case in handleMessage uses a literal instead of a
     * constant.
     */
    public static final int NEXT = 10002;
    private Handler mHandler;
    public static final int TIMER_OUT = 10003;

    /**
     * Set when TIMER_OUT fires, so a later onPageFinished keeps the page hidden and leaves the
     * error view showing.
     */
    private boolean isTimeout = false;
    /**
     * Set by the SSL and resource error callbacks or by the title check, and cleared after every
     * finished load.
     */
    private boolean isLoadingError = false;

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        // Created on the main thread, so delayed TIMER_OUT and other messages run on the UI thread
        // and may touch views directly.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1007:
                        StatisticUtil.onEvent(getActivity(), "_add_kk_device_understand_kk");
                        // The cast relies on the sender of 1007 putting an OpenUrlParams in
                        // msg.obj.
                        OpenUrlParams openUrlParams = (OpenUrlParams) msg.obj;
                        jumpWebUrl(openUrlParams);
                        break;
                    case NEXT:
                        StatisticUtil.onEvent(getActivity(), "_add_kk_device_have_kk");
                        startFragment(GuideKvmRemindConnectUI.class, null);
                        break;
                    case TIMER_OUT:
                        // Marks the load as timed out before showing the error view, so
                        // onPageFinished will not reveal the WebView afterwards.
                        isTimeout = true;
                        LoadingAnimUtil.stopAnim(rootView);
                        errorLoadingView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    /**
     * 打开链接，未跳过登录时附带最近登录的账号信息
     *
     * @param params 包含链接及是否跳过登录
     */
    protected void jumpWebUrl(OpenUrlParams params) {
        boolean skipLogin = params.isSkiplogin();
        String url = params.getUrl();
        String username = getAccountManager().getRecentLoginAccount();
        String password = getAccountManager().getRecentLoginPassword();
        // Credentials are added only when both are non-empty and the page did not ask to skip
        // login; with skipLogin true, the url passes through unchanged.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !skipLogin) {
            url = WebViewUtils.loginUrl(url, username, password);
        }
        UIUtils.redirectURL(url, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_buy, container, false);
        }
        initView(rootView);
        return rootView;
    }

    /**
     * 初始化View
     */
    private void initView(final View rootView) {

        errorLoadingView = rootView.findViewById(R.id.error_view);
        // The error view and the title bar each contain a back button with the same id, and both
        // are routed to the same onClick case.
        View left = errorLoadingView.findViewById(R.id.g_headtitle_leftback_button);
        View titleView = rootView.findViewById(R.id.title_view);
        View leftView = titleView.findViewById(R.id.g_headtitle_leftback_button);
        
        btn_kvm_buy = (Button) rootView.findViewById(R.id.btn_kvm_buy);
        btn_had_kvm = (Button) rootView.findViewById(R.id.btn_had_kvm);
        btn_kvm_buy.setOnClickListener(this);
        btn_had_kvm.setOnClickListener(this);
        left.setOnClickListener(this);
        leftView.setOnClickListener(this);

        webView = (WebView) rootView.findViewById(R.id.webView);
        // Kept invisible until a load finishes without error or timeout.
        webView.setVisibility(View.INVISIBLE);
        WebViewUtils.loadSetting(webView, new BaseWebViewCallBack(mHandler));
        // With no active network the WebView clients are never set, no URL loads, and the error
        // view is shown at once.
        if (NetWorkUtil.hasActiveNet(getActivity())) {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    LoadingAnimUtil.startAnim(rootView);
                    if (mHandler != null) {
                        // Each page start schedules its own timeout; if loading begins at 0 s and
                        // has not finished by 15 s, TIMER_OUT fires.
                        mHandler.sendEmptyMessageDelayed(TIMER_OUT, 15 * 1000);
                        isTimeout = false;
                    }
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (mHandler != null) {
                        // Cancels the pending timeout; if it already fired, isTimeout stays true
                        // and blocks the reveal below.
                        mHandler.removeMessages(TIMER_OUT);
                    }
                    // Example: finish after an SSL error with no timeout shows the error view;
                    // finish with neither flag set shows the page.
                    if (!isTimeout) {
                        if (isLoadingError) {
                            errorLoadingView.setVisibility(View.VISIBLE);
                        } else {
                            webView.setVisibility(View.VISIBLE);
                        }
                    }
                    LoadingAnimUtil.stopAnim(rootView);
                    // Both flags are reset so the next page load starts from a clean state.
                    isLoadingError = false;
                    isTimeout = false;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops the load on a certificate error, and the page is then
                    // treated as failed.
                    handler.cancel();
                    isLoadingError = true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    isLoadingError = true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Assigned directly, so whichever of this check and the error callbacks runs
                    // last decides the flag; an empty title or one without the fixed marker text
                    // counts as an error.
                    isLoadingError = TextUtils.isEmpty(title) || !title.contains("控控");
                }
            });

            // Chooses the lang query value from the device language.
            String s = UIUtils.isChinese() ? "zh_CN" : "en";
            webView.loadUrl("https://vendor.example/client/hardware/telnetcontrol?lang=" + s);
        } else {
            errorLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuideKvmBuyUI");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideKvmBuyUI");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_kvm_buy:
                UIUtils.redirectURL("http://short.example/ZtGtIb", getActivity());
                break;
            case R.id.btn_had_kvm:
                startFragment(GuideKvmRemindConnectUI.class, null);
                break;
            // Handles both back buttons, since they share one id.
            case R.id.g_headtitle_leftback_button:
                backFragment();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean onLeftClick() {
        backFragment();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        backFragment();
        return true;
    }
}
