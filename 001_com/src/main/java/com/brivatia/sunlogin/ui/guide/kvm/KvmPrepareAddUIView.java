/*
 * Shows the guide for adding a KVM device. The screen has localized intro images, a tip with an
 * in-text link, buy and have-device buttons, and a web page that falls back to an error view after
 * 15 seconds. The Handler built in onCreate receives messages from the web view callback (1007
 * opens a URL, NEXT starts binding) and its own TIMER_OUT message. The flags isTimeout and
 * isLoadingError are shared by the web client, the chrome client and the handler, and
 * onPageFinished resets both. Binding either shows a set-password dialog or fetches package usage
 * asynchronously, then opens KvmPrepareConnectUI only when the package has room for another host.
 */
package com.brivatia.sunlogin.ui.guide.kvm;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.webview.OpenUrlParams;
import com.brivatia.sunlogin.dialog.ApplyHostDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class KvmPrepareAddUIView extends FragmentUI implements View.OnClickListener {
    /**
     * Message code that makes mHandler start binding; it is public so it can be used outside this
     * class.
     */
    public static final int NEXT = 10002;
    /**
     * Text the loaded page's title must contain; any other title, or no title, counts as a load
     * error.
     */
    private static final String KK_TITLE = "控控";
    /**
     * Delayed message posted when a page starts loading; if onPageFinished has not removed it
     * first, the loading animation stops and the error view is shown.
     */
    private static final int TIMER_OUT = 10003;
    private View rootView;
    private Handler mHandler;
    private WebView webView;
    private View defaultView;
    private TextView tvBindKvmTip;
    /**
     * True once TIMER_OUT has fired for the current load, so a late onPageFinished leaves the
     * error view in place and does not reveal the web view.
     */
    private boolean isTimeout = false;
    /**
     * Set by SSL errors, resource errors or an unexpected title, and read once in onPageFinished
     * to choose between the error view and the web view.
     */
    private boolean isLoadingError = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView so that initView can hand it to BaseWebViewCallBack and the
        // page client can post TIMER_OUT to it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1007:
                        StatisticUtil.onEvent(getActivity(), "_add_kk_device_understand_kk");
                        StatisticUtil.sendSensorEvent("控控添加", "控控添加_了解控控");
                        // Message 1007 carries an OpenUrlParams in obj, which decides whether the
                        // redirect passes the user's credentials.
                        OpenUrlParams params = (OpenUrlParams) msg.obj;
                        jumpWebUrl(params);
                        break;
                    case NEXT:
                        bindKvm();
                        break;
                    case TIMER_OUT:
                        isTimeout = true;
                        LoadingAnimUtil.stopAnim(rootView);
                        defaultView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only once per fragment instance, so returning to this
        // screen reuses the same web view and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_buy, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View mRoot) {
        defaultView = mRoot.findViewById(R.id.error_view);
        defaultView.findViewById(R.id.g_headtitle_leftback_button).setOnClickListener(this);
        mRoot.findViewById(R.id.title_view).findViewById(R.id.g_headtitle_leftback_button).setOnClickListener(this);
        ImageView ivKvmIntroTitle = mRoot.findViewById(R.id.iv_kvm_intro_title);
        ImageView ivKvmIntroMain = mRoot.findViewById(R.id.iv_kvm_intro_main);
        ivKvmIntroTitle.setImageResource(LanguageUtils.isChinese() ? R.drawable.icon_kvm_intro_title : R.drawable.icon_kvm_intro_title_en);
        ivKvmIntroMain.setImageResource(LanguageUtils.isChinese() ? R.drawable.icon_kvm_intro_main : R.drawable.icon_kvm_intro_main_en);
        tvBindKvmTip = mRoot.findViewById(R.id.tv_bind_kk_tip);
        initBindKvmTip();
        mRoot.findViewById(R.id.btn_kvm_buy).setOnClickListener(this);
        mRoot.findViewById(R.id.btn_had_kvm).setOnClickListener(this);
        webView = mRoot.findViewById(R.id.webView);
        // Hidden until a page finishes with no error and no timeout; INVISIBLE keeps its layout
        // space while hidden.
        webView.setVisibility(View.INVISIBLE);
        WebViewUtils.loadSetting(webView, new BaseWebViewCallBack(mHandler));
        // With no active network, no clients are set and no page loads, so the error view is shown
        // at once.
        if (NetWorkUtil.hasActiveNet(getActivity())) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    LoadingAnimUtil.startAnim(rootView);
                    if (mHandler != null) {
                        // For example, if a page starts and onPageFinished has not arrived 15000
                        // ms later, TIMER_OUT fires and shows the error view. isTimeout is cleared
                        // here for the new load.
                        mHandler.sendEmptyMessageDelayed(TIMER_OUT, 15000);
                        isTimeout = false;
                    }
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    if (mHandler != null) {
                        mHandler.removeMessages(TIMER_OUT);
                    }
                    // After a timeout, neither view is changed here because the handler already
                    // showed the error view.
                    if (!isTimeout) {
                        if (isLoadingError) {
                            defaultView.setVisibility(View.VISIBLE);
                        } else {
                            KvmPrepareAddUIView.this.webView.setVisibility(View.VISIBLE);
                        }
                    }
                    LoadingAnimUtil.stopAnim(rootView);
                    // Both flags are cleared so the next page load starts fresh.
                    isLoadingError = false;
                    isTimeout = false;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops the load instead of going on past the certificate error,
                    // and the flag makes onPageFinished show the error view.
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
                    // This overwrites isLoadingError, so a title that contains KK_TITLE clears an
                    // error flagged earlier in the same load. For example, an empty title sets it
                    // to true.
                    isLoadingError = TextUtils.isEmpty(title) || !title.contains(KK_TITLE);
                }
            });
            String url = "https://remote.vendor.example/client/hardware/telnetcontrol?" + WebViewUtils.getLangInfo();
            Map<String, String> header = WebViewUtils.getHeader();
            webView.loadUrl(url, header);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url, header);
        } else {
            defaultView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化绑定KVM设备提示
     */
    private void initBindKvmTip() {
        String contentStr = getString(R.string.str_kk_set_pw_content);
        String linkStr = getString(R.string.str_kk_set_pw_link);
        // The link span covers the first place linkStr appears in contentStr.
        int linkStart = contentStr.indexOf(linkStr);
        int linkEnd = linkStart + linkStr.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(contentStr);
        // Only the text before the link is colored white; text after linkEnd keeps the TextView's
        // default color.
        builder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white)), 0, linkStart, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The link is drawn in the normal_text color with no underline, so it is marked
                // out only by color.
                ds.setColor(getActivity().getResources().getColor(R.color.normal_text));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                WebOperationUtils.redirectURL("http://short.vendor.example/XZHdYb", getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, linkStart, linkEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvBindKvmTip.setText(builder);
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach its onClick.
        tvBindKvmTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_kvm_buy) {
            StatisticUtil.sendSensorEvent("控控添加", "控控添加_了解控控");
            WebOperationUtils.redirectURL("http://short.vendor.example/ZtGtIb", getActivity());
        } else if (i == R.id.btn_had_kvm) {
            bindKvm();
        } else if (i == R.id.g_headtitle_leftback_button) {
            backFragment();
            StatisticUtil.sendSensorEvent("控控添加", "控控添加_关闭");
        }
        // The analytics click event is sent for every click, whichever button was pressed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * @Description: 绑定KVM设备
     * 1、当用户未设置控控密码时，弹出设置控控密码弹框
     * 2、当用户已经设置过控控密码，直接请求服务包接口，查看是否有可用主机
     * 2.1、无可用主机，跳转升级套餐弹框
     * 2.2、有可用的主机，跳转连接KVM界面
     */
    private void bindKvm() {
        // The dialog is shown only when loginInfo exists and isIsinitpw() is true; in every other
        // case, including a null loginInfo, package usage is requested.
        if (StoreManager.loginInfo != null && StoreManager.loginInfo.isIsinitpw()) {
            showSetPassWordDialog();
        } else {
            getPayInfo();
        }
    }

    /**
     * @Description:显示设置控控密码弹框
     */
    private void showSetPassWordDialog() {
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessageText(getString(R.string.str_kk_set_pw_tip));
        // The dialog's only button opens the same page as the tip link.
        dialog.setPositiveButton(R.string.forget_password_get, (dialog1, which) -> {
            WebOperationUtils.redirectURL("http://short.vendor.example/XZHdYb", getActivity());
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode is set while this screen is visible; onPause restores the default mode.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    private void jumpWebUrl(OpenUrlParams params) {
        boolean skipLogin = params.isSkiplogin();
        String url = params.getUrl();
        // When login is not skipped, the user's name and password are passed along with the URL.
        if (!skipLogin) {
            WebOperationUtils.redirectURL(url, getMainActivity(), getUserName(), getPassword());
        } else {
            WebOperationUtils.redirectURL(url, getActivity());
        }
    }

    @Override
    protected boolean onLeftClick() {
        backFragment();
        StatisticUtil.sendSensorEvent("控控添加", "控控添加_关闭");
        return true;
    }

    @Override
    public boolean onBackPressed() {
        backFragment();
        StatisticUtil.sendSensorEvent("控控添加", "控控添加_关闭");
        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the getPayInfo request if it is still running when the view goes away, so its
        // callbacks don't touch a destroyed view.
        getDisposableList().dispose();
    }

    /**
     * @Description: 获取服务包信息
     */
    private void getPayInfo() {
        LoadingAnimUtil.startAnim(rootView);
        // On success the fresh usage is checked. On failure the cached
        // StoreManager.getServiceUsed() is used instead, and the error message is shown as a toast
        // only when there is no cache.
        Disposable disposable = PayInfoUtils.getInstance().getServiceUsed(getUserName(), getPassword())
                .compose(Subscribe.switchSchedulers())
                .subscribe(serviceUsed -> {
                    LoadingAnimUtil.stopAnim();
                    goBindKvm(serviceUsed);
                }, throwable -> {
                    LoadingAnimUtil.stopAnim();
                    if (StoreManager.getServiceUsed() != null) {
                        goBindKvm(StoreManager.getServiceUsed());
                    } else {
                        ToastUtils.showSingleToast(throwable.getMessage(), getActivity());
                    }
                });
        getDisposableList().add(disposable);
    }

    /**
     * @param serviceUsed 套餐信息
     * @Description: 从手机端绑定KVM主机
     */
    private void goBindKvm(ServiceUsed serviceUsed) {
        // When no host is available, haveAvailableHost has already shown the apply dialog, the pay
        // dialog or a toast, so nothing more happens here.
        boolean available = haveAvailableHost(serviceUsed);
        if (available) {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_have_kk");
            StatisticUtil.sendSensorEvent("控控添加", "控控添加_已有控控");
            startFragment(KvmPrepareConnectUI.class, null);
        }
    }

    /**
     * 判断套餐是否可用
     *
     * @param serviceUsed 服务包
     * @return true：套餐可用（没有超出套餐上限）
     */
    private boolean haveAvailableHost(ServiceUsed serviceUsed) {
        // An upgrade is needed only when there is a positive limit that is already reached. For
        // example, used 5 with amount 5 needs one, while amount 0 never does, whatever used is.
        boolean needUpgrade = (serviceUsed != null && serviceUsed.getUsed() >= serviceUsed.getAmount()
                && serviceUsed.getAmount() > 0);
        boolean showApplyTip = (serviceUsed != null && ApplyHostDialog.isShowApplyDialog(serviceUsed.getApply(), serviceUsed.getApplyUrl()));
        // The apply dialog takes priority; when it is shown, the upgrade check does not show a
        // second dialog.
        if (showApplyTip) {
            showApplyDialog();
        } else if (needUpgrade) {
            if (isPackageNoSupportGenerationHost()) {
                showToast(R.string.guide_host_usedup);
            } else {
                showPayDialog();
            }
        }
        // A null serviceUsed makes both flags false, so binding goes ahead.
        return !(needUpgrade || showApplyTip);
    }

    private void showPayDialog() {
        new ServiceUsedUtils(getActivity()).showPayServiceDialog(this);
    }

    private void showApplyDialog() {
        new ServiceUsedUtils(getActivity()).showApplyHostDialog(this);
    }

    /**
     * True only for a customized package that allows adding hosts but not upgrading. In that case
     * the user gets a "hosts used up" toast instead of the pay dialog.
     */
    private boolean isPackageNoSupportGenerationHost() {
        //定制套餐且不支持升级服务时，不弹出升级服务弹窗
        return getPackageConfig().isCustomed() && getPackageConfig().isAddHost() && !getPackageConfig().isUpgradeService();
    }

}
