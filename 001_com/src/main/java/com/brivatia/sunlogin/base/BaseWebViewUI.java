/*
 * Base fragment for screens that show a WebView and react to what the page asks for. Subclasses
 * set the title, address and views, then call setWebView or setWebViewFileIndex. Those calls
 * install a JavaScript interface, a chrome client and a page client that all post to one
 * main-looper BaseHandler. The handler's switch routes each message code to a handle* method for
 * toolbar, title, navigation, sharing, payment, file upload or ads, and several handle* methods
 * are empty hooks for subclasses. Results go back to the page through jsFunction. onDestroy sets
 * removeAllMessage, after which queued messages, later loads and new settings are ignored.
 */
package com.brivatia.sunlogin.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.ad.TgAdUtils;
import com.brivatia.ad.TgRewardAdListenerWrapper;
import com.brivatia.nohttp.bean.DownloadRequestBean;
import com.brivatia.nohttp.listener.DefaultDownloadListener;
import com.brivatia.nohttp.request.HttpRequestUtils;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.googlepay.GooglePayBean;
import com.brivatia.sunlogin.bean.webview.OpenUrlParams;
import com.brivatia.sunlogin.bean.webview.ToolBarMessage;
import com.brivatia.sunlogin.bean.webview.UploadFileParams;
import com.brivatia.sunlogin.bean.webview.WebParam;
import com.brivatia.sunlogin.constants.StorageConstant;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.factroy.StorageFactoryManager;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.brivatia.sunlogin.interfaces.OnDialogListener;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.popup.PaySwitchPopup;
import com.brivatia.sunlogin.ui.LoginUI.AccountLoginUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.more.JumpLocalWebView;
import com.brivatia.sunlogin.ui.more.TabLocalWebView;
import com.brivatia.sunlogin.ui.password.ForgetPasswordSecond;
import com.brivatia.sunlogin.util.BitmapOperationUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.GoogleAdUtils;
import com.brivatia.sunlogin.util.GooglePayUtils;
import com.brivatia.sunlogin.util.HandleWebChromeClient;
import com.brivatia.sunlogin.util.HandleWebView;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ShareArticleUtils;
import com.brivatia.sunlogin.util.ShareUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.util.WebPackageUtils;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.brivatia.sunlogin.wrapper.ConsumeAsyncWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Registered by loadSetting as the chrome client's dialog listener, and as the loading dialog's
 * timeout listener in onCreate; both onDialogConfirm and onTimeOut are empty here.
 */
public class BaseWebViewUI extends FragmentUI implements OnDialogListener, LoadingDialog.OnTimeoutListener {

    /**
     * Name of the page function called through jsFunction after a Google ad is laid out or a
     * reward ad completes.
     */
    public static final String ADVER_CLICK = "adverclick";
    /**
     * Message tag given to the image download so onDestroy can cancel that same request.
     */
    private static final int DOWNLOAD_WHAT_TAG = 100;
    private static final String POINTID = "pointid";
    /**
     * Request codes for the single-file and multi-file choosers; onActivityResult tells them
     * apart, and from REQUEST_CODE_ALI_SUBSCRIBE, by these values, so they must stay distinct.
     */
    private static final int FILECHOOSER_RESULTCODE = 9;
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 10;
    /**
     * Argument keys, read in onCreate and again in onLoadData when the fragment is reused with new
     * data.
     */
    public static final String WEB_VIEW_URL = "web_view_url";
    public static final String WEB_VIEW_TITLE = "web_view_title";
    public static final String WEB_VIEW_URL_PARAM = "web_view_url_param";
    public static final String WEB_VIEW_CLOSE = "web_view_close";
    public static final String WEB_VIEW_SKIP_LOGIN = "web_view_skip_login";
    public static final String WEB_VIEW_HIDE_TITLE = "web_view_hide_title";
    public static final String WEB_VIEW_CLEAR_CACHE = "web_view_clear_cache";
    public static final String WEB_VIEW_FROM_DESKTOP = "web_view_from_desktop";
    /**
     * Page name that message 1017 compares case-insensitively before returning to the host list.
     */
    private static final String HOST_LIST = "device-list";
    private static final int REQUEST_CODE_ALI_SUBSCRIBE = 200;
    /**
     * Function names passed to jsFunction to tell the page how a payment, share or image save
     * ended.
     */
    public static final String PAY_COMPLETE = "paycomplete";
    public static final String PAY_CANCELED = "paycanceled";
    public static final String NOT_SUPPORT_PAY = "notSupportPay";
    public static final String SHARE_COMPLETE = "sharecomplete";
    public static final String SHARE_CANCELED = "sharecanceled";
    public static final String IMAGE_SAVE_CALLBACK = "saveImgCallback";
    /**
     * Pending single-file chooser callback; set by message 1011, answered once in onActivityResult
     * and then cleared.
     */
    private ValueCallback<Uri> uploadMsg;
    /**
     * Pending multi-file callback from message 1012; every path that ends a request answers it
     * (null on failure) and clears it.
     */
    private ValueCallback<Uri[]> mUploadMultMessage;
    /**
     * BaseHandler on the main looper, shared by the JS interface, both WebView clients, the share
     * helpers and the pay popup so their results reach the UI thread.
     */
    private Handler mHandler;
    private HandleWebChromeClient handleWebChrome;
    /**
     * url is the address requested by arguments or setters; originalUrl is the address last
     * loaded, which goBack passes to canGoBack.
     */
    private String url, originalUrl;
    /**
     * fileIndex is set only by setWebViewFileIndex; onLoadData uses it to reload in the same
     * file-based mode.
     */
    private String fileIndex, filePath;
    private HashMap<String, String> fileParams;
    private String titleMessage;
    private boolean showCloseView;
    private boolean jumpLogin;
    private WebView mWebView;
    private TextView titleTextView;
    private ToolBarMessage message;
    private Button rightButton;
    /**
     * Set only in onDestroy; once true the handler drops all messages and loadSetting,
     * loadUrlByWebView and the login callback do nothing.
     */
    private boolean removeAllMessage = false;
    /**
     * Last address taken from arguments; onLoadData reloads only when new data carries a different
     * one.
     */
    private String targetUrl;
    /**
     * Time of the last back press that checked history in goBack, for the one-second double-press
     * rule.
     */
    private long firstTime;
    /**
     * Set by handleWebPay and read by sensorPaySuccess to pick the event.
     */
    private String mProductType;
    private PaySwitchPopup mPaySwitchPopup;
    private String userName, password;
    private LoadingDialog loadingDialog;
    /**
     * Copied into the close flag of pages opened by handleJumpLocalUrl; messages 1008 and 1025 set
     * it to true first.
     */
    private boolean jumpClose;
    /**
     * Becomes true after the first Google ad layout; further requests in this fragment get the
     * limit dialog instead.
     */
    private boolean haveClick = false;
    /**
     * While true, titles sent by the page (message 1006) replace the title text; setTitle turns it
     * off and handleJumpUrl turns it back on.
     */
    private boolean isReceiverTitle = true;
    private ShareUtils shareUtils;
    private View contentView, showView;
    /**
     * When true, the WebView's default user agent is appended to the app's own.
     */
    private boolean isFullUserAgent = false;
    /**
     * Read only in loadUrl on the direct-load branch to clear cookies before loading; onDestroy
     * resets it.
     */
    private boolean isClearCache = false;
    private boolean isFromDeskTop = false;
    /**
     * Kept so onDestroy can dispose both the token login and the server notify after a Google
     * payment.
     */
    private Disposable loginClient, applyGooglePay;
    private ShareArticleUtils shareArticleUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // url and targetUrl start equal so that onLoadData can later detect a changed address.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            targetUrl = url = bundle.getString(WEB_VIEW_URL);
            titleMessage = bundle.getString(WEB_VIEW_TITLE);
            showCloseView = bundle.getBoolean(WEB_VIEW_CLOSE);
            jumpLogin = bundle.getBoolean(WEB_VIEW_SKIP_LOGIN);
            isClearCache = bundle.getBoolean(WEB_VIEW_CLEAR_CACHE);
            isFromDeskTop = bundle.getBoolean(WEB_VIEW_FROM_DESKTOP, false);
        }
        // Bound to the main looper so callbacks arriving on other threads still touch views on the
        // UI thread.
        mHandler = new BaseHandler(Looper.getMainLooper());
        shareUtils = new ShareUtils(getActivity(), mHandler);
        shareArticleUtils = new ShareArticleUtils(getActivity(), mHandler);
        // Shared loading dialog for ads, downloads and similar waits; the timeout is 20 * 1000 =
        // 20000 ms, and its tips text is hidden.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeOut(20 * 1000);
        loadingDialog.setTipsVisibility(View.GONE);
    }

    private void showLoading() {
        // Guards make show and dismiss safe to call repeatedly or after the dialog is already
        // gone.
        if (loadingDialog == null || loadingDialog.isShowing()) return;
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) return;
        loadingDialog.dismissLoadingDialog();
    }

    /**
     * Saves a non-empty pointid query value under SUN_LIGHT_VIEW_ACTIVITY, then opens the address
     * SLCC.getUrlNoParam returns through handleJumpUrl; an empty result opens nothing.
     */
    private void handleSunLightViewActivity(String url) {
        HashMap<String, String> urlParams = SLCC.getUrlParam(url);
        String domainUrl = SLCC.getUrlNoParam(url);
        if (urlParams != null && urlParams.containsKey(POINTID)) {
            String pointId = urlParams.get(POINTID);
            if (!TextUtils.isEmpty(pointId)) {
                SPUtils.putString("SUN_LIGHT_VIEW_ACTIVITY", pointId, getMainActivity());
            }
        }
        if (!TextUtils.isEmpty(domainUrl)) {
            handleJumpUrl(domainUrl);
        }
    }

    /**
     * Remembers the WebView, content view and index so onLoadData can repeat this file-based load;
     * loadSetting must run before loadFileUrl so the clients are in place.
     */
    protected void setWebViewFileIndex(WebView webView, View contentView, String index) {
        this.mWebView = webView;
        this.fileIndex = index;
        this.contentView = contentView;
        loadSetting(mWebView, contentView);
        loadFileUrl(index, contentView);
    }

    /**
     * This form installs no page client and starts no loading animation; nothing loads when url is
     * empty.
     */
    protected void setWebView(WebView webView) {
        this.mWebView = webView;
        loadSetting(mWebView);
        if (!TextUtils.isEmpty(url)) loadUrl(url, null);
    }

    /**
     * Installs a HandleWebView page client bound to the content view, then loads url if one was
     * set before this call.
     */
    protected void setWebView(WebView webView, View contentView) {
        this.mWebView = webView;
        this.contentView = contentView;
        loadSetting(mWebView, contentView);
        if (!TextUtils.isEmpty(url)) loadUrl(url, contentView);
    }

    /**
     * Runs the shared settings first; the page client is only added when a WebView exists.
     */
    private void loadSetting(WebView view, View contentView) {
        loadSetting(view);
        if (view != null) {
            HandleWebView handleWebView = new HandleWebView(contentView, mHandler, getActivity());
            view.setWebViewClient(handleWebView);
        }
    }

    /**
     * Same as the two-argument form but also hands the url to the HandleWebView page client.
     */
    private void loadSetting(WebView view, View contentView, String url) {
        loadSetting(view);
        if (view != null) {
            HandleWebView handleWebView = new HandleWebView(contentView, url, mHandler, getActivity());
            view.setWebViewClient(handleWebView);
        }
    }

    /**
     * Does nothing after onDestroy or without a WebView.
     */
    private void loadSetting(WebView view) {
        if (view == null || removeAllMessage) return;
        StatisticUtil.showSupportWebView(view);
        BaseWebViewCallBack javaScriptInterface = new BaseWebViewCallBack(mHandler);
        String userAgent;
        // Full mode example: an app agent "A" and a default WebView agent "W" give "A W";
        // otherwise only "A".
        if (isFullUserAgent) {
            userAgent = PackageManagerUtils.getUserAgent() + " " + view.getSettings().getUserAgentString();
        } else {
            userAgent = PackageManagerUtils.getUserAgent();
        }
        WebViewUtils.loadSetting(view, javaScriptInterface, userAgent);
        // handleWebChrome is assigned inside this call, so the listener line below must come after
        // it.
        view.setWebChromeClient(handleWebChrome = new HandleWebChromeClient(mHandler));
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        view.setOnLongClickListener(v -> true);
        handleWebChrome.setOnDialogAlertListener(BaseWebViewUI.this);
    }

    /**
     * Starts the loading animation only if it is not already running, then obtains a login token;
     * on success loginFileUrl builds and loads the page, on error the expired-session dialog is
     * shown.
     */
    private void loadFileUrl(String index, View view) {
        if (view != null && !LoadingAnimUtil.isLoading(view)) LoadingAnimUtil.startAnim(view);
        loginClient = WebViewUtils.loginClientWithToken()
                .subscribe(s -> loginFileUrl(index),
                        throwable -> WebViewUtils.showExpireDialog(getMainActivity()));
    }

    /**
     * Builds the file address from the index, path, params and stored credentials with
     * user-account mode off.
     */
    private void loginFileUrl(String index) {
        WebParam webParam = new WebParam();
        webParam.setFileName(index).setContext(getActivity()).setUserName(getUserName()).setPassWord(getPassword()).setUserAccount(false).setPath(filePath).setParams(fileParams);
        url = WebPackageUtils.getFileUrl(webParam);
        // When WebPackageUtils gives no address, a fixed remote page named after the index plus
        // ".html" is used instead.
        if (TextUtils.isEmpty(url)) {
            url = "https://console.remote.example/subs/slcc-mobile-web/" + index + ".html";
        }
        // Customized packages get the iscustomize=1 flag appended to the address.
        if (getPackageConfig().isCustomed()) {
            url = url + "&iscustomize=1";
        }
        // The encoded form is kept as originalUrl, so goBack compares history against the encoded
        // address, not the raw one.
        originalUrl = WebViewUtils.URLEncode(url);
        loadUrlByWebView(url);
    }

    /**
     * Loads with the headers from WebViewUtils.getHeader; SensorsDataAutoTrackHelper.loadUrl2
     * records the same load for tracking.
     */
    private void loadUrlByWebView(String url) {
        if (mWebView == null || removeAllMessage) return;
        Map<String, String> header = WebViewUtils.getHeader();
        mWebView.loadUrl(url, header);
        SensorsDataAutoTrackHelper.loadUrl2(mWebView, url, header);
    }

    /**
     * originalUrl is set before any check, so it changes even if the load is later skipped.
     */
    private void loadUrl(final String loadUrl, final View view) {
        originalUrl = loadUrl;
        if (view != null && mWebView != null && !LoadingAnimUtil.isLoading(view))
            LoadingAnimUtil.startAnim(view);
        // Pages that skip login or are local load at once; all others first get a token and are
        // loaded through the address WebViewUtils.loginClientUrl builds with the account and
        // password.
        if (jumpLogin || WebPackageUtils.isLocalURL(loadUrl)) {
            if (mWebView == null || removeAllMessage) return;
            if (isClearCache) {
                try {
                    // Lollipop and later clear cookies with removeAllCookies and flush; older
                    // versions go through CookieSyncManager to remove and sync them.
                    if (BuildConfig.hasLollipop()) {
                        CookieManager.getInstance().removeAllCookies(null);
                        CookieManager.getInstance().flush();
                    } else {
                        CookieSyncManager.createInstance(getActivity());
                        CookieManager.getInstance().removeAllCookie();
                        CookieManager.getInstance().removeSessionCookie();
                        CookieSyncManager.getInstance().sync();
                        CookieSyncManager.getInstance().startSync();
                    }
                    loadUrlByWebView(loadUrl);
                } catch (Exception e) {
                    loadUrlByWebView(loadUrl);
                }
            } else {
                loadUrlByWebView(loadUrl);
            }
        } else {
            loginClient = WebViewUtils.loginClientWithToken()
                    .subscribe(s -> {
                        // The token arrives asynchronously, so the fragment may already be
                        // destroyed or detached from its WebView here.
                        if (mWebView == null || removeAllMessage) return;
                        String mUrl = WebViewUtils.loginClientUrl(loadUrl, getAccount(), getAccountPwd());
                        if (mWebView != null) {
                            Map<String, String> header = WebViewUtils.getHeader();
                            mWebView.loadUrl(mUrl, header);
                            SensorsDataAutoTrackHelper.loadUrl2(mWebView, mUrl, header);
                        }
                    }, throwable -> WebViewUtils.showExpireDialog(getMainActivity()));
        }
    }

    protected void setTitle(int redId) {
        setTitle(getString(redId));
    }

    /**
     * A fixed title turns off page-supplied titles, so message 1006 no longer overwrites it.
     */
    protected void setTitle(String title) {
        titleMessage = title;
        isReceiverTitle = false;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    /**
     * These setters only store values; nothing loads until setWebView or setWebViewFileIndex runs.
     */
    protected void setTitleAndUrl(String url, int titleId) {
        setTitle(titleId);
        setUrl(url);
    }

    protected void setTitleAndUrl(String url, String title) {
        setUrl(url);
        setTitle(title);
    }

    /**
     * Shows the stored title at once only in fixed-title mode; in page-title mode the text waits
     * for message 1006.
     */
    protected void setTitleTextView(TextView textView) {
        this.titleTextView = textView;
        if (!isReceiverTitle && !TextUtils.isEmpty(titleMessage))
            titleTextView.setText(titleMessage);
    }

    protected void setJumpLogin(boolean login) {
        this.jumpLogin = login;
    }

    protected void setReceiverTitle(boolean receiver) {
        this.isReceiverTitle = receiver;
    }

    protected void setTargetShowView(View view) {
        this.showView = view;
    }

    /**
     * Shows the Close button right away when showCloseView is already set.
     */
    protected void setRightView(Button button) {
        this.rightButton = button;
        applyCloseView();
    }

    protected void setFullUserAgent(boolean isFullUserAgent) {
        this.isFullUserAgent = isFullUserAgent;
    }

    /**
     * applyCloseView only makes the button visible; passing false does not hide a button already
     * shown.
     */
    protected void showCloseView(boolean showCloseView) {
        this.showCloseView = showCloseView;
        applyCloseView();
    }

    protected void jumpWebClose(boolean flag) {
        this.jumpClose = flag;
    }

    /**
     * Precondition for showing: both the flag and the button must be set.
     */
    private void applyCloseView() {
        if (showCloseView && rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.Close);
        }
    }

    protected void setUserNameAndPassword(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Falls back to the logged-in user name when none was set and stores it, so later calls reuse
     * it.
     */
    private String getAccount() {
        if (TextUtils.isEmpty(userName)) {
            userName = getUserName();
        }
        return userName;
    }

    /**
     * Same lazy fallback for the password.
     */
    private String getAccountPwd() {
        if (TextUtils.isEmpty(password)) {
            password = getPassword();
        }
        return password;
    }

    protected void reload() {
        if (mWebView != null) mWebView.reload();
    }

    protected void setFilePath(String path) {
        this.filePath = path;
    }

    protected void setFileParams(HashMap<String, String> params) {
        this.fileParams = params;
    }

    /**
     * Records the purchase with a service refresh, then closes this page on tablets or when not
     * opened from the desktop; on phones opened from the desktop it returns to the host list.
     */
    private void handlePaySuccess() {
        paySuccess(true);
        if (!isFromDeskTop || DeviceHelper.isTablet(getActivity())) {
            closeWindow();
        } else {
            backHostList();
        }
    }

    /**
     * Drops the cached WebView and restarts the host list with release_all_fragment set.
     */
    protected void backHostList() {
        WebOperationUtils.removeCacheView(mWebView);
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListUI.class, bundle, ANIMATION_NONE, true);
    }

    private void paySuccess(boolean startFragment) {
        // Sets the static StoreManager.PAY_SUCCESS flag and two preferences; only when
        // startFragment is true are service usage and the fragment stack refreshed.
        StoreManager.PAY_SUCCESS = true;
        SPUtils.putBoolean("is_session", false, getActivity());
        SPUtils.putBoolean("is_buy_success", true, getActivity());
        if (startFragment) {
            PayInfoUtils.getInstance().getServiceUsed(getAccount(), getAccountPwd());
            getMainActivity().refreshStackUI();
        }
    }

    /**
     * Opens the address in JumpLocalWebView, passing jumpClose as that page's close-button flag.
     */
    protected void handleJumpLocalUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(BaseWebViewUI.WEB_VIEW_URL, url);
        bundle.putBoolean(BaseWebViewUI.WEB_VIEW_CLOSE, jumpClose);
        startFragment(JumpLocalWebView.class, bundle);
    }

    /**
     * The address is opened through WebViewUtils.redirectUrlWithToken with this fragment as host.
     */
    protected void handleJumpLocalUrlWithToken(String url) {
        WebViewUtils.redirectUrlWithToken(this, url, true);
    }

    /**
     * Empty names are ignored; others open TabLocalWebView under WEB_VIEW_LOCAL_NAME.
     */
    protected void handleJumpLocalPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("WEB_VIEW_LOCAL_NAME", url);
            startFragment(TabLocalWebView.class, bundle);
        }
    }

    /**
     * Only "forgotPassword", in any letter case, is handled; any other name does nothing.
     */
    protected void handleJumpLNativePage(String url) {
        if ("forgotPassword".equalsIgnoreCase(url)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("MODIFY_PASSWORD", true);
            startFragment(ForgetPasswordSecond.class, bundle);
        }
    }

    /**
     * Opening is left to WebOperationUtils.openUrl with the current credentials.
     */
    protected void handleJumpWebUrl(OpenUrlParams params) {
        WebOperationUtils.openUrl(params, getAccount(), getAccountPwd(), getMainActivity());
    }

    /**
     * Page titles are applied only in page-title mode and once a title view exists.
     */
    protected void handleViewTitle(String title) {
        if (isReceiverTitle && titleTextView != null)
            titleTextView.setText(title);
    }

    /**
     * First request shows the ad and, on its layout callback, sets haveClick and calls ADVER_CLICK
     * on the page; any later request shows the click-limit dialog instead.
     */
    protected void handleGoogleAdver() {
        if (haveClick) {
            showDialogConfirm(R.string.click_adver_limit_infos);
        } else {
            GoogleAdUtils.showADFoldout(getActivity());
            GoogleAdUtils.setOnLayoutListener(() -> {
                haveClick = true;
                jsFunction(ADVER_CLICK);
            });
        }
    }

    /**
     * The loading dialog stays up until the ad is shown or cancelled; only onAdComplete tells the
     * page, through ADVER_CLICK.
     */
    protected void handleRewardAdvert() {
        showLoading();
        TgAdUtils.showRewardAd(getActivity(), "biz_reward", new TgRewardAdListenerWrapper() {
            @Override
            public void onAdComplete() {
                LogUtil.i(LogUtil.TAG, "onAdComplete>>>>>");
                jsFunction(ADVER_CLICK);
            }

            @Override
            public void onAdShow() {
                dismissLoading();
            }

            @Override
            public void onCancel(boolean result, int type, String message) {
                dismissLoading();
            }
        });
    }

    /**
     * The helper is rebuilt if missing; showView, when set, is passed as the anchor for the share
     * panel.
     */
    protected void handleShare(HashMap<String, String> share) {
        if (shareUtils == null) shareUtils = new ShareUtils(getActivity(), mHandler);
        if (showView != null) {
            shareUtils.showShareSDK(share, showView);
        } else {
            shareUtils.showShareSDK(share, null);
        }
    }

    /**
     * Lazily recreates the article share helper in the same way before sharing.
     */
    protected void handleShareArticle(HashMap<String, String> share) {
        if (shareArticleUtils == null) {
            shareArticleUtils = new ShareArticleUtils(getActivity(), mHandler);
        }
        shareArticleUtils.shareShareArticle(share);
    }

    protected void handleShareFail() {
        showToast(R.string.share_fail);
    }

    /**
     * Share results from messages 201 and 202 notify the page and show a toast; a failure (203)
     * only shows a toast.
     */
    protected void handleShareSuccess() {
        jsFunction(SHARE_COMPLETE);
        showToast(R.string.share_complete);
    }

    protected void handleShareCancel() {
        jsFunction(SHARE_CANCELED);
        showToast(R.string.share_cancel);
    }

    /**
     * If SLCC.jumpLocalUrl handles the address nothing more happens; otherwise it loads in this
     * WebView with login skipped and page titles on again, and jumpLogin stays true for later
     * loads.
     */
    protected void handleJumpUrl(String url) {
        if (SLCC.jumpLocalUrl(url, this)) {
            return;
        }
        isReceiverTitle = true;
        jumpLogin = true;
        loadUrl(url, null);
    }

    /**
     * Both storage permissions are required; without them only a toast is shown.
     */
    protected void handleSavePic(String url) {
        boolean hasPermission = PermissionUtils.hasStoragePermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        if (hasPermission) {
            String path = StorageFactoryManager.getInstance().getStoragePath(StorageConstant.DOWNLOAD_NO_SEPARATOR_PATH);
            // The file name is "OrayPic_", a timestamp down to milliseconds, and ".jpg", so two
            // saves in the same millisecond share a name.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault());
            String fileName = "OrayPic_" + simpleDateFormat.format(new Date()) + ".jpg";
            final File file = new File(path + File.separator + fileName);
            // An existing file of that name is deleted; otherwise the folder is created if
            // missing.
            if (file.exists()) {
                file.delete();
            } else {
                File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            }
            DownloadRequestBean downloadRequestBean = new DownloadRequestBean();
            // The download carries DOWNLOAD_WHAT_TAG so onDestroy can cancel it.
            downloadRequestBean.setMessageWhat(DOWNLOAD_WHAT_TAG).setFileName(fileName).setFileFolder(path).setRequestUrl(url);
            showLoading();
            HttpRequestUtils.downloadRequest(downloadRequestBean, new DefaultDownloadListener() {
                @Override
                public void onFinish(int i, String s) {
                    // On finish the image is added to the media store through
                    // BitmapOperationUtils.addImage and the page is told through saveImgCallback.
                    super.onFinish(i, s);
                    dismissLoading();
                    showToast(R.string.save_network_pic_success);
                    BitmapOperationUtils.addImage(ContextHolder.getContext().getContentResolver(), file.getAbsolutePath());
                    jsFunction(IMAGE_SAVE_CALLBACK);
                }

                @Override
                public void onDownloadError(int what, Exception exception) {
                    super.onDownloadError(what, exception);
                    dismissLoading();
                    showToast(R.string.save_fail);
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.external_storage_permission_no_grant, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the post-login redirect to tabMine and passes the user name through the object map
     * before opening the login screen with release_all_fragment and auto_re_login set.
     */
    private void handleAutoReLogin() {
        SPUtils.putString("redirect", "tabMine", getActivity());
        getObjectMap().put("KEY_USERNAME", getUserName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        bundle.putBoolean("auto_re_login", true);
        startFragment(AccountLoginUIView.class, bundle, ANIMATION_OVERLAP_OUT_BOTTOM, true, true);
    }

    protected void loadJsFunction(String function) {
        // Needs mWebView to be set; the script runs later on the WebView's own queue, prefixed
        // with "javascript:", e.g. "cb()" becomes "javascript:cb()".
        mWebView.post(() -> {
            String jsFunction = "javascript:" + function;
            mWebView.loadUrl(jsFunction);
            SensorsDataAutoTrackHelper.loadUrl2(mWebView, jsFunction);
        });
    }

    /**
     * Without a right button the message is not stored either; with empty text the button is
     * hidden but the message is still kept for onRightClick.
     */
    protected void handleToolBarMessage(ToolBarMessage message) {
        if (rightButton == null) return;
        if (message != null && !TextUtils.isEmpty(message.getText())) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(message.getText());
        } else {
            rightButton.setVisibility(View.GONE);
        }
        this.message = message;
    }

    /**
     * Empty hooks called by BaseHandler; subclasses override them to react to these page events.
     */
    protected void handleLoadingFinish() {
    }

    protected void handleOpenDomain(boolean isTrue) {
    }

    protected void handleCloseWindow() {
        closeWindow();
    }

    protected void handleWebOperation(String title) {
    }

    protected void handleAddEnterpriseAccount(String message) {
    }

    /**
     * The pay popup exists only after handleWebPay has run.
     */
    protected boolean isPaySwitchPopShow() {
        return mPaySwitchPopup != null && mPaySwitchPopup.isShowing();
    }

    protected void dismissPaySwitchPop() {
        if (isPaySwitchPopShow()) {
            mPaySwitchPopup.hideWindow();
        }
    }

    protected boolean isSharePopShow() {
        return shareUtils != null && shareUtils.isShow();
    }

    protected void dismissSharePopShow() {
        if (isSharePopShow()) {
            shareUtils.hideWindow();
        }
    }

    protected boolean isShareArticlePopShow() {
        return shareArticleUtils != null && shareArticleUtils.isSharePopupShow();
    }

    protected void dismissShareArticlePop() {
        if (isShareArticlePopShow()) {
            shareArticleUtils.dismissPopup();
        }
    }

    /**
     * Lollipop and later build the chooser from the WebView's parameters; if no app can handle it,
     * the pending callback is answered with null so the page's file request ends.
     */
    private void uploadGallery(WebChromeClient.FileChooserParams fileChooserParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = fileChooserParams.createIntent();
            try {
                getActivity().startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
            } catch (ActivityNotFoundException e) {
                if (mUploadMultMessage != null) {
                    mUploadMultMessage.onReceiveValue(null);
                }
                mUploadMultMessage = null;
            }
        } else {
            // Older versions show a toast and drop the callback without answering it.
            showToast(R.string.no_supprot_screen_projection_tips);
            mUploadMultMessage = null;
        }
    }

    /**
     * Accepts any openable file type; the result returns with FILECHOOSER_RESULTCODE.
     */
    private void uploadGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        getActivity().startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (uploadMsg == null)
                return;
            // A cancelled pick or missing data gives the page null.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            uploadMsg.onReceiveValue(result);
            uploadMsg = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (mUploadMultMessage == null)
                return;
            // FileChooserParams.parseResult handles both cancel and success for multi-file
            // requests.
            mUploadMultMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mUploadMultMessage = null;
        } else if (requestCode == REQUEST_CODE_ALI_SUBSCRIBE && resultCode == Activity.RESULT_CANCELED) {
            handlePaySuccess();
        }
    }

    /**
     * Goes back with GO_BACK_RELOAD set, so the previous web page reloads in its onActivityResult.
     */
    protected void goBackReload() {
        WebOperationUtils.removeCacheView(mWebView);
        Bundle bundle = new Bundle();
        bundle.putBoolean("GO_BACK_RELOAD", true);
        bundle.putBoolean("WEB_VIEW_LOCAL_BACK", true);
        backFragment(bundle);
    }

    /**
     * Calls the named page function through WebOperationUtils.jsFunction.
     */
    protected void jsFunction(String function) {
        WebOperationUtils.jsFunction(mWebView, function);
    }

    /**
     * Reads orderid, product and source from the page's map and renames them to order_id,
     * pay_product_type and pay_source for the popup; each value is cast to String.
     */
    private void handleWebPay(HashMap map) {
        String orderId = (String) map.get("orderid");
        mProductType = (String) map.get("product");
        String paySource = (String) map.get("source");
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("order_id", orderId);
        arrayMap.put("pay_product_type", mProductType);
        arrayMap.put("pay_source", paySource);
        // The popup gets the shared handler so its results come back as messages.
        mPaySwitchPopup = new PaySwitchPopup(getActivity(), arrayMap, mHandler);
        if (showView != null) {
            mPaySwitchPopup.showPaySwitchPopup(showView);
        } else {
            mPaySwitchPopup.showPaySwitchPopup();
        }
    }

    /**
     * Empty results are ignored; "9000" takes the success path, "8000" only shows a toast without
     * telling the page, "6001" tells the page PAY_CANCELED, and any other value shows a failure
     * toast.
     */
    private void handleAliPayResult(String result) {
        if (TextUtils.isEmpty(result)) return;
        if (TextUtils.equals(result, "9000")) {
            StatisticUtil.onEvent(getActivity(), "_more_paypare_buy_alipay");
            handleSuccess();
            sensorPaySuccess("记录支付宝支付成功");
        } else if (TextUtils.equals(result, "8000")) {
            StatisticUtil.onEvent(getActivity(), "_more_paypare_buy_alipay_fail");
            showToast(R.string.pay_enter_order);
        } else if (TextUtils.equals(result, "6001")) {
            StatisticUtil.onEvent(getActivity(), "_more_paypare_buy_alipay_fail");
            jsFunction(PAY_CANCELED);
            showToast(R.string.pay_cancel);
        } else {
            StatisticUtil.onEvent(getActivity(), "_more_paypare_buy_alipay_fail");
            showToast(R.string.pay_fail);
        }
    }

    // WeChat result codes: 0 success, -1 error, -2 cancelled by the user
    private void handleWeChatPayResult(int result) {
        switch (result) {
            case -1:
                StatisticUtil.onEvent(getActivity(), "_more_paypare_buy_weixin_fail");
                showToast(R.string.pay_fail);
                break;
            case 0:
                StatisticUtil.onEvent(getActivity(), "_more_paypare_buy_weixin");
                handleSuccess();
                sensorPaySuccess("记录微信支付成功");
                break;
            case -2:
                StatisticUtil.onEvent(getActivity(), "_more_paypare_buy_weixin_fail");
                jsFunction(PAY_CANCELED);
                showToast(R.string.pay_cancel);
                break;
            // Unlisted codes are handled like -1.
            default:
                StatisticUtil.onEvent(getActivity(), "_more_paypare_buy_weixin_fail");
                showToast(R.string.pay_fail);
                break;
        }
    }

    /**
     * Records success without a service refresh, tells the page PAY_COMPLETE, and on phones opened
     * from the desktop returns to the host list 200 ms later.
     */
    protected void handleSuccess() {
        paySuccess(false);
        showToast(R.string.pay_success);
        jsFunction(PAY_COMPLETE);
        if (isFromDeskTop && !DeviceHelper.isTablet(getActivity())) {
            mHandler.postDelayed(() -> backHostList(), 200);
        }
    }

    /**
     * Checks mProductType for "vip", then "seed", then "global"; the first match wins, so
     * "vip_global" sends the vip event, and no match or an empty type sends nothing.
     */
    private void sensorPaySuccess(String label) {
        if (!TextUtils.isEmpty(mProductType)) {
            if (mProductType.contains("vip")) {
                StatisticUtil.sendSensorEvent("APP端内购买页", "APP端内购买页_超级会员_支付成功", label);
            } else if (mProductType.contains("seed")) {
                StatisticUtil.sendSensorEvent("APP端内购买页", "APP端内购买页_瓜子会员_支付成功", label);
            } else if (mProductType.contains("global")) {
                StatisticUtil.sendSensorEvent("APP端内购买页", "APP端内购买页_全球会员_支付成功", label);
            }
        }
    }

    /**
     * A null bean is ignored; otherwise GooglePayUtils starts the purchase and reports back
     * through the wrapper below.
     */
    private void handleGooglePay(GooglePayBean googlePayBean) {
        if (googlePayBean == null) return;
        GooglePayUtils googlePayUtils = new GooglePayUtils(getActivity(), googlePayBean);
        googlePayUtils.pay(new ConsumeAsyncWrapper() {
            @Override
            public void onCancel(int type) {
                jsFunction(PAY_CANCELED);
            }

            @Override
            public void onSuccess(String data) {
                // Empty data does nothing; otherwise the server is notified, and the page gets
                // PAY_COMPLETE only when the reply's success field is true, PAY_CANCELED on error,
                // and nothing when it is false.
                if (!TextUtils.isEmpty(data)) {
                    applyGooglePay = RequestServerUtils.googleNotify(data)
                            .map(s -> JSONUtils.parseJsonBoolean(s, "success"))
                            .compose(Subscribe.switchSchedulers())
                            .subscribe(aBoolean -> {
                                if (aBoolean) jsFunction(PAY_COMPLETE);
                            }, throwable -> jsFunction(PAY_CANCELED));
                }
            }

            @Override
            public void onSearchComplete() {

            }

            @Override
            public void onError(String error) {
                // The error text is passed to the page as the argument to notSupportPay.
                WebOperationUtils.jsFunction(mWebView, NOT_SUPPORT_PAY, error);
            }
        });
    }

    @Override
    public void onDialogConfirm() {
    }

    /**
     * Drops the cached WebView and goes back with WEB_VIEW_LOCAL_BACK set.
     */
    protected void closeWindow() {
        WebOperationUtils.removeCacheView(mWebView);
        Bundle bundle = new Bundle();
        bundle.putBoolean("WEB_VIEW_LOCAL_BACK", true);
        backFragment(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle resultBundle) {
        super.onActivityResult(requestCode, resultCode, resultBundle);
        if (resultBundle != null) {
            boolean mBoolean = resultBundle.getBoolean("GO_BACK_RELOAD");
            if (mBoolean) reload();
        }
    }

    @Override
    public void onLoadData(Bundle data) {
        super.onLoadData(data);
        if (data != null) {
            url = data.getString(WEB_VIEW_URL);
            titleMessage = data.getString(WEB_VIEW_TITLE);
            showCloseView = data.getBoolean(WEB_VIEW_CLOSE);
            jumpLogin = data.getBoolean(WEB_VIEW_SKIP_LOGIN);
            if (!TextUtils.equals(targetUrl, url) && contentView != null && mWebView != null) {
                targetUrl = url;
                // File-based screens reload through their saved index, others through url.
                if (!TextUtils.isEmpty(fileIndex)) {
                    setWebViewFileIndex(mWebView, contentView, fileIndex);
                } else {
                    setWebView(mWebView, contentView);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shareUtils != null && shareUtils.isShow()) {
            shareUtils.onConfigurationChanged(newConfig);
        }
        if (mPaySwitchPopup != null && mPaySwitchPopup.isShowing()) {
            mPaySwitchPopup.onConfigurationChange(newConfig);
        }
        if (shareArticleUtils != null && shareArticleUtils.isSharePopupShow()) {
            shareArticleUtils.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTimeOut() {
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    protected boolean onRightClick() {
        if (message != null) {
            loadJsFunction(message.getCallback());
        } else {
            if (showCloseView) closeWindow();
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        if (isShareArticlePopShow()) {
            dismissShareArticlePop();
        } else if (isSharePopShow()) {
            dismissSharePopShow();
        } else if (isPaySwitchPopShow()) {
            dismissPaySwitchPop();
        } else {
            goBack();
        }
        return true;
    }

    /**
     * Presses more than 1000 ms apart go back in history when canGoBack allows, else close; e.g.
     * presses at 5000 and 5600 ms give a gap of 600, so the second press closes the page at once.
     */
    protected void goBack() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 1000) {
            firstTime = secondTime;
            if (WebOperationUtils.canGoBack(mWebView, getLoginUrl(), originalUrl)) {
                mWebView.goBack();
            } else {
                closeWindow();
            }
        } else {
            closeWindow();
        }
    }

    /**
     * Rebuilds the same address loadUrl would load for url, so canGoBack can recognise the first
     * page.
     */
    private String getLoginUrl() {
        if (WebPackageUtils.isLocalURL(url)) {
            return url;
        }
        return WebViewUtils.loginClientUrl(url, getAccount(), getAccountPwd());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handleWebChrome != null) {
            handleWebChrome.removeOnDialogAlertListener();
            handleWebChrome.setRemoveMessage(true);
        }
        isClearCache = false;
        removeAllMessage = true;
        if (mWebView != null) {
            mWebView.clearFocus();
        }
        // Cancels the image download, closes dialogs and popups, removes the ad listener and
        // disposes both subscriptions.
        HttpRequestUtils.cancelDownloadRequest(DOWNLOAD_WHAT_TAG);
        dismissLoading();
        dismissPaySwitchPop();
        dismissSharePopShow();
        GoogleAdUtils.removeOnShowListener();
        Subscribe.disposable(applyGooglePay, loginClient);
    }

    /**
     * Empty hook for message 1023.
     */
    protected void handleEnterpriseLogin(String result) {
    }

    /**
     * Inner class so it can reach the fragment's fields; it runs on the looper given in onCreate.
     */
    protected class BaseHandler extends Handler {

        BaseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after onDestroy are dropped; codes not listed below are ignored.
            if (removeAllMessage) return;
            switch (msg.what) {
                case 1001:
                    if (msg.obj instanceof ToolBarMessage) {
                        ToolBarMessage message = (ToolBarMessage) msg.obj;
                        handleToolBarMessage(message);
                    }
                    break;
                // Page-supplied title, applied only in page-title mode.
                case 1006:
                    if (msg.obj instanceof String) {
                        String title = (String) msg.obj;
                        handleViewTitle(title);
                    }
                    break;
                // Sets jumpClose before opening, so the new page gets a Close button.
                case 1008:
                    if (msg.obj instanceof String) {
                        jumpWebClose(true);
                        String loadUrl = (String) msg.obj;
                        handleJumpLocalUrl(loadUrl);
                    }
                    break;

                // Opens an address in place through handleJumpUrl.
                case 1003:
                    if (msg.obj instanceof String) {
                        String jumpUrl = (String) msg.obj;
                        handleJumpUrl(jumpUrl);
                    }
                    break;
                case 1009:
                    if (msg.obj instanceof String) {
                        String phoneNumber = (String) msg.obj;
                        PermissionUtils.callPhone(phoneNumber, getActivity());
                    }
                    break;
                // Records a statistics event before showing the Google ad.
                case 20003:
                    StatisticUtil.onEvent(getActivity(), "_more_sunstore_show_ad");
                    handleGoogleAdver();
                    break;
                // Stores the single-file callback and opens the chooser only when it is non-null.
                case 1011:
                    uploadMsg = (ValueCallback<Uri>) msg.obj;
                    if (uploadMsg != null) {
                        uploadGallery();
                    }
                    break;
                // Any earlier multi-file request still waiting is answered with null before a new
                // one replaces it.
                case 1012:
                    if (mUploadMultMessage != null) {
                        mUploadMultMessage.onReceiveValue(null);
                        mUploadMultMessage = null;
                    }
                    UploadFileParams params = (UploadFileParams) msg.obj;
                    if (params != null) {
                        if (params.getFileChooserParams() != null && params.getFilePathCallback() != null) {
                            mUploadMultMessage = params.getFilePathCallback();
                            uploadGallery(params.getFileChooserParams());
                        }
                    }
                    break;
                // A null bean is handled inside handleGooglePay.
                case 1013:
                    handlePaySuccess();
                    break;
                case 1014:
                    GooglePayBean googlePayBean = (GooglePayBean) msg.obj;
                    handleGooglePay(googlePayBean);
                    break;
                case 1016:
                    if (mWebView != null) mWebView.reload();
                    break;
                case 1021:
                    goBackReload();
                    break;
                case 1022:
                    handleAutoReLogin();
                    break;
                // Text values from the page reach the empty hook handleAddEnterpriseAccount.
                case 1024:
                    if (msg.obj instanceof String) {
                        String message = (String) msg.obj;
                        handleAddEnterpriseAccount(message);
                    }
                    break;
                case 1007:
                    if (msg.obj instanceof OpenUrlParams) {
                        OpenUrlParams openUrlParams = (OpenUrlParams) msg.obj;
                        handleJumpWebUrl(openUrlParams);
                    }
                    break;
                // Empty addresses are ignored before saving a picture.
                case 1018:
                    if (msg.obj instanceof String) {
                        String url = (String) msg.obj;
                        if (!TextUtils.isEmpty(url)) {
                            handleSavePic(url);
                        }
                    }
                    break;
                // Payment requests are handled only when the package config supports payment.
                case 20001:
                    if (getPackageConfig().isSupportPay() && msg.obj instanceof HashMap) {
                        HashMap map = (HashMap) msg.obj;
                        handleWebPay(map);
                    }
                    break;
                // Like 1008, the close flag is set before opening, here with a token redirect.
                case 1025:
                    if (msg.obj instanceof String) {
                        String domainUrl = (String) msg.obj;
                        jumpWebClose(true);
                        handleJumpLocalUrlWithToken(domainUrl);
                    }
                    break;
                // The result code arrives in arg1, not in obj.
                case 100013:
                    handleWeChatPayResult(msg.arg1);
                    break;
                case 9000:
                    if (msg.obj instanceof String) {
                        handleAliPayResult((String) msg.obj);
                    }
                    break;
                // Opens the subscription address only if some app can view it; the result comes
                // back with REQUEST_CODE_ALI_SUBSCRIBE, and any exception while starting is only
                // logged.
                case 1028:
                    if (msg.obj instanceof String) {
                        try {
                            String aliSubscribeUrl = (String) msg.obj;
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aliSubscribeUrl));
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                getActivity().startActivityForResult(intent, REQUEST_CODE_ALI_SUBSCRIBE);
                            } else {
                                showToast(R.string.msg_not_install_alipay);
                            }
                        } catch (Exception e) {
                            LogUtil.e(LogUtil.TAG, "MSG_PAY_ALI_SUBSCRIBE>>>>>>>>>>>" + e.getLocalizedMessage());
                        }
                    }
                    break;
                case 203:
                    handleShareFail();
                    break;
                case 201:
                    handleShareSuccess();
                    break;
                case 202:
                    handleShareCancel();
                    break;
                case 1002:
                    handleCloseWindow();
                    break;
                case 1030:
                    handleRewardAdvert();
                    break;
                case 1004:
                    if (msg.obj instanceof String) {
                        String title = (String) msg.obj;
                        handleWebOperation(title);
                    }
                    break;
                case 1023:
                    if (msg.obj instanceof String) {
                        String loginInfo = (String) msg.obj;
                        handleEnterpriseLogin(loginInfo);
                    }
                    break;
                case 1019:
                    if (msg.obj instanceof String) {
                        String localName = (String) msg.obj;
                        handleJumpLocalPage(localName);
                    }
                    break;
                case 1020:
                    if (msg.obj instanceof String) {
                        String nativeName = (String) msg.obj;
                        handleJumpLNativePage(nativeName);
                    }
                    break;
                // Only the host-list page name is acted on; other names do nothing.
                case 1017:
                    if (msg.obj instanceof String) {
                        String pageName = (String) msg.obj;
                        if (!TextUtils.isEmpty(pageName)) {
                            if (HOST_LIST.equalsIgnoreCase(pageName)) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("release_all_fragment", true);
                                startFragment(HostListUI.class, bundle, ANIMATION_NONE, true);
                            }
                        }
                    }
                    break;
                // Both codes call the same hook, with false and true.
                case 100212:
                    handleOpenDomain(false);
                    break;
                case 100211:
                    handleOpenDomain(true);
                    break;
                case 100213:
                    handleLoadingFinish();
                    break;
                case 1005:
                    showToast(R.string.ServerError);
                    break;
                case 20002:
                    if (msg.obj instanceof HashMap) {
                        HashMap shareData = (HashMap) msg.obj;
                        handleShare(shareData);
                    }
                    break;
                case 20004:
                    if (msg.obj instanceof HashMap) {
                        HashMap map = (HashMap) msg.obj;
                        handleShareArticle(map);
                    }
                    break;
                // Preloads the reward ad under the same "biz_reward" key that handleRewardAdvert
                // later shows.
                case 1029:
                    TgAdUtils.preloadRewardAd(getActivity(), "biz_reward");
                    break;
                case 1031:
                    if (msg.obj instanceof String) {
                        String url = (String) msg.obj;
                        handleSunLightViewActivity(url);
                    }
                    break;
            }
        }
    }
}
