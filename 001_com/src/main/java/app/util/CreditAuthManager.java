/*
 * Manages password-free ("credit") remote control for remote devices: it decides whether a device
 * can connect with a stored credit key, runs two server request flows, and stores the keys and
 * cookies the server returns. In the dispatch flow, showCreditPopup's callback calls
 * startCreditRequest, whose response is parsed by buildSetCreditAuth and shown by showAuthDialog;
 * errors toast and close the popup. In the personal flow, showCreditDialog's callback calls
 * startPersonalAuth, then handleCreditAuthResponse, saveCredit and handleSaveCreditResponse,
 * ending in saveCreditKey and a result dialog. Each key lives in Config under its remote id, and a
 * list of credit host ids lives in MMKV under CREDIT_HOST_IDS plus the session token;
 * saveCreditKey keeps the two in step. Dialogs are held in fields and reused until release()
 * disposes the subscriptions and drops them, and the static enabled flag turns many entry points
 * into no-ops.
 */
package app.util;

import android.util.Base64;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.bean.CreditAuthDispatchBean;
import com.brivatia.sunlogin.bean.CreditInfoBean;
import com.brivatia.sunlogin.bean.RemoteKeyBean;
import com.brivatia.sunlogin.bean.SaveCreditBean;
import com.brivatia.sunlogin.bean.SetCreditAuthBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.Config;

import app.credit.dto.CreditAuthDto;
import app.device2.DeviceInfoUtils;
import app.device2.HttpClientHelper;
import app.device2.LoginApi;
import app.websocket.WebSocketManager;
import app.channel.listener.ChannelListeners;
import app.dialog.ConfirmDialog3;
import app.dialog.CreditAuthResultDialog;
import app.dialog.LoadingDialog;
import app.dialog.QrAuthResultDialog;
import app.fragment.BaseFragment;
import app.listener.TimedCallback;
import app.auth2.ClientIdUtil;
import app.parser.JsonRequests;
import popup.CreditAuthPopup;
import popup.PersonalAuthDialog;
import org.reactivestreams.Publisher;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import rx.support.LogErrorConsumer;
import rx.support.LogValueConsumer;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import okhttp3.Cookie;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 免密授权(个人)管理类
 */

public class CreditAuthManager {
    /**
     * 静态内部类实现单例
     */
    public static final class SingletonHolder {
        /**
         * The JVM creates INSTANCE only when this holder class is first loaded, that is, on the
         * first get() call.
         */
        public static final CreditAuthManager INSTANCE = new CreditAuthManager();

        public static CreditAuthManager get() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static CreditAuthManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * unsetValue and defaultValue are final, so they must be set here; they are declared further
     * down the class.
     */
    public CreditAuthManager() {
        unsetValue = -1;
        defaultValue = 1;
    }

    public static final int RETRY_LIMIT = 3;
    public static final String MONITOR_WALL = "monitor_wall";

    // 回调数据键
    public static final String CLIENT_ID = "client_id"; // 关联客户端UUID
    public static final String HOST_DESC = "host_desc"; // 主机描述
    public static final String HOST_NAME = "host_name"; // 主机名称
    public static final String REMOTE_ID = "remote_id"; // 设备识别码
    public static final String TEMPORY_PWD = "tempory_pwd"; // 临时密码
    public static final String USER_ID = "user_id"; // 个人用户ID

    // SetCreditAuthBean 数据键
    public static final String CREDIT_AUTH_ID = "credit_auth_id"; // 免密授权ID

    // credit_verification 数据键
    public static final String CREDIT_KEY = "credit_key"; // 免密授权密钥
    public static final String REMOTE_KEYS = "remote_keys"; // 多台远程设备的免密授权密钥
    public static final String CREDIT_COOKIE = "credit_cookie"; // 免密授权cookie

    /**
     * Both subscriptions are kept so release() can dispose them, which stops a late response from
     * reopening a dialog.
     */
    public Disposable authDisposable;
    public Disposable saveDisposable;

    /**
     * These views are created lazily and then reused, so each stays bound to the activity that was
     * passed when it was first built, until release() clears it.
     */
    public CreditAuthResultDialog authDialog;
    public QrAuthResultDialog resultDialog;

    public CreditAuthPopup creditPopup;
    public PersonalAuthDialog applyPopup;

    public LoadingDialog loadingDialog;

    /**
     * Static, so one switch governs every caller; when false, the popups and the result dialog of
     * the dispatch flow never open and hasCreditKey reports false.
     */
    public static boolean enabled = true;

    /*=============
    ||按钮相关逻辑||
    =============*/

    /**
     * 判断设备是否可使用免密
     */

    public boolean canUseCredit(RemoteDevice device) {
        // True only if the device passes hasStatusFlag20000 and then either a credit key is stored
        // for its remote id, or the device has neither a custom password nor an account name and
        // password stored.
        return DeviceInfoUtils.hasStatusFlag20000(device)
                && (getInstance().hasCreditKey(DeviceInfoUtils.getRemoteId2(device))
                || (!hasCustomPassword(device) && !hasPassword(device)));
    }

    public boolean hasCreditKey(String remoteId) {
        // Requires a non-empty id, a non-empty stored CREDITKEY value and enabled; clearing a key
        // by saving "" makes this false.
        return !TextUtils.isEmpty(remoteId) && !TextUtils.isEmpty(getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.CREDITKEY)) && enabled;
    }

    public boolean hasCustomPassword(RemoteDevice rdi) {
        Config config = AppContext.getContext().getConfig();
        String customPwsd = config.GetHostInfo(DeviceInfoUtils.getRemoteId2(rdi), Config.ACCOUNTFIELD.CUSTOMPSWD);
        return !TextUtils.isEmpty(customPwsd);
    }

    public boolean hasPassword(RemoteDevice rdi) {
        SunloginApplication app = AppContext.getContext();
        String accountName = app.getConfig().GetHostInfo(DeviceInfoUtils.getRemoteId2(rdi), Config.ACCOUNTFIELD.NAME);
        String accountPassword = app.getConfig().GetHostInfo(DeviceInfoUtils.getRemoteId2(rdi), Config.ACCOUNTFIELD.PSWD);
        // Both the account name and the password must be non-empty; a name with no password counts
        // as no password.
        return !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountPassword);
    }

    public void showMismatchDialog(BaseFragment fragment) {
        // A fragment that is null or detached has no activity to host the dialog, so the method
        // returns without recording the event.
        if (fragment == null || fragment.getActivity() == null)
            return;

        AnalyticsHelper.recordEventWithParams("个人授信", "开启免密远控_异常结果", "请使用同一账号");
        ConfirmDialog3 dialog = new ConfirmDialog3(fragment.getActivity());
        dialog.setTitleText(fragment.getString(R.string.g_dialog_title));
        dialog.setMessageText(fragment.getString(R.string.credit_account_mismatch));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, fragment.getString(R.string.Confirm), null);
        dialog.show();
    }

    /*==================================
    ||自助授权流程(收到dispatch_msg消息)||
    ==================================*/

    /**
     * 显示自助授权(收到dispatch_msg)
     */
    public void showCreditPopup(Activity activity, CreditAuthDispatchBean bean, View view) {
        if (!enabled)
            return;
        // 界面实例化
        if (creditPopup == null)
            creditPopup = new CreditAuthPopup(activity);
        // The callback is replaced on every call so that it captures the current activity.
        // onRecord sends authNum 1 with the device tag, and onRecordEnd sends -1 with no tag.
        creditPopup.setCallback(new TimedCallback() {
            @Override
            public void onRecord(String remoteName, long remoteId, String clientId, boolean deviceTag) {
                dispatchCreditAuth(CreditAuthManager.this, activity, remoteName, clientId, remoteId, 1, deviceTag);
            }

            @Override
            public void onRecordEnd(String remoteName, long remoteId, String clientId) {
                dispatchCreditAuth(CreditAuthManager.this, activity, remoteName, clientId, remoteId, -1, false);
            }
        });
        creditPopup.bindAuthInfo(bean);
        creditPopup.showAtAnchor(view);
    }

    /**
     * Static entry that only forwards to the instance method on the given manager.
     */
    public static void dispatchCreditAuth(CreditAuthManager manager, Activity activity, String remoteName, String clientId, long remoteId,
                                          int authNum, boolean deviceTag) {
        manager.startCreditRequest(activity, remoteName, clientId, remoteId, authNum, deviceTag);
    }

    public final RemoteKeyBean buildRemoteKeyBean(String remoteId) {
        // A null id yields null, and buildRemoteKeyList skips null results. The key is whatever
        // Config holds for that id.
        if (remoteId == null)
            return null;
        RemoteKeyBean remoteKeyBean = new RemoteKeyBean();
        remoteKeyBean.setRemote_id(ParseUtils.parseInt(remoteId));
        remoteKeyBean.setCredit_key(getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.CREDITKEY));
        return remoteKeyBean;
    }

    /**
     * An empty or null id means every stored credit host; otherwise only that id, and only if it
     * is in the list. With stored ["101","202"]: "" gives two beans, "202" gives one, and "303"
     * gives an empty list.
     */
    public final List<RemoteKeyBean> buildRemoteKeyList(String remoteId) {
        List<RemoteKeyBean> remoteKeyBeans = new ArrayList<>();
        List<String> listAllCreditDevice = getCreditHostIds();
        if (TextUtils.isEmpty(remoteId)) {
            if (listAllCreditDevice.isEmpty())
                return remoteKeyBeans;
            for (String item : listAllCreditDevice) {
                RemoteKeyBean remoteKeyBean = buildRemoteKeyBean(item);
                if (remoteKeyBean != null)
                    remoteKeyBeans.add(remoteKeyBean);
            }
            return remoteKeyBeans;
        }
        if (!listAllCreditDevice.contains(remoteId))
            return remoteKeyBeans;
        RemoteKeyBean remoteKeyBean = buildRemoteKeyBean(remoteId);
        if (remoteKeyBean != null)
            remoteKeyBeans.add(remoteKeyBean);
        return remoteKeyBeans;
    }

    /**
     * 发起授权请求
     */
    public final void startCreditRequest(Activity activity, String remoteName, String clientId, long remoteId,
                                         int authNum, boolean deviceTag) {
        // authNum为1时附带已保存的免密密钥
        List<RemoteKeyBean> remoteKeyBeans = null;
        // Only authNum 1 attaches stored keys. Any other value, such as the -1 from onRecordEnd,
        // sends a null list.
        if (authNum == 1) {
            if (deviceTag) {
                // 表示全部设备
                remoteKeyBeans = buildRemoteKeyList("");
            } else
                remoteKeyBeans = buildRemoteKeyList(String.valueOf(remoteId));
        }

        // The response string is turned into a SetCreditAuthBean through flatMap, so a parse
        // exception reaches the error consumer. The chain is composed with
        // RxUtils.applyMainSchedulers before success shows the result dialog.
        authDisposable = ApiClient.submitCreditSave(remoteName, clientId, remoteId, authNum, remoteKeyBeans)
                .flatMap(CreditAuthManager::buildSetCreditAuth)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(setCreditAuthBean -> showSetCreditAuth(activity, setCreditAuthBean),
                        throwable -> handleSetCreditAuthError(activity, throwable));
    }

    public final void showSetCreditAuth(Activity activity, SetCreditAuthBean setCreditAuthBean) throws Exception {
        showAuthDialog(activity, setCreditAuthBean);
    }

    public final void handleSetCreditAuthError(Activity activity, Throwable throwable) throws Exception {
        if (throwable != null) {
            AppLog.info(AppLog.tag, "setCreditAuth err >>>>>>" + throwable.getLocalizedMessage());
        }
        // The "error" field of the server message is compared case-insensitively with one code
        // that gets the expired toast. Any other code, and any exception that is not an
        // ApiException, gets the generic failure toast.
        if (throwable instanceof ApiException) {
            ApiException apiE = (ApiException) throwable;
            String strCode = JsonRequests.getStringFieldFromJson(apiE.getErrorMsg(), "error");
            if ("app_credit/grant_client_is_exist".equalsIgnoreCase(strCode)) {
                ToastUtils.showShortToastResource(R.string.auth_request_expired, activity);
            } else {
                ToastUtils.showShortToastResource(R.string.set_credit_auth_failed, activity);
            }
        } else {
            ToastUtils.showShortToastResource(R.string.set_credit_auth_failed, activity);
        }
        // The dispatch popup is closed after every failure, whatever the toast.
        dismissCreditPopup();
    }

    /*==================
    ||授权弹窗相关逻辑||
    ==================*/

    /**
     * 显示授权结果窗
     *
     * @param setCreditAuthBean 免密授权信息
     */
    public final void showAuthDialog(Activity activity, SetCreditAuthBean setCreditAuthBean) {
        if (!enabled)
            return;
        // The dismiss listener is attached once, when the dialog is created, so closing the result
        // dialog also closes the dispatch popup.
        if (authDialog == null) {
            // 界面实例化
            authDialog = new CreditAuthResultDialog(activity);
            authDialog.setOnDismissListener(this::onAuthDialogDismiss);
        }
        // The content is refreshed before show(), so a dialog that is reused shows the newest
        // bean.
        authDialog.showAuthResult(setCreditAuthBean);
        authDialog.show();
    }

    public final void onAuthDialogDismiss(DialogInterface dialogInterface) {
        dismissCreditPopup();
    }

    /**
     * 关闭授权结果窗口
     */
    public final void dismissAuthDialog() {
        if (!enabled)
            return;
        // Guards a dialog that was never created or is already hidden; does nothing while
        // disabled.
        boolean isShowing = authDialog != null && authDialog.isShowing();
        if (isShowing) {
            authDialog.dismiss();
        }
    }

    /*====================
    ||申请弹窗相关逻辑(新) ||
    ====================*/

    /**
     * 显示自助授权(弹窗)
     */
    public void showCreditDialog(SaveCreditBean param, Activity activity, View view) {
        if (!enabled)
            return;
        // Missing input is ignored silently rather than showing an empty popup.
        if (param == null || activity == null || view == null)
            return;
        if (applyPopup == null) {
            applyPopup = new PersonalAuthDialog(activity);
        }
        applyPopup.showRequest(param);
        // The lambda captures this call's param and activity, so pressing the button submits the
        // request that is currently shown.
        applyPopup.setAuthCallback(() -> requestSaveCredit(activity, param));
        applyPopup.showAtAnchor(view);
    }

    public final void requestSaveCredit(Activity activity, SaveCreditBean param) {
        startPersonalAuth(activity, param);
    }

    public final void startPersonalAuth(Activity activity, SaveCreditBean param) {
        // The loading dialog opens before the request, and both the success path and the error
        // path close it.
        showLoadingDialog(activity.getString(R.string.credit_control_applying), activity);
        // The first bindCredit call (false, 0, "") is the apply step; handleCreditAuthResponse
        // chains the second call that saves the key.
        saveDisposable = LoginApi.bindCredit(param, false, 0, "")
                .flatMap(s -> handleCreditAuthResponse(param, s))
                .subscribe(s -> onPersonalAuthSuccess(activity, s),
                        throwable -> onPersonalAuthError(activity, throwable));
    }

    public final void onPersonalAuthSuccess(Activity activity, String result) throws Exception {
        dismissLoadingDialog();
        // Result type 1 is the success state passed to QrAuthResultDialog.showResult.
        showResultDialog(activity, 1);
    }

    public final void onPersonalAuthError(Activity activity, Throwable throwable) throws Exception {
        handlePersonalAuthError(throwable, activity);
    }

    // 个人授权流程错误统一处理
    public final void handlePersonalAuthError(Throwable throwable, Activity activity) {
        if (throwable != null) {
            AppLog.info(AppLog.tag, "savePersonalAuth err >>>>>>" + throwable.getLocalizedMessage());
        }
        dismissLoadingDialog();
        // The first specific error code maps to result type 3. The second code, any other
        // ApiException code and any other throwable all map to type 4.
        if (throwable instanceof ApiException) {
            ApiException apiE = (ApiException) throwable;
            if (apiE.getErrorCode() == 134340642L) {
                showResultDialog(activity, 3);
            } else if (apiE.getErrorCode() == 134340643L) {
                showResultDialog(activity, 4);
            } else {
                // 未知错误类型
                showResultDialog(activity, 4);
            }
        } else {
            // 授权失败
            showResultDialog(activity, 4);
        }
    }

    /**
     * 显示申请结果弹窗
     *
     * @param result 结果类型
     */
    public final void showResultDialog(Activity activity, int result) {
        // Reused once created. showResult updates the content even while the dialog is open, and
        // show() is called only if it is hidden.
        if (resultDialog == null) {
            resultDialog = new QrAuthResultDialog(activity);
            resultDialog.setOnDismissListener(this::onResultDialogDismiss);
        }
        resultDialog.showResult(result);
        if (!resultDialog.isShowing()) {
            resultDialog.show();
        }
    }

    public final void onResultDialogDismiss(DialogInterface dialogInterface) {
        // Closing the result dialog also closes the apply popup, which ends the personal flow on
        // screen.
        boolean showingPopup = applyPopup != null && applyPopup.isShowing();
        if (showingPopup)
            applyPopup.dismiss();
    }

    /**
     * 显示本地加载状态动画
     */
    public final void showLoadingDialog(String msg, Activity activity) {
        // The timeout is set once, when the dialog is created. The tip text is chosen on every
        // call, and an empty msg falls back to the default resource.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            // 默认等待30秒
            int TIME_OUT = 30 * 1000;
            loadingDialog.setTimeoutSeconds(TIME_OUT);
        }
        if (!TextUtils.isEmpty(msg)) {
            loadingDialog.setTipText(msg);
        } else {
            loadingDialog.setTipTextRes(R.string.g_logining);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载状态动画
     */
    public final void dismissLoadingDialog() {
        boolean showing = loadingDialog != null && loadingDialog.isShowing();
        if (showing)
            loadingDialog.dismiss();
    }

    /*=================
    ||资源释放相关逻辑||
    =================*/

    public final void dismissCreditPopup() {
        // Has no effect while disabled, even if the popup is showing.
        if (!enabled)
            return;
        boolean showing = creditPopup != null && creditPopup.isShowing();
        if (showing)
            creditPopup.dismiss();
    }

    /**
     * All dialogs and popups are dismissed and dropped here, so later calls build them again with
     * the current activity.
     */
    public void release() {
        // The subscriptions are disposed first, so a pending response cannot call showAuthDialog
        // or showResultDialog and rebuild a dialog after the fields below are cleared.
        RxUtils.disposeAll(authDisposable, saveDisposable);
        dismissAuthDialog();
        authDialog = null;
        dismissCreditPopup();
        creditPopup = null;
        if (resultDialog != null && resultDialog.isShowing())
            resultDialog.dismiss();
        resultDialog = null;
        if (applyPopup != null && applyPopup.isShowing())
            applyPopup.dismiss();
        applyPopup = null;
        dismissLoadingDialog();
        loadingDialog = null;
    }

    /**
     * 获取Config实例
     */
    public Config getConfig() {
        // All credit keys and passwords are read from and written to this shared application
        // Config.
        return AppContext.getContext().getConfig();
    }

    public void registerListener(ChannelListeners.OnChannelStateListener listener) {
        // When disabled the listener is never registered with the WebSocketManager singleton.
        if (!enabled)
            return;
        WebSocketManager webSocket = WebSocketManager.getInstance();
        webSocket.registerConnectCallback(listener);
    }

    /**
     * 解析免密授权信息
     *
     * @return 包含SetCreditAuthBean的数据源
     */
    public static Publisher<SetCreditAuthBean> buildSetCreditAuth(String result) throws Exception {
        // A malformed string makes the JSONObject constructor throw, and inside flatMap that
        // becomes an error handled by handleSetCreditAuthError.
        JSONObject jsonParams = new JSONObject(result);
        SetCreditAuthBean setCreditAuthBean = new SetCreditAuthBean();
        setCreditAuthBean.setCredit_auth_id(JsonRequests.getLongValue(jsonParams, CREDIT_AUTH_ID));
        setCreditAuthBean.setClient_id(JsonRequests.getStringValue(jsonParams, CLIENT_ID));
        setCreditAuthBean.setTerminal_name(JsonRequests.getStringValue(jsonParams, "terminal_name"));
        setCreditAuthBean.setPlatform(JsonRequests.getStringValue(jsonParams, "platform"));
        setCreditAuthBean.setMark(JsonRequests.getStringValue(jsonParams, "mark"));
        setCreditAuthBean.setRemote_id(JsonRequests.getLongValue(jsonParams, REMOTE_ID));
        setCreditAuthBean.setRemote_name(JsonRequests.getStringValue(jsonParams, "remote_name"));
        setCreditAuthBean.setOp_client_id(JsonRequests.getStringValue(jsonParams, "op_client_id"));
        setCreditAuthBean.setOp_terminal_name(JsonRequests.getStringValue(jsonParams, "op_terminal_name"));
        setCreditAuthBean.setOp_platform(JsonRequests.getStringValue(jsonParams, "op_platform"));
        setCreditAuthBean.setOp_mark(JsonRequests.getStringValue(jsonParams, "op_mark"));
        setCreditAuthBean.setWork_status(JsonRequests.getIntValue(jsonParams, "work_status"));
        setCreditAuthBean.setUser_id(JsonRequests.getLongValue(jsonParams, USER_ID));
        setCreditAuthBean.setOp_ip(JsonRequests.getStringValue(jsonParams, "op_ip"));
        setCreditAuthBean.setRefused_count(JsonRequests.getIntValue(jsonParams, "refused_count"));
        // The bean is wrapped in a one-item Flowable so it can be returned from flatMap.
        return Flowable.just(setCreditAuthBean);
    }

    public void clearCredit(String remoteId) {
        // saveCreditKey with "" blanks the Config entry and calls removeCreditHost again, which by
        // then finds nothing to remove.
        removeCreditHost(remoteId);
        saveCreditKey(remoteId, "");
    }

    /**
     * 统一清理所有免密主机
     * 执行时不校验keys，直接清理
     */
    public void clearAllCreditHosts() {
        // Every stored key is blanked first, and then the whole per-account list entry is deleted
        // from MMKV; with no stored hosts nothing is touched.
        List<String> allCredits = getCreditHostIds();
        if (allCredits != null && !allCredits.isEmpty()) {
            for (int i = 0; i < allCredits.size(); i++) {
                saveCreditKey(allCredits.get(i), "");
            }
            MmkvPreferences.removeKey(CREDIT_HOST_IDS + getAccountId(), AppContext.getContext());
        }
    }

    /**
     * Combined with the session token, this gives one stored list per token, so a different token
     * sees a different or empty list.
     */
    private static final String CREDIT_HOST_IDS = "CREDIT_HOST_IDS";
    public final int unsetValue;
    public final int defaultValue;

    public final String getAccountId() {
        // The session token is used as the account part of the MMKV key.
        return AppContext.getContext().getSessionToken();
    }

    /**
     * 添加免密主机的id
     *
     * @param remoteId 主机id
     */
    public final void addCreditHost(String remoteId) {
        // Empty ids and ids already in the list are ignored, so the list holds no duplicates;
        // otherwise the whole list is read, appended to and written back.
        if (TextUtils.isEmpty(remoteId))
            return;
        List<String> listCreditHost = getCreditHostIds();
        boolean isExisted = listCreditHost.contains(remoteId);
        if (isExisted)
            return;
        else
            listCreditHost.add(remoteId);
        String accountId = getAccountId();
        MmkvPreferences.putObject(CREDIT_HOST_IDS + accountId, listCreditHost, AppContext.getContext());
    }


    /**
     * 删除某个免密主机的id
     *
     * @param remoteId 主机id
     */
    public final void removeCreditHost(String remoteId) {
        // Ignores empty ids and ids not in the list; otherwise removes the id and writes the whole
        // list back.
        if (TextUtils.isEmpty(remoteId))
            return;
        List<String> listCreditHost = getCreditHostIds();
        if (!listCreditHost.contains(remoteId))
            return;
        else
            listCreditHost.remove(remoteId);
        String accountId = getAccountId();
        MmkvPreferences.putObject(CREDIT_HOST_IDS + accountId, listCreditHost, AppContext.getContext());
    }

    public int getCreditHostCount() {
        List<String> credits = getCreditHostIds();
        // Gives 0 when nothing is stored for the current account.
        return (credits != null) ? credits.size() : 0;
    }

    /**
     * 获取当前账号所有开启免密的设备的remoteid
     */
    @SuppressWarnings("unchecked")
    public final List<String> getCreditHostIds() {
        // Reads the object stored under the per-account key and casts it to a list of strings; if
        // nothing is stored, a new empty list comes back. Callers change the returned list and
        // write it back themselves.
        return (List<String>) Optional.ofNullable(MmkvPreferences.getObject(
                        CREDIT_HOST_IDS + getAccountId(), AppContext.getContext()))
                .map((obj) -> {
                    try {
                        return (List<String>) obj;
                    } catch (Exception e) {
                        AppLog.info(AppLog.tag, "Failed to cast object to List<String>, creating new list");
                        return new ArrayList<String>();
                    }
                })
                .orElse(new ArrayList<>());
    }

    /**
     * 免密授权码的请求运行
     *
     * @param saveCreditBean 授权请求参数
     */
    public void submitSaveCredit(SaveCreditBean saveCreditBean) {
        // Fire-and-forget: success and failure are only logged, and no Disposable is kept, so
        // release() cannot cancel it.
        if (saveCreditBean == null)
            return;
        Flowable<String> observable = ApiClient.saveCredit(saveCreditBean);
        RxUtils.subscribeMainWithError(observable, new LogValueConsumer<>(), new LogErrorConsumer());
    }

    public SaveCreditBean parseSaveCreditBean(String callback) {
        // Flag 0 is Base64.DEFAULT. Android's decoder throws IllegalArgumentException on bad input
        // rather than returning null, and that exception reaches the caller.
        byte[] decode = Base64.decode(callback, 0);
        if (decode == null) {
            return null;
        }
        callback = new String(decode, StandardCharsets.UTF_8);
        if (TextUtils.isEmpty(callback)) {
            return null;
        }

        SaveCreditBean saveCreditBean = new SaveCreditBean();

        // The client id comes from this device through ClientIdUtil, not from the decoded payload;
        // the other five fields are read from the decoded JSON by their key names.
        saveCreditBean.setClient_id(ClientIdUtil.getClientId());
        saveCreditBean.setHost_desc(JsonRequests.getStringFieldFromJson(callback, HOST_DESC));
        saveCreditBean.setHost_name(JsonRequests.getStringFieldFromJson(callback, HOST_NAME));
        saveCreditBean.setRemote_id(JsonRequests.getStringFieldFromJson(callback, REMOTE_ID));
        saveCreditBean.setTempory_pwd(JsonRequests.getStringFieldFromJson(callback, TEMPORY_PWD));
        saveCreditBean.setUser_id(JsonRequests.getStringFieldFromJson(callback, USER_ID));

        return saveCreditBean;
    }


    public CreditAuthDispatchBean buildCreditAuthDispatch(CreditAuthDto.CreditAuthDispatch data) {
        CreditAuthDispatchBean bean = new CreditAuthDispatchBean();
        // A null data object yields an empty bean rather than null.
        if (data != null) {
            bean.setUserId(data.getUserId());
            bean.setRemoteId(data.getRemoteId());
            bean.setRemoteName(data.getRemoteName());
            bean.setClientId(data.getClientId());
            bean.setTerminalName(data.getTerminalName());
            bean.setPlugin(data.getPlugin());
            CreditAuthDto.NewsClientMessageText newsClientMessageText = data.getIpLocation();
            // The location text follows the device language: Simplified Chinese takes cn,
            // Traditional Chinese takes tw, and every other locale takes en.
            if (LocaleUtils.isSimplifiedChinese()) {
                bean.setIpLocation(newsClientMessageText.getCn());
            } else if (LocaleUtils.isTraditionalChinese()) {
                bean.setIpLocation(newsClientMessageText.getTw());
            } else {
                bean.setIpLocation(newsClientMessageText.getEn());
            }
            bean.setPlatform(data.getPlatform());
            bean.setMark(data.getMark());
            bean.setCreditAuthId(data.getCreditAuthId());
            bean.setCreditStatus(data.getCreditStatus());
        }
        return bean;
    }

    /*===================
    ||响应体业务处理逻辑 ||
    ===================*/

    /**
     * 授权请求返回数据的解析
     *
     * @return 保存授权密钥请求的数据源
     */
    public final Publisher<String> handleCreditAuthResponse(SaveCreditBean param, String result) throws Exception {
        // When code is 0, the save request is chained with credit_auth_id and credit_key from the
        // same response; for example {"code":0,"credit_auth_id":7,"credit_key":"k"} leads to
        // saveCredit(param, 7, "k"). Any other code becomes ApiException(code, ""), which
        // handlePersonalAuthError then maps to a result type.
        int code = JsonRequests.getIntField(result, "code");
        if (code == 0) {
            return saveCredit(param, JsonRequests.getIntField(result, "credit_auth_id"),
                    JsonRequests.getStringFieldFromJson(result, "credit_key"));
        } else {
            return Flowable.error(new ApiException(code, ""));
        }
    }

    public final Publisher<String> handleSaveCreditResponse(SaveCreditBean param, String creditKey, String response) throws Exception {
        int code = JsonRequests.getIntField(response, "code");
        // The key is stored only after the save call reports code 0, so a failed save leaves no
        // local key behind. The response passes on to onPersonalAuthSuccess.
        if (code == 0) {
            saveCreditKey(param.getRemote_id(), creditKey);
            getConfig().save();
            return Flowable.just(response);
        }
        return Flowable.error(new ApiException(code, ""));
    }

    /**
     * 保存授权密钥请求
     *
     * @param creditAuthId 授权ID
     * @param creditKey    授权密钥
     * @return 请求结果的数据源
     */
    public final Flowable<String> saveCredit(SaveCreditBean saveCreditBean, int creditAuthId, String creditKey) {
        // A null bean yields "" at once and sends no request.
        if (saveCreditBean == null) {
            return Flowable.just("");
        } else {
            // The second bindCredit call passes true together with the id and key from the first
            // response; creditKey is kept for handleSaveCreditResponse to store.
            return LoginApi.bindCredit(saveCreditBean, true, creditAuthId, creditKey)
                    .flatMap(s -> handleSaveCreditResponse(saveCreditBean, creditKey, s));
        }
    }

    /**
     * 保存免密码
     */
    public final void saveCreditKeys(JSONObject jsonObject) {
        try {
            CreditInfoBean creditInfoBean = parseCreditInfo(jsonObject);
            // parseCreditInfo returns null after its own failure, so nothing is saved.
            if (creditInfoBean == null)
                return;
            List<RemoteKeyBean> remoteKeys = creditInfoBean.getRemote_keys();
            if (remoteKeys == null || remoteKeys.isEmpty())
                return;
            for (int i = 0; i < remoteKeys.size(); i++) {
                RemoteKeyBean remoteKeyBean = remoteKeys.get(i);
                // The int remote id is turned back into a string to match the Config and MMKV
                // keys. Keys saved before an exception stay saved.
                saveCreditKey(String.valueOf(remoteKeyBean.getRemote_id()), remoteKeyBean.getCredit_key());
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "saveCreditKey err >>>>>>>>>>>: " + e.getMessage());
        }
    }

    public final void saveCookies(String url, JSONObject jsonObject) {
        try {
            // The host of the request url becomes the domain of every cookie; a url that
            // URI.create rejects is logged and no cookies are saved.
            URI uri = URI.create(url);
            List<Cookie> cookies = parseCookies(jsonObject, uri.getHost());
            HttpClientHelper.saveCookies(uri, cookies);
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "saveCookies err >>>>>>>>>>>: " + e.getMessage());
        }
    }

    /**
     * Splits credit_cookie on ";" and keeps only trimmed "name=value" pairs, each with path "/".
     * For "a=1; b=2;c" this gives a=1 and b=2, and c is dropped for having no "=". "x=y=z" splits
     * into three parts and is dropped, and "k=" splits into just ["k"] because String.split drops
     * trailing empties, so it is dropped too.
     */
    public final List<Cookie> parseCookies(JSONObject jsonObject, String domain) {
        List<Cookie> cookies = new ArrayList<>();
        String creditCookie = JsonRequests.getStringValue(jsonObject, CREDIT_COOKIE);
        if (TextUtils.isEmpty(creditCookie))
            return cookies;
        String[] split = creditCookie.split(";");
        for (int i = 0; i < split.length; i++) {
            String item = split[i];
            if (TextUtils.isEmpty(item))
                continue;
            item = item.trim();
            boolean flag = item.contains("=");
            if (!flag)
                continue;
            String[] nameValue = item.split("=");
            if (nameValue.length != 2)
                continue;
            Cookie cookie = new Cookie.Builder()
                    .name(nameValue[0])
                    .value(nameValue[1])
                    .domain(domain)
                    .path("/")
                    .build();
            cookies.add(cookie);
        }
        return cookies;
    }

    public final CreditInfoBean parseCreditInfo(JSONObject jsonObject) {
        try {
            CreditInfoBean creditInfoBean = new CreditInfoBean();
            // The top-level credit_key is read before the loop, because the loop reassigns
            // jsonObject to each array element.
            creditInfoBean.setCredit_key(JsonRequests.getStringValue(jsonObject, CREDIT_KEY));
            JSONArray jsonArray = JsonRequests.getJsonArray(jsonObject, REMOTE_KEYS);
            // Without remote_keys the bean is returned with only credit_key set. Any exception,
            // such as an array element that is not an object, makes the method return null.
            if (jsonArray == null || jsonArray.length() <= 0)
                return creditInfoBean;
            List<RemoteKeyBean> remoteKeyBeans = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                RemoteKeyBean remoteKeyBean = new RemoteKeyBean();
                remoteKeyBean.setRemote_id(JsonRequests.getIntValue(jsonObject, REMOTE_ID));
                remoteKeyBean.setCredit_key(JsonRequests.getStringValue(jsonObject, CREDIT_KEY));
                remoteKeyBeans.add(remoteKeyBean);
            }
            creditInfoBean.setRemote_keys(remoteKeyBeans);
            return creditInfoBean;
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "parseCreditInfo err >>>>>>>>>>>: " + e.getMessage());
        }
        return null;
    }

    /**
     * 保存单个免密码
     */
    public void saveCreditKey(String remoteId, String key) {
        // An empty remoteId is ignored. The key is written to Config and saved before the host
        // list changes.
        if (TextUtils.isEmpty(remoteId))
            return;
        getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.CREDITKEY, key);
        getConfig().save();
        boolean empty = TextUtils.isEmpty(key);
        // A non-empty key adds the host and sets last_login_type for that id to 2; an empty key
        // removes the host, which is how callers clear credit.
        if (!empty) {
            addCreditHost(remoteId);
            MmkvPreferences.putInt2("last_login_type" + remoteId, 2, AppContext.getContext());
        } else {
            removeCreditHost(remoteId);
        }
    }

    /**
     * 保存免密授权密钥初始化信息
     *
     * @param url    请求链接
     * @param result 返回结果
     */
    public void saveCreditResult(String url, String result) {
        try {
            // Everything used here sits under the "credit_verification" object; if it is absent,
            // nothing is saved.
            JSONObject jsonObject = JsonRequests.parseJsonObject(result, "credit_verification");
            if (jsonObject == null)
                return;
            // Keys are saved before cookies. Each method catches its own errors, so cookies are
            // still saved after a failed key save.
            saveCreditKeys(jsonObject);
            // 保存cookie
            saveCookies(url, jsonObject);
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "saveCreditResult err >>>>>>>>>>>: " + e.getMessage());
        }
    }
}
