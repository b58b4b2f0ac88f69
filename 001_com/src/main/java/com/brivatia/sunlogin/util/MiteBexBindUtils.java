/*
 * Singleton that runs the bind-and-connect flow for a remote host. It sends login-type queries,
 * express and password logins, add-host, bind and delete requests as RxJava Flowables built by the
 * request helper classes. It turns their JSON replies, or the ApiExceptions raised from them, into
 * calls on MiteBexBindInterface callbacks. It also registers itself as the listener on a
 * RemoteDesktopJni session and on the HostManager's JNI callback. It passes status, first-frame,
 * resolution-list, KVM peripheral and KVM password-change events to the callback stored by the
 * latest connectedRemoteDesktop or onKvmChangePwd call. A later call therefore replaces the
 * callback stored by the earlier one.
 */
package com.brivatia.sunlogin.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;
import com.brivatia.sunlogin.interfaces.MiteBexBindInterface;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.nohttp.OkHttpDns;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.hostconfig.DeviceInfoParse;
import com.brivatia.sunlogin.util.hostconfig.OKHttpRequestUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.hostconfig.RequestDeviceUtils;
import com.brivatia.sunlogin.websocket.WebSocketUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;
import com.brivatia.nohttp.rxjava.Subscribe;

/**
 * The single instance is itself the listener handed to RemoteDesktopJni and to the JNI callback.
 * Events from whichever session registered it last all arrive in the overrides below and are
 * forwarded through the stored callbacks.
 */
public class MiteBexBindUtils implements HostManagerJniCallBack.onKvmChangePwdListener, JavaPlugin.IConnectorListener, IRemoteDesktopListener, RemoteDesktopJni.OnKvmQueryPerpheralResListener {

    private static final String TAG = MiteBexBindUtils.class.getSimpleName();
    /**
     * Created on the first getInstance call and kept by this static field from then on.
     */
    private static MiteBexBindUtils miteBexBindUtils;
    /**
     * Set by connectedRemoteDesktop and read by the listener overrides. While it is null, those
     * events are dropped without a call.
     */
    private MiteBexBindInterface.OnConnectedDesktopCallBack mConnectedDesktopCallBack;
    private HostManager mHostManager;
    /**
     * Set by the four-argument onKvmChangePwd and used when the JNI side reports the result to the
     * three-argument override.
     */
    private MiteBexBindInterface.OnKvmChangePwdCallBack mOnKvmChangePwdCallBack;
    /**
     * Value that bindRemoteHost emits when the bind request returns 0.
     */
    public static final int BIND_REMOTE_HOST_SUCCESS = 1002;
    /**
     * Code used when bindKvmHost or bindKvmHost2 get an empty required argument. handleKvmBind
     * also uses it for failures that are not ApiExceptions.
     */
    public static final int BIND_KVM_OTHER_ERROR = 444;
    public static final int BIND_KVM_HOST_USED_UP = 1213;
    /**
     * Error code of the ApiException that bindRemoteHost raises for any non-zero bind reply. The
     * callback form of bindRemoteHost checks for it to report a rejection instead of a plain
     * error.
     */
    public static final int ERROR_BIND_HOST_REJECT = 9;
    private static final String ERROR_MESSAGE_BIND_REMOTE_HOST = "ERROR_MESSAGE_BIND_REMOTE_HOST";
    /**
     * Message of the Throwable emitted by the Flowable form of onAddHost when adding fails.
     */
    public static final String ERROR_MESSAGE_ON_ADD_HOST = "on_add_host_error";
    private static final String BIND_KVM_ERROR = "bind_kvm_error";
    /** The login-type query still under way, so removeQueryListener can drop its answer. */
    private Disposable mQueryDisposable;

    /**
     * Fetches the host manager at construction, so later getHostManager calls normally return the
     * cached field.
     */
    private MiteBexBindUtils() {
        getHostManager();
    }

    /**
     * Caches the manager from HostManagerUtils the first time; later calls return the same object
     * without asking again.
     */
    private HostManager getHostManager() {
        if (mHostManager == null) {
            mHostManager = HostManagerUtils.getInstance().getHostManager();
        }
        return mHostManager;
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static MiteBexBindUtils getInstance() {
        if (miteBexBindUtils == null) {
            synchronized (MiteBexBindUtils.class) {
                if (miteBexBindUtils == null) {
                    miteBexBindUtils = new MiteBexBindUtils();
                }
            }
        }
        return miteBexBindUtils;
    }

    /**
     * Returns the cookie OKHttpRequestUtils holds for the domain. Both login and queryLoginType
     * clear all cookies before their request, so this reflects the latest of those calls.
     */
    public String getSession(String domain) {
        return OKHttpRequestUtils.getCookie(domain);
    }

    /**
     * Undoes the registrations made by connectedRemoteDesktop. A null session is ignored.
     */
    public void removeListener(RemoteDesktopJni mRemoteDesktopJni) {
        if (mRemoteDesktopJni != null) {
            mRemoteDesktopJni.removeOnKvmQueryPerpheralResListener(this);
            mRemoteDesktopJni.removeAllConnectorListener();
            mRemoteDesktopJni.removeAllListener();
        }
    }

    /**
     * Clears cookies first, so the query carries no cookie from an earlier session. A reply with
     * __code 0 becomes a FastLoginType passed to queryLoginTypeSuccess; any other code, or a
     * failed request, ends in queryLoginTypeError with no detail. The Disposable is kept so
     * removeQueryListener can stop delivery. No scheduler switch is composed here, so the callback
     * runs on whatever thread the request Flowable emits on.
     */
    public void queryLoginType(String domain, String sunloginCode, String miteBex, String verifyCode, MiteBexBindInterface.QueryLoginTypeCallBack queryLoginTypeCallBack) {
        OKHttpRequestUtils.clearCookie();
        mQueryDisposable = RequestDeviceUtils.queryLoginType(domain, miteBex, verifyCode).flatMap((Function<String, Flowable<FastLoginType>>) s -> {
            // This reply uses the keys __code and __errmsg, unlike the logins below, which read
            // code and errmsg.
            int code = JSONUtils.parseJsonInt(s, "__code");
            String errmsg = JSONUtils.parseJsonString(s, "__errmsg");
            if (code == 0) {
                FastLoginType fastLoginType = new FastLoginType();
                fastLoginType.setSuccess(true);
                // "use_custom" == "1" maps to login type 0, anything else to 1
                fastLoginType.setLoginType("1".equals(JSONUtils.parseJsonString(s, "use_custom")) ? 0 : 1);
                fastLoginType.setError(errmsg);
                fastLoginType.setIsbind(JSONUtils.parseJsonString(s, "isbinding"));
                fastLoginType.setIsinstall(JSONUtils.parseJsonString(s, "isinstalled"));
                // Each flag is true only for the exact text "1". Any other value, including a
                // missing key, gives false.
                fastLoginType.setProjection("1".equals(JSONUtils.parseJsonString(s, "isprojection")));
                fastLoginType.setVersion(JSONUtils.parseJsonString(s, "version"));
                fastLoginType.setPlatform(JSONUtils.parseJsonString(s, "platform"));
                fastLoginType.setMac(JSONUtils.parseJsonString(s, "mac"));
                fastLoginType.setNeedPassword("1".equals(JSONUtils.parseJsonString(s, "request_need_pwd")));
                fastLoginType.setDisableRemoteBind("1".equals(JSONUtils.parseJsonString(s, "disable_remote_bind")));
                fastLoginType.setAcceptRequest("1".equals(JSONUtils.parseJsonString(s, "accept_request")));
                return Flowable.just(fastLoginType);
            } else {
                // Every non-zero __code becomes this same fixed ApiException, so the server's
                // errmsg is not passed on; the error consumer only logs and signals failure.
                return Flowable.error(new ApiException(134225920, String.valueOf(134225920)));
            }
        }).subscribe(type -> {
            if (queryLoginTypeCallBack != null) {
                queryLoginTypeCallBack.queryLoginTypeSuccess(type);
            }
        }, error -> {
            if (error != null) {
                LogUtil.i(LogUtil.TAG, "queryLoginType>>>>>>>>>>>>>" + error.getLocalizedMessage());
            }
            if (queryLoginTypeCallBack != null) {
                queryLoginTypeCallBack.queryLoginTypeError();

            }
        });
    }

    /**
     * When no second factor is given, the domain is pinned to serverIp in the OkHttpDns cache
     * before the request. The reply is forwarded raw to onSuccess when its code is 0. Otherwise an
     * ApiException carrying code and errmsg is mapped to a message for onError.
     */
    public void loginExpress(String domain, String ver, String pluginId, String sunloginCode, boolean needhc, String miteBex, String devName, String serverIp, String gateworkMac, String platform, String langid, String secondFac, int isKVM, ManMachineAuthBean l5_param, String android, MiteBexBindInterface.OnLoginExpressCallBack OnLoginExpressListener) {
        if (TextUtils.isEmpty(secondFac)) {
            OkHttpDns mOkHttpDns = OkHttpDns.getInstance(ContextHolder.getContext());
            mOkHttpDns.cacheDNS(domain, serverIp);
        }
        RequestDeviceUtils.expressLogon(domain, sunloginCode, pluginId, miteBex, gateworkMac, platform, devName, StoreManager.getUserId(), langid,
                WebSocketUtils.getClientId(), "", secondFac, isKVM, l5_param, true, needhc, android).
                flatMap((Function<String, Flowable<String>>) s -> {
                    int code = JSONUtils.parseJsonInt(s, "code");
                    if (code == 0) {
                        return Flowable.just(s);
                    } else {
                        String err = JSONUtils.parseJsonString(s, "errmsg");
                        return Flowable.error(new ApiException(code, err));
                    }
                }).compose(Subscribe.switchSchedulers()).
                subscribe(s -> {
                    if (OnLoginExpressListener != null) {
                        OnLoginExpressListener.onSuccess(s);
                    }
                }, throwable -> {
                    // Example: code 150626304 with errmsg "18" gives "connect_remote_limit", and
                    // with "8" gives "connect_remote_old_limit". Any other text is logged through
                    // HostLoginUtils.getErrorMsg and replaced by "150626304". Code 3 gives "verify
                    // password fail". Otherwise, an "error" field equal to explogin/man_machine is
                    // passed as is, and anything else passes the raw errmsg.
                    if (throwable instanceof ApiException) {
                        if (OnLoginExpressListener != null) {
                            ApiException apiException = (ApiException) throwable;
                            int errorCode = apiException.getErrorCode();
                            String errorMsg = apiException.getErrorMsg();
                            // errorMsg holds the server's errmsg text, which is parsed again here
                            // for a nested "error" field.
                            String error = JSONUtils.parseJsonString(errorMsg, "error");
                            if (150626304 == errorCode) {
                                if (String.valueOf(18).equalsIgnoreCase(errorMsg)) {
                                    errorMsg = "connect_remote_limit";
                                } else if (String.valueOf(8).equalsIgnoreCase(errorMsg)) {
                                    errorMsg = "connect_remote_old_limit";
                                } else {
                                    String error2 = HostLoginUtils.getErrorMsg(errorMsg);
                                    if (!TextUtils.isEmpty(error2))
                                        LogUtil.i(LogUtil.TAG, error2);
                                    errorMsg = String.valueOf(150626304);
                                }
                            } else if (3 == errorCode) {
                                errorMsg = "verify password fail";
                            } else if (!TextUtils.isEmpty(error) && "explogin/man_machine".equalsIgnoreCase(error)) {
                                errorMsg = error;
                            }
                            OnLoginExpressListener.onError(errorMsg);
                        }
                    } else {
                        if (OnLoginExpressListener != null) {
                            OnLoginExpressListener.onError(throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Clears cookies, then logs on, with platform 1 sent as true and any other value as false.
     * onSuccess receives no data. Failures map the same way as in loginExpress for code 150626304,
     * but without the code-3 and man_machine cases.
     */
    public void login(String domain, String password, String needHc, int platform, String sub_host_code, String target_code, String host_model, MiteBexBindInterface.OnLoginCallBack onLoginListener) {
        OKHttpRequestUtils.clearCookie();

        RequestDeviceUtils.miteBexLogon(domain, password, 1 == platform, target_code, sub_host_code, host_model).
                flatMap((Function<String, Flowable<String>>) s -> {
                    // A reply with no code field defaults to 0 and so counts as success.
                    int code = JSONUtils.parseJsonInt(s, "code", 0);
                    if (code == 0) {
                        return Flowable.just(s);
                    } else {
                        String error = JSONUtils.parseJsonString(s, "__errmsg");
                        return Flowable.error(new ApiException(code, error));
                    }
                }).compose(Subscribe.switchSchedulers()).
                subscribe(s -> {
                    if (onLoginListener != null) {
                        onLoginListener.onSuccess();
                    }
                }, throwable -> {
                    if (throwable instanceof ApiException) {
                        if (onLoginListener != null) {
                            ApiException apiException = (ApiException) throwable;
                            int errorCode = apiException.getErrorCode();
                            String errorMsg = apiException.getErrorMsg();
                            if (150626304 == errorCode) {
                                if (String.valueOf(18).equalsIgnoreCase(errorMsg)) {
                                    errorMsg = "connect_remote_limit";
                                } else if (String.valueOf(8).equalsIgnoreCase(errorMsg)) {
                                    errorMsg = "connect_remote_old_limit";
                                } else {
                                    errorMsg = String.valueOf(150626304);
                                }

                            }
                            onLoginListener.onError(errorMsg);
                        }
                    } else {
                        if (onLoginListener != null) {
                            onLoginListener.onError(throwable.getMessage());
                        }
                    }
                });

    }


    /**
     * A null session returns at once and does not store the callback. All existing listeners are
     * removed first, so only this instance hears the session. For KVM, the peripheral listener is
     * added before kvmQueryPerpheral is sent, so its reply reaches onKvmQueryPerpheralRes. Control
     * is enabled before ConnectPlugin starts the connection.
     */
    public void connectedRemoteDesktop(PluginParam pluginParam, boolean isKVM, RemoteDesktopJni mRemoteDesktopJni,
                                       MiteBexBindInterface.OnConnectedDesktopCallBack connectedDesktopCallBack) {
        if (mRemoteDesktopJni == null) {
            return;
        }
        this.mConnectedDesktopCallBack = connectedDesktopCallBack;
        mRemoteDesktopJni.removeAllListener();
        mRemoteDesktopJni.removeAllConnectorListener();
        mRemoteDesktopJni.addConnectorListener(this);
        mRemoteDesktopJni.addListener(this);
        if (isKVM) {
            mRemoteDesktopJni.addOnKvmQueryPerpheralResListener(this);
            mRemoteDesktopJni.kvmQueryPerpheral();
        }
        mRemoteDesktopJni.EnableControl(true);
        mRemoteDesktopJni.ConnectPlugin(pluginParam);
    }

    /**
     * Cancels only requests made through OKHttpRequestUtils. Bind requests are cancelled by
     * cancelBindRemoteHost instead.
     */
    public void cancelRequest() {
        OKHttpRequestUtils.cancelRequest();
    }

    public void cancelPlugin(RemoteDesktopJni mRemoteDesktopJni) {
        if (mRemoteDesktopJni != null){
            mRemoteDesktopJni.CancelPlugin();
        }
    }

    /**
     * Display changes are not acted on; 0 is returned to the caller.
     */
    @Override
    public int onDisplayChanged(int sessionID, int width, int Height) {
        return 0;
    }

    /**
     * Status codes are passed through unchanged with their session id.
     */
    @Override
    public void onStatusChanged(int sessionID, int status) {
        if (mConnectedDesktopCallBack != null) {
            mConnectedDesktopCallBack.onStatusChange(sessionID, status);
        }
    }

    @Override
    public int onSwitchScreenEvent(int sessionID) {
        return 0;
    }

    @Override
    public void onNewFrame(int sessionID) {


    }

    @Override
    public void onEnumScreen(int sessionID) {


    }

    /**
     * Only the first frame is reported, and it is reported as onNewFrame. The per-frame onNewFrame
     * above does nothing.
     */
    @Override
    public void onFirstFrame() {
        if (mConnectedDesktopCallBack != null) {
            mConnectedDesktopCallBack.onNewFrame();
        }
    }

    @Override
    public void OnScreenResolutionListReceived() {
        if (mConnectedDesktopCallBack != null) {
            mConnectedDesktopCallBack.OnScreenResolutionListReceived();
        }
    }

    /**
     * The id and status from the KVM peripheral query are passed on as onKvmQueryVgaStatus.
     */
    @Override
    public void onKvmQueryPerpheralRes(int vagId, int status) {
        if (mConnectedDesktopCallBack != null) {
            mConnectedDesktopCallBack.onKvmQueryVgaStatus(vagId, status);
        }
    }

    /**
     * Generates the device with an empty second argument, parses it, and stores it in
     * RemoteDeviceStore before its id is taken. The store is updated even when the id is empty or
     * the callback is null. An empty id and a failed request both end in onAddHostError.
     */
    public void onAddHost(String mSunLoginCode, MiteBexBindInterface.OnAddHostCallBack onAddHostCallBack) {

        RequestDeviceUtils.generationDevice(mSunLoginCode, "").map(DeviceInfoParse::parseGenerationHost).map(remoteDevice -> {
            RemoteDeviceStore.setRemoteDevices(remoteDevice);
            return RemoteDeviceUtils.getRemoteId(remoteDevice);
        }).compose(Subscribe.switchSchedulers())
                .subscribe(remoteId -> {
                    if (onAddHostCallBack == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(remoteId)) {
                        onAddHostCallBack.onAddHostSuccess(remoteId);
                    } else {
                        onAddHostCallBack.onAddHostError();
                    }
                }, tr -> {
                    if (onAddHostCallBack != null) {
                        onAddHostCallBack.onAddHostError();
                    }
                });
    }

    /**
     * Wraps the callback form in a Flowable. It emits one remote id and completes, or errors with
     * a Throwable whose message is ERROR_MESSAGE_ON_ADD_HOST. Nothing is emitted once the
     * subscriber has cancelled.
     */
    public Flowable<String> onAddHost(String mHostCode) {
        return Flowable.create(e -> onAddHost(mHostCode, new MiteBexBindInterface.OnAddHostCallBack() {
            @Override
            public void onAddHostSuccess(String remoteId) {
                if (!e.isCancelled()) {
                    e.onNext(remoteId);
                    e.onComplete();
                }

            }

            @Override
            public void onAddHostError() {
                if (!e.isCancelled()) {
                    e.onError(new Throwable(ERROR_MESSAGE_ON_ADD_HOST));
                }
            }
        }), BackpressureStrategy.BUFFER);
    }

    /**
     * Posts a bind-request action to the domain's cgi-bin/rpc. The mitebex and origin_server_ip
     * entries are left out when empty. A reply of 0 emits BIND_REMOTE_HOST_SUCCESS; any other
     * value errors with ERROR_BIND_HOST_REJECT.
     */
    public Flowable<Integer> bindRemoteHost(String domain, String remoteSunLoginCode, String username, String remoteMiteBex, String remoteServerIp) {
        String url = KvmOperationUtils.getDomainAddress(domain) + "cgi-bin/rpc";
        Map<String, String> map = new ArrayMap<>();
        map.put("action", "bind-request");
        map.put("sunlogincode", remoteSunLoginCode);
        map.put("username", username);
        if (!TextUtils.isEmpty(remoteMiteBex)) {
            map.put("mitebex", remoteMiteBex);
        }
        if (!TextUtils.isEmpty(remoteServerIp)) {
            map.put("origin_server_ip", remoteServerIp);
        }
        return BindRequestUtils.sendRequestBind(url, map).flatMap((Function<Integer, Flowable<Integer>>) integer -> {
            if (integer == 0) {
                return Flowable.just(BIND_REMOTE_HOST_SUCCESS);
            } else {
                return Flowable.error(new ApiException(ERROR_BIND_HOST_REJECT, ERROR_MESSAGE_BIND_REMOTE_HOST));
            }
        });

    }

    /**
     * Fails at once with BIND_KVM_OTHER_ERROR if any argument except remoteServerIp is empty. The
     * domain is appended to directly, so it must already end where cgi-bin/rpc can follow. The
     * result is the reply's code, which the callback form reads as 0 for success.
     */
    public Flowable<Integer> bindKvmHost(String domain, String remoteSunLoginCode, String username, String remoteServerIp, String miteBex) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(remoteSunLoginCode) || TextUtils.isEmpty(username) || TextUtils.isEmpty(miteBex)) {
            LogUtil.i(TAG, "BindKVM Host Result  BIND_KVM_OTHER_ERROR");
            return Flowable.error(new ApiException(BIND_KVM_OTHER_ERROR, BIND_KVM_ERROR));
        }
        return RequestServerUtils.bindRemoteHostByMiteBex(domain + "cgi-bin/rpc", remoteSunLoginCode, username, miteBex, remoteServerIp)
                .map(response -> {
                    return JSONUtils.parseJsonInt(response, "code");
                });
    }

    /**
     * Same as bindKvmHost, but binds by user name with no miteBex. The empty-argument check covers
     * domain, code and username.
     */
    public Flowable<Integer> bindKvmHost2(String domain, String remoteSunLoginCode, String username, String remoteServerIp) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(remoteSunLoginCode) || TextUtils.isEmpty(username)) {
            LogUtil.i(TAG, "BindKVM 2 Host Result  BIND_KVM_OTHER_ERROR");
            return Flowable.error(new ApiException(BIND_KVM_OTHER_ERROR, BIND_KVM_ERROR));
        }
        return RequestServerUtils.bindRemoteByUserName(domain + "cgi-bin/rpc", remoteSunLoginCode, username, remoteServerIp)
                .map(response -> {
                    return JSONUtils.parseJsonInt(response, "code");
                });
    }

    /**
     * Stores the callback and sends the password change through the host manager. This instance is
     * set as the JNI listener, so the result arrives in the override below.
     */
    public void onKvmChangePwd(String sessionId, String oldPwd, String newPwd, MiteBexBindInterface.OnKvmChangePwdCallBack mOnKvmChangePwdCallBack) {
        this.mOnKvmChangePwdCallBack = mOnKvmChangePwdCallBack;
        getHostManager().kvmChangePwd(sessionId, oldPwd, newPwd);
        getHostManager().getJniCallBack().setonKvmChangePwdListener(this);
    }

    @Override
    public void onKvmChangePwd(String sessionId, int cmd, int result) {
        mOnKvmChangePwdCallBack.onSuccess(cmd);
    }

    /**
     * An empty id does nothing. The device is removed from the local store before the server
     * request. A failed request is only logged, and the local removal stays.
     */
    public void deleteHost(String mDeviceId) {
        if (!TextUtils.isEmpty(mDeviceId)) {
            RemoteDeviceStore.removeRemoteDevice(mDeviceId);
            RequestDeviceUtils.deleteDevice(mDeviceId).compose(Subscribe.switchSchedulers())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String response) throws Exception {
                            LogUtil.i(TAG, "deleteHost >>> success");
                        }
                    }, e -> {
                        LogUtil.i(TAG, "deleteHost fail" + e.getMessage());
                    });

        }
    }

    @Override
    public void onSwitchHostEvent(int sessionid, int target_sessionid) {

    }

    @Override
    public void onKickUser(int sessionId) {

    }

    // The older screens' forms, which take a callback in place of the Flowable.

    public void getPayInfo(String username, String password, MiteBexBindInterface.PayEntityCallBack callBack) {
        // The pay-info entity on success, and getPayInfoError on any failure, are delivered on the
        // thread chosen by switchSchedulers.
        PayInfoUtils.getInstance().getServiceUsed(username, password).compose(Subscribe.switchSchedulers())
                .subscribe(callBack::getPaySuccessInfo, throwable -> callBack.getPayInfoError());
    }

    public void queryAddress(String miteBex, String account, String password, MiteBexBindInterface.QueryAddressCallBack callBack) {
        // The third callback argument is always an empty string.
        HostLoginUtils.getRemoteAddr(miteBex, account, password, true).compose(Subscribe.switchSchedulers())
                .subscribe(info -> callBack.queryAddressSuccess(info.getRemoteAddr(), info.getRemoteServerIp(), ""),
                        throwable -> callBack.queryAddressError());
    }

    public void queryLoginType(String domain, String remoteServerIp, MiteBexBindInterface.QueryLoginTypeCallBack callBack) {
        // Delegates with empty miteBex and verifyCode.
        queryLoginType(domain, remoteServerIp, "", "", callBack);
    }

    /** The answer of a login-type query still under way is not handed on. */
    public void removeQueryListener() {
        // Stops delivery of a pending answer. The field keeps the disposed reference, and RxJava
        // treats a repeated dispose as a no-op.
        if (mQueryDisposable != null) {
            mQueryDisposable.dispose();
        }
    }

    /** A rejection by the host (ERROR_BIND_HOST_REJECT) is told apart from other failures. */
    public void bindRemoteHost(String domain, String keyCode, String username, String miteBex, MiteBexBindInterface.OnBindHostCallBack callBack) {
        // Passes an empty remoteServerIp, so origin_server_ip is left out of the request.
        bindRemoteHost(domain, keyCode, username, miteBex, "").compose(Subscribe.switchSchedulers())
                .subscribe(result -> callBack.onBindHostSuccess(), throwable -> {
                    if (throwable instanceof ApiException && ((ApiException) throwable).getErrorCode() == ERROR_BIND_HOST_REJECT) {
                        callBack.onBindHostRejected();
                    } else {
                        callBack.onBindHostError();
                    }
                });
    }

    public void cancelBindRemoteHost() {
        // Cancels requests made through BindRequestUtils, which bindRemoteHost uses.
        BindRequestUtils.cancelRequest();
    }

    /** The KVM's identify from the server: empty is a failure, a failed request an exception. */
    public void getVerfyPassword(String remoteId, MiteBexBindInterface.OnGetVerifyPasswordCallBack callBack) {
        RequestServerUtils.getKvmIdentify(remoteId).compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                    String identify = JSONUtils.parseJsonString(s, "identify");
                    if (!TextUtils.isEmpty(identify)) {
                        callBack.onSuccess(identify);
                    } else {
                        callBack.onFail();
                    }
                }, throwable -> callBack.onException());
    }

    /** The server's code: 0 is success, any other (or BIND_KVM_OTHER_ERROR for a failed request) a failure. */
    public void bindKvmHost(String domain, String sunloginCode, String username, String miteBex, String password, MiteBexBindInterface.OnKvmBindCallBack callBack) {
        // The domain is normalised with KvmOperationUtils.getDomainAddress before the Flowable
        // form appends cgi-bin/rpc.
        handleKvmBind(bindKvmHost(KvmOperationUtils.getDomainAddress(domain), sunloginCode, username, password, miteBex), callBack);
    }

    public void bindKvmHost2(String domain, String account, String password, String fastPwd, MiteBexBindInterface.OnKvmBindCallBack callBack) {
        handleKvmBind(bindKvmHost2(domain, account, password, fastPwd), callBack);
    }

    private void handleKvmBind(Flowable<Integer> bind, MiteBexBindInterface.OnKvmBindCallBack callBack) {
        // Example: code 0 calls onBindSuccess, and a code of 1213 (BIND_KVM_HOST_USED_UP) reaches
        // onBindFail as 1213. An empty argument fails with ApiException 444, which also reaches
        // onBindFail as 444.
        bind.compose(Subscribe.switchSchedulers()).subscribe(code -> {
            if (code == 0) {
                callBack.onBindSuccess();
            } else {
                callBack.onBindFail(code);
            }
        }, throwable -> callBack.onBindFail(throwable instanceof ApiException ? ((ApiException) throwable).getErrorCode() : BIND_KVM_OTHER_ERROR));
    }
}
