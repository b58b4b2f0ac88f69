/*
 * Shows an intro screen for adding a KVM device, with a web page in a WebView that is revealed
 * only if it finishes loading without errors and with the expected title; otherwise an error view
 * appears. Tapping the already-have-one button, or a MSG_HAD_KVM message on the handler, checks
 * the account: an account flagged for an initial password gets a set-password dialog, and others
 * fetch service usage and move on to KvmRemindConnectFragment only if no host limit applies. The
 * handler is built in onCreate and handed to the WebView callback in initView, so onCreate must
 * run first. The WebView clients and the timeout message share pageLoaded and loadFailed to decide
 * what becomes visible.
 */
package app.kvm.ui2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.webview.OpenUrlParams;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.dialog.ActionDialog;
import app.dialog.ApplyHostDialog;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.util.AnalyticsHelper;
import app.util.LinkOpener;
import app.util.LoadingView;
import app.util.LocaleUtils;
import app.util.NetworkUtils;
import app.util.PayInfoUtils;
import app.util.RxUtils;
import app.util.ServiceDialogs;
import app.util.ToastUtils;
import app.util.WebViewUtils;

import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 控控添加
 */
public class KvmBuyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Hint text whose link part is made clickable by setupLinkText.
     */
    public TextView tipTv;
    /**
     * Created in onCreate before initView passes it to BaseWebViewCallBack; it handles
     * MSG_HAD_KVM, MSG_LOAD_TIMEOUT and message 1007.
     */
    public Handler handler;
    /**
     * Inflated once and reused on later onCreateView calls; it also anchors the loading view.
     */
    public View rootView;
    /**
     * True once the timeout message has run, so a late onPageFinished does not reveal the WebView;
     * cleared on every page start and finish.
     */
    public boolean pageLoaded = false;
    /**
     * Set by load errors, SSL errors or an unexpected page title, then read and cleared in
     * onPageFinished.
     */
    public boolean loadFailed = false;
    public static final String KVM_NAME = "控控";
    public static final int MSG_HAD_KVM = 10002;
    public static final int MSG_LOAD_TIMEOUT = 10003;
    public WebView webView;
    public View errorView;

    /**
     * Returns true when the user may go on adding a device, and shows the matching dialog or toast
     * when they may not.
     */
    private boolean handleUsage(ServiceUsed serviceUsed) {
        boolean isSecondHostLimited = false;
        boolean isHostLimited = false;
        // The count limit needs a positive amount: used 5 of amount 5 is limited, used 4 of 5 is
        // not, and amount 0 never limits.
        if ((serviceUsed != null) && (serviceUsed.getUsed() >= serviceUsed.getAmount()) && (serviceUsed.getAmount() > 0)) {
            isSecondHostLimited = true;
        }
        if (serviceUsed != null) {
            if (ApplyHostDialog.canApply(serviceUsed.getApply(), serviceUsed.getApplyUrl())) {
                isHostLimited = true;
            }
        }
        // The apply check wins over the count check, so only one dialog is shown even when both
        // limits hold.
        if (isHostLimited) {
            showUpgradeDialog();
        } else {
            if (isSecondHostLimited) {//如果添加次数有限并且次数已经用完
                if (isCustomNoUpgrade()) {
                    showToast(R.string.guide_host_usedup);
                } else {
                    showBuyDialog();
                }
            }
        }
        // A null serviceUsed leaves both flags false, so the flow goes on.
        return !(isSecondHostLimited || isHostLimited);
    }

    /**
     * True for a customized package that allows adding hosts but offers no upgrade service; those
     * users get a toast instead of the buy dialog.
     */
    private boolean isCustomNoUpgrade() {
        return getPackageConfig().isCustomed() && getPackageConfig().isAddHost() && !getPackageConfig().isUpgradeService();
    }

    private void showBuyDialog() {
        new ServiceDialogs(getActivity()).showDeviceLimitTips(this);
    }

    /**
     * Both the error view and the title bar contain a back button with the same id, and onClick
     * handles both the same way.
     */
    private void initView(View view) {
        errorView = view.findViewById(R.id.error_view);
        errorView.findViewById(R.id.g_headtitle_leftback_button).setOnClickListener(this);
        View headView = view.findViewById(R.id.title_view);
        headView.findViewById(R.id.g_headtitle_leftback_button).setOnClickListener(this);
        ImageView kvmIntroTitle = view.findViewById(R.id.iv_kvm_intro_title);
        ImageView kvmIntroMain = view.findViewById(R.id.iv_kvm_intro_main);
        // Chinese-language devices get the Chinese artwork, and all other languages get the
        // English drawables.
        kvmIntroTitle.setImageResource(LocaleUtils.isChineseLanguage() ? R.drawable.icon_kvm_intro_title : R.drawable.icon_kvm_intro_title_en);
        kvmIntroMain.setImageResource(LocaleUtils.isChineseLanguage() ? R.drawable.icon_kvm_intro_main : R.drawable.icon_kvm_intro_main_en);
        tipTv = view.findViewById(R.id.tv_bind_kk_tip);
        setupLinkText();
        view.findViewById(R.id.btn_kvm_buy).setOnClickListener(this);
        view.findViewById(R.id.btn_had_kvm).setOnClickListener(this);
        webView = view.findViewById(R.id.webView);
        // Kept invisible until onPageFinished decides the page is good, so a half-loaded or wrong
        // page never shows.
        webView.setVisibility(View.INVISIBLE);
        // handler must already exist here, which holds because onCreate runs before onCreateView.
        WebViewUtils.setupWebViewWithCallback(webView,new BaseWebViewCallBack(handler));
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
        // When offline, no clients are set and nothing is loaded; the error view shows at once.
        if (networkAvailable) {
            webView.setWebViewClient(new KvmBuyFragment.MyWebViewClient());
            webView.setWebChromeClient(new KvmBuyFragment.MyWebChromeClient());
            String url = "https://console.example/client/hardware/telnetcontrol?" + WebViewUtils.getLangQuery();
            String referer = "https://console.example/client/hardware/telnetcontrol";
            // Extra request headers are built from the referer, which is the page address without
            // its query string.
            Map<String, String> extraHeaders = WebViewUtils.getHeaders(referer);
            JSHookAop.loadUrl(webView,url, extraHeaders);
            webView.loadUrl(url, extraHeaders);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void showUpgradeDialog() {
        new ServiceDialogs(getActivity()).showUsageReminder(this);
    }

    /**
     * Accounts still flagged for an initial password must set one before binding, so usage is not
     * fetched for them.
     */
    public final void checkAccountAndBind() {
        if (SessionState.loginInfo != null&&SessionState.loginInfo.isIsinitpw()) {
            showSetPasswordDialog();
        } else {
            fetchServiceUsed();
        }
    }

    /**
     * Shows the loading view, then delivers the result on the main thread; the disposable joins
     * the list disposed in onDestroyView, so no callback runs after the view is gone.
     */
    public final void fetchServiceUsed() {
        LoadingView.showLoadingView(rootView);
        Disposable disposable = PayInfoUtils.getInstance()
                .requestServiceUsed(getUserName(), getPassword())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onUsedSuccess, this::onUsedError);
        getDisposableList().add(disposable);
    }

    /**
     * Analytics are recorded and the next screen opens only when handleUsage finds no limit.
     */
    public final void onServiceUsed(ServiceUsed serviceUsed) {
        if (handleUsage(serviceUsed)) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_have_kk");
            AnalyticsHelper.recordKeyValue("\u63a7\u63a7\u6dfb\u52a0", "\u63a7\u63a7\u6dfb\u52a0_\u5df2\u6709\u63a7\u63a7");
            startFragment(KvmRemindConnectFragment.class, null);
        }
    }

    /**
     * Colors the text before the link white and makes the link clickable; e.g. a link of 4
     * characters found at index 10 gives a white span 0–10 and a clickable span 10–14, and text
     * after 14 keeps its default color.
     */
    public final void setupLinkText() {
        String tip = getString(R.string.str_kk_set_pw_content);
        String link = getString(R.string.str_kk_set_pw_link);
        int start = tip.indexOf(link);
        int end = start + link.length();
        SpannableStringBuilder sb = new SpannableStringBuilder(tip);
        sb.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.white)), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                LinkOpener.openInBrowser("http://short.example/XZHdYb", getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the normal text color with no underline.
                ds.setColor(getActivity().getResources().getColor(R.color.normal_text));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tipTv.setText(sb);
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Links that do not skip login are opened through checkAndOpenUrl with the stored user name
     * and password; the rest open directly in the browser.
     */
    public final void openUrlParams(OpenUrlParams openUrlParams) {
        boolean skiplogin = openUrlParams.isSkiplogin();
        String url = openUrlParams.getUrl();
        if (!skiplogin) {
            LinkOpener.checkAndOpenUrl(url, getActivity(), getUserName(), getPassword());
        } else {
            LinkOpener.openInBrowser(url, getActivity());
        }
    }

    /**
     * The positive button opens the password page in the browser and records the dialog click.
     */
    public final void showSetPasswordDialog() {
        ActionDialog actionDialog = new ActionDialog(getActivity());
        actionDialog.setTitleText(getString(R.string.g_dialog_title));
        actionDialog.setMessage(getString(R.string.str_kk_set_pw_tip));
        actionDialog.setPositiveButton(R.string.forget_password_get, (dialogInterface, i) -> {
            LinkOpener.openInBrowser("http://short.example/XZHdYb", getActivity());
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
        });
        if (!actionDialog.isShowing()) {
            actionDialog.show();
        }
    }

    /**
     * Hides the loading view before handleUsage may show a dialog or toast.
     */
    public final void onUsedSuccess(ServiceUsed serviceUsed) throws Exception {
        LoadingView.hideLoading();
        onServiceUsed(serviceUsed);
    }

    /**
     * On failure, falls back to usage cached in SessionState; only when none is cached does the
     * error message appear as a toast.
     */
    public final void onUsedError(Throwable throwable) throws Exception {
        LoadingView.hideLoading();
        if (SessionState.getServiceUsed() != null) {
            onServiceUsed(SessionState.getServiceUsed());
        } else {
            ToastUtils.showShortToastText(throwable.getMessage(), getActivity());
        }
    }

    /**
     * Returns true so the back press is consumed here after going back one fragment.
     */
    @Override
    public boolean onBackPressed() {
        backFragment();
        AnalyticsHelper.recordKeyValue("\u63a7\u63a7\u6dfb\u52a0", "\u63a7\u63a7\u6dfb\u52a0_\u5173\u95ed");
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_kvm_buy) {
            AnalyticsHelper.recordKeyValue("\u63a7\u63a7\u6dfb\u52a0", "\u63a7\u63a7\u6dfb\u52a0_\u4e86\u89e3\u63a7\u63a7");
            LinkOpener.openInBrowser("http://short.example/ZtGtIb", getActivity());
        } else if (id == R.id.btn_had_kvm) {
            checkAccountAndBind();
        } else if (id == R.id.g_headtitle_leftback_button) {
            backFragment();
            AnalyticsHelper.recordKeyValue("\u63a7\u63a7\u6dfb\u52a0", "\u63a7\u63a7\u6dfb\u52a0_\u5173\u95ed");
        }
        // Runs for every click, whichever button was hit.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it runs on the thread that created the fragment.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case KvmBuyFragment.MSG_HAD_KVM:
                        checkAccountAndBind();
                        break;
                    case KvmBuyFragment.MSG_LOAD_TIMEOUT://页面加载超时
                        // Marks the load as handled, so a later onPageFinished neither reveals the
                        // WebView nor shows the error view again.
                        pageLoaded = true;
                        LoadingView.hideLoadingView(rootView);
                        errorView.setVisibility(View.VISIBLE);
                        break;
                    case 1007:
                        AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_understand_kk");
                        AnalyticsHelper.recordKeyValue("\u63a7\u63a7\u6dfb\u52a0", "\u63a7\u63a7\u6dfb\u52a0_\u4e86\u89e3\u63a7\u63a7");
                        // Assumes the message object is an OpenUrlParams; any other type fails the
                        // cast.
                        OpenUrlParams obj = (OpenUrlParams) msg.obj;
                        openUrlParams(obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and initView run only once, so returning to this fragment reuses the loaded
        // page instead of loading it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_buy, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes pending usage requests when the view goes, so their callbacks cannot touch
        // views that no longer exist.
        getDisposableList().dispose();
    }

    @Override
    public boolean onLeftClick() {
        backFragment();
        AnalyticsHelper.recordKeyValue("\u63a7\u63a7\u6dfb\u52a0", "\u63a7\u63a7\u6dfb\u52a0_\u5173\u95ed");
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the default mode, matching the light mode set in onResume.
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (handler != null) {
                handler.removeMessages(MSG_LOAD_TIMEOUT);
            }
            if (!pageLoaded) {
                if (loadFailed) {
                    errorView.setVisibility(View.VISIBLE);
                } else {
                    KvmBuyFragment.this.webView.setVisibility(View.VISIBLE);
                }
            }
            LoadingView.hideLoadingView(rootView);
            // Resetting here lets each new page start its checks from a clean state.
            loadFailed = false;
            pageLoaded = false;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            LoadingView.showLoadingView(rootView);
            if (handler != null) {
                //最长等待15秒
                handler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, 15000);
                pageLoaded = false;
            }
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            // Also reached for failed subresources, so any failed request hides the page.
            loadFailed = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses the certificate and stops the load; loadFailed then makes
            // onPageFinished show the error view.
            handler.cancel();// Android默认的处理方式
            loadFailed = true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            // The title must contain the localized device name or KVM_NAME. An empty title or any
            // other title, such as a server error page, marks the load as failed; the last title
            // received wins.
            if (!TextUtils.isEmpty(s) && (s.contains(getString(R.string.kvm_name)) || s.contains(KVM_NAME))) {
                loadFailed = false;
            } else {
                loadFailed = true;
            }
        }
    }
}
