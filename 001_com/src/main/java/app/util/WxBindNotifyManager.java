/*
 * Runs the WeChat notification binding flow from static methods that share process-wide state: the
 * flags subscribed, loaded, inited, bound and pending, two disposables and four lazily built
 * dialogs. createWxQrcode checks the subscription through querySubscribeStatus, fetches a URL and
 * shows it in the QR dialog. Saving from that dialog runs bindWxAccount, which downloads the
 * image, marks a bind as pending, clears the cached status and opens WeChat. A later
 * refreshWxBindState query then reports the result and clears pending. Other chains decide whether
 * to show the guide, error and unbind dialogs, and resetState dismisses every dialog and clears
 * the cached flags.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.concurrent.TimeUnit;

import app.dialog.ActionDialog;
import app.dialog.QrCodeDialog;
import app.device2.FeatureGate;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.listener.FailureCallback2;
import app.listener.LifecycleCallback;
import app.parser.JsonRequests;
import app.ui.MoreSettingFragment;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

/**
 * 微信账号绑定通知管理
 * 管理微信账号的订阅绑定流程，包括二维码生成、订阅状态查询、绑定解绑等操作。
 * 使用静态方法和成员变量管理全局状态，提供统一的微信通知服务接口。
 */
public class WxBindNotifyManager {
    // 成员变量 Member Variables
    public static final int HAS_SHOW_NOTIFY_GUIDE_CODE = 60031;
    /**
     * Each error code is paired with a message, and showUnbindDialogOnError accepts a match on
     * either the code or the message.
     */
    public static final String HAS_SHOW_NOTIFY_GUIDE_MSG = "MSG_HAS_SHOW_NOTIFY_GUIDE";
    public static final int FREE_LIMIT_CODE = 1801;
    public static final String FREE_LIMIT_MSG = "MSG_FREE_LIMIT";
    public static final int HAS_BIND_WX_CODE = 60032;
    public static final String HAS_BIND_WX_MSG = "MSG_HAS_BIND_WX";
    public static final int QRCODE_URL_EMPTY_CODE = 60033;
    public static final String QRCODE_URL_EMPTY_MSG = "MSG_QRCODE_URL_EMPTY";
    public static final int SUBSCRIBE_LIMIT_CODE = 10001;
    public static final String SUBSCRIBE_LIMIT_MSG = "MSG_SUBSCRIBE_LIMIT";
    /**
     * Tags the QR image download in bindWxAccount so that dismissQrcodeDialog can cancel that task
     * by the same number.
     */
    public static final int REQUEST_CODE = 200;
    public static final String ENABLE_KEY = "enable";
    public static final String IS_DEFAULT_KEY = "is_default";
    public static final String TRUE_STR = "true";
    public static final String FALSE_STR = "false";
    /**
     * Last known subscription result. It is written by setSubscribeState and cleared by
     * clearSubscribeFlag and resetState.
     */
    public static boolean subscribed;
    /**
     * When true, querySubscribeStatus answers from the cached subscribed flag without a request.
     * showBindQrcodeDialog and a successful bindWxAccount set it to false to force a fresh query.
     */
    public static boolean loaded;
    /**
     * Set once checkSubscribeState has fetched the switch state, so later calls return the cached
     * bound value.
     */
    public static boolean inited;
    /**
     * Cached notify switch state, taken from the "enable" field or from a switch request sent with
     * an empty code.
     */
    public static boolean bound;
    /**
     * True between a successful QR save and the next status result or error. Only while it is set
     * does onBindStatusResult toast and turn the toggle on.
     */
    public static boolean pending;

    public static Disposable qrcodeSubscription;
    public static Disposable bindSubscription;

    // 弹窗
    public static QrCodeDialog qrcodeDialog;

    /**
     * Dialogs are built on first use with the activity given at that time, then reused until
     * resetState sets them to null.
     */
    public static ActionDialog switchGuideDialog;

    public static ActionDialog errNotifyDialog;

    public static ActionDialog unbindDialog;

    /**
     * 绑定微信账号
     */
    public static void bindWechat(BaseFragment fragment, DialogInterface.OnClickListener Listen) {
        // Does nothing when the fragment is detached. The disposable is kept so that
        // dismissUnbindDialog can cancel the chain.
        if (fragment != null && fragment.getActivity() != null) {
            // Failures from the QR chain land here. Only the "already bound" error opens the
            // unbind dialog, and any other error is dropped.
            bindSubscription = createWxQrcode(fragment.getActivity(), throwable -> showUnbindDialogOnError(fragment, Listen, throwable));
        }
    }

    /**
     * Turning the switch on (flag true) needs a paid tier and a current subscription. For example,
     * with flag true, a paid tier and no subscription, checkSubscribeLimit gets false and fails
     * with SUBSCRIBE_LIMIT before any switch request. With flag false both checks pass and the
     * request is sent after the 200 ms delay.
     */
    public static Flowable<String> loadQrcodeUrl(boolean flag, String code) {
        return Flowable.just(flag).delay(200L, TimeUnit.MILLISECONDS).flatMap(value -> checkFreeLimit(value))
                .flatMap(value -> checkSubscribeLimit(value))
                .flatMap(value -> requestQrcode(flag, code, value))
                .doOnNext(result -> updateBindFlag(code, flag, result));
    }

    /**
     * 创建微信二维码
     */
    public static Disposable createWxQrcode(final Context context, final FailureCallback2 callback) {
        // A subscribed user gets the HAS_BIND_WX error from checkBindWxState. Otherwise the
        // fetched string is used as the QR URL and handled on the main thread.
        return querySubscribeStatus()
                .flatMap(value -> checkBindWxState(value))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        result -> onQrcodeLoaded(context, callback, result),
                        throwable -> onQrcodeError(callback, throwable)
                );
    }

    /**
     * 关闭错误通知弹窗
     */
    public static void dismissErrNotifyDialog() {
        if (errNotifyDialog != null && errNotifyDialog.isShowing()) {
            errNotifyDialog.dismiss();
        }
    }

    /**
     * 消除弹窗
     */
    public static void dismissQrcodeDialog(boolean resetPending) {
        // Cancels any pending image download even when the dialog is not showing. bindWxAccount
        // passes false because it has just set pending.
        if (qrcodeDialog != null && qrcodeDialog.isShowing()) {
            qrcodeDialog.dismiss();
        }
        BitmapUtils.cancelTask(REQUEST_CODE);
        if (resetPending) {
            pending = false;
        }
    }

    /**
     * 关闭通知开关引导弹窗
     */
    public static void dismissSwitchGuideDialog() {
        if (switchGuideDialog != null && switchGuideDialog.isShowing()) {
            switchGuideDialog.dismiss();
        }
    }

    /**
     * 关闭解绑弹窗
     */
    public static void dismissUnbindDialog() {
        if (unbindDialog != null && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
        }
        // Disposes bindSubscription whether or not the dialog was showing, which stops an
        // in-flight QR chain from reopening it.
        RxUtils.disposeAll(bindSubscription);
    }

    /**
     * 判断绑定
     */
    public static Flowable<Boolean> checkSubscribeState(final BaseFragment fragment) {
        // After the first load this emits the cached bound value with no request. Otherwise it
        // parses "enable" from the guide response and caches it through onSubscribeStatusLoaded.
        return inited ? Flowable.just(bound)
                : ApiClient.fetchGuideList()
                .map(value -> parseEnableFlag(value))
                .doOnNext(flag -> onSubscribeStatusLoaded(fragment, flag));
    }

    /**
     * 查询订阅状态
     */
    public static Flowable<Boolean> querySubscribeStatus() {
        // Three cases: loaded and subscribed gives "true", loaded and not subscribed gives
        // "false", and not loaded fetches from the server. The string becomes true only if it
        // equals "true" ignoring case, and the result is cached, so a second call makes no request
        // until loaded is cleared.
        return Flowable.just(isSubscribeReady())
                .flatMap(WxBindNotifyManager::mapSubscribeFlag)
                .map("true"::equalsIgnoreCase)
                .doOnNext(WxBindNotifyManager::setSubscribeState);
    }

    /**
     * 刷新绑定
     */
    public static Disposable refreshWxBindState(final BaseFragment fragment, final TextView textView, final ToggleButton toggleBtn) {
        // Returns null for a detached fragment, so callers must handle a null Disposable.
        if (fragment == null || fragment.getActivity() == null) {
            return null;
        }
        final Activity activity = fragment.getActivity();
        return querySubscribeStatus()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        flag -> onBindStatusResult(activity, toggleBtn, textView, fragment, flag),
                        throwable -> onBindStatusError(textView, throwable)
                );
    }

    /**
     * 能否展示通知
     */
    public static boolean canShowNotifyGuide(BaseFragment fragment) {
        if (fragment == null) {
            return false;
        }
        // The guide is allowed only when the package is not customized, none of the listed
        // blocking dialogs is up, and the feature gate is on.
        return (!fragment.getPackageConfig().isCustomed()
                && !AccountHelper.isAgreementShowing()
                && !SessionState.upgradeDialogShowing
                && !SessionState.bluetoothPermissionDialogShowing
                && !SessionState.mouseConnectDialogShowing)
                && FeatureGate.isEnabled(false);
    }

    /**
     * 订阅状态是否就绪
     */
    public static boolean isSubscribeReady() {
        // True only when a cached result exists and says subscribed.
        return subscribed && loaded;
    }

    /**
     * 处理错误弹窗
     */
    public static void showUnbindDialogOnError(BaseFragment fragment, DialogInterface.OnClickListener listener, Throwable throwable) {
        if (throwable instanceof ApiException) {
            final ApiException exception = (ApiException) throwable;
            if (HAS_BIND_WX_CODE == exception.getErrorCode() || HAS_BIND_WX_MSG.equals(exception.getErrorMsg())) {
                showUnbindDialog(fragment, listener);
            }
        }
    }

    /**
     * The third argument is not used. This runs only after both limit checks have emitted true.
     */
    public static Publisher<String> requestQrcode(boolean flag, String code, Boolean allowed) throws Exception {
        return ApiClient.postNotifySwitch(flag, code);
    }

    /**
     * The response is ignored. The cached bound flag follows the requested switch state only when
     * no code was sent.
     */
    public static void updateBindFlag(String code, boolean flag, String result) throws Exception {
        if (TextUtils.isEmpty(code)) {
            bound = flag;
        }
    }

    /**
     * Input is the requested switch state. False skips both checks by emitting true, and true on
     * the free tier fails with FREE_LIMIT.
     */
    public static Publisher<Boolean> checkFreeLimit(Boolean needLimitCheck) throws Exception {
        if (needLimitCheck && ServiceTheme.isFreeTier()) {
            return Flowable.error(new ApiException(FREE_LIMIT_CODE, FREE_LIMIT_MSG));
        }
        if (needLimitCheck) {
            return querySubscribeStatus();
        }
        return Flowable.just(Boolean.TRUE);
    }

    /**
     * False fails with SUBSCRIBE_LIMIT, and true is passed on.
     */
    public static Publisher<Boolean> checkSubscribeLimit(Boolean reached) throws Exception {
        if (!reached) {
            return Flowable.error(new ApiException(SUBSCRIBE_LIMIT_CODE, SUBSCRIBE_LIMIT_MSG));
        }
        return Flowable.just(Boolean.TRUE);
    }

    /**
     * Receives the subscription state. True means already bound and becomes the HAS_BIND_WX error.
     */
    public static Publisher<String> checkBindWxState(Boolean waiting) throws Exception {
        if (waiting) {
            return Flowable.error(new ApiException(HAS_BIND_WX_CODE, HAS_BIND_WX_MSG));
        }
        return ApiClient.fetchAppTypeList();
    }

    /**
     * An empty URL shows no dialog and is reported as a QRCODE_URL_EMPTY failure instead.
     */
    public static void onQrcodeLoaded(Context context, FailureCallback2 callback, String url) throws Exception {
        if (!TextUtils.isEmpty(url)) {
            showBindQrcodeDialog(context, url);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (callback != null) {
            callback.onFailed(new ApiException(QRCODE_URL_EMPTY_CODE, QRCODE_URL_EMPTY_MSG));
        }
    }

    public static void onQrcodeError(FailureCallback2 callback, Throwable err) throws Exception {
        AppLog.info(AppLog.tag, "createWxQrcode err >>>>>>>" + err.getLocalizedMessage());
        if (callback != null) {
            callback.onFailed(err);
        }
    }

    /**
     * Reads the boolean "enable" field of the response.
     */
    public static Boolean parseEnableFlag(String response) throws Exception {
        return JsonRequests.getBooleanField(response, ENABLE_KEY);
    }

    /**
     * Caches the switch state. The error dialog shows when the switch is enabled while a loaded
     * status says not subscribed.
     */
    public static void onSubscribeStatusLoaded(BaseFragment fragment, Boolean flag) throws Exception {
        inited = true;
        bound = flag;
        if (loaded && !subscribed && flag) {
            showErrNotifyDialog(fragment);
        }
    }

    /**
     * Handles the subscription result on the main thread: it updates the label and reports a bind
     * that was started from the QR dialog.
     */
    public static void onBindStatusResult(Activity activity, ToggleButton toggleBtn, TextView textView, final BaseFragment fragment, Boolean flag) throws Exception {
        if (flag) {
            if (pending) {
                ToastUtils.showShortToastResource(R.string.has_bind_wechat, activity);
                if (toggleBtn != null && !toggleBtn.isChecked()) {
                    toggleBtn.setChecked(true);
                }
            }
            if (textView != null) {
                textView.setText(R.string.has_subscribe);
            }
        } else {
            if (textView != null) {
                textView.setText(R.string.not_subscribe);
            }
            // The opposite mismatch: not subscribed while the cached switch state is on, which
            // also shows the error dialog.
            if (inited && bound) {
                showErrNotifyDialog(fragment);
            }
        }
        // Cleared on every result, so the bind toast shows at most once per bind attempt.
        pending = false;
    }

    /**
     * On failure the label falls back to the cached status. Right after bindWxAccount, loaded is
     * false, so this shows not subscribed.
     */
    public static void onBindStatusError(TextView textView, Throwable err) throws Exception {
        pending = false;
        AppLog.info(AppLog.tag, "getWeiXinBind err >>>>>>>" + err.getLocalizedMessage());
        if (textView != null) {
            textView.setText(isSubscribeReady() ? R.string.has_subscribe : R.string.not_subscribe);
        }
    }

    /**
     * Fetches from the server only when no status is cached.
     */
    public static Publisher<String> mapSubscribeFlag(Boolean loadedFlag) throws Exception {
        String target;
        if (loadedFlag) {
            target = "true";
        } else if (!loaded) {
            return ApiClient.fetchAppSettings();
        } else {
            target = "false";
        }
        return Flowable.just(target);
    }

    /**
     * Every querySubscribeStatus emission passes through here, which makes the next query a cache
     * hit.
     */
    public static void setSubscribeState(Boolean flag) throws Exception {
        loaded = true;
        subscribed = flag;
    }

    @SensorsDataInstrumented
    public static void onRetryBindClick(Activity activity, DialogInterface dialog, int which) {
        // Starts a new QR flow with no callback, and the returned disposable is not stored.
        createWxQrcode(activity, null);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    public static void onOpenNotifySettingsClick(BaseFragment fragment, DialogInterface dialog, int which) {
        fragment.startFragment(MoreSettingFragment.class, null);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Input is the per-token "guide shown" preference. True ends the chain with
     * HAS_SHOW_NOTIFY_GUIDE, which onNotifyGuideError only logs.
     */
    public static Publisher<String> checkNotifyGuideShown(Boolean guideLoaded) throws Exception {
        if (guideLoaded) {
            return Flowable.error(new ApiException(HAS_SHOW_NOTIFY_GUIDE_CODE, HAS_SHOW_NOTIFY_GUIDE_MSG));
        }
        return ApiClient.fetchGuideList();
    }

    /**
     * The guide is needed only when both is_default and enable are false. For example, is_default
     * false and enable true gives false.
     */
    public static Boolean checkNotifyGuideNeeded(String response) throws Exception {
        final boolean enable = JsonRequests.getBooleanField(response, ENABLE_KEY);
        return !JsonRequests.getBooleanField(response, IS_DEFAULT_KEY) && !enable;
    }

    public static void showNotifyGuideIfNeeded(BaseFragment fragment, Boolean shouldShow) throws Exception {
        if (canShowNotifyGuide(fragment) && shouldShow) {
            showSwitchGuideDialog(fragment);
        }
    }

    public static void onNotifyGuideError(Throwable err) throws Exception {
        AppLog.info(AppLog.tag, "showSwitchGuide >>>" + err.getLocalizedMessage());
    }

    /**
     * The response is ignored. Since loaded is left as it is, a cached state makes the next
     * querySubscribeStatus emit false without a request.
     */
    public static void clearSubscribeFlag(String response) throws Exception {
        subscribed = false;
    }

    /**
     * Dialogs are dismissed before their fields are cleared, so none is left on screen
     * unreachable. dismissQrcodeDialog(true) also clears pending.
     */
    public static void resetState() {
        dismissQrcodeDialog(true);
        dismissSwitchGuideDialog();
        dismissErrNotifyDialog();
        dismissUnbindDialog();
        unbindDialog = null;
        switchGuideDialog = null;
        qrcodeDialog = null;
        errNotifyDialog = null;
        subscribed = false;
        loaded = false;
        inited = false;
        bound = false;
    }

    /**
     * The bind takes effect only after the image download succeeds. Clearing loaded forces the
     * next status check to hit the server, and pending makes that check report the result.
     */
    public static void bindWxAccount(final Context context, String url) {
        BitmapUtils.downloadNetworkPic(context, REQUEST_CODE, url, new LifecycleCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                setLoaded(false);
                setPending(true);
                dismissQrcodeDialog(false);
                WeChatLogin.openWeChat(context);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 展示错误弹窗
     */
    public static void showErrNotifyDialog(BaseFragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        final Activity activity = fragment.getActivity();
        // The error dialog shows at most once per day. The stored date is compared with today's
        // date and updated before showing.
        final String errDate = MmkvPreferences.getString2("DEVICE_NOTIFY_ERR_DATE", "", activity);
        final String todayDate = DateTimeUtils.getTodayDate();
        if (!TextUtils.isEmpty(todayDate) && todayDate.equals(errDate)) {
            return;
        }
        MmkvPreferences.putString2("DEVICE_NOTIFY_ERR_DATE", todayDate, activity);
        // The retry button starts a new QR flow through onRetryBindClick.
        if (errNotifyDialog == null) {
            errNotifyDialog = new ActionDialog(activity);
            errNotifyDialog.setTitleText(fragment.getString(R.string.dialog_notify_err_title));
            errNotifyDialog.setMessage(fragment.getString(R.string.dialog_notify_err_content));
            errNotifyDialog.setPositiveButton(fragment.getString(R.string.dialog_notify_err_attention),
                    (dialog, which) -> onRetryBindClick(activity, dialog, which)
            );
            errNotifyDialog.setNegativeButton(fragment.getString(R.string.Close));
        }
        if (!errNotifyDialog.isShowing()) {
            errNotifyDialog.show();
        }
    }

    /**
     * 展示绑定二维码弹窗
     */
    public static void showBindQrcodeDialog(final Context context, String url) {
        // Clears the cached status so the next query after this dialog asks the server.
        loaded = false;
        if (qrcodeDialog == null) {
            qrcodeDialog = new QrCodeDialog(context);
            qrcodeDialog.setOnOperateListener(new QrCodeDialog.OperateListener() {
                @Override
                public void onRefresh() {
                    // A refresh stores the new chain so that onDismiss can dispose it.
                    setQrcodeSubscription(createWxQrcode(context, null));
                }

                @Override
                public void onSave(String weChatUrl) {
                    confirmQrcodeBind(context, weChatUrl);
                }

                @Override
                public void onDismiss() {
                    RxUtils.disposeAll(getQrcodeSubscription());
                }
            });
        }
        // The content is set on every call, so a reused dialog shows the latest URL.
        qrcodeDialog.setQrContent(url);
        if (!qrcodeDialog.isShowing()) {
            qrcodeDialog.show();
        }
    }

    /**
     * 展示通知开关引导弹窗
     */
    public static void showSwitchGuideDialog(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Marks the guide as shown for this token before it opens, so checkAndShowNotifyGuide,
        // which reads the same key, never offers it again for that token.
        MmkvPreferences.putBoolean2("DEVICE_NOTIFY_GUIDE" + SessionState.getToken(), true, fragment.getActivity());
        // 显示指南弹窗
        if (switchGuideDialog == null) {
            switchGuideDialog = new ActionDialog(fragment.getActivity());
            switchGuideDialog.setTitleText(fragment.getString(R.string.g_dialog_title));
            switchGuideDialog.setMessage(fragment.getString(R.string.dialog_switch_notify_message));
            switchGuideDialog.setPositiveButton(fragment.getString(R.string.dialog_turn_on_notify),
                    (dialog, which) -> onOpenNotifySettingsClick(fragment, dialog, which)
            );
        }
        if (!switchGuideDialog.isShowing()) {
            switchGuideDialog.show();
        }
    }

    /**
     * 通知引导检查
     */
    public static Disposable checkAndShowNotifyGuide(final BaseFragment fragment) {
        if (fragment == null) {
            return null;
        }
        // The stored flag decides whether the guide response is fetched. Its fields then decide
        // whether the dialog shows, subject to canShowNotifyGuide.
        return Flowable.just(MmkvPreferences.getBoolean2("DEVICE_NOTIFY_GUIDE" + SessionState.getToken(), false, fragment.getActivity()))
                .flatMap(WxBindNotifyManager::checkNotifyGuideShown)
                .map(WxBindNotifyManager::checkNotifyGuideNeeded)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(
                        shouldShow -> showNotifyGuideIfNeeded(fragment, shouldShow),
                        WxBindNotifyManager::onNotifyGuideError
                );
    }

    /**
     * 展示解绑通知弹窗
     */
    public static void showUnbindDialog(BaseFragment fragment, DialogInterface.OnClickListener listener) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        final Activity activity = fragment.getActivity();
        if (unbindDialog == null) {
            unbindDialog = new ActionDialog(activity);
            unbindDialog.setTitleText(fragment.getString(R.string.device_safe_notify));
            unbindDialog.setMessage(fragment.getString(R.string.dialog_unbind_wx_content));
            unbindDialog.setPositiveButton(fragment.getString(R.string.Close));
        }
        // Texts are set only when the dialog is created, but the confirm listener is replaced on
        // every call so the latest caller's action runs.
        unbindDialog.setNegativeButton(fragment.getString(R.string.dialog_unbind_wx_confirm), listener);
        if (!unbindDialog.isShowing()) {
            unbindDialog.show();
        }
    }

    /**
     * 加载订阅通知信息
     */
    public static Flowable<String> fetchSubscribeInfo() {
        // Each config response clears the subscribed flag before it is delivered on the main
        // thread.
        return ApiClient.fetchAppConfig()
                .doOnNext(WxBindNotifyManager::clearSubscribeFlag)
                .compose(RxUtils.applyMainSchedulers());
    }

    // Getter and Setter methods
    public static Disposable getQrcodeSubscription() {
        return qrcodeSubscription;
    }

    public static void setLoaded(boolean loaded) {
        WxBindNotifyManager.loaded = loaded;
    }

    public static void setPending(boolean pending) {
        WxBindNotifyManager.pending = pending;
    }

    public static void setQrcodeSubscription(Disposable qrcodeSubscription) {
        WxBindNotifyManager.qrcodeSubscription = qrcodeSubscription;
    }

    /**
     * Called from the QR dialog's save action with the URL that dialog provides.
     */
    public static void confirmQrcodeBind(final Context context, String weChatUrl) {
        bindWxAccount(context, weChatUrl);
    }
}
