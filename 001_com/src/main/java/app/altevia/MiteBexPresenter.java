/*
 * Drives a remote-assistance connection that starts from a code the user types, as the presenter
 * behind a remote-login view. onMiteBexInput validates the code and checks remote-access state
 * through RemoteAccessOpener. handleRequest then picks direct or request mode, and connectWithAuth
 * or connectByMiteBex builds a reactive chain that resolves the host, vets its platform in
 * checkConnectable and starts the desktop plugin in startConnection. The plugin's Integer status
 * stream, and every error along the chain, end in applyLoginStatus or onConnectError, which update
 * the view and report events. Shared fields such as remoteAddrInfo, loginType, remoteInfo,
 * connectState and sessionId are overwritten step by step inside these chains, so later steps read
 * values that earlier steps stored. onStop closes the session and disposes the subscriptions.
 */
package app.altevia;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ExpressLoinV2Result;
import com.brivatia.sunlogin.bean.LoginExpressInfo;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ViewAdBean;
import com.brivatia.sunlogin.bean.mitebex.MiteBexRequestBean;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.hostattr.AccountInfo;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import app.util.AppContext;
import app.util.AppHelper;
import app.util.AppLog;
import app.util.AnalyticsHelper;
import app.util.CollectionLog;
import app.util.ConnectStatusMessages;
import app.util.ExpressLoginHelper;
import app.util.FreeRemoteLimitManage;
import app.util.HexCodec;
import app.util.HostListHelper;
import app.util.KvmRemoteManager;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.RemoteConnectHelper;
import app.util.RxUtils;
import app.ads2.ScreenUtils;
import app.util.ServiceTheme;

import app.device2.RemoteAccessOpener;

import app.net.DnsCache;

import app.parser.JsonRequests;

import app.auth2.ClientIdUtil;

import app.ixrolin.SessionState;

import app.plugin.PluginParamFactory;

import remote.channel.ChannelManager;

import remotedesktop.PluginManager;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

/**
 * Also acts as the VGA status listener for KVM-type hosts. checkConnectable registers it on
 * kvmManager only when the host platform is one of the two KVM-style values.
 */
public class MiteBexPresenter extends RemoteLoginContract.RemoteLoginPresenter<RemoteLoginContract.RemoteLoginView> implements RemoteLoginRepository.KvmVgaStatusListener {
    /**
     * Set only when a view is attached at connect time. The report methods use it, and
     * toastAndReport does nothing while it is null.
     */
    public Context context;
    public RemoteAddrInfo remoteAddrInfo;
    public boolean useFastSearch;
    /**
     * Last code captured by a connect call. reportEvent adds a "k" prefix to it before logging.
     */
    public String miteBex;
    /**
     * Recreated from PluginManager for each startConnection under the new sessionId. onStop closes
     * or releases it.
     */
    public RemoteDesktopJni remoteDesktop;
    // 连接模式：1 为请求连接模式，0 为直接连接模式
    public int connectState = 0;
    /**
     * Holds the current plugin status subscription. bindStatusStream overwrites it, and onStop
     * disposes it.
     */
    public Disposable statusSubscription;
    /**
     * True only when handleRequest saw a non-empty password. isVerified reads it, and it gates the
     * need-verify check in checkConnectable.
     */
    public boolean needVerify;
    /**
     * The same object is updated in place by applyLoginState and applyHostSettings, and is
     * replaced from the MiteBexLogin singleton after several chain steps. reportEvent handles it
     * being null.
     */
    public FastLoginType loginType;
    /**
     * Plugin parameters from the latest successful step. resetConnection and onPause reuse them
     * without querying again.
     */
    public PluginParamFactory remoteInfo;
    /**
     * True after connectWithAuth and false after connectByMiteBex. In request mode, onStop uses it
     * to close with an empty address rather than the resolved one.
     */
    public boolean freshRequest = true;
    /**
     * Index from PluginManager.nextIndex, taken in startConnection. onStop passes it to removeJni.
     */
    public int sessionId;
    // 标记是否连接失败
    public boolean connectFailed;
    /**
     * This flag and the Q5 one below are cleared on every checkConnectable pass and set from the
     * platform string. startPlugin receives them OR-ed into one argument.
     */
    public boolean isKvm;
    /**
     * Does the repository network calls and plugin start and stop. It holds this presenter as its
     * VGA listener once a KVM-type host is seen.
     */
    public final RemoteLoginRepository kvmManager = new RemoteLoginRepository();
    public boolean isOrayQ5;
    /**
     * Failure counter. handleRequest refuses direct mode once it reaches 100.
     */
    public int retryCount;
    /**
     * Limits the VGA-triggered resetConnection to one call per startConnection, which clears it.
     */
    public boolean isVgaRetried;
    /**
     * JSON keys read from remoteAddrInfo.getOsName(), which holds a JSON string rather than a bare
     * name.
     */
    public static final String PLATFORM_KEY = "platform";
    public static final String IOS_CLIENT_KEY = "ios_client";
    public static final String IS_SUPPORT_CONTROL_KEY = "is_support_control";
    /**
     * Last bean from onMiteBexInput. onManMachineAuth, onCancel, onPause, resetConnection and
     * updateLoginType reuse it, so those paths need onMiteBexInput to have run first.
     */
    public MiteBexRequestBean request;
    /**
     * Both subscriptions are disposed together in onStop.
     */
    public Disposable hostSubscription;
    public Disposable accountSubscription;


    @Override
    public void onMiteBexInput(MiteBexRequestBean requestBean) {
        // The stored visit count is reloaded when retryCount is -1 or a multiple of 3, including
        // the initial 0. For example, 0 reloads, 1 and 2 are kept, and 3 reloads again.
        // recordFailure persists the count after each failure.
        retryCount = (retryCount == -1 || retryCount % 3 == 0) ? kvmManager.getVisitCount(requestBean.getContext()) : retryCount;
        // Stored before validation, so retries through onCancel or onManMachineAuth use this bean
        // even when the checks below reject it.
        this.request = requestBean;
        if (TextUtils.isEmpty(requestBean.getMiteBex())) {
            if (getView() != null)
                getView().showDialogConfirm(R.string.fast_code_empty);
        } else if (requestBean.getMiteBex().length() < 9) {
            if (getView() != null)
                getView().showDialogConfirm(R.string.fast_code_error);
        } else if (isSelfMiteBex(requestBean.getContext(), requestBean.getMiteBex()) || isScreenProjectionCode(requestBean.getContext(), requestBean.getMiteBex())) {
            if (getView() != null)
                getView().showDialogConfirm(R.string.current_host_can_not_control);
        } else {
            // While remote access is known closed, needsOpen() false shows the open-remote dialog
            // and true checks the account. While it is open, needsOpen() true checks the account
            // and false connects at once.
            if (!SessionState.remoteOpen) {
                if (!RemoteAccessOpener.getInstance().needsOpenRemoteAccess()) {
                    if (getView() != null)
                        getView().showMiteBexInfo(requestBean, SessionState.nowPcName);
                } else {
                    observeAccount(request);
                }
            } else {
                if (RemoteAccessOpener.getInstance().needsOpenRemoteAccess()) {
                    observeAccount(request);
                } else {
                    handleRequest(requestBean);
                }
            }
        }
    }

    public final void observeAccount(MiteBexRequestBean requestBean) {
        // syncOpenState emits a Boolean on the main thread. true connects and false shows the
        // code-info dialog. An error is handled as open access by onAccountError.
        accountSubscription = RemoteAccessOpener.getInstance().syncOpenState()
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(has -> onAccountResult(requestBean, has), throwable -> onAccountError(requestBean, throwable));
    }

    public final boolean isScreenProjectionCode(Context context, String miteBex) {
        // An empty stored code never matches, so this check only applies after a projection code
        // has been saved.
        String screenProjectionCode = MmkvPreferences.getString2("APP_SCREEN_PROJECTION_CODE", "", context);
        return !TextUtils.isEmpty(screenProjectionCode) && !TextUtils.isEmpty(miteBex) && miteBex.equals(screenProjectionCode);
    }

    /**
     * A failed account lookup does not block the connection: remote access is taken as open, as
     * the device list does when its check fails.
     */
    public final void onAccountError(MiteBexRequestBean bean, Throwable ignore) throws Exception {
        SessionState.remoteOpen = true;
        handleRequest(bean);
    }

    public final void onAccountResult(MiteBexRequestBean requestBean, Boolean has) throws Exception {
        // true means remote access is open for the account, so the connection proceeds. Otherwise
        // the view shows the code info with the current PC name.
        if (has) {
            handleRequest(requestBean);
        } else {
            if (getView() != null)
                getView().showMiteBexInfo(requestBean, SessionState.nowPcName);
        }
    }

    public final void handleRequest(MiteBexRequestBean requestBean) {
        // A password selects direct mode and marks the attempt as verified. No password selects
        // request mode, and the host must then accept the request.
        if (!TextUtils.isEmpty(requestBean.getMiteBexPwd())) {
            AnalyticsHelper.recordEvent(requestBean.getContext(), "_remote_help_connnected");
            AnalyticsHelper.recordEventWithParams("远程协助", "远程协助_远协", "有验证码");
            // Direct mode is allowed only while the stored failure count stays below 100. For
            // example, at retryCount 100 the view gets onPermissionDenied and no connection
            // starts.
            if (retryCount < 100) {
                needVerify = true;
                // 直接连接模式
                connectState = 0;
                connectWithAuth(requestBean, null);
            } else {
                if (getView() != null)
                    getView().onPermissionDenied();
            }
        } else {
            AnalyticsHelper.recordEventWithParams("远程协助", "远程协助_远协", "无验证码");
            needVerify = false;
            // 请求连接模式
            connectState = 1;
            connectWithAuth(requestBean, null);
        }
    }

    public final boolean isSelfMiteBex(Context context, String alteVia) {
        // Compares the input with the account's own code after every "k" is removed from it, for
        // example "k123456789" becomes "123456789". With no account code the comparison is against
        // "", which a validated input never equals.
        AccountInfo accountInfo = AppHelper.getAccountInfo(context);
        String miteBex = "";
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getMiteBex())) {
            miteBex = accountInfo.getMiteBex();
            if (miteBex.startsWith("k")) {
                miteBex = miteBex.replace("k", "");
            }
        }
        return alteVia.equals(miteBex);
    }


    @Override
    public void onMiteBexVerify(MiteBexRequestBean requestBean) {
        // Does nothing without a view. Otherwise it rechecks the open state with true and, on
        // success, joins the same handleRequest path as onMiteBexInput.
        if (getView() == null) {
            return;
        }
        this.hostSubscription = RemoteAccessOpener.getInstance().checkOpenState(true).compose(RxUtils.applyMainSchedulers()).subscribe(success -> {
            onConfirmResult(requestBean, success);
        }, throwable -> {
            onBindError(throwable);
        });
    }

    public final void onBindError(Throwable throwable) throws Exception {
        if (getView() != null) {
            // handleApiError may consume the error itself. The generic hint is shown only when it
            // returns false.
            if (!RemoteAccessOpener.getInstance().handleApiError(throwable, getView().getConnectInfo())) {
                getView().showToastMessage(R.string.open_host_manage_err_hint);
            }
        }
    }

    public final void onConfirmResult(MiteBexRequestBean requestBean, Boolean success) throws Exception {
        if (success) {
            handleRequest(requestBean);
        } else {
            if (getView() != null) {
                getView().showToastMessage(R.string.open_host_manage_err_hint);
            }
        }
    }

    @Override
    public void onManMachineAuth(ManMachineAuthBean manMachineAuthBean) {
        // Retries the stored request with the solved challenge attached. The request field must
        // already be set.
        connectWithAuth(request, manMachineAuthBean);
    }

    @Override
    public void onActivityReady(Activity activity) {
        ViewAdBean bean = new ViewAdBean();
        // Describes the ad-view request with type, client id and session token. The callback is
        // registered before the flow starts, so its completion can finish the view.
        bean.setType("mitebex");
        bean.setClient_id(ClientIdUtil.getClientId());
        bean.setUser_id(SessionState.getToken());
        FreeRemoteLimitManage.getInstance().setCallback(() -> onAdDismissed());
        FreeRemoteLimitManage.getInstance().startViewAdFlow(activity, bean, 2);
    }

    public final void onAdDismissed() {
        if (getView() != null) {
            getView().onFinish();
        }
    }

    @Override
    public void onVgaStatusChanged(int desc, int vgaStatus) {
        if (getView() == null) {
            return;
        }
        // desc is ignored. Only the first vgaStatus of 0 in an attempt triggers the reset, and
        // later ones are dropped until startConnection clears the flag.
        if (vgaStatus == 0 && !isVgaRetried) {
            isVgaRetried = true;
            resetConnection();
        }
    }

    public final void resetConnection() {
        if (getView() != null) {
            // Reopens the input dialog with the stored code and password, then reattaches the JNI,
            // reports the session online and hands the stored params, login type and session id to
            // the view. applyLoginStatus also calls this for status 134332418.
            getView().showInputDialog(request.getMiteBex(), request.getMiteBexPwd());
        }
        kvmManager.attachJni(remoteDesktop);
        reportOnline(miteBex);
        if (getView() != null) {
            getView().onLoginResult(remoteInfo, loginType, sessionId);
        }
    }

    @Override
    public void onPause() {
        // Starts the desktop plugin again from the stored remoteInfo and binds a new status stream
        // in place of the old subscription.
        bindStatusStream(kvmManager.startPlugin(ExpressLoginHelper.getPluginParam(remoteInfo, PluginName.DESKTOP.getName())
                , request.isChangeResolution(), ScreenUtils.enumBestDisplaySetting(request.getContext(), remoteDesktop)
                , isKvm || isOrayQ5, remoteDesktop));
    }

    @Override
    public void onStop() {
        // Request mode that did not fail closes with an empty address after connectWithAuth, or
        // with the resolved address after connectByMiteBex. Any failed or direct-mode attempt only
        // releases the JNI.
        if (freshRequest && isRequestMode() && !isConnectFailed()) {
            kvmManager.closeConnection("", remoteDesktop);
        } else {
            if (remoteAddrInfo != null && !TextUtils.isEmpty(remoteAddrInfo.getRemoteAddr()) && isRequestMode() && !isConnectFailed()) {
                kvmManager.closeConnection(remoteAddrInfo.getRemoteAddr(), remoteDesktop);
            } else {
                kvmManager.releaseJni(remoteDesktop);
            }
        }
        // Runs after the close or release in every case. The session slot is freed and all three
        // subscriptions are disposed even when one is already null or finished.
        PluginManager.getInstance().removeJni(sessionId);
        RxUtils.disposeAll(statusSubscription, accountSubscription, hostSubscription);
    }

    @Override
    public void onStart() {
        // Logs a user cancel with connected flag "0", using the code and context captured by the
        // last connect call.
        reportCancel("cancel_by_user");
    }

    @Override
    public void onCancel() {
        // Starts the stored request again with no challenge bean.
        connectWithAuth(request, null);
    }

    @Override
    public RemoteAddrInfo getRemoteAddrInfo() {
        return remoteAddrInfo;
    }

    public final boolean isConnectFailed() {
        return connectFailed;
    }

    public final boolean isRequestMode() {
        return connectState == 1;
    }

    public final boolean isVerified() {
        return needVerify;
    }

    public final void connectByMiteBex(MiteBexRequestBean requestBean) {
        // Same loading and capture step as connectWithAuth. Here freshRequest is set to false, so
        // onStop closes with the resolved address.
        if (getView() != null) {
            // context and miteBex are captured only when a view is attached. The report methods
            // skip or degrade without them.
            context = requestBean.getContext();
            miteBex = requestBean.getMiteBex();
            getView().showLoadingDialog();
        }
        freshRequest = false;
        // This local variable shadows the request field and leaves it unchanged. The chain stores
        // remoteAddrInfo, derives the fast-search flag from its OS info and vets the host with an
        // empty JSON and isOver false before connecting.
        Flowable<PluginParamFactory> request = kvmManager.queryRemoteAddr(requestBean.getMiteBex(), requestBean.getUserName(), requestBean.getPassword())
                .doOnNext(it -> remoteAddrInfo = it)
                .map(MiteBexPresenter::checkOsSupport)
                .flatMap(aBoolean -> checkConnectable(requestBean, aBoolean, "", false))
                .flatMap(s -> connectAfterPrepare(requestBean, s));
        startConnection(request, requestBean);
    }


    public final Publisher<PluginParamFactory> connectAfterPrepare(MiteBexRequestBean requestBean, String from) throws Exception {
        // The from value is ignored. The connecting UI is scheduled on the main thread before the
        // connect flow is chosen.
        scheduleConnecting();
        return selectConnectMode(requestBean);
    }

    public final Flowable<PluginParamFactory> selectConnectMode(MiteBexRequestBean bean) {
        // useFastSearch comes from checkConnectable's boolean argument, which reflects whether the
        // host OS info marks an express-login URL.
        if (useFastSearch) {
            return connectDirect(bean, remoteAddrInfo);
        } else {
            return connectByAddress(bean, remoteAddrInfo);
        }
    }

    public final Flowable<PluginParamFactory> connectDirect(MiteBexRequestBean bean, RemoteAddrInfo remoteAddr) {
        return connectWithInfo(bean, remoteAddr, null);
    }

    public final Flowable<PluginParamFactory> connectByAddress(MiteBexRequestBean bean, RemoteAddrInfo remoteAddr) {
        // Caches the server IP for the remote address only when no origin IP was returned. The
        // login then emits the host's FastLoginType.
        if (TextUtils.isEmpty(remoteAddr.getOriginServerIp())) {
            DnsCache.getInstance(AppContext.getContext()).cacheIp(remoteAddr.getRemoteAddr(), remoteAddr.getRemoteServerIp());
        }
        return kvmManager.miteBexLogin(remoteAddr.getRemoteAddr(), remoteAddr.getRemoteServerIp(), bean.getMiteBex(),remoteAddr.getOriginServerIp())
                .flatMap(type -> {
                    return connectWithType(bean, type);
                });
    }

    public final Flowable<PluginParamFactory> connectWithType(MiteBexRequestBean bean, FastLoginType type) {
        // Order matters. applyLoginState must store loginType before updateLoginType and
        // bindRemoteType read it, and fetchRemoteState yields the Integer that sendConnectRequest
        // needs before createRemoteInfo builds the plugin params.
        return Flowable.just(type)
                .map(this::applyLoginState)
                .flatMap(this::updateLoginType)
                .flatMap(this::bindRemoteType)
                .flatMap(this::fetchRemoteState)
                .doOnNext(this::loadLoginType)
                .flatMap(it -> sendConnectRequest(bean, it))
                .map(it -> createRemoteInfo(bean, it));
    }

    public final FastLoginType applyLoginState(FastLoginType type) throws Exception {
        // The argument becomes the shared loginType, so these setters change the field as well.
        // Request acceptance comes from status bit 9, game mode from the host level and projection
        // from the desk-view flag.
        loginType = type;
        type.setAcceptRequest(RemoteConnectHelper.hasStatusBit9(remoteAddrInfo.getStatusCode()));
        loginType.setIsGameClient(RemoteConnectHelper.isGameType(remoteAddrInfo.getLevel()));
        loginType.setProjection(remoteAddrInfo.isDeskView());
        return type;
    }

    public final Publisher<Integer> fetchRemoteState(FastLoginType type) throws Exception {
        // Emits an Integer status for the current mode. loadLoginType then refreshes loginType
        // from the same singleton.
        return MiteBexLogin.getInstance().observeLoginResult(type, isRequestMode());
    }

    public final void loadLoginType(Integer status) throws Exception {
        loginType = MiteBexLogin.getInstance().getLoginType();
    }

    public final Flowable<FastLoginType> updateLoginType(FastLoginType type) {
        // The view is disconnected and the input dialog reopened unless the attempt is verified
        // and in direct mode. The type always passes through unchanged.
        if (!isVerified()) {
            if (getView() != null) {
                getView().onDisconnect();
                getView().showInputDialog(request.getMiteBex(), request.getMiteBexPwd());
            }
        } else {
            if (isRequestMode() && getView() != null) {
                getView().onDisconnect();
                getView().showInputDialog(request.getMiteBex(), request.getMiteBexPwd());
            }
        }
        return Flowable.just(type);
    }

    public final Publisher<FastLoginType> bindRemoteType(FastLoginType type) throws Exception {
        return loadRemoteType(remoteAddrInfo);
    }

    public final Flowable<FastLoginType> loadRemoteType(RemoteAddrInfo remoteAddrInfo) {
        // Request mode skips the network query and emits the login type already stored. Direct
        // mode asks the repository with the host address and server IP.
        if (isRequestMode()) {
            return Flowable.just(loginType);
        }
        return kvmManager.queryLoginType(remoteAddrInfo.getRemoteAddr(), remoteAddrInfo.getRemoteServerIp(), loginType);
    }

    public final Flowable<PluginParamFactory> connectWithInfo(MiteBexRequestBean bean, RemoteAddrInfo remoteAddrInfo, ManMachineAuthBean machineAuthBean) {
        // Builds express-login data from the resolved host with the code, user name and password,
        // an empty remote id and an empty action. The login emits an address string that is passed
        // to queryRemoteInfo.
        LoginExpressInfo expressInfo = RemoteConnectHelper.buildLoginInfo(remoteAddrInfo);
        expressInfo.setUserName(bean.getUserName());
        expressInfo.setPassword(bean.getMiteBexPwd());
        // setMiteBex is called twice, once with the code string and once with the boolean
        // overload.
        expressInfo.setRemoteId("");
        expressInfo.setMiteBex(bean.getMiteBex());
        expressInfo.setMiteBex(true);
        expressInfo.setAction("");
        expressInfo.setRequest(isRequestMode());
        expressInfo.setManMachineAuthBean(machineAuthBean);
        return kvmManager.loginWithExpress(remoteAddrInfo.getRemoteServerIp(), expressInfo)
                .flatMap(this::queryRemoteInfo);
    }

    public final Flowable<PluginParamFactory> queryRemoteInfo(String remoteAddr) {
        // Each emitted factory is stored with the refreshed login type before it moves downstream.
        return MiteBexLogin.getInstance().loginByAddress(remoteAddr, remoteAddrInfo, isRequestMode()).doOnNext(this::onRemoteInfoLoaded);
    }

    public final void onRemoteInfoLoaded(PluginParamFactory paramFactory) throws Exception {
        loginType = MiteBexLogin.getInstance().getLoginType();
        remoteInfo = paramFactory;
    }

    public final Publisher<Integer> sendConnectRequest(MiteBexRequestBean bean, Integer from) throws Exception {
        // The second argument is ignored. connectState, 0 or 1, tells the server which mode to
        // use, together with the password and origin IP.
        return kvmManager.miteBexConnect(bean.getMiteBex(), remoteAddrInfo.getRemoteAddr(), remoteAddrInfo.getRemoteServerIp(), connectState, bean.getMiteBexPwd(), bean.getUserName(),remoteAddrInfo.getOriginServerIp());
    }

    public final PluginParamFactory createRemoteInfo(MiteBexRequestBean bean, Integer status) throws Exception {
        // Builds plugin params from the resolved host, then replaces their remote address with the
        // express-login URL built from the raw address.
        remoteInfo = ExpressLoginHelper.createParamsFromInfo(remoteAddrInfo, kvmManager.decodeServerAddr(remoteAddrInfo.getRemoteAddr()), "", bean.getMiteBex(),remoteAddrInfo.getOriginServerIp(),remoteAddrInfo.getRemoteServerIp());
        remoteInfo.setRemoteAddr(ExpressLoginHelper.buildExpressLoginUrl(remoteAddrInfo.getRemoteAddr()));
        return remoteInfo;
    }

    public Flowable<PluginParamFactory> connectWithSession(MiteBexRequestBean bean, String sessionID, boolean isHasSession) {
        // Request mode already scheduled the connecting UI in connectWithAuth, so only direct mode
        // schedules it here.
        if (!isRequestMode()) {
            scheduleConnecting();
        }
        Flowable<PluginParamFactory> connectFlow;
        // A valid session goes through the normal connect choice. Otherwise, fast search treats
        // sessionID as the address for queryRemoteInfo, and the address path first asks
        // KvmRemoteManager for the login type.
        if (isHasSession) {
            connectFlow = selectConnectMode(bean);
        } else if (useFastSearch) {
            connectFlow = queryRemoteInfo(sessionID);
        } else {
            connectFlow = KvmRemoteManager.getInstance().queryLoginType(sessionID)
                    .flatMap(it -> connectWithType(bean, it));
        }
        return connectFlow;
    }

    public final Publisher<PluginParamFactory> connectWithCode(MiteBexRequestBean bean, String uuid, boolean isHasUUID, String from) throws Exception {
        // The uuid is the raw result JSON from handleQueryResult, and isHasUUID is true only when
        // its reconnect_exp equals 1.
        return connectWithSession(bean, uuid, isHasUUID);
    }

    public Flowable<PluginParamFactory> connectFlow(MiteBexRequestBean bean, String from, boolean isHasUUID) {
        // Same split as connectWithSession, except that the case without a UUID goes to
        // MiteBexLogin.connect with updateLoginType as its callback. Each result is then stored by
        // onRemoteInfoReady.
        if (!isRequestMode()) {
            scheduleConnecting();
        }
        Flowable<PluginParamFactory> connectFlow;
        if (isHasUUID) {
            connectFlow = selectConnectMode(bean);
        } else {
            connectFlow = MiteBexLogin.getInstance().connect(bean, from, remoteAddrInfo, isRequestMode(), this::updateLoginType);
        }
        connectFlow = connectFlow.doOnNext(this::onRemoteInfoReady);
        return connectFlow;
    }

    public final void onRemoteInfoReady(PluginParamFactory paramFactory) throws Exception {
        remoteInfo = paramFactory;
        loginType = MiteBexLogin.getInstance().getLoginType();
    }

    public final void applyLoginStatus(Integer status) throws Exception {
        // Every emitted status detaches the view first. 134332418 triggers resetConnection, and
        // any other value is shown as its mapped status message.
        AppLog.info("TAG", "status>>>>>" + status);
        if (getView() != null) {
            getView().onDetach();
        }
        if (status == 134332418) {
            resetConnection();
        } else {
            if (getView() != null) {
                getView().onStatusChanged(ConnectStatusMessages.getCntsStatusResId(status));
            }
        }
    }

    public final void bindStatusStream(Flowable<Integer> statusStream) {
        // Plugin statuses and any error from the whole connect chain reach the view on the main
        // thread through these two handlers.
        statusSubscription = statusStream
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::applyLoginStatus, this::onConnectError);
    }

    public final void onConnectError(Throwable throwable) throws Exception {
        AppLog.info("TAG", "error>>>>>" + throwable.getMessage());
        if (getView() == null) return;
        // Non-API errors close the loading dialog, show the generic failure dialog and report it.
        // Only ApiException codes reach the switch.
        if (!(throwable instanceof ApiException)) {
            getView().dismissLoadingDialog();
            getView().showDialogConfirm(R.string.connect_fail);
            toastAndReport(R.string.connect_fail);
            AnalyticsHelper.recordKeyValue("远程协助", "远程协助_远协_断开远协");
            return;
        }
        getView().dismissLoadingDialog();
        final ApiException ex = (ApiException) throwable;
        // Several codes come from this class: 134340632 to 134340636 and 134332416 from
        // checkConnectable, and 134336512 from the empty-stream fallback in startConnection.
        switch (ex.getErrorCode()) {
            case 10:
            case 150626313:
            case 150626315:
            case 134340634: {
                getView().showDialogConfirm(R.string.mitebex_hostoffline);
                toastAndReport(R.string.mitebex_hostoffline);
                AnalyticsHelper.recordEventWithParams("远程协助", "远程协助_远协_断开远协", "主机不存在或不在线");
                break;
            }
            case 12: {
                getView().showDialogConfirm(R.string.mitebex_host_refuse_request);
                toastAndReport(R.string.mitebex_host_refuse_request);
                AnalyticsHelper.recordEventWithParams("远程协助", "远程协助_远协_断开远协", "对方拒绝请求");
                break;
            }
            case 20: {
                getView().showDialogConfirm(R.string.current_host_can_not_control);
                toastAndReport(R.string.current_host_can_not_control);
                break;
            }
            case 134336512: {
                getView().onConnectSuccess();
                break;
            }
            case 150626320: {
                getView().showDialogConfirm(R.string.current_host_not_permission);
                break;
            }
            case 150716432: {
                getView().onRetry();
                break;
            }
            case 150724623: {
                getView().onClose();
                break;
            }
            case 134332416: {
                getView().onNetworkError();
                break;
            }
            case 134332417: {
                getView().onConnectStart();
                break;
            }
            case 134336514: {
                getView().onAuthRequired();
                break;
            }
            case 134336515: {
                getView().onPauseView();
                break;
            }
            case 134336516: {
                getView().onReconnect();
                break;
            }
            case 134340628: {
                // With the channel feature on, loading is just cleared. Otherwise a dialog
                // explains the limit, and the event is reported in both cases.
                if (ChannelManager.enabled) {
                    getView().setLoading(false);
                } else {
                    getView().showDialogConfirm(R.string.host_channel_limit_message);
                }
                toastAndReport(R.string.host_channel_limit_message);
                AnalyticsHelper.recordEventWithParams("远程协助", "远程协助_远协_断开远协", "通道数限制");
                break;
            }
            case 134340629: {
                getView().showDialogConfirm(R.string.RemoteConnectFail_Content);
                toastAndReport(R.string.RemoteConnectFail_Content);
                break;
            }
            case 134340630:
            case 134340631: {
                // connectFailed is set before onStop, so onStop takes the release-only path.
                // recordFailure counts only direct-mode attempts.
                connectFailed = true;
                recordFailure();
                onStop();
                int errorMsgId = ConnectStatusMessages.getErrorMessageId(ex.getErrorMsg());
                if (isRequestMode()) {
                    getView().onDetach();
                    getView().onStatusChanged(errorMsgId);
                    // The server's error text chooses the reaction. For example,
                    // "connect_remote_limit" sets loading true and "connect_remote_old_limit" sets
                    // it false, and only while the channel feature is on. Request mode shows the
                    // status inline and never reports here.
                    if ("explogin/man_machine".equalsIgnoreCase(ex.getErrorMsg()))
                        getView().onTrialExpired();
                    else if ("connect_remote_limit".equalsIgnoreCase(ex.getErrorMsg()) || "connect_remote_old_limit".equalsIgnoreCase(ex.getErrorMsg())) {
                        if (ChannelManager.enabled) {
                            getView().setLoading("connect_remote_limit".equalsIgnoreCase(ex.getErrorMsg()));
                        }
                    } else
                        getView().onResume2();
                } else {
                    if ("explogin/man_machine".equalsIgnoreCase(ex.getErrorMsg()))
                        getView().onTrialExpired();
                    else if (ChannelManager.enabled && ("connect_remote_limit".equalsIgnoreCase(ex.getErrorMsg()) || "connect_remote_old_limit".equalsIgnoreCase(ex.getErrorMsg())))
                        getView().setLoading("connect_remote_limit".equalsIgnoreCase(ex.getErrorMsg()));
                    else
                        getView().showDialogConfirm(errorMsgId);
                    // Reported only for direct mode. The request-mode branch above shows no dialog
                    // and reports nothing.
                    toastAndReport(errorMsgId);
                }
                break;
            }
            case 134340632: {
                getView().showDialogConfirm(R.string.remote_android_client_no_support_request);
                toastAndReport(R.string.remote_android_client_no_support_request);
                AnalyticsHelper.recordEventWithParams("远程协助", "远程协助_远协_断开远协", "不支持请求");
                break;
            }
            case 134340633: {
                getView().showDialogConfirm(R.string.remote_ios_client_no_support_request);
                toastAndReport(R.string.remote_ios_client_no_support_request);
                AnalyticsHelper.recordEventWithParams("远程协助", "远程协助_远协_断开远协", "不支持请求");
                break;
            }
            case 134340635: {
                getView().showMessage("");
                break;
            }
            case 134340636: {
                getView().showMessage(ex.getErrorMsg());
                break;
            }
            case 134340637: {
                getView().onLoginCancelled();
                break;
            }
            default:
                getView().showDialogConfirm(R.string.connect_fail);
                toastAndReport(R.string.connect_fail);
                AnalyticsHelper.recordKeyValue("远程协助", "远程协助_远协_断开远协");
        }
    }

    public final void scheduleConnecting() {
        // The mode is read when this is called, not when the main thread runs it. The disposable
        // joins the presenter's shared set.
        Disposable disposable = Flowable.just(isRequestMode())
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::showConnecting);
        getDisposables().add(disposable);
    }

    public final void showConnecting(Boolean isRequest) throws Exception {
        if (getView() != null) {
            getView().dismissLoadingDialog();
            getView().showLoadingView();
            getView().onStatusChanged(R.string.mitebex_queryinghost);
            if (isRequest) {
                // Request mode also puts the view into its disconnected state while the host
                // decides whether to accept.
                getView().onDisconnect();
            }
        }
    }

    public final void connectWithAuth(MiteBexRequestBean requestBean, ManMachineAuthBean manMachineAuthBean) {
        // If no view is attached, context and miteBex keep their previous values, and the remote
        // id below uses that older code.
        if (getView() != null) {
            context = requestBean.getContext();
            miteBex = requestBean.getMiteBex();
            getView().showLoadingDialog();
        }
        freshRequest = true;
        LoginExpressInfo loginExpressInfo = RemoteConnectHelper.buildLoginInfo(null);
        // The code goes in as the remote id while the code field stays empty, which is the reverse
        // of connectWithInfo.
        loginExpressInfo.setDomain("");
        loginExpressInfo.setUserName(requestBean.getUserName());
        loginExpressInfo.setPassword(requestBean.getMiteBexPwd());
        loginExpressInfo.setRemoteId(miteBex);
        loginExpressInfo.setMiteBex("");
        loginExpressInfo.setRequest(isRequestMode());
        loginExpressInfo.setMiteBex(true);
        loginExpressInfo.setAction("desktop");
        loginExpressInfo.setManMachineAuthBean(manMachineAuthBean);
        // 本地随机32个字符作为aeskey
        loginExpressInfo.setAesKey(HexCodec.randomLetters(32));
        // Only request mode shows the connecting state this early. Direct mode shows it later in
        // connectWithSession.
        if (isRequestMode()) {
            scheduleConnecting();
        }
        // remoteAddrInfo and the free-limit info are stored from each result before
        // handleQueryResult reads the host's OS info.
        Flowable<PluginParamFactory> request = RemoteConnectHelper.expressLoginV2(loginExpressInfo)
                .doOnNext(this::saveRemoteAddr)
                .doOnNext(MiteBexPresenter::saveFreeLimit)
                .flatMap(result -> handleQueryResult(requestBean, result));
        startConnection(request, requestBean);
    }

    public final Publisher<PluginParamFactory> handleQueryResult(MiteBexRequestBean requestBean, ExpressLoinV2Result expressLoinV2Result) throws Exception {
        String q5Result = expressLoinV2Result.getResult();
        // reconnect_exp equal to 1 gives isOver false and reuses the session through
        // selectConnectMode. Any other value gives isOver true, which lets checkConnectable pass
        // without a remote address and connects through the path without a session.
        int reconnectExp = JsonRequests.getIntField(q5Result, "reconnect_exp");
        boolean isOver = reconnectExp != 1;
        return checkConnectable(requestBean, ExpressLoginHelper.isExpressLoginUrl(remoteAddrInfo.getOsName())
                , q5Result, isOver)
                .flatMap(s -> connectWithCode(requestBean, q5Result, !isOver, s));
    }

    public final void saveRemoteAddr(ExpressLoinV2Result expressLoinV2Result) throws Exception {
        remoteAddrInfo = expressLoinV2Result.getRemoteAddrInfo();
    }

    public static Boolean checkOsSupport(RemoteAddrInfo remoteAddrInfo) throws Exception {
        return ExpressLoginHelper.isExpressLoginUrl(remoteAddrInfo.getOsName());
    }

    public static void saveFreeLimit(ExpressLoinV2Result expressLoinV2Result) throws Exception {
        RemoteAddrInfo remoteAddr = expressLoinV2Result.getRemoteAddrInfo();
        // Results without host info leave the free-limit state untouched.
        if (remoteAddr != null) {
            FreeRemoteLimitManage.getInstance().applyLimitInfo(remoteAddr.getFreeLimitInfo());
        }
    }

    public final void startConnection(Flowable<PluginParamFactory> request, MiteBexRequestBean requestBean) {
        // Clears the per-attempt flags and allocates a new plugin slot before subscribing.
        // onVgaStatusChanged and onStop read these values.
        isVgaRetried = false;
        connectFailed = false;
        sessionId = PluginManager.getInstance().nextIndex();
        remoteDesktop = PluginManager.getInstance().createJni(sessionId);
        // The remote id and FPS info are set only when a JNI was created and the code is
        // non-empty, and the FPS info also needs resolved host info.
        if (remoteDesktop != null && requestBean != null && !TextUtils.isEmpty(requestBean.getMiteBex())) {
            remoteDesktop.setRemoteId(requestBean.getMiteBex());
            if (remoteAddrInfo != null) {
                remoteDesktop.setRemoteFpsInfo(remoteAddrInfo.getRemoteFpsInfo());
            }
        }
        bindStatusStream(request
                .doOnNext(remoteInfo -> applyHostSettings(remoteInfo))
                .map(MiteBexPresenter::buildDesktopParam)
                .filter(param -> canUseNetwork(requestBean, param))
                .switchIfEmpty(new Flowable<PluginParam>() {
                    @Override
                    public void subscribeActual(Subscriber<? super PluginParam> observer) {
                        observer.onError(new ApiException(134336512, "ERROR_MESSAGE_NETWORK_NOTIFY"));
                    }
                })
                .flatMap(param -> startRemoteDesktop(requestBean, param)));
    }

    /**
     * 控制端判断是不是Q5的KVM,同步调用jni接口处理
     */
    public final void applyHostSettings(PluginParamFactory paramFactory) throws Exception {
        // HEVC is enabled only for the Q5 platform flag set in checkConnectable.
        if (isOrayQ5 && remoteDesktop != null) {
            remoteDesktop.setSupportHevc(true);
        }
        String platform = JsonRequests.getStringFieldFromJson(remoteAddrInfo.getOsName(), PLATFORM_KEY);
        boolean isSupportControl = loginType.isSupportControl();
        // Android and iOS hosts lose control support for personal or enterprise-free accounts. The
        // change is made on the shared loginType, so every later reader sees false.
        if (isSupportControl && HostListHelper.isAndroidOrIos(platform) && (SessionState.isPersonal() || ServiceTheme.isEnterpriseFree())) {
            isSupportControl = false;
            loginType.setSupportControl(isSupportControl);
        }
    }

    public static PluginParam buildDesktopParam(PluginParamFactory remoteInfo) throws Exception {
        return ExpressLoginHelper.getPluginParam(remoteInfo, PluginName.DESKTOP.getName());
    }

    public static boolean canUseNetwork(MiteBexRequestBean requestBean, PluginParam param) throws Exception {
        // The param is ignored. Only the network state and the user's setting decide.
        return NetworkUtils.isWifiConnected(requestBean.getContext()) || requestBean.isConnectedUseWifi();
    }

    public final Publisher<Integer> startRemoteDesktop(MiteBexRequestBean bean, PluginParam param) throws Exception {
        // Display settings are worked out from the JNI created for this attempt.
        return kvmManager.startPlugin(param, bean.isChangeResolution(), ScreenUtils.enumBestDisplaySetting(bean.getContext(), remoteDesktop),
                isKvm || isOrayQ5, remoteDesktop);
    }

    public final Flowable<String> checkConnectable(MiteBexRequestBean requestBean, boolean aBoolean, String userJson, boolean isOver) {
        // The && binds tighter than ||, so isOver true passes without an address. remoteAddrInfo
        // must still be non-null, because it is read just below.
        if (remoteAddrInfo != null && !TextUtils.isEmpty(remoteAddrInfo.getRemoteAddr()) || isOver) {
            isKvm = false;
            isOrayQ5 = false;
            String platform = JsonRequests.getStringFieldFromJson(remoteAddrInfo.getOsName(), PLATFORM_KEY);
            // A KVM host without a password fails first, with code 134340636 and an empty message
            // that onConnectError shows as is.
            if (TextUtils.isEmpty(requestBean.getMiteBexPwd()) && !TextUtils.isEmpty(platform) && "OrayKvm".equalsIgnoreCase(platform)) {
                return Flowable.error(new ApiException(134340636, ""));
            }
            // Checks run in order and the first match wins. For example, an unverified host with
            // status bit 10 fails with 134340635 before any platform check, and an iOS host in
            // request mode fails with 134340633 unless ios_client is 1.
            if (RemoteConnectHelper.hasStatusBit10((int) remoteAddrInfo.getStatusCode()) && !isVerified()) {
                return Flowable.error(new ApiException(134340635, "ERROR_MESSAGE_FAST_CODE_NEED_VERIFY"));
            } else if (HostListHelper.isAndroidOrIos(platform) && ServiceTheme.isFreeTier()){
                return Flowable.error(new ApiException(134332416, "ERROR_MESSAGE_REQUEST_TRIAL_INFO"));
            } else if (!TextUtils.isEmpty(platform) && platform.equalsIgnoreCase("android") && isRequestMode() && !RemoteConnectHelper.hasStatusBit9(remoteAddrInfo.getStatusCode())) {
                return Flowable.error(new ApiException(134340632, "ERROR_MESSAGE_REMOTE_ANDROID_NO_SUPPORT_REQUEST"));
            } else if (!TextUtils.isEmpty(platform) && "ios".equalsIgnoreCase(platform) && isRequestMode()) {
                if (JsonRequests.getIntField(remoteAddrInfo.getOsName(), IOS_CLIENT_KEY)
                        != 1) {
                    return Flowable.error(new ApiException(134340633, "ERROR_MESSAGE_REMOTE_IOS_NO_SUPPORT_REQUEST"));
                }
            } else if (!TextUtils.isEmpty(platform) && "OrayKvm".equalsIgnoreCase(platform)) {
                isKvm = true;
                kvmManager.setOnKvmQueryVgaStatusListener(this);
            } else if (!TextUtils.isEmpty(platform) && "orayq5".equalsIgnoreCase(platform)) {
                isOrayQ5 = true;
                kvmManager.setOnKvmQueryVgaStatusListener(this);
            }
            // Status bit 10 forces request mode. Because the check above rejects unverified
            // attempts, only verified direct-mode attempts are switched here.
            connectState = RemoteConnectHelper.hasStatusBit10(remoteAddrInfo.getStatusCode()) ? 1 : connectState;
            useFastSearch = aBoolean;
            return Flowable.just(userJson);
        } else {
            return Flowable.error(new ApiException(134340634, "ERROR_MESSAGE_FAST_CODE_OFFLINE"));
        }
    }

    /**
     * Only direct-mode failures count. The count is saved after each failure. For example,
     * the third failure saves 3, and the next input reloads it.
     */
    public final void recordFailure() {
        if (!isRequestMode()) {
            retryCount++;
            // Without a context the count still rises in memory but is not saved, so the next
            // input may reload an older value.
            if (request != null && request.getContext() != null) {
                kvmManager.saveVisitInfo(request.getContext(), retryCount);
            }
        }
    }

    public final void reportOnline(String miteBex) {
        reportEvent(miteBex, "-", "1", context);
    }

    public final void reportCancel(String cancel) {
        reportEvent(miteBex, cancel, "0", context);
    }

    public final void reportEvent(String alteVia, String reason, String isConnected, Context context) {
        // Adds the "k" prefix that isSelfMiteBex strips, but only when a context exists. For
        // example, "123456789" is logged as "k123456789".
        if (!TextUtils.isEmpty(alteVia) && context != null && !alteVia.startsWith("k"))
            alteVia = "k" + alteVia;

        // When no login type is known, platform and version are logged as "-".
        String encode = loginType != null && !TextUtils.isEmpty(loginType.getPlatform()) ? loginType.getPlatform() : "-";
        String version = loginType != null && !TextUtils.isEmpty(loginType.getVersion()) ? loginType.getVersion() : "-";
        CollectionLog.appendLogEntry(alteVia, "32773", "desktop", isConnected, "-", 0L, reason, context, encode, version);
    }

    public final void toastAndReport(int connect_fail) {
        // Only reports the event, with the resource resolved to its text. Nothing is shown, and
        // nothing happens while context is null.
        if (context != null) {
            reportEvent(miteBex, context.getString(connect_fail), "0", context);
        }
    }
}
