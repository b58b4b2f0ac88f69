/*
 * Turns a user-entered assistance code into a remote desktop connection. loginRemoteHost validates
 * the code, login looks up the host address and turns unsupported cases into coded ApiExceptions,
 * and then either the express chain (getExpressLogin) or the session chain (getLogin) builds a
 * PluginParamsFactory. loginHost turns that factory into a desktop plugin connection whose status
 * stream connectedDesktop(Flowable) subscribes to; it shows progress, jumps to the remote desktop
 * on the success status, or maps each error code to a view action, a statistics event and an
 * uploaded log entry. The lookup result, host type, factory, login mode, plugin index and native
 * plugin are kept in fields, so resendRequest, verifySuccessRequest, connectedDesktop() and
 * cancelRequest depend on an earlier loginRemoteHost call having filled them. For KVM and Q5 hosts
 * the presenter also registers as the model's VGA-status listener, and kvmQueryVgaStatus can
 * trigger the jump instead of the status stream.
 */
package com.brivatia.sunlogin.ui.mitebex;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.mitebex.MiteBexRequestBean;
import com.brivatia.sunlogin.bean.mitebex.FastLoginExpress;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.hostattr.AccountInfo;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.nohttp.OkHttpDns;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.ui.remotedesktop.DesktopPluginManager;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.HostLoginUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PackageManagerUtils;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.util.RemoteControlLogUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.Status2String;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.brivatia.sunlogin.util.channel.ChannelManagerUtils;
import com.brivatia.sunlogin.util.trial.HostFunctionTrialUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;
import org.reactivestreams.Subscriber;

public class MiteBexUIPresenter extends MiteBexUIContract.AbsMiteBexUIPresenter<MiteBexUIContract.IMiteBexUIView> implements MiteBexUIModel.OnKvmQueryVgaStatusListener {

    /**
     * Native desktop plugin created by loginHost for pluginIndex; it is replaced on every attempt,
     * can be null, and is passed to every model connect and cancel call.
     */
    private RemoteDesktopJni desktopJni;
    /**
     * Index taken from the DesktopPluginManager counter on each attempt; cancelRequest removes the
     * plugin under it, and skipRemoteDesktop hands it to the view.
     */
    private int pluginIndex;
    /**
     * Subscription to the current connection status stream; cancelRequest disposes it.
     */
    private Disposable connectedDisposable;
    /**
     * isRequest() treats 1 as request mode, and mModel.login receives this value; login also
     * switches it to 1 when the host status demands a password.
     */
    private int loginType = 0; // 0有验证码登陆 1无验证码登陆-主动请求
    /**
     * Counts attempts that ended with a host answer while not in request mode, and is persisted
     * through the model; from 100 on, loginRemoteHost shows the request dialog instead of logging
     * in with the verification password.
     */
    private int visitCount;
    /**
     * Set at the end of the express or session chain and reused by connectedDesktop() and
     * skipRemoteDesktop.
     */
    private PluginParamsFactory factory;
    /**
     * Set when the host has answered a request (codes 134340630 and 134340631), so cancelRequest
     * then only tears down the plugin instead of sending a cancel to the remote address.
     */
    private boolean isAcceptResult;
    /**
     * Host lookup result from login; resendRequest and verifySuccessRequest reuse it.
     */
    private RemoteAddrInfo address;
    private MiteBexRequestBean miteBexRequestBean;
    /**
     * Last host description from either chain; sendCollection also reads its platform and version
     * for the uploaded log.
     */
    private FastLoginType fastLoginType;
    private final MiteBexUIModel mModel;
    /**
     * True only when the user supplied a verification password and visitCount was below 100.
     */
    private boolean isSendVerifyPassword;
    private String miteBex;
    private Context mContext;
    /**
     * isKvm and isQ5 are reset on every lookup; either one makes connectedRemoteDesktop receive
     * true, and isQ5 also enables HEVC on the plugin.
     */
    private boolean isKvm;
    private boolean isQ5;
    /**
     * Ensures kvmQueryVgaStatus jumps to the remote desktop at most once per loginHost call.
     */
    private boolean isLogin;
    /**
     * Remembers which chain login chose so that resendRequest repeats the same one.
     */
    private boolean isUseExpress;
    /**
     * Raw express response JSON, kept so the final map of getExpressLogin can build the plugin
     * factory from it.
     */
    private String expressLogin;
    /**
     * JSON keys: the first two are read from the host's osName JSON, the last from the express
     * response.
     */
    private static final String PLATFORM = "platform";
    private static final String IOS_CLIENT = "ios_client";
    private static final String IS_SUPPORT_CONTROL = "is_support_control";

    public MiteBexUIPresenter() {
        mModel = new MiteBexUIModel();
    }

    /**
     * 发起远程请求
     */
    @Override
    public void loginRemoteHost(final MiteBexRequestBean miteBexRequestBean) {
        // visitCount starts at 0, and 0 % 3 == 0, so the first call loads the stored count;
        // afterwards it is reloaded only when it is -1 or a multiple of 3, e.g. an in-memory 4 is
        // kept while 6 is replaced by the stored value.
        visitCount = visitCount == -1 || visitCount % 3 == 0 ? mModel.getVisitCount(miteBexRequestBean.getContext()) : visitCount;
        this.miteBexRequestBean = miteBexRequestBean;

        // Checks run in order: empty code, code shorter than nine characters, then a code that
        // matches this device's own code or screen-projection code; only a code passing all three
        // reaches login.
        if (TextUtils.isEmpty(miteBexRequestBean.getMiteBex())) {
            if (getView() != null) {
                getView().showDialogConfirm(R.string.fast_code_empty);
            }
        } else if (miteBexRequestBean.getMiteBex().length() < 9) {
            if (getView() != null) {
                getView().showDialogConfirm(R.string.fast_code_error);
            }
        } else if (isControlSelfClient(miteBexRequestBean.getContext(), miteBexRequestBean.getMiteBex()) || isControlSelfMediaProjection(miteBexRequestBean.getContext(), miteBexRequestBean.getMiteBex())) {
            if (getView() != null) {
                getView().showDialogConfirm(R.string.current_host_can_not_control);
            }
        } else {
            // With a verification password the attempt starts in mode 0 unless 100 or more earlier
            // attempts were counted, in which case the view offers a request instead; without a
            // password it goes straight to request mode 1.
            if (!TextUtils.isEmpty(miteBexRequestBean.getMiteBexPwd())) {
                StatisticUtil.onEvent(miteBexRequestBean.getContext(), "_remote_help_connnected");
                StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协", "有验证码");
                if (visitCount < 100) {
                    isSendVerifyPassword = true;
                    loginType = 0;
                    login(miteBexRequestBean);
                } else {
                    if (getView() != null) {
                        getView().showRequestDialog();
                    }
                }
            } else {
                StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协", "无验证码");
                isSendVerifyPassword = false;
                loginType = 1;
                login(miteBexRequestBean);
            }
        }
    }

    /**
     * 判断本地是否是快连号
     */
    private boolean isControlSelfClient(Context context, String value) {
        String miteBex = "";
        AccountInfo accountInfo = PackageManagerUtils.queryLocalAccountInfo(context);
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getMiteBex())) {
            miteBex = accountInfo.getMiteBex();
            // replace removes every "k", not only the leading one, e.g. "k12k34" becomes "1234"
            // before the comparison.
            if (miteBex.startsWith("k")) {
                miteBex = miteBex.replace("k", "");
            }
        }
        return value.equals(miteBex);
    }

    /**
     * 判断是否是本地采集码
     */
    private boolean isControlSelfMediaProjection(Context context, String value) {
        // An empty stored projection code or an empty input never counts as a match.
        String projectionCode = SPUtils.getString("APP_SCREEN_PROJECTION_CODE", "", context);
        return (!TextUtils.isEmpty(projectionCode) && !TextUtils.isEmpty(value) && value.equals(projectionCode));
    }

    private void login(MiteBexRequestBean miteBexRequestBean) {
        if (getView() != null) {
            // mContext and miteBex are set only while a view is attached. Without them, error
            // collection in sendCollectionErrorInfo(int) is skipped.
            mContext = miteBexRequestBean.getContext();
            miteBex = miteBexRequestBean.getMiteBex();
            getView().showLoadingDialog();
        }
        // requestAddress yields the host record, which is stored in address before being mapped to
        // the express decision, so the flatMap below reads the stored field rather than its
        // argument.
        final Flowable<PluginParamsFactory> login = mModel.requestAddress(miteBexRequestBean.getMiteBex(), miteBexRequestBean.getUserName(), miteBexRequestBean.getPassword())
                .doOnNext(remoteAddrInfo -> address = remoteAddrInfo)
                .map(remoteAddrInfo -> PluginConnectionUtils.isUseExpress(remoteAddrInfo.getOsName()))
                .flatMap(useExpress -> {
                    // A missing record or an empty remote address ends the chain with 134340634,
                    // which the error handler shows as the host-offline dialog.
                    if (address != null && !TextUtils.isEmpty(address.getRemoteAddr())) {
                        isKvm = false;
                        isQ5 = false;
                        String targetPlatform = JSONUtils.parseJsonString(address.getOsName(), PLATFORM);
                        // A KVM target with no password fails with 134340636 and an empty message,
                        // which the handler passes to showNeedVerifyView.
                        if (TextUtils.isEmpty(miteBexRequestBean.getMiteBexPwd()) && !TextUtils.isEmpty(targetPlatform) && "OrayKvm".equalsIgnoreCase(targetPlatform)) {
                            return Flowable.error(new ApiException(134340636, ""));
                        } else if (isNeedPassword((int) address.getStatusCode()) && !isSendPassword()) {
                            return Flowable.error(new ApiException(134340635, "ERROR_MESSAGE_FAST_CODE_NEED_VERIFY"));
                        } else if (HostAdapterUtils.isMobileDevice(targetPlatform) && !miteBexRequestBean.isUseTrial()) {
                            if (StoreManager.hostFunctionTrialData == null || !HostFunctionTrialUtils.getInstance().isRequestTrialSuccess()) {
                                return Flowable.error(new ApiException(134332416, "ERROR_MESSAGE_REQUEST_TRIAL_INFO"));
                            } else if (StoreManager.hostFunctionTrialData.getMobileTrial() != null && !StoreManager.hostFunctionTrialData.getMobileTrial().isMobileAuth()) {
                                return Flowable.error(new ApiException(134332417, "ERROR_MESSAGE_DO_TRIAL_BUSINESS"));
                            }
                        }
                        // In request mode an Android host must have bit index 9 set and an iOS
                        // host must report ios_client 1; otherwise the chain fails before any
                        // login call.
                        if (!TextUtils.isEmpty(targetPlatform) && targetPlatform.equalsIgnoreCase("android") && isRequest() && !isAcceptRequest(address.getStatusCode())) {
                            return Flowable.error(new ApiException(134340632, "ERROR_MESSAGE_REMOTE_ANDROID_NO_SUPPORT_REQUEST"));
                        } else if (!TextUtils.isEmpty(targetPlatform) && targetPlatform.equalsIgnoreCase("ios") && isRequest() && JSONUtils.parseJsonInt(address.getOsName(), IOS_CLIENT) != 1) {
                            return Flowable.error(new ApiException(134340633, "ERROR_MESSAGE_REMOTE_IOS_NO_SUPPORT_REQUEST"));
                        } else if (!TextUtils.isEmpty(targetPlatform) && "OrayKvm".equalsIgnoreCase(targetPlatform)) {
                            isKvm = true;
                            mModel.setOnKvmQueryVgaStatusListener(this);
                        } else if (!TextUtils.isEmpty(targetPlatform) && "orayq5".equalsIgnoreCase(targetPlatform)) {
                            isQ5 = true;
                            mModel.setOnKvmQueryVgaStatusListener(this);
                        }
                        // Example: a user who typed a password starts in mode 0; if the status
                        // code has bit index 10 set, the check above passes because a password was
                        // sent, but loginType becomes 1 and every later isRequest() call returns
                        // true.
                        loginType = isNeedPassword(address.getStatusCode()) ? 1 : loginType;
                        // Must follow the loginType update, because sendRequestTime captures
                        // isRequest() to decide whether to start the view timer.
                        sendRequestTime();
                        isUseExpress = useExpress;
                        return isUseExpress ? getExpressLogin(miteBexRequestBean, address) : getLogin(miteBexRequestBean, address);
                    }
                    return Flowable.error(new ApiException(134340634, "ERROR_MESSAGE_FAST_CODE_OFFLINE"));
                });
        loginHost(login, miteBexRequestBean);
    }

    private void sendRequestTime() {
        // The request-mode flag is captured now and delivered through Subscribe.switchSchedulers;
        // the view swaps the loading dialog for the loading view and starts the timer only in
        // request mode.
        Disposable disposable = Flowable.just(isRequest())
                .compose(Subscribe.switchSchedulers())
                .subscribe(aBoolean -> {
                    if (getView() != null) {
                        getView().dismissLoadingDialog();
                        getView().showLoadingView();
                        getView().updateText(R.string.mitebex_queryinghost);
                        if (aBoolean) getView().startTime();
                    }
                });
        getDisposableList().add(disposable);
    }

    /**
     * 服务端判断主机是否需要验证
     */
    private boolean isNeedPassword(long code) {
        // Delegates to UIUtils.getStatusCodeIndex at index 10; isAcceptRequest reads index 9 of
        // the same status code, and the long is narrowed to int first.
        return UIUtils.getStatusCodeIndex((int) code, 10);
    }

    /**
     * 服务端判断主机是否支持请求模式
     */
    private boolean isAcceptRequest(long code) {
        return UIUtils.getStatusCodeIndex((int) code, 9);
    }

    private void loginHost(final Flowable<PluginParamsFactory> login, MiteBexRequestBean miteBexRequestBean) {
        // Per-attempt flags are cleared so that a new response and a new VGA callback are handled
        // again.
        isLogin = false;
        isAcceptResult = false;
        // Each attempt takes a fresh plugin index; the generated plugin may be null, which is why
        // the later uses check for null.
        pluginIndex = DesktopPluginManager.getInstance().getAtomicIndex();
        desktopJni = DesktopPluginManager.getInstance().generationDesktopPluginIndex(pluginIndex);
        if (desktopJni != null && miteBexRequestBean != null && !TextUtils.isEmpty(miteBexRequestBean.getMiteBex())) {
            desktopJni.setRemoteId(miteBexRequestBean.getMiteBex());
        }
        connectedDesktop(login
                .doOnNext(factory -> {
                    // Q5 hosts get HEVC enabled on the plugin before the connection parameters are
                    // built.
                    if (isQ5 && desktopJni != null) {
                        desktopJni.setSupportHevc(true);
                    }
                })
                .map(factory -> PluginConnectionUtils.getPluginParams(factory, PluginName.DESKTOP.getName()))
                .filter(param -> NetWorkUtil.isUsingWifi(miteBexRequestBean.getContext()) || miteBexRequestBean.isConnectedUseWifi())
                .switchIfEmpty(new Flowable<PluginParam>() {
                    @Override
                    protected void subscribeActual(Subscriber<? super PluginParam> s) {
                        s.onError(new ApiException(134336512, "ERROR_MESSAGE_NETWORK_NOTIFY"));
                    }
                })
                .flatMap(pluginParam -> mModel.connectedRemoteDesktop(pluginParam, miteBexRequestBean.isChangeResolution(), DisplayUtils.dspSetting(miteBexRequestBean.getContext(), desktopJni), isKvm || isQ5, desktopJni)));
    }

    /**
     * 连接Desktop插件
     */
    private void connectedDesktop(final Flowable<Integer> flowable) {
        // Every status first cancels the view timer; 134332418 jumps to the remote desktop, and
        // any other status becomes progress text through Status2String.
        connectedDisposable = flowable
                .compose(Subscribe.switchSchedulers())
                .subscribe(status -> {
                    LogUtil.i("TAG", "status>>>>>" + String.valueOf(status));
                    if (getView() != null) {
                        getView().cancelTime();
                    }
                    if (status == 134332418) {
                        skipRemoteDesktop();
                    } else if (getView() != null) {
                        getView().updateText(Status2String.getRemoteDesktopCNTS(status));
                    }
                }, throwable -> {
                    LogUtil.i("TAG", "error>>>>>" + throwable.getMessage());
                    // With no view attached, errors are dropped without dialogs, statistics or log
                    // uploads.
                    if (getView() == null) return;
                    // Non-ApiException errors fall to the generic connect-fail branch at the end.
                    if (throwable instanceof ApiException) {
                        getView().dismissLoadingDialog();
                        final ApiException apiException = (ApiException) throwable;
                        switch (apiException.getErrorCode()) {
                            case 134332416:
                                getView().requestTrialInfo();
                                break;
                            case 134332417:
                                getView().doFunctionTrial();
                                break;
                            case 134340632:
                                getView().showDialogConfirm(R.string.remote_android_client_no_support_request);
                                sendCollectionErrorInfo(R.string.remote_android_client_no_support_request);
                                StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协_断开远协", "不支持请求");
                                break;
                            case 134340633:
                                getView().showDialogConfirm(R.string.remote_ios_client_no_support_request);
                                sendCollectionErrorInfo(R.string.remote_ios_client_no_support_request);
                                StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协_断开远协", "不支持请求");
                                break;
                            // 134340634, raised by login and transform, shares the host-offline
                            // dialog with the service codes listed here.
                            case 10:
                            case 150626313:
                            case 150626315:
                            case 134340634:
                                getView().showDialogConfirm(R.string.mitebex_hostoffline);
                                sendCollectionErrorInfo(R.string.mitebex_hostoffline);
                                StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协_断开远协", "主机不存在或不在线");
                                break;
                            case 12:
                                getView().showDialogConfirm(R.string.mitebex_host_refuse_request);
                                sendCollectionErrorInfo(R.string.mitebex_host_refuse_request);
                                StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协_断开远协", "对方拒绝请求");
                                break;
                            case 134336512:
                                getView().showNetWorkDialog();
                                break;
                            case 20:
                                getView().showDialogConfirm(R.string.current_host_can_not_control);
                                sendCollectionErrorInfo(R.string.current_host_can_not_control);
                                break;
                            case 134336514:
                                getView().showRemoteLimitEntFree();
                                break;
                            case 134336515:
                                getView().showEntMiteBexQuarantine();
                                break;
                            case 134336516:
                                getView().showCrossBorderLimit();
                                break;
                            case 134340628:
                                // With channel management supported the view gets the
                                // channel-limit dialog; otherwise a plain message, and a log entry
                                // is uploaded either way.
                                if(ChannelManagerUtils.SUPPORT_CHANNEL_MANAGER){
                                    getView().showChannelLimitDialog(false);
                                }else {
                                    getView().showDialogConfirm(R.string.host_channel_limit_message);
                                }
                                sendCollectionErrorInfo(R.string.host_channel_limit_message);
                                StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协_断开远协", "通道数限制");
                                break;
                            case 134340629:
                                getView().showDialogConfirm(R.string.RemoteConnectFail_Content);
                                sendCollectionErrorInfo(R.string.RemoteConnectFail_Content);
                                break;
                            case 134340630:
                            case 134340631:
                                // The host has answered, so isAcceptResult is set before
                                // cancelRequest so that only the plugin is torn down;
                                // saveRequestTime counts the attempt only outside request mode.
                                isAcceptResult = true;
                                saveRequestTime();
                                cancelRequest();
                                // The server's error text is mapped to a string resource that is
                                // used by both branches below.
                                int requestErrorMessage = Status2String.getFastStatusStatus(apiException.getErrorMsg());
                                // In request mode the message stays in the loading view and the
                                // user gets the verification web page, a resend option, or the
                                // channel-limit dialog; this branch returns before
                                // sendCollectionErrorInfo, so no failure log is uploaded.
                                if (isRequest()) {
                                    getView().cancelTime();
                                    getView().updateText(requestErrorMessage);
                                    if ("explogin/man_machine".equalsIgnoreCase(apiException.getErrorMsg())) {
                                        getView().showManMachineAuthWeb();
                                    } else if (!"connect_remote_limit".equalsIgnoreCase(apiException.getErrorMsg()) && !"connect_remote_old_limit".equalsIgnoreCase(apiException.getErrorMsg())) {
                                        getView().showResendView();
                                    } else if (ChannelManagerUtils.SUPPORT_CHANNEL_MANAGER) {
                                        getView().showChannelLimitDialog("connect_remote_limit".equalsIgnoreCase(apiException.getErrorMsg()));
                                    }
                                    return;
                                } else {
                                    // Outside request mode the same error texts lead to the
                                    // verification page, the channel-limit dialog, or a plain
                                    // dialog, and the failure log is uploaded below.
                                    if ("explogin/man_machine".equalsIgnoreCase(apiException.getErrorMsg())) {
                                        getView().showManMachineAuthWeb();
                                    } else if (ChannelManagerUtils.SUPPORT_CHANNEL_MANAGER && ("connect_remote_limit".equalsIgnoreCase(apiException.getErrorMsg()) || "connect_remote_old_limit".equalsIgnoreCase(apiException.getErrorMsg()))) {
                                        getView().showChannelLimitDialog("connect_remote_limit".equalsIgnoreCase(apiException.getErrorMsg()));
                                    } else {
                                        getView().showDialogConfirm(requestErrorMessage);
                                    }
                                }
                                sendCollectionErrorInfo(requestErrorMessage);
                                break;
                            case 134340635:
                                getView().showNeedVerifyView("");
                                break;
                            // Carries the message set in login (empty for the KVM case) into the
                            // verification view.
                            case 134340636:
                                getView().showNeedVerifyView(apiException.getErrorMsg());
                                break;
                            case 134340637:
                                getView().showMobileLimitDialog();
                                break;
                            default:
                                getView().showDialogConfirm(R.string.connect_fail);
                                sendCollectionErrorInfo(R.string.connect_fail);
                                StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协_断开远协");
                                break;
                        }
                    } else {
                        getView().dismissLoadingDialog();
                        getView().showDialogConfirm(R.string.connect_fail);
                        sendCollectionErrorInfo(R.string.connect_fail);
                        StatisticUtil.sendSensorEvent("远程协助", "远程协助_远协_断开远协");
                    }
                });
    }

    /**
     * 跳转继续连接远程主机
     */
    private void skipRemoteDesktop() {
        // Runs either from the 134332418 status or from kvmQueryVgaStatus; it saves the code and
        // password, detaches the model listener, uploads a success log, and hands the factory,
        // host type and plugin index to the view.
        if (getView() != null) {
            getView().saveMiteBex(miteBexRequestBean.getMiteBex(), miteBexRequestBean.getMiteBexPwd());
        }
        mModel.removeListener(desktopJni);
        sendCollectionSuccessInfo(miteBex);
        if (getView() != null) {
            getView().skipRemoteDesktop(factory, fastLoginType, pluginIndex);
        }
    }

    private void saveRequestTime() {
        // Request-mode attempts are not counted; once the count reaches 100, loginRemoteHost stops
        // using the password path.
        if (!isRequest()) {
            visitCount++;
            // The count is saved after each increment, so the next reload in loginRemoteHost
            // gets it back.
            if (miteBexRequestBean != null && miteBexRequestBean.getContext() != null) {
                mModel.saveVisitCount(miteBexRequestBean.getContext(), visitCount);
            }
        }
    }

    /**
     * 发起连接主机请求
     */
    @Override
    public void connectedDesktop() {
        // Reconnects with the factory and plugin from the last attempt without a new lookup or
        // plugin index, so factory and miteBexRequestBean must already be set.
        connectedDesktop(mModel.connectedRemoteDesktop(PluginConnectionUtils.getPluginParams(factory, PluginName.DESKTOP.getName()), miteBexRequestBean.isChangeResolution(), DisplayUtils.dspSetting(miteBexRequestBean.getContext(), desktopJni), isKvm || isQ5, desktopJni));
    }

    private boolean isAcceptResult() {
        return isAcceptResult;
    }

    /**
     * 取消远程请求
     */
    @Override
    public void cancelRequest() {
        // A pending request that the host has not answered is cancelled at the remote address; in
        // every other case only the local plugin is cancelled; then the plugin is removed by index
        // and the status subscription disposed.
        if (address != null && !TextUtils.isEmpty(address.getRemoteAddr()) && isRequest() && !isAcceptResult()) {
            mModel.cancelRequest(address.getRemoteAddr(), desktopJni);
        } else {
            mModel.cancelPlugin(desktopJni);
        }
        DesktopPluginManager.getInstance().removeDesktopPlugin(pluginIndex);
        Subscribe.disposable(connectedDisposable);
    }

    @Override
    public void cancelByUser() {
        // The literal cause is uploaded as is; mContext may be null here, and sendCollection then
        // leaves the code without the "k" prefix.
        sendCollectionErrorInfo("cancel_by_user");
    }

    /**
     * 重新发起请求
     */
    @Override
    public void resendRequest() {
        // This relies on address and miteBexRequestBean from the previous loginRemoteHost call.
        // The address lookup is not repeated.
        Flowable<PluginParamsFactory> loginRx = isUseExpress ? getExpressLogin(miteBexRequestBean, address) : getLogin(miteBexRequestBean, address);
        // The timer runs only in request mode; loginHost then creates a new plugin for the retry.
        if (isRequest() && getView() != null) getView().startTime();
        loginHost(loginRx, miteBexRequestBean);
    }

    /**
     * Express-验证码验证通过发起请求
     */
    @Override
    public void verifySuccessRequest(ManMachineAuthBean authBean) {
        // Always takes the express chain with the verification result attached, whatever
        // isUseExpress says.
        final Flowable<PluginParamsFactory> expressRx = getExpressLogin(miteBexRequestBean, address, authBean);
        if (isRequest() && getView() != null) getView().startTime();
        loginHost(expressRx, miteBexRequestBean);
    }

    /**
     * Express方式登陆
     */
    private Flowable<PluginParamsFactory> getExpressLogin(MiteBexRequestBean miteBexRequestBean, RemoteAddrInfo addressInfo) {
        // Variant without a verification result.
        return getExpressLogin(miteBexRequestBean, addressInfo, null);
    }

    /**
     * Express方式登陆
     */
    private Flowable<PluginParamsFactory> getExpressLogin(MiteBexRequestBean miteBexRequestBean, RemoteAddrInfo addressInfo, ManMachineAuthBean authBean) {
        // A fresh FastLoginType per call is filled from the response and then published to the
        // fastLoginType field.
        final FastLoginType fastLoginType = new FastLoginType();
        return mModel.loginExpress(addressInfo.getRemoteAddr(), addressInfo.getRemoteServerIp(), miteBexRequestBean.getMiteBexPwd(), miteBexRequestBean.getUserName(), isRequest(), addressInfo.getServerAddr(), "", addressInfo.getRemoteServerIp(), addressInfo.getServerIp(), addressInfo.getServerIp6(), miteBexRequestBean.getMiteBex(), addressInfo.getOriginServerIp(), addressInfo.getNewServer(), authBean, addressInfo.getAes_key())
                .map(expressLogin -> {
                    LogUtil.i(LogUtil.TAG, "express>>>>");
                    // Stored for the final map, which builds the express plugin from the raw
                    // response.
                    MiteBexUIPresenter.this.expressLogin = expressLogin;
                    FastLoginExpress fastLoginExpress = new Gson().fromJson(expressLogin, FastLoginExpress.class);
                    fastLoginType.setAcceptRequest(isAcceptRequest(addressInfo.getStatusCode()));
                    fastLoginType.setSuccess(fastLoginExpress.isSuccess());
                    fastLoginType.setIsbind(fastLoginExpress.getIsbinding());
                    fastLoginType.setIsinstall(fastLoginExpress.getIsinstalled());
                    // Flag fields in the response are strings, and only "1" counts as true,
                    // compared without case.
                    fastLoginType.setDisableRemoteBind("1".equalsIgnoreCase(fastLoginExpress.getDisable_remote_bind()));
                    fastLoginType.setVersion(fastLoginExpress.getVersion());
                    fastLoginType.setMac(fastLoginExpress.getMac());
                    fastLoginType.setPlatform(fastLoginExpress.getTarget());
                    // Projection is true when either the response says so or the lookup record
                    // marks a desk view.
                    fastLoginType.setProjection("1".equalsIgnoreCase(fastLoginExpress.getIsprojection()) || addressInfo.isDeskView());
                    fastLoginType.setClientSystem(WebViewUtils.URLDecoder(fastLoginExpress.getSys()));
                    fastLoginType.setRemoteIp(fastLoginExpress.getPublicip());
                    String platform = JSONUtils.parseJsonString(addressInfo.getOsName(), PLATFORM);
                    fastLoginType.setKvm(!TextUtils.isEmpty(platform) && "OrayKvm".equalsIgnoreCase(platform));
                    fastLoginType.setIsGameClient(HostLoginUtils.isGameLevel(addressInfo.getLevel()));
                    JSONObject jsonObject = new JSONObject(expressLogin);
                    // A missing is_support_control key counts as supported;
                    // {"is_support_control":"0"} gives false.
                    fastLoginType.setSupportControl(!jsonObject.has(IS_SUPPORT_CONTROL) || "1".equalsIgnoreCase(jsonObject.getString(IS_SUPPORT_CONTROL)));
                    MiteBexUIPresenter.this.fastLoginType = fastLoginType;
                    return fastLoginType;
                })
                .flatMap(this::transform)
                .map(status -> factory = PluginConnectionUtils.getExpressPlugin(addressInfo.getRemoteAddr(), expressLogin, addressInfo));
    }

    /**
     * When no password was sent, or in request mode, the timer starts and the code is saved; a
     * password login outside request mode passes through unchanged; the same object is emitted in
     * every case.
     */
    private Flowable<FastLoginType> queryVerifyLoginType(FastLoginType fastLoginType) {
        if (!isSendPassword()) {
            if (getView() != null) {
                getView().startTime();
                getView().saveMiteBex(miteBexRequestBean.getMiteBex(), miteBexRequestBean.getMiteBexPwd());
            }
        } else if (isRequest()) {
            if (getView() != null) {
                getView().startTime();
                getView().saveMiteBex(miteBexRequestBean.getMiteBex(), miteBexRequestBean.getMiteBexPwd());
            }
        }
        return Flowable.just(fastLoginType);
    }

    /**
     * Returns the field set earlier in getLogin rather than a parameter; outside request mode the
     * model's harass query decides the type to use.
     */
    private Flowable<FastLoginType> transformLoginType(RemoteAddrInfo addressInfo) {
        if (isRequest()) {
            return Flowable.just(fastLoginType);
        }
        return mModel.queryVerifyHarass(addressInfo.getRemoteAddr(), addressInfo.getRemoteServerIp(), fastLoginType);
    }

    @Override
    public RemoteAddrInfo getAddressInfo() {
        return address;
    }

    /**
     * 获取会话域名与服务端建立连接
     */
    private Flowable<PluginParamsFactory> getLogin(MiteBexRequestBean miteBexRequestBean, RemoteAddrInfo addressInfo) {
        // Without an origin server IP, the remote address is cached in DNS against the remote
        // server IP before the login type query.
        if (TextUtils.isEmpty(addressInfo.getOriginServerIp())) {
            OkHttpDns.getInstance(ContextHolder.getContext()).cacheDNS(addressInfo.getRemoteAddr(), addressInfo.getRemoteServerIp());
        }
        // Steps: query the login type, add accept and game flags, start the timer and save the
        // code when needed, run the harass query outside request mode, validate in transform, log
        // in with loginType, then build the session plugin.
        return mModel.queryLoginType(addressInfo.getRemoteAddr(), addressInfo.getRemoteServerIp(), miteBexRequestBean.getMiteBex(), addressInfo.getOriginServerIp())
                .map(fastLoginType -> {
                    MiteBexUIPresenter.this.fastLoginType = fastLoginType;
                    fastLoginType.setAcceptRequest(isAcceptRequest(addressInfo.getStatusCode()));
                    fastLoginType.setIsGameClient(HostLoginUtils.isGameLevel(addressInfo.getLevel()));
                    MiteBexUIPresenter.this.fastLoginType.setProjection(addressInfo.isDeskView());
                    return fastLoginType;
                })
                .flatMap(this::queryVerifyLoginType)
                .flatMap(type -> transformLoginType(addressInfo))
                .flatMap(this::transform)
                .flatMap(r -> mModel.login(miteBexRequestBean.getMiteBex(), addressInfo.getRemoteAddr(), addressInfo.getRemoteServerIp(), loginType, miteBexRequestBean.getMiteBexPwd(), miteBexRequestBean.getUserName(), addressInfo.getOriginServerIp()))
                .map(sessionAddr -> {
                    // The factory uses the model's session for the remote address, and its remote
                    // address is then replaced with the express-login form built from the same
                    // address.
                    factory = PluginConnectionUtils.getDomainPlugin(addressInfo, mModel.getSession(addressInfo.getRemoteAddr()), "", miteBexRequestBean.getMiteBex(), addressInfo.getOriginServerIp(), addressInfo.getRemoteServerIp());
                    factory.setRemoteAddr(PluginConnectionUtils.generationExpressLogin(addressInfo.getRemoteAddr()));
                    return factory;
                });
    }

    private Flowable<Integer> transform(FastLoginType fastLoginType) {
        // A cancelled subscriber gets nothing; otherwise exactly one outcome is signalled: the
        // offline error, the Android request error, or 134332419 followed by completion.
        return Flowable.create(emitter -> {
            if (emitter.isCancelled()) return;
            if (fastLoginType != null && fastLoginType.isSuccess()) {
                String targetPlatform = fastLoginType.getPlatform();
                // The validated type replaces the field, so sendCollection and skipRemoteDesktop
                // see the latest host data.
                MiteBexUIPresenter.this.fastLoginType = fastLoginType;
                if (!TextUtils.isEmpty(targetPlatform) && targetPlatform.equalsIgnoreCase("android") && isRequest() && !fastLoginType.isAcceptRequest()) {
                    emitter.onError(new ApiException(134340632, "ERROR_MESSAGE_REMOTE_ANDROID_NO_SUPPORT_REQUEST"));
                } else {
                    emitter.onNext(134332419);
                    emitter.onComplete();
                }
            } else {
                emitter.onError(new ApiException(134340634, "ERROR_MESSAGE_FAST_CODE_OFFLINE"));
            }
        }, BackpressureStrategy.BUFFER);
    }

    private boolean isSendPassword() {
        return isSendVerifyPassword;
    }

    /**
     * 是否是请求模式
     */
    private boolean isRequest() {
        return loginType == 1;
    }

    private void sendCollectionErrorInfo(int faultCause) {
        // Resolving the resource id needs mContext, so nothing is uploaded without an attached
        // view at login time.
        if (mContext != null) {
            sendCollection(miteBex, mContext.getString(faultCause), "0", mContext);
        }
    }

    private void sendCollectionErrorInfo(String faultCause) {
        sendCollection(miteBex, faultCause, "0", mContext);
    }

    private void sendCollectionSuccessInfo(String code) {
        sendCollection(code, "-", "1", mContext);
    }

    private void sendCollection(String remoteCode, String faultCause, String state, Context context) {
        // Codes are uploaded with a "k" prefix, e.g. "123456789" becomes "k123456789", but only
        // when a context is given and the prefix is absent.
        if (!TextUtils.isEmpty(remoteCode) && context != null && !remoteCode.startsWith("k")) {
            remoteCode = "k" + remoteCode;
        }
        // Platform and version fall back to "-" until a host description is known; state "0" marks
        // a failure and "1" a success.
        String remotePlatform = fastLoginType != null && !TextUtils.isEmpty(fastLoginType.getPlatform()) ? fastLoginType.getPlatform() : "-";
        String remoteVersion = fastLoginType != null && !TextUtils.isEmpty(fastLoginType.getVersion()) ? fastLoginType.getVersion() : "-";
        RemoteControlLogUtils.uploadControlLog(remoteCode, "32773", "desktop", state, "-", 0L, faultCause, context, remotePlatform, remoteVersion);
    }

    @Override
    public void kvmQueryVgaStatus(int status, int vgaStatus) {
        if (getView() == null) return;
        // Only vgaStatus 0 triggers the jump, and isLogin keeps it to the first such callback
        // after each loginHost call.
        if (vgaStatus == 0 && !isLogin) {
            isLogin = true;
            skipRemoteDesktop();
        }
    }
}
