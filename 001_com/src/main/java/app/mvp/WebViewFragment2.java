/*
 * Hosts a WebView page and links it to native features. The JS bridge callback, the chrome client,
 * the web client and the share and pay popups all receive mHandler, and MainHandler routes each
 * message by its what code to navigation, sharing, payment, ads, file choosing or the sign-in
 * reminder. Results go back to the page by calling named JavaScript functions through jsFunction
 * or LinkOpener. onCreate reads the arguments and builds the handler and popups; the host then
 * calls setWebView or setWebViewFileIndex, which bind the WebView and load the page, fetching a
 * login token first for remote URLs unless login is skipped. onDestroy sets removeAllMessage,
 * which stops message handling and any later page loads.
 */
package app.mvp;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.googlepay.GooglePayBean;
import com.brivatia.sunlogin.bean.googlepay.GooglePayProduct;
import com.brivatia.sunlogin.bean.googlepay.GoogleProduct;
import com.brivatia.sunlogin.bean.webview.OpenUrlParams;
import com.brivatia.sunlogin.bean.webview.ToolBarMessage;
import com.brivatia.sunlogin.bean.webview.UploadFileParams;
import com.brivatia.sunlogin.bean.webview.WebParam;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.interfaces.BaseWebViewCallBack;
import com.brivatia.sunlogin.util.HandleWebChromeClient;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import advert.AdConfig;
import app.ads.AdCallback;
import app.ads2.ProviderSwitch;
import app.devicelist.HostListFragment2;
import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;
import app.ixrolin.FloatingViewHolder;
import app.ixrolin.SessionState;
import app.forgetpassword.ForgetPasswordSecondFragment;
import app.fragment.BaseFragment;
import app.listener.DialogCallback;
import app.listener.LifecycleCallback;
import app.listeners.GooglePayCallbackAdapter;
import app.login2.AccountLoginFragment;
import app.parser.JsonRequests;
import app.ui.BaseWebPageFragment;
import app.ui.LocalWebViewFragment;
import app.util.AdCallbacks;
import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.AppHelper;
import app.util.AppLog;
import app.util.ArticleSharePopup;
import app.util.BitmapUtils;
import app.util.CustomWebViewClient;
import app.util.DateTimeUtils;
import app.util.DeviceInfo2;
import app.util.GooglePayManager;
import app.util.LoadingView;
import app.util.MmkvPreferences;
import app.util.NotificationHelper;
import app.util.PayInfoUtils;
import app.util.PermissionUtils;
import app.util.RxUtils;
import app.util.ShareDialog;
import app.util.UmengStats;
import app.util.VersionUtils;
import app.util.WebPackageManager;
import app.util.WebViewUtils;
import app.util.LinkOpener;

import popup.PayPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewFragment2 extends BaseFragment implements DialogCallback, LoadingDialog.OnTimeoutListener {

    /**
     * The public String constants from here to UPDATE_SIGN_IN_REMINDER_CALLBACK name functions in
     * the loaded page, which this fragment calls through jsFunction or LinkOpener.callJsFunction
     * to report a native result.
     */
    public static final String ADVER_CLICK = "adverclick";

    public static final String ADVER_PC_SUNLIGHT = "pcSunAdsCallback";

    /**
     * Request tag for BitmapUtils.downloadNetworkPic; onDestroy cancels the download by this same
     * tag.
     */
    private static final int DOWNLOAD_WHAT_TAG = 100;

    private static final String ENABLED = "enabled";

    /**
     * Request code for the single-file chooser that openFileChooser starts; onActivityResult
     * answers uploadMsg when it sees this code.
     */
    private static final int FILECHOOSER_RESULTCODE = 9;

    /**
     * Request code for the chooser built from WebChromeClient.FileChooserParams; onActivityResult
     * answers mUploadMultMessage when it sees this code.
     */
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 10;

    /**
     * Compared case-insensitively with the parameter of handler message 1017; only a match opens
     * the host list.
     */
    private static final String HOST_LIST = "device-list";

    private static final String ID = "id";

    public static final String IMAGE_SAVE_CALLBACK = "saveImgCallback";

    public static final String NOT_SUPPORT_PAY = "notSupportPay";

    public static final String ON_BACK_PRESS = "jsInterceptBackPress";

    public static final String ON_PRODUCT_CALLBACK = "productsInfoCallback";

    public static final String ON_PRODUCT_ERR = "productsInfoErr";

    public static final String PAY_CANCELED = "paycanceled";

    public static final String PAY_COMPLETE = "paycomplete";

    private static final String POINTID = "pointid";

    /**
     * JSON key of the array of {id, type} objects that parseGoogleProducts reads.
     */
    protected static final String PRODUCTSID = "productsId";

    private static final String REGISTER = "register";

    /**
     * Request code for the ACTION_VIEW intent started by handler message 1028; onActivityResult
     * calls handlePaySuccess only when this code comes back with result code 0.
     */
    private static final int REQUEST_CODE_ALI_SUBSCRIBE = 200;

    public static final String SHARE_CANCELED = "sharecanceled";

    public static final String SHARE_COMPLETE = "sharecomplete";

    private static final String TYPE = "type";

    public static final String UPDATE_SIGN_IN_REMINDER_CALLBACK = "updateSignInReminder";

    /**
     * Argument keys read in onCreate and onLoadData; handleJumpLocalUrl also uses WEB_VIEW_URL,
     * WEB_VIEW_CLOSE and WEB_VIEW_HIDE_TITLE when it opens a child page.
     */
    public static final String WEB_VIEW_CLEAR_CACHE = "web_view_clear_cache";

    public static final String WEB_VIEW_CLOSE = "web_view_close";

    public static final String WEB_VIEW_FROM_DESKTOP = "web_view_from_desktop";

    public static final String WEB_VIEW_HIDE_TITLE = "web_view_hide_title";

    public static final String WEB_VIEW_SKIP_LOGIN = "web_view_skip_login";

    public static final String WEB_VIEW_TITLE = "web_view_title";

    public static final String WEB_VIEW_URL = "web_view_url";

    public static final String WEB_VIEW_URL_PARAM = "web_view_url_param";

    /**
     * Subscription for submitting a receipt in verifyGooglePay; onDestroy disposes it together
     * with loginClient.
     */
    private io.reactivex.disposables.Disposable applyGooglePay;

    /**
     * Root view used for the loading overlay. onLoadData can reload the page only after
     * setWebView(webView, rootView) or setWebViewFileIndex has set this field.
     */
    private View contentView;

    /**
     * Set by setWebViewFileIndex. When it is non-empty, onLoadData reloads through the local-file
     * path instead of the URL path.
     */
    private String fileIndex;

    /**
     * Query parameters for loadLocalFile; they go into WebParam and are appended to the fallback
     * URL.
     */
    private HashMap<String, String> fileParams;

    private String filePath;

    /**
     * Time of the last back press that was counted, in milliseconds. goBack uses it to treat
     * presses less than 1000 ms apart as a repeat.
     */
    private long firstTime;

    private HandleWebChromeClient handleWebChrome;

    private boolean jumpClose;

    private LoadingDialog loadingDialog;

    private io.reactivex.disposables.Disposable loginClient;

    /**
     * A MainHandler on the main looper, created in onCreate. It must exist before bindWebView, the
     * popups or scheduleBackIntercept use it.
     */
    private Handler mHandler;

    /**
     * The current pay popup. Both showPayPopup and showPayPopupForOrder replace it with a new
     * instance.
     */
    private PayPopup mPaySwitchPopup;

    /**
     * Product type of the last order shown by showPayPopupForOrder; reportPaySuccess picks its
     * analytics event from this value.
     */
    private String mProductType;

    /**
     * Pending file callback from the chooser path that uses FileChooserParams. It is answered
     * once, with a result or null, and then cleared, so a new request can start.
     */
    private ValueCallback<Uri[]> mUploadMultMessage;

    private WebView mWebView;

    /**
     * Toolbar action from the page. onRightClick runs its callback JavaScript; when it is null,
     * the right button closes the window if showCloseView is set.
     */
    private ToolBarMessage message;

    /**
     * URL of the first page loaded. goBack passes it to LinkOpener.shouldGoBack to decide whether
     * the WebView history should be walked back.
     */
    private String originalUrl;

    /**
     * userName and password are cached lazily by resolveUserName and resolvePassword, or set
     * directly by setUserNameAndPassword.
     */
    private String password;

    /**
     * Reward-ad place of the last request. onDestroy clears the reward video listener only when
     * this is non-empty.
     */
    private String rewardAdPlaceId;

    private Button rightButton;

    private ArticleSharePopup shareArticleUtils;

    private ShareDialog shareUtils;

    private boolean showCloseView;

    /**
     * Anchor view for the share and pay popups; when it is null, the popups use their own content
     * placement.
     */
    private View showView;

    /**
     * URL currently shown, as seen by onLoadData. A new argument URL triggers a reload only when
     * it differs from this value.
     */
    private String targetUrl;

    private String titleMessage;

    private TextView titleTextView;

    private ValueCallback<Uri> uploadMsg;

    private String url;

    private String userName;

    /**
     * Set once in onDestroy and never cleared. After that, MainHandler drops every message, and
     * bindWebView and all load paths do nothing.
     */
    private boolean removeAllMessage = false;

    /**
     * When true, loadUrlWithAutoLogin loads the URL directly and skips the token login.
     * handleJumpUrl sets it to true, and it stays true for later loads.
     */
    private boolean jumpLogin = false;

    /**
     * Limits the in-page ad to one click per fragment instance; handleGoogleAdver shows a limit
     * dialog once markAdClicked has set it.
     */
    private boolean haveClick = false;

    /**
     * Whether page titles from message 1006 may replace the title text. setTitle turns it off so a
     * fixed title wins, and handleJumpUrl turns it back on.
     */
    private boolean isReceiverTitle = true;

    /**
     * Read in bindWebView, so setFullUserAgent must be called before the WebView is bound to have
     * any effect.
     */
    private boolean isFullUserAgent = false;

    /**
     * Read only on the direct-load path of loadUrlWithAutoLogin, where it clears all cookies
     * before loading; onDestroy resets it.
     */
    private boolean isClearCache = false;

    private boolean isFromDeskTop = false;
    /**
     * Set when the product list arrives. onError checks it, so an error reported after a
     * successful list does not call the page's error function.
     */
    private boolean isQueryProductSuc = false;

    /**
     * Records the end of a purchase in preferences and a shared session flag. With needTrackMall
     * true, it also requests service usage with the resolved credentials and tells the main
     * activity about the purchase.
     */
    private void finishPaySession(boolean needTrackMall) {
        SessionState.sunShareClick = true;
        MmkvPreferences.putBoolean2("is_session", false, getActivity());
        MmkvPreferences.putBoolean2("is_buy_success", true, getActivity());
        if (needTrackMall)
        {
            PayInfoUtils.getInstance().requestServiceUsed(resolveUserName(), resolvePassword());
            getMainActivity().onBuySuccess();
        }
    }

    /**
     * Handles a product query from the page. Only type "register" (any case) goes on. The ids are
     * parsed, prices are asked from GooglePayManager, and the page receives either
     * productsInfoCallback with the price JSON or productsInfoErr. If the id list is empty, the
     * method returns early and neither function is called. The callback is set after
     * processProducts and before notifyCallback, and both results are posted to the WebView so the
     * JavaScript runs on its thread.
     */
    private void queryGoogleProducts(String params) {
        isQueryProductSuc = false;
        // Resets the success flag first, so an error from this query is reported even if an
        // earlier query succeeded.
        String type = JsonRequests.getStringFieldFromJson(params, TYPE);
        if (REGISTER.equalsIgnoreCase(type)) {
            // 获取产品ID，并去获取Google价格信息
            List<GoogleProduct> itemIds = parseGoogleProducts(params);
            if (itemIds.isEmpty()) {
                return;
            }
            GooglePayManager googlePayManager = GooglePayManager.getInstance(getActivity());
            googlePayManager.processProducts(itemIds, false);
            googlePayManager.setCallback(new GooglePayCallbackAdapter<GooglePayProduct>() {
                @Override
                public void onList(List<GooglePayProduct> googlePayProducts) {
                    // goto WebView
                    isQueryProductSuc = true;
                    final String callStr = buildPriceCallStr(googlePayProducts);
                    mWebView.post(() -> onProductsInfo(callStr));
                }

                @Override
                public void onError(String errorMsg) {
                    if (!isQueryProductSuc) {
                        mWebView.post(this::onProductsError);
                    }
                }

                void onProductsError() {
                    LinkOpener.callJsFunction(mWebView, ON_PRODUCT_ERR);
                }

                void onProductsInfo(String callStr) {
                    LinkOpener.callJsFunction(mWebView, ON_PRODUCT_CALLBACK, callStr);
                }
            });
            googlePayManager.notifyCallback();
        }
    }

    /**
     * Records one analytics event for a finished payment. The event is chosen by substring of
     * mProductType, checked in the order "vip", "seed", "global", so only the first match counts.
     * An empty type, or one with none of these substrings, records nothing.
     */
    private void reportPaySuccess(String eventName) {
        if (!TextUtils.isEmpty(mProductType)) {
            if (mProductType.contains("vip")) {
                AnalyticsHelper.recordEventWithParams("APP\u7aef\u5185\u8d2d\u4e70\u9875",
                        "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u8d85\u7ea7\u4f1a\u5458_\u652f\u4ed8\u6210\u529f", eventName);
            } else if (mProductType.contains("seed")) {
                AnalyticsHelper.recordEventWithParams("APP\u7aef\u5185\u8d2d\u4e70\u9875",
                        "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u74dc\u5b50\u4f1a\u5458_\u652f\u4ed8\u6210\u529f", eventName);
            } else if (mProductType.contains("global")) {
                AnalyticsHelper.recordEventWithParams("APP\u7aef\u5185\u8d2d\u4e70\u9875",
                        "APP\u7aef\u5185\u8d2d\u4e70\u9875_\u5168\u7403\u4f1a\u5458_\u652f\u4ed8\u6210\u529f", eventName);
            }
        }
    }

    /**
     * Handles the page switching the reminder. With enabled "1", it stores whether system
     * notifications are on, reports the combined status back through checkSignInReminderEnabled,
     * and then either stores today's date or asks the user to open notification settings. Any
     * other value clears the date, stores false and tells the page "0".
     */
    private void updateSignInReminder(String params) {
        String isOpen = JsonRequests.getStringFieldFromJson(params, ENABLED);
        if ("1".equals(isOpen)) {
            boolean isOpenNotify = NotificationHelper.areEnabled(getActivity());
            MmkvPreferences.putBoolean2("IS_SIGN_IN_REMINDER_ENABLED", isOpenNotify, getActivity());
            checkSignInReminderEnabled();
            if (isOpenNotify) {
                MmkvPreferences.putString2("SING_IN_REMINDER_DATE", DateTimeUtils.getTodayDate(), getActivity());
            } else {
                showNotifyPermissionDialog();
            }
        } else {
            MmkvPreferences.removeKey("SING_IN_REMINDER_DATE", getActivity());
            MmkvPreferences.putBoolean2("IS_SIGN_IN_REMINDER_ENABLED", false, getActivity());
            LinkOpener.callJsFunction(mWebView, UPDATE_SIGN_IN_REMINDER_CALLBACK, "0");
        }
    }

    /**
     * Opens the pay popup for a subscription payment. It needs a token, plus either a
     * pre_entrustweb_id or both mini-program fields. For example, an empty entrust id with
     * username "a" and an empty path is rejected. A null or empty map, or any rejected input,
     * makes the page get paycanceled instead. The popup gets a copy of the params with pay_by and
     * pay_type added.
     */
    private void showPayPopup(HashMap<String, String> params) {
        if (params == null || params.isEmpty()) {
            jsFunction(PAY_CANCELED);
            return;
        }

        String entrustWebId = params.get("pre_entrustweb_id");
        String payToken = params.get("token");
        String wechatUsername = params.get("miniprogram_username");
        String wechatPath = params.get("miniprogram_path");
        // valid is false only when the entrust id is empty and at least one mini-program field is
        // empty.
        boolean valid = !(TextUtils.isEmpty(entrustWebId)
                && (TextUtils.isEmpty(wechatUsername) || TextUtils.isEmpty(wechatPath)));
        if (valid && !TextUtils.isEmpty(payToken))
        {
            ArrayMap<String, String> paramsMap = new ArrayMap<>();
            paramsMap.putAll(params);
            paramsMap.put("pay_by", "wechat");
            paramsMap.put("pay_type", "sub");
            mPaySwitchPopup = new PayPopup(getActivity(), paramsMap, mHandler);
            mPaySwitchPopup.setOnPayPopDismissListener(this::onPayPopupCanceled);

            if (showView != null) {
                mPaySwitchPopup.showAt(showView);
            } else {
                mPaySwitchPopup.showContentPopup();
            }
        }
        else {
            jsFunction(PAY_CANCELED);
        }
    }

    /**
     * Tells the page "1" only when both the stored reminder flag and the system notification
     * setting are on; otherwise it tells the page "0". It returns just the notification setting,
     * not the combined status.
     */
    private boolean checkSignInReminderEnabled() {
        boolean isPrivilege = MmkvPreferences.getBoolean2("IS_SIGN_IN_REMINDER_ENABLED", false, getActivity());
        boolean isOpenNotify = NotificationHelper.areEnabled(getActivity());
        String status = "0";
        if (isOpenNotify && isPrivilege) {
            status = "1";
        }
        LinkOpener.callJsFunction(mWebView, UPDATE_SIGN_IN_REMINDER_CALLBACK, status);
        return isOpenNotify;
    }

    private void openFileChooser() {
        // 选择文件（调用本地文件管理）的意图为：Intent.ACTION_GET_CONTENT （入参可以是type=*/*, mimeType=image/jpeg等）
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("*/*");
        // Started on the activity, so the result comes back under FILECHOOSER_RESULTCODE and is
        // matched in onActivityResult.
        Intent chooserIntent = Intent.createChooser(fileIntent, "File Browser");
        getActivity().startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    /**
     * Starts the chooser intent built by the WebView. If no activity can handle it, the pending
     * callback is answered with null and cleared, so the page's file request ends instead of
     * staying open.
     */
    private void openFileChooserParams(WebChromeClient.FileChooserParams params) {
        Intent intent = params.createIntent();
        try {
            getActivity().startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        } catch (ActivityNotFoundException e) {
            if (mUploadMultMessage != null) {
                mUploadMultMessage.onReceiveValue(null);
            }
            mUploadMultMessage = null;
        }
    }

    /**
     * Only ever shows the button as Close; it never hides it. handleToolBarMessage is what hides
     * it.
     */
    private void updateRightButton() {
        if (showCloseView && (rightButton != null)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.Close);
        }
    }

    /**
     * Uses the cached name, if any, and otherwise fetches it from the base fragment and caches the
     * result. An empty fetched value is fetched again on the next call.
     */
    protected String resolveUserName() {
        userName = TextUtils.isEmpty(userName) ? getUserName() : userName;
        return userName;
    }

    protected String resolvePassword() {
        password = TextUtils.isEmpty(password) ? getPassword() : password;
        return password;
    }

    /**
     * Reads the productsId array and builds one GoogleProduct from each element's id and type; a
     * missing field becomes an empty string through optString. A missing array gives an empty
     * list. A parse error is logged, and the products read so far are returned.
     */
    private List<GoogleProduct> parseGoogleProducts(String params) {
        List<GoogleProduct> itemIds = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(params);
            JSONArray jsonArray = JsonRequests.getJsonArray(jsonObject, PRODUCTSID);
            JSONObject idObj;
            GoogleProduct obj;
            for (int i = 0; i < ((jsonArray != null) ? jsonArray.length() : 0); i++) {
                idObj = jsonArray.getJSONObject(i);
                obj = new GoogleProduct();
                obj.setId(idObj.optString(ID));
                obj.setType(idObj.optString(TYPE));
                itemIds.add(obj);
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "getGoogleProduct error:" + e.getMessage());
        }
        return itemIds;
    }

    /**
     * Local package files are used as they are. Any other URL gets the login parameters from the
     * resolved credentials. goBack compares this result with the WebView state.
     */
    private String buildSignedUrl() {
        if (WebPackageManager.isLocalFile(url)) {
            return url;
        } else {
            return WebViewUtils.buildLoginUrl(url, resolveUserName(), resolvePassword());
        }
    }

    /**
     * Builds the JSON passed to productsInfoCallback. Each product is stored under its product id
     * with displayName, price and currencyCode, and userId holds the session token. Example: one
     * product "p1" gives {"p1":{"displayName":..,"price":..,"currencyCode":..},"userId":..}. A
     * repeated product id overwrites the earlier entry, and an exception returns whatever was
     * built so far.
     */
    private String buildPriceCallStr(List<GooglePayProduct> skuDetails) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < skuDetails.size(); i++) {
                GooglePayProduct googlePayProduct = skuDetails.get(i);
                JSONObject json = new JSONObject();
                json.put("displayName", googlePayProduct.getName());
                json.put("price", googlePayProduct.getPrice());
                json.put("currencyCode", googlePayProduct.getCurrencyCode());
                jsonObject.put(googlePayProduct.getProductid(), json);
            }
            jsonObject.put("userId", getUserId());
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "getPriceCallStr error:" + e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Destroys the WebView before leaving, then opens the host list with release_all_fragment set.
     */
    public void backHostList() {
        LinkOpener.destroyWebView(mWebView);
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, bundle, 4, true);
    }

    /**
     * Maps the result memo string to an outcome. "9000" is handled as success, "8000" only shows
     * the pay_enter_order toast, "6001" tells the page paycanceled, and anything else shows the
     * failure toast. An empty memo is ignored.
     */
    private void handleAlipayResult(String memo) {
        if (TextUtils.isEmpty(memo)) {
            return;
        }
        if (TextUtils.equals(memo, "9000")) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_paypare_buy_alipay");
            handleSuccess();
            reportPaySuccess("\u8bb0\u5f55\u652f\u4ed8\u5b9d\u652f\u4ed8\u6210\u529f");
        } else if (TextUtils.equals(memo, "8000")) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_paypare_buy_alipay_fail");
            showToast(R.string.pay_enter_order);
        } else if (TextUtils.equals(memo, "6001")) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_paypare_buy_alipay_fail");
            jsFunction(PAY_CANCELED);
            showToast(R.string.pay_cancel);
        } else {
            AnalyticsHelper.recordEvent(getActivity(), "_more_paypare_buy_alipay_fail");
            showToast(R.string.pay_fail);
        }
    }

    /**
     * The WebView is destroyed before backFragment, so nothing may use mWebView after this call.
     * WEB_VIEW_LOCAL_BACK goes back to the previous fragment.
     */
    public void closeWindow() {
        LinkOpener.destroyWebView(mWebView);
        Bundle bundle = new Bundle();
        bundle.putBoolean("WEB_VIEW_LOCAL_BACK", true);
        backFragment(bundle);
    }

    /**
     * Stores the redirect target and the current user name, then opens account login with auto
     * re-login and release_all_fragment set.
     */
    private void openLoginFragment() {
        MmkvPreferences.putString2("redirect", "tabMine", getActivity());
        getObjectMap().put("KEY_USERNAME", getUserName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        bundle.putBoolean("auto_re_login", true);
        startFragment(AccountLoginFragment.class, bundle, 3, true, true);
    }

    /**
     * The dismiss methods below check both that the object exists and that it is showing, so they
     * can be called at any time, including from onDestroy.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    public void dismissPaySwitchPop() {
        if (isPaySwitchPopShow()) {
            mPaySwitchPopup.dismissPopup();
        }
    }

    public void dismissShareArticlePop() {
        if (isShareArticlePopShow()) {
            shareArticleUtils.dismissPopup();
        }
    }

    public void dismissSharePopShow() {
        if (isSharePopShow()) {
            shareUtils.dismiss();
        }
    }

    /**
     * 进行Google收据校验
     *
     * @param googlePayBean googlePayBean
     */
    private void verifyGooglePay(final GooglePayBean googlePayBean) {
        if (googlePayBean == null) {
            return;
        }
        GooglePayManager googlePayManager = GooglePayManager.getInstance(getActivity());
        googlePayManager.processPayment(googlePayBean, true);
        googlePayManager.setCallback(new GooglePayCallbackAdapter() {
            @Override
            public void onPaySuccess(GooglePayBean bean) {
                UmengStats.reportEvent(bean.getProductId(), bean.getCurrency_code(),
                        String.valueOf(bean.getAmount()));
                // 提交收据
                applyGooglePay = GooglePayManager.requestGooglePayOrder(googlePayBean)
                        .map(this::parseCode)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::onCodeResult, this::onCodeError);
            }

            private Integer parseCode(String response) throws Exception {
                return JsonRequests.getIntField(response, "code");
            }

            private void onCodeResult(Integer code) throws Exception {
                if (100 == code.intValue()) {
                    MmkvPreferences.removeKey("GOOGLE_NOTIFY", AppContext.getContext());
                }
                handleSuccess(true);
            }

            private void onCodeError(Throwable throwable) throws Exception {
                handleSuccess(true);
            }
        });
        googlePayManager.notifyCallback();
    }

    /**
     * Splits the URL into its query map and its bare address. A non-empty pointid is stored for
     * later use, and only the bare address, without its query, is loaded through handleJumpUrl.
     */
    private void handleSunLightUrl(String originUrl) {
        HashMap<String, String> paramMap = SLCC.getUrlParam(originUrl);
        String url = SLCC.getUrlNoParam(originUrl);
        if (paramMap != null && paramMap.containsKey(POINTID)) {
            String pointId = paramMap.get(POINTID);
            if (!TextUtils.isEmpty(pointId)) {
                MmkvPreferences.putString2("SUN_LIGHT_VIEW_ACTIVITY", pointId, getMainActivity());
            }
        }
        if (!TextUtils.isEmpty(url)) {
            handleJumpUrl(url);
        }
    }

    /**
     * 处理微信支付结果回调
     */
    private void handleWeixinResult(int result) {
        switch (result) {
            case -2:
                AnalyticsHelper.recordEvent(getActivity(), "_more_paypare_buy_weixin_fail");
                jsFunction(PAY_CANCELED);
                showToast(R.string.pay_cancel);
                break;
            case 0:
                AnalyticsHelper.recordEvent(getActivity(), "_more_paypare_buy_weixin");
                handleSuccess();
                reportPaySuccess("\u8bb0\u5f55\u5fae\u4fe1\u652f\u4ed8\u6210\u529f");
                break;
            default:
                AnalyticsHelper.recordEvent(getActivity(), "_more_paypare_buy_weixin_fail");
                showToast(R.string.pay_fail);
                break;
        }
    }

    /**
     * The session token stands in as the user id, for example in the userId field of
     * buildPriceCallStr.
     */
    public String getUserId() {
        return SessionState.getToken();
    }

    /**
     * Decides what a back press does. Presses less than 1000 ms apart skip the WebView history
     * step. A counted press first walks back in the WebView history when LinkOpener.shouldGoBack
     * allows it. Otherwise, with more than one fragment on the stack, the page is asked to
     * intercept and the window closes later. It returns false, so the caller handles the press,
     * only when neither applies. The root stack size is used while the floating main view is
     * visible.
     */
    public boolean goBack() {
        int stackCount;
        if (FloatingViewHolder.isMainViewVisible(getActivity())) {
            stackCount = getLocalManager().getRootStackSize();
        } else {
            stackCount = getLocalManager().getStackSize();
        }

        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 1000L) {
            firstTime = secondTime;
            if (LinkOpener.shouldGoBack(mWebView, buildSignedUrl(), originalUrl)) {
                mWebView.goBack();
            } else if (stackCount > 1) {
                scheduleBackIntercept();
            } else {
                return false;
            }
        } else {
            if (stackCount > 1) {
                scheduleBackIntercept();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Like closeWindow, but it also passes GO_BACK_RELOAD, so the receiving fragment's
     * onActivityResult(int, int, Bundle) reloads its WebView.
     */
    public void goBackReload() {
        LinkOpener.destroyWebView(mWebView);
        Bundle bundle = new Bundle();
        bundle.putBoolean("GO_BACK_RELOAD", true);
        bundle.putBoolean("WEB_VIEW_LOCAL_BACK", true);
        backFragment(bundle);
    }

    /**
     * Opens the pay popup for an existing order. It stores the product type for reportPaySuccess,
     * and the dismiss listener tells the page paycanceled when the popup closes without paying. No
     * field is checked for null here; the map values are passed on as they are.
     */
    private void showPayPopupForOrder(HashMap<String, String> params) {
        String orderId = params.get("orderid");
        mProductType = params.get("product");
        String payPackage = params.get("source");
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("order_id", orderId);
        paramsMap.put("pay_product_type", mProductType);
        paramsMap.put("pay_source", payPackage);
        mPaySwitchPopup = new PayPopup(getActivity(), paramsMap, mHandler);
        mPaySwitchPopup.setOnPayPopDismissListener(this::onPayPopupDismissed);

        if (showView != null) {
            mPaySwitchPopup.showAt(showView);
        } else {
            mPaySwitchPopup.showContentPopup();
        }
    }

    public void handleAboardLogin(String jsonObj) {

    }

    public void handleAddEnterpriseAccount(String jsonObj) {

    }

    public void handleCloseWindow() {
        closeWindow();
    }

    public void handleEnterpriseLogin(String jsonObj) {

    }

    /**
     * Allows one ad click per instance. Later requests show a limit dialog, and the first request
     * registers the ad listeners with markAdClicked as the click hook.
     */
    public void handleGoogleAdver() {
        if (haveClick) {
            showDialogConfirm(R.string.click_adver_limit_infos);
        } else {
            AdCallbacks.initAdListeners(getActivity());
            AdCallbacks.setOnLayoutListener(this::markAdClicked);
        }
    }

    public void handleJumpLNativePage(String page) {
        if ("forgotPassword".equalsIgnoreCase(page)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("MODIFY_PASSWORD", true);
            startFragment(ForgetPasswordSecondFragment.class, bundle);
        }
    }

    /**
     * Reads "page" and an optional "parameter" object from the JSON and opens LocalWebViewFragment
     * with them; the parameter is passed as a string. Empty input does nothing.
     */
    public void handleJumpLocalPage(String params) {
        if (!TextUtils.isEmpty(params)) {
            Bundle bundle = new Bundle();
            String page = JsonRequests.getStringFieldFromJson(params, "page");
            JSONObject jsonObject = JsonRequests.parseJsonObject(params, "parameter");
            bundle.putString("WEB_VIEW_LOCAL_NAME", page);
            if (jsonObject != null) {
                bundle.putString("WEB_VIEW_LOCAL_JSON_PARAM", jsonObject.toString());
            }
            startFragment(LocalWebViewFragment.class, bundle);
        }
    }

    /**
     * fromType 1 opens the child page without a title. The child gets jumpClose, which handler
     * messages 1008 and 1025 set to true before calling.
     */
    public void handleJumpLocalUrl(String url, int fromType) {
        Bundle bundle = new Bundle();
        bundle.putString(WEB_VIEW_URL, url);
        bundle.putBoolean(WEB_VIEW_CLOSE, jumpClose);
        bundle.putBoolean(WEB_VIEW_HIDE_TITLE, fromType == 1);
        startFragment(BaseWebPageFragment.class, bundle);
    }

    public void handleJumpLocalUrlWithToken(String url) {
        WebViewUtils.openWebPage(this, url, true);
    }

    public void handleJumpUrl(String originUrl) {
        handleJumpUrl(originUrl, false);
    }

    public void handleJumpWebUrl(OpenUrlParams infoObj) {
        LinkOpener.openUrlWithParams(infoObj, resolveUserName(), resolvePassword(), getMainActivity());
    }

    public void handleLoadingFinish() {

    }

    public void handleOpenDomain(boolean open) {

    }

    /**
     * Finishes the session with tracking. Then, from the desktop on a screen that is not large, it
     * goes back to the host list; otherwise it closes this window. Both happen at once, unlike the
     * 500 ms delay in handleSuccess.
     */
    public void handlePaySuccess() {
        finishPaySession(true);
        if (isFromDeskTop && !DeviceInfo2.isLargeScreen(getActivity())) {
            backHostList();
        } else {
            closeWindow();
        }
    }

    /**
     * Loads and shows a reward video. The loading dialog opens first and closes when the ad shows
     * or finishes. When the ad completes, the page gets pcSunAdsCallback if isSunshineAd is true,
     * and adverclick if it is false. Messages 1033 and 1030 call this with true and false.
     */
    public void handleRewardAdvert(boolean isSunshineAd, String placeId) {
        showLoading();
        rewardAdPlaceId = AdConfig.resolvePlaceId(placeId);
        Map<String, Object> map = ProviderSwitch.buildUserParams(SessionState.getToken(), AdConfig.getExtraParam(), false);
        ProviderSwitch.loadRewardVideo(getActivity(), rewardAdPlaceId, null, JsonRequests.mapToJson(map),  new AdCallback() {
            @Override
            public void onAdShow() {
                AnalyticsHelper.recordEventWithParams("\u6fc0\u52b1\u89c6\u9891", "\u5e7f\u544a\u5c55\u793a", AdConfig.getAdverId());
                dismissLoading();
            }

            @Override
            public void onAdComplete() {
                String evaluateJsCallback = isSunshineAd ? ADVER_PC_SUNLIGHT : ADVER_CLICK;
                AppLog.info(AppLog.tag, "onAdComplete>>>>>");
                jsFunction(evaluateJsCallback);
            }

            @Override
            public void onAdLoadResult(boolean click, int errCode, String errMsg) {
                if (click) {
                    AnalyticsHelper.recordEventWithParams("\u6fc0\u52b1\u89c6\u9891", "\u5e7f\u544a\u586b\u5145", AdConfig.getAdverId());
                } else {
                    AnalyticsHelper.recordEventWithParams("\u6fc0\u52b1\u89c6\u9891", "\u5e7f\u544a\u89e6\u53d1\u5931\u8d25", AdConfig.getAdverId() + "-" + errMsg);
                }
            }

            @Override
            public void onAdFinish(boolean success, int errCode, String errMsg) {
                dismissLoading();
            }
        });
    }

    /**
     * Downloads the picture under DOWNLOAD_WHAT_TAG, so onDestroy can cancel it. Loading is shown
     * while the download runs, and the page gets saveImgCallback only on success.
     */
    public void handleSavePic(String url) {
        BitmapUtils.downloadNetworkPic(getActivity(), DOWNLOAD_WHAT_TAG, url, new LifecycleCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                jsFunction(IMAGE_SAVE_CALLBACK);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Creates the dialog if it is null and anchors it to showView when one is set; onCreate
     * already builds one, so this is a fallback.
     */
    public void handleShare(HashMap<String, String> params) {
        if (shareUtils == null) {
            shareUtils = new ShareDialog(getActivity(), mHandler);
        }
        if (showView != null) {
            shareUtils.show(params, showView);
        } else {
            shareUtils.show(params, null);
        }
    }

    public void handleShareArticle(HashMap<String, String> params) {
        if (shareArticleUtils == null) {
            shareArticleUtils = new ArticleSharePopup(getActivity(), mHandler);
        }
        shareArticleUtils.show(params);
    }

    public void handleShareCancel() {
        jsFunction(SHARE_CANCELED);
        showToast(R.string.share_cancel);
    }

    public void handleShareFail() {
        showToast(R.string.share_fail);
    }

    public void handleShareSuccess() {
        jsFunction(SHARE_COMPLETE);
        showToast(R.string.share_complete);
    }

    public void handleSuccess() {
        handleSuccess(false);
    }

    /**
     * Does nothing while no right button is attached, and the message is not stored then either. A
     * null message or empty text hides the button; otherwise the button shows the text, and
     * onRightClick runs the stored callback.
     */
    public void handleToolBarMessage(ToolBarMessage newMessage) {
        if (rightButton != null) {
            if ((newMessage == null) || TextUtils.isEmpty(newMessage.getText())) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(newMessage.getText());
            }
            message = newMessage;
        }
    }

    /**
     * Page titles are applied only while isReceiverTitle is true, so a title fixed by setTitle is
     * not overwritten.
     */
    public void handleViewTitle(String title) {
        if (isReceiverTitle) {
            if (titleTextView != null) {
                titleTextView.setText(title);
            }
        }
    }

    public void handleWebOperation(String operationJson) {

    }

    /**
     * Asks the page to handle back, then sends message 100214 after 500 ms, which closes the
     * window. Message 1032 removes that pending message, so the close is cancelled if 1032 arrives
     * within those 500 ms.
     */
    private void scheduleBackIntercept() {
        jsFunction(ON_BACK_PRESS);
        mHandler.sendEmptyMessageDelayed(100214, 500);
    }

    public boolean isPaySwitchPopShow() {
        return mPaySwitchPopup != null && mPaySwitchPopup.isShowing();
    }

    public boolean isShareArticlePopShow() {
        return shareArticleUtils != null && shareArticleUtils.isPopupShowing();
    }

    public boolean isSharePopShow() {
        return shareUtils != null && shareUtils.isShowing();
    }

    /**
     * Sets the one-click limit before telling the page, so a second request shows the limit
     * dialog.
     */
    private void markAdClicked() {
        haveClick = true;
        jsFunction(ADVER_CLICK);
    }

    public void jsFunction(final String function) {
        LinkOpener.callJsFunction(mWebView, function);
    }

    public void jumpWebClose(boolean jumpClose) {
        this.jumpClose = jumpClose;
    }

    private void onPayPopupDismissed(boolean isPay) {
        if (!isPay) {
            jsFunction(PAY_CANCELED);
        }
    }

    private void onLoginLoadFile(String params, String loginToken) throws Exception {
        loadLocalFile(params);
    }

    /**
     * Posted to the WebView so the script runs on its thread, whatever thread the caller is on.
     */
    public void loadJsFunction(final String content) {
        mWebView.post(() -> evaluateJs(content));
    }

    private void onLoginError(Throwable throwable) throws Exception {
        WebViewUtils.showExpireDialog(getMainActivity());
    }

    /**
     * Runs the text as script by loading it as a javascript: URL. The JSHookAop call comes before
     * the real load, as at every load site in this file.
     */
    private void evaluateJs(String content) {
        JSHookAop.loadUrl(mWebView, "javascript:" + content);
        mWebView.loadUrl("javascript:" + content);
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. A missing intent or any other result code gives a null Uri,
        // and the callback is answered and cleared in every case.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == uploadMsg) {
                return;
            }
            Uri result = intent == null || resultCode != -1 ? null : intent.getData();
            uploadMsg.onReceiveValue(result);
            uploadMsg = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMultMessage) {
                return;
            }
            // parseResult turns the result code and intent into the Uri array, or null, that the
            // WebView expects.
            mUploadMultMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMultMessage = null;
        } else if (requestCode == REQUEST_CODE_ALI_SUBSCRIBE) {
            if (resultCode == 0) {
                handlePaySuccess();
            }
        }
    }

    /**
     * Open popups take the back press first, in the order article share, share, then pay popup, so
     * only one popup closes per press. With none open, goBack decides.
     */
    @Override
    public boolean onBackPressed() {
        if (isShareArticlePopShow()) {
            dismissShareArticlePop();
            return true;
        }
        if (isSharePopShow()) {
            dismissSharePopShow();
            return true;
        }
        if (isPaySwitchPopShow()) {
            dismissPaySwitchPop();
            return true;
        }
        return goBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each open popup gets the new configuration so it can lay itself out again; closed popups
        // are skipped.
        if ((shareUtils != null) && shareUtils.isShowing()) {
            shareUtils.onConfigurationChanged(newConfig);
        }
        if ((mPaySwitchPopup != null) && mPaySwitchPopup.isShowing()) {
            mPaySwitchPopup.onConfigurationChanged(newConfig);
        }
        if ((shareArticleUtils != null) && shareArticleUtils.isPopupShowing()) {
            shareArticleUtils.updatePopupSize(newConfig);
        }
    }

    /**
     * Arguments are read before anything else. targetUrl and url start out equal, so onLoadData
     * reloads only when a later URL differs. mHandler is created before the share popups because
     * they take it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        mHandler = new MainHandler(Looper.getMainLooper());
        shareUtils = new ShareDialog(getActivity(), mHandler);
        shareArticleUtils = new ArticleSharePopup(getActivity(), mHandler);

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeoutSeconds(20000);
        loadingDialog.setTipVisibility(View.GONE);
    }

    /**
     * removeAllMessage is set here so that any message or token result arriving after destroy does
     * nothing. The download, dialogs, popups, ad listener and both subscriptions are then
     * released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handleWebChrome != null) {
            handleWebChrome.removeOnDialogAlertListener();
            handleWebChrome.setRemoveMessage(true);
        }
        if (!TextUtils.isEmpty(rewardAdPlaceId)) {
            ProviderSwitch.setRewardVideoListener(null);
        }
        isClearCache = false;
        removeAllMessage = true;
        if (mWebView != null) {
            mWebView.clearFocus();
        }
        BitmapUtils.cancelTask(DOWNLOAD_WHAT_TAG);
        dismissLoading();
        dismissPaySwitchPop();
        dismissSharePopShow();
        AdCallbacks.clearShowListener();
        RxUtils.disposeAll(applyGooglePay, loginClient);
    }

    @Override
    public void onDialogConfirm() {

    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    /**
     * Updates the page arguments again, for example when the fragment is reused. The page is
     * reloaded only when the URL changed and the views are already bound. It goes through
     * setWebViewFileIndex when a file index was used, and otherwise through setWebView(webView,
     * rootView). Cache and desktop flags are not read here.
     */
    @Override
    public void onLoadData(Bundle bundle) {
        super.onLoadData(bundle);
        if (bundle != null) {
            url = bundle.getString(WEB_VIEW_URL);
            titleMessage = bundle.getString(WEB_VIEW_TITLE);
            showCloseView = bundle.getBoolean(WEB_VIEW_CLOSE);
            jumpLogin = bundle.getBoolean(WEB_VIEW_SKIP_LOGIN);
            if (!TextUtils.equals(targetUrl, url) && (contentView != null) && (mWebView != null)) {
                targetUrl = url;
                if (!TextUtils.isEmpty(fileIndex)) {
                    setWebViewFileIndex(mWebView, contentView, fileIndex);
                } else {
                    setWebView(mWebView, contentView);
                }
            }
        }
    }

    /**
     * Always returns true, so the host treats the click as handled even when there is neither a
     * message nor a close view.
     */
    @Override
    public boolean onRightClick() {
        if (message != null) {
            loadJsFunction(message.getCallback());
        } else if (showCloseView) {
            closeWindow();
        }
        return true;
    }

    @Override
    public void onTimeOut() {

    }

    /**
     * Runs after the token request succeeds. It adds the login parameters to the URL and loads it
     * with headers, unless the WebView is gone or the fragment was destroyed in the meantime.
     */
    private void loadUrlWithLogin(String url, String loginToken) throws Exception {
        if ((mWebView != null) && !removeAllMessage) {
            String params = WebViewUtils.buildLoginUrl(url, resolveUserName(), resolvePassword());
            Map<String, String> header = WebViewUtils.getHeaders(url);
            JSHookAop.loadUrl(mWebView, params, header);
            mWebView.loadUrl(params, header);
        }
    }

    private void onLoadUrlError(Throwable throwable) throws Exception {
        WebViewUtils.showExpireDialog(getMainActivity());
    }

    /**
     * Opens the system notification settings from the reminder dialog; the SensorsData call
     * records the click.
     */
    @SensorsDataInstrumented
    private void onGoSettingClicked(DialogInterface dialog, int which) {
        NotificationHelper.openNotificationSettings(getActivity());
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    private void onPayPopupCanceled(boolean isPay) {
        if (!isPay) {
            jsFunction(PAY_CANCELED);
        }
    }

    public void setFileParams(HashMap<String, String> fileParams) {
        this.fileParams = fileParams;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFullUserAgent(boolean isFullAgent) {
        isFullUserAgent = isFullAgent;
    }

    public void setJumpLogin(boolean jumpLogin) {
        this.jumpLogin = jumpLogin;
    }

    public void setReceiverTitle(boolean receiverTitle) {
        isReceiverTitle = receiverTitle;
    }

    /**
     * Attaching the button applies any Close state that was already requested;
     * handleToolBarMessage can change it later.
     */
    public void setRightView(Button view) {
        rightButton = view;
        updateRightButton();
    }

    public void setTargetShowView(View view) {
        showView = view;
    }

    /**
     * Fixes the title and stops page titles from replacing it. The text is shown only once
     * setTitleTextView is called.
     */
    public void setTitle(int titleRes) {
        setTitle(getString(titleRes));
    }

    public void setTitleAndUrl(String url, int titleRes) {
        setTitle(titleRes);
        setUrl(url);
    }

    /**
     * Shows the fixed title at once when one was set; with page titles enabled, the text view is
     * left for handleViewTitle.
     */
    public void setTitleTextView(TextView textView) {
        titleTextView = textView;
        if (!isReceiverTitle && !TextUtils.isEmpty(titleMessage)) {
            titleTextView.setText(titleMessage);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Replaces the cached credentials that resolveUserName and resolvePassword return, as long as
     * they are non-empty.
     */
    public void setUserNameAndPassword(String residentName, String userPassWord) {
        userName = residentName;
        password = userPassWord;
    }

    /**
     * Binds the bridge and chrome client without a loading view or CustomWebViewClient, then loads
     * url if one is set. setUrl or the arguments must provide the URL before this call.
     */
    public void setWebView(WebView webView) {
        mWebView = webView;
        bindWebView(webView);
        if (!TextUtils.isEmpty(url)) {
            loadUrlWithAutoLogin(url, null);
        }
    }

    /**
     * Remembers the file index and root view so onLoadData can reload this way. It then shows
     * loading, gets a login token, and loads the local file page.
     */
    public void setWebViewFileIndex(WebView webView, View rootView, String indexFile) {
        mWebView = webView;
        fileIndex = indexFile;
        contentView = rootView;
        bindWebViewClient(webView, rootView);
        loginThenLoadFile(indexFile, rootView);
    }

    /**
     * Turning the close view off does not hide a button that is already shown; updateRightButton
     * only shows it.
     */
    public void showCloseView(boolean show) {
        showCloseView = show;
        updateRightButton();
    }

    public void showLoading() {
        if ((loadingDialog != null) && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void switchLoginType() {

    }

    /**
     * Shows the loading overlay once, fetches a token, then builds and loads the file URL; a token
     * error shows the expiry dialog. The token value itself is not passed into loadLocalFile.
     */
    private void loginThenLoadFile(String params, View rootView) {
        if ((rootView != null) && !LoadingView.isLoadingShown(rootView)) {
            LoadingView.showLoadingView(rootView);
        }
        loginClient = WebViewUtils.getTokenLoginUrl()
                .subscribe(loginToken -> onLoginLoadFile(params, loginToken),
                        this::onLoginError);
    }

    /**
     * Adds analytics, installs the JS bridge with the client user agent, and sets the chrome
     * client with this fragment as its dialog listener. With isFullUserAgent, the WebView's
     * default agent is appended after a space. Long clicks are consumed, so the WebView's own
     * long-press handling does not run. Nothing is bound after destroy.
     */
    private void bindWebView(WebView webView) {
        if ((webView != null) && !removeAllMessage) {
            AnalyticsHelper.bindWebView(webView);
            WebViewUtils.setupWebViewWithJsBridge(webView, new BaseWebViewCallBack(mHandler),
                    (isFullUserAgent ? AppHelper.getClientUserAgent() + " " + webView.getSettings().getUserAgentString() :
                            AppHelper.getClientUserAgent()));
            handleWebChrome = new HandleWebChromeClient(mHandler);
            webView.setWebChromeClient(handleWebChrome);
            webView.setOnLongClickListener(v -> true);
            handleWebChrome.setOnDialogAlertListener(this);
        }
    }

    private void bindWebViewClient(WebView webView, View rootView) {
        bindWebView(webView);
        if (webView != null) {
            webView.setWebViewClient(new CustomWebViewClient(rootView, mHandler, getActivity()));
        }
    }

    private void bindWebViewClientWithPath(WebView webView, View rootView, String path) {
        bindWebView(webView);
        if (webView != null) {
            webView.setWebViewClient(new CustomWebViewClient(rootView, path, mHandler, getActivity()));
        }
    }

    /**
     * Records originUrl for goBack and shows the overlay if a root view is given. Remote URLs
     * fetch a login token first unless jumpLogin is set. Local files, and URLs with login skipped,
     * load directly with headers. When isClearCache is set, cookies are cleared first with the API
     * that fits the OS version. The page still loads if clearing throws.
     */
    private void loadUrlWithAutoLogin(String originUrl, View rootView) {
        originalUrl = originUrl;
        if ((rootView != null) && (mWebView != null) && !LoadingView.isLoadingShown(rootView)) {
            LoadingView.showLoadingView(rootView);
        }
        if (!jumpLogin && !WebPackageManager.isLocalFile(originUrl)) {
            loginClient = WebViewUtils.getTokenLoginUrl()
                    .subscribe(token -> loadUrlWithLogin(originUrl, token), this::onLoadUrlError);
        } else {
            if ((mWebView != null) && !removeAllMessage) {
                if (isClearCache) { // 增加对webview是否需要清除缓存
                    try {
                        if (VersionUtils.isLollipopOrLater()) {
                            CookieManager.getInstance().removeAllCookies(null);
                            CookieManager.getInstance().flush();
                        } else {
                            CookieSyncManager.createInstance(getActivity());
                            CookieManager.getInstance().removeAllCookie();
                            CookieManager.getInstance().removeSessionCookie();
                            CookieSyncManager.getInstance().sync();
                            CookieSyncManager.getInstance().startSync();
                        }
                        WebView webView = mWebView;
                        Map<String, String> header = WebViewUtils.getHeaders(originUrl);
                        JSHookAop.loadUrl(webView, originUrl, header);
                        webView.loadUrl(originUrl, header);
                    } catch (Exception ignored) {
                        WebView webView = mWebView;
                        Map<String, String> header = WebViewUtils.getHeaders(originUrl);
                        JSHookAop.loadUrl(webView, originUrl, header);
                        webView.loadUrl(originUrl, header);
                    }
                } else {
                    WebView webView = mWebView;
                    Map<String, String> header = WebViewUtils.getHeaders(originUrl);
                    JSHookAop.loadUrl(webView, originUrl, header);
                    webView.loadUrl(originUrl, header);
                }
            }
        }
    }

    /**
     * Resolves the URL of a packaged page from WebParam. If that gives nothing, it falls back to a
     * fixed remote page named after fileIndex, with fileParams appended. A customised package then
     * gets iscustomize=1, with "?" or "&" as needed: "a.html" becomes "a.html?iscustomize=1", and
     * "a.html?x=1" becomes "a.html?x=1&iscustomize=1". url holds the result, and originalUrl holds
     * its urlEncode form for goBack.
     */
    private void loadLocalFile(String fileIndex) {
        WebParam webParam = new WebParam();
        webParam
                .setFileName(fileIndex)
                .setContext(getActivity())
                .setUserName(getUserName())
                .setPassWord(getPassword())
                .setUserAccount(false)
                .setPath(filePath)
                .setParams(fileParams);

        url = WebPackageManager.resolveInitUrl(webParam);
        if (TextUtils.isEmpty(url)) {
            url = "https://console.vendor.example/subs/slcc-mobile-web/" + fileIndex + ".html";
            if (fileParams != null) {
                url = WebPackageManager.appendParams(url, fileParams);
            }
        }
        if (getPackageConfig().isCustomed()) {
            if (url.contains("?")) {
                url = url + "&iscustomize=1";
            } else {
                url = url + "?iscustomize=1";
            }
        }
        originalUrl = WebViewUtils.urlEncode(url);
        if ((mWebView != null) && !removeAllMessage) {
            WebView webView = mWebView;
            String encodeUrl = url;
            Map<String, String> header = WebViewUtils.getHeaders(url);
            JSHookAop.loadUrl(webView, encodeUrl, header);
            webView.loadUrl(encodeUrl, header);
        }
    }

    /**
     * Positive button opens notification settings through onGoSettingClicked; the negative button
     * only closes the dialog.
     */
    private void showNotifyPermissionDialog() {
        ActionDialog goSettingDialog = new ActionDialog(getActivity());
        goSettingDialog.setTitleText(getActivity().getString(R.string.g_dialog_title));
        goSettingDialog.setMessage(getActivity().getString(R.string.dialog_open_notify_msg));
        goSettingDialog.setPositiveButton(getActivity().getString(R.string.go_setting), this::onGoSettingClicked);
        goSettingDialog.setNegativeButton(getActivity().getString(R.string.dialog_cancel_open_notify));
        goSettingDialog.show();
    }

    /**
     * Lets SLCC open the URL as a local page first. If it returns false, the URL loads in this
     * WebView with page titles enabled and the token login skipped.
     */
    public void handleJumpUrl(String originUrl, boolean skipLogin) {
        if (!SLCC.jumpLocalUrl(originUrl, this, skipLogin)) {
            isReceiverTitle = true;
            jumpLogin = true;
            loadUrlWithAutoLogin(originUrl, null);
        }
    }

    /**
     * Shared end of a successful payment. It records the session without tracking, shows the toast
     * and tells the page paycomplete. After 500 ms it returns to the host list when coming from
     * the desktop on a screen that is not large, or closes the window when needClose is true.
     * Otherwise the page stays open.
     */
    public void handleSuccess(boolean needClose) {
        finishPaySession(false);
        showToast(R.string.pay_success);
        jsFunction(PAY_COMPLETE);
        if (isFromDeskTop && !DeviceInfo2.isLargeScreen(getActivity())) {
            mHandler.postDelayed(this::backHostList, 500);
        } else if (needClose) {
            mHandler.postDelayed(this::closeWindow, 500);
        }
    }

    public void setTitle(String title) {
        titleMessage = title;
        isReceiverTitle = false;
    }

    public void setTitleAndUrl(String url, String title) {
        setUrl(url);
        setTitle(title);
    }

    /**
     * Binds the bridge, chrome client and CustomWebViewClient with the root view, and stores that
     * view for onLoadData. It then loads url, if set, with the loading overlay.
     */
    public void setWebView(WebView webView, View rootView) {
        mWebView = webView;
        contentView = rootView;
        bindWebViewClient(webView, rootView);
        if (!TextUtils.isEmpty(url)) {
            loadUrlWithAutoLogin(url, rootView);
        }
    }

    /**
     * Receives the result bundle of a fragment closed with goBackReload; GO_BACK_RELOAD reloads
     * this WebView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((data != null)) {
            boolean needReload = data.getBoolean("GO_BACK_RELOAD");
            if (needReload) {
                reload();
            }
        }
    }

    /**
     * Runs on the main looper and reads and writes the outer fragment's fields directly. Every
     * message is ignored once onDestroy has set removeAllMessage.
     */
    public class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!removeAllMessage) {
                switch (msg.what) {
                    case 1003: {
                        if (msg.obj instanceof String) {
                            handleJumpUrl((String) msg.obj);
                        }
                        break;
                    }
                    case 1002:
                        handleCloseWindow();
                        break;
                    case 1004: {
                        if (msg.obj instanceof String) {
                            handleWebOperation((String) msg.obj);
                        }
                        break;
                    }
                    case 201: {
                        handleShareSuccess();
                        break;
                    }
                    case 203: {
                        handleShareFail();
                        break;
                    }
                    case 202: {
                        handleShareCancel();
                        break;
                    }
                    case 1013: {
                        handlePaySuccess();
                        break;
                    }
                    case 1006: {
                        if (msg.obj instanceof String) {
                            handleViewTitle((String) msg.obj);
                        }
                        break;
                    }
                    case 1011: {
                        // Stores the single-file callback and starts the chooser. The callback is
                        // answered in onActivityResult under FILECHOOSER_RESULTCODE.
                        uploadMsg = (ValueCallback<Uri>) msg.obj;
                        if (uploadMsg != null) {
                            openFileChooser();
                        }
                        break;
                    }
                    case 1012: {
                        // A pending multi-file callback is answered with null before it is
                        // replaced, so the earlier request does not stay open.
                        if (mUploadMultMessage != null) {
                            mUploadMultMessage.onReceiveValue(null);
                            mUploadMultMessage = null;
                        }
                        UploadFileParams mUploadMultiFile = (UploadFileParams) msg.obj;
                        if ((mUploadMultiFile != null) && (mUploadMultiFile.getFileChooserParams() != null)
                                && (mUploadMultiFile.getFilePathCallback() != null)) {
                            mUploadMultMessage = mUploadMultiFile.getFilePathCallback();
                            openFileChooserParams(mUploadMultiFile.getFileChooserParams());
                        }
                        break;
                    }
                    case 1005: {
                        showToast(R.string.ServerError);
                        break;
                    }
                    case 1001: {
                        if (msg.obj instanceof ToolBarMessage) {
                            ToolBarMessage newMessage = (ToolBarMessage) msg.obj;
                            handleToolBarMessage(newMessage);
                        }
                        break;
                    }
                    case 1014:
                        verifyGooglePay((GooglePayBean) msg.obj);
                        break;
                    case 100013:
                        handleWeixinResult(msg.arg1);
                        break;
                    case 9000: {
                        if (msg.obj instanceof String) {
                            handleAlipayResult((String) msg.obj);
                        }
                        break;
                    }
                    case 1007:
                        if (msg.obj instanceof OpenUrlParams) {
                            handleJumpWebUrl((OpenUrlParams) msg.obj);
                        }
                        break;
                    case 1016:
                        if (mWebView != null) {
                            mWebView.reload();
                        }
                        break;
                    case 1017:
                        if (msg.obj instanceof String) {
                            String param = (String) msg.obj;
                            if (!TextUtils.isEmpty(param) && HOST_LIST.equalsIgnoreCase(param)) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("release_all_fragment", true);
                                startFragment(HostListFragment2.class, bundle, 4, true);
                            }
                        }
                        break;
                    case 1018:
                        if (msg.obj instanceof String) {
                            String url = (String) msg.obj;
                            if (!TextUtils.isEmpty(url)) {
                                handleSavePic(url);
                            }
                        }
                        break;
                    case 1019:
                        if (msg.obj instanceof String) {
                            handleJumpLocalPage((String) msg.obj);
                        }
                        break;
                    case 1020:
                        if (msg.obj instanceof String) {
                            handleJumpLNativePage((String) msg.obj);
                        }
                        break;
                    case 1021:
                        goBackReload();
                        break;
                    case 1022:
                        openLoginFragment();
                        break;
                    case 1024:
                        if (msg.obj instanceof String) {
                            handleAddEnterpriseAccount((String) msg.obj);
                        }
                        break;
                    case 1023:
                        if (msg.obj instanceof String) {
                            handleEnterpriseLogin((String) msg.obj);
                        }
                        break;
                    case 1035:
                        switchLoginType();
                        break;
                    case 1025:
                        if (msg.obj instanceof String) {
                            jumpWebClose(true);
                            handleJumpLocalUrlWithToken((String) msg.obj);
                        }
                        break;
                    case 1008:
                        if (msg.obj instanceof String) {
                            jumpWebClose(true);
                            handleJumpLocalUrl((String) msg.obj, msg.arg1);
                        }
                        break;
                    case 1034:
                        if (msg.obj instanceof String) {
                            handleAboardLogin((String) msg.obj);
                        }
                        break;
                    case 1009:
                        if (msg.obj instanceof String) {
                            PermissionUtils.callPhoneWithPermission((String) msg.obj, getActivity());
                        }
                        break;
                    case 100211:
                        handleOpenDomain(true);
                        break;
                    case 100212:
                        handleOpenDomain(false);
                        break;
                    case 1036:
                        if (msg.obj instanceof String) {
                            queryGoogleProducts((String) msg.obj);
                        }
                        break;
                    case 1041:
                        updateSignInReminder((String) msg.obj);
                        break;
                    case 1040:
                        checkSignInReminderEnabled();
                        break;
                    case 100213:
                        handleLoadingFinish();
                        break;
                    case 20003:
                        AnalyticsHelper.recordEvent(getActivity(), "_more_sunstore_show_ad");
                        handleGoogleAdver();
                        break;
                    case 1029:
                        // Requests a reward video using the place from the message, or an empty
                        // string when obj is null. Only the load result is logged here; showing
                        // and completing are handled elsewhere, through handleRewardAdvert.
                        rewardAdPlaceId = AdConfig.resolvePlaceId(String.valueOf(msg.obj != null ? msg.obj : ""));
                        final String adverId = AdConfig.getAdverId();
                        AnalyticsHelper.recordEventWithParams("\u6fc0\u52b1\u89c6\u9891", "\u5e7f\u544a\u8bf7\u6c42", adverId);
                        Map<String, Object> map = ProviderSwitch.buildUserParams(SessionState.getToken(), AdConfig.getExtraParam(), true);
                        ProviderSwitch.loadRewardVideo(getActivity(), rewardAdPlaceId, map, SessionState.getToken(), new AdCallback() {
                            @Override
                            public void onAdLoadResult(boolean click, int errCode, String errMsg) {
                                if (click) {
                                    AnalyticsHelper.recordEventWithParams("\u6fc0\u52b1\u89c6\u9891", "\u5e7f\u544a\u586b\u5145", adverId);
                                } else {
                                    AnalyticsHelper.recordEventWithParams("\u6fc0\u52b1\u89c6\u9891", "\u5e7f\u544a\u89e6\u53d1\u5931\u8d25", adverId + "-" + errMsg);
                                }
                            }
                        });
                        break;
                    case 1033:
                        handleRewardAdvert(true, msg.obj != null ? String.valueOf(msg.obj) : "");
                        break;
                    case 1030:
                        handleRewardAdvert(false, msg.obj != null ? String.valueOf(msg.obj) : "");
                        break;
                    case 1032:
                        // Cancels the close that scheduleBackIntercept scheduled with message
                        // 100214.
                        mHandler.removeMessages(100214);
                        break;
                    case 1031:
                        if (msg.obj instanceof String) {
                            handleSunLightUrl((String) msg.obj);
                        }
                        break;
                    case 1028: {
                        if (msg.obj instanceof String) {
                            final String originString = (String) msg.obj;
                            try {
                                // Opens the URI in any app that can view it, and its result comes
                                // back under REQUEST_CODE_ALI_SUBSCRIBE. If no app resolves it, a
                                // toast is shown, and any exception is only logged.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originString));
                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    getActivity().startActivityForResult(intent, REQUEST_CODE_ALI_SUBSCRIBE);
                                } else {
                                    showToast(R.string.msg_not_install_alipay);
                                }
                            } catch (Exception e) {
                                AppLog.error(AppLog.tag, "MSG_PAY_ALI_SUBSCRIBE>>>>>>>>>>>" + e.getLocalizedMessage());
                            }
                        }
                        break;
                    }
                    case 20001:
                        // Order payment opens only when the package config supports pay; otherwise
                        // the message is dropped without telling the page.
                        if (getPackageConfig().isSupportPay()) {
                            if (msg.obj instanceof HashMap) {
                                showPayPopupForOrder((HashMap<String, String>) msg.obj);
                            }
                        }
                        break;
                    case 20002: {
                        if (msg.obj instanceof HashMap) {
                            handleShare((HashMap<String, String>) msg.obj);
                        }
                        break;
                    }
                    case 1042:
                        showPayPopup((HashMap<String, String>) msg.obj);
                        break;
                    case 20004:
                        if (msg.obj instanceof HashMap) {
                            handleShareArticle((HashMap<String, String>) msg.obj);
                        }
                        break;
                    // Sent 500 ms after scheduleBackIntercept unless 1032 removes it first.
                    case 100214:
                        closeWindow();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
