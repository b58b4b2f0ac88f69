/*
 * Drives remote-host workflows: binding a host through an rpc URL, looking up a host's login type,
 * logging in, express login, adding and deleting a host, changing a KVM password through the
 * native host manager, and running a remote desktop session. HTTP results arrive as JSON strings
 * whose code field decides whether a value or an ApiException goes downstream. The notify helpers
 * then turn ApiException codes into message keys for the caller's listener. Shared state is the
 * singleton, a lazily cached HostManager, pwdListener (set before a password change) and
 * statusListener (set when a desktop session starts).
 */
package app.util;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.LoginExpressInfo;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.mitebex.FastLoginExpress;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

import java.util.Map;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.device2.HttpClientHelper;
import app.device2.LoginApi;
import app.device2.RemoteDataParser;

import app.listener.ListenerContracts.ErrorSuccessListener;
import app.listener.ListenerContracts.FastLoginListener;
import app.listener.ListenerContracts.IntListener;
import app.listener.ListenerContracts.ScreenListener;
import app.listener.ListenerContracts.StringActionListener;
import app.listener.ListenerContracts.StringResultListener;

import app.net.DnsCache;

import app.parser.JsonRequests;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class KvmRemoteManager implements HostManagerJniCallBack.onKvmChangePwdListener
        , JavaPlugin.IConnectorListener, IRemoteDesktopListener, RemoteDesktopJni.OnKvmQueryPerpheralResListener {

    public static final String TAG = KvmRemoteManager.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    public static volatile KvmRemoteManager instance;
    public HostManager hostManager;
    /**
     * Error code used when the bind-request result is nonzero.
     */
    public static final int bindErrorCode = 9;
    /**
     * Error code used when bindKvmHost or bindKvm2Host gets a required argument empty.
     */
    public static final int otherErrorCode = 444;
    public static final int kvmErrorCode = 1213;
    /**
     * Value emitted by toBindRequestResult when the server reports 0.
     */
    public static final int successCode = 1002;
    public static final String bindKvmErrorMessage = "bind_kvm_error";
    public static final String bindRemoteHostErrorMessage = "ERROR_MESSAGE_BIND_REMOTE_HOST";
    /**
     * Error message used by HostCallbackAdapter when adding a host fails.
     */
    public static final String addHostErrorMessage = "on_add_host_error";
    /**
     * Field read from the JSON held in the remote address info's OS name, used to detect a KVM
     * host.
     */
    public static final String platformKey = "platform";
    public static final String supportControlKey = "is_support_control";

    /**
     * Set by changeKvmPassword and read by onKvmChangePwd without a null check, so a password
     * change must be started through changeKvmPassword before any result arrives.
     */
    public IntListener pwdListener;

    public KvmRemoteManager() {
        // Resolves the host manager at construction, so later calls reuse the cached one.
        getHostManager3();
    }

    private HostManager getHostManager3() {
        // Fetches the manager from HostManagerUtils on first use and caches it in hostManager.
        return null == hostManager ? (hostManager = HostManagerUtils.getInstance().getHostManager()) : hostManager;
    }

    public static KvmRemoteManager getInstance() {
        if (null == instance) {
            synchronized (KvmRemoteManager.class) {
                if (instance == null) {
                    instance = new KvmRemoteManager();
                }
            }
        }
        return instance;
    }

    /**
     * Validates the inputs before any request. A missing serverIp, sunLoginCode, userName or
     * serviceIp fails with otherErrorCode and no network call. miteBex is not checked and may be
     * empty.
     */
    public Flowable<Integer> bindKvmHost(final String serverIp, final String sunLoginCode,
                                         final String userName, final String miteBex, final String serviceIp) {
        if (TextUtils.isEmpty(serverIp) || TextUtils.isEmpty(sunLoginCode)
                || TextUtils.isEmpty(userName) || TextUtils.isEmpty(serviceIp)) {
            AppLog.info(TAG, "BindKVM Host Result " + " BIND_KVM_OTHER_ERROR");
            return Flowable.error(new ApiException(otherErrorCode, bindKvmErrorMessage));
        } else {
            // serverIp is joined as given, so it must already carry its scheme and trailing slash,
            // unlike requestBindHost, which adds the prefix.
            String url = serverIp + "cgi-bin/rpc";
            // The result is the response's code field, emitted as a value even when nonzero. Only
            // request or parse failures become errors.
            return ApiClient.requestBindSunlogin(url, sunLoginCode, userName, serviceIp, miteBex).map(KvmRemoteManager::parseBindKvmCode);
        }
    }

    private static Integer parseBindKvmCode(String json) throws Exception {
        return JsonRequests.getIntField(json, "code");
    }

    /**
     * Same checks as bindKvmHost except that serviceIp is not required or sent. An empty serverIp,
     * sunLoginCode or userName fails with otherErrorCode before any request.
     */
    public Flowable<Integer> bindKvm2Host(final String serverIp, final String sunLoginCode,
                                          final String userName, final String miteBex) {

        if (TextUtils.isEmpty(serverIp) || TextUtils.isEmpty(sunLoginCode) || TextUtils.isEmpty(userName)) {
            AppLog.info(TAG, "BindKVM 2 Host Result " + " BIND_KVM_OTHER_ERROR");
            return Flowable.error(new ApiException(otherErrorCode, bindKvmErrorMessage));
        } else {
            String url = serverIp + "cgi-bin/rpc";
            return ApiClient.requestBindAccount(url, sunLoginCode, userName, miteBex)
                    .map(KvmRemoteManager::parseBindKvm2Code);
        }
    }

    private static Integer parseBindKvm2Code(String json) throws Exception {
        return JsonRequests.getIntField(json, "code");
    }

    /**
     * Here the https prefix is added for the caller. An empty miteBex or serviceIp is left out of
     * the request instead of being sent empty.
     */
    public Flowable<Integer> requestBindHost(@NonNull String serverIp, @NonNull String sunloginCode,
                                             @NonNull String username, @NonNull String miteBex, @Nullable String serviceIp) {
        String url = DeviceUtils.withHttpsPrefix(serverIp) + "cgi-bin/rpc";
        Map<String, String> params = new ArrayMap<>();
        params.put("action", "bind-request");
        params.put("sunlogincode", sunloginCode);
        params.put("username", username);
        // Optional values are put in the map only when non-empty, so the server never receives
        // them blank.
        if (!TextUtils.isEmpty(miteBex))
            params.put("mitebex", miteBex);
        if (!TextUtils.isEmpty(serviceIp))
            params.put("origin_server_ip", serviceIp);
        // The request yields an integer result code, which toBindRequestResult turns into success
        // or an error.
        return HttpTimeoutHelper.requestWithTimeout(url, params).flatMap(KvmRemoteManager::toBindRequestResult);
    }

    /**
     * For example, 0 becomes Flowable.just(1002), and 5 becomes an ApiException carrying
     * bindErrorCode 9 and bindRemoteHostErrorMessage.
     */
    public static Publisher<Integer> toBindRequestResult(Integer resultCode) throws Exception {
        if (resultCode == 0) {
            return Flowable.just(successCode);
        } else {
            return Flowable.error(new ApiException(bindErrorCode, bindRemoteHostErrorMessage));
        }
    }

    public void deleteHost(@NonNull String hostId) {
        if (TextUtils.isEmpty(hostId))
            return;
        // The local cache entry is removed before the server call and stays removed whatever the
        // server answers. Either outcome is only logged.
        DeviceCache.removeRemoteDevice(hostId);
        LoginApi.deleteDevice(hostId).compose(RxUtils.applyMainSchedulers())
                .subscribe(KvmRemoteManager::onDeleteHostSuccess, KvmRemoteManager::onDeleteHostError);
    }

    private static void onDeleteHostSuccess(String ignore) throws Exception {
        AppLog.info(TAG, "deleteHost >>> success");
    }

    private static void onDeleteHostError(Throwable ex) throws Exception {
        AppLog.info(TAG, "deleteHost fail" + ex.getMessage());
    }

    public void queryLoginTypeByCode(@NonNull String serverIp, @NonNull String sessionCode,
                                     @NonNull String loginCode, @Nullable String miteBexType,
                                     @NonNull FastLoginListener listener) {
        // Cookies are cleared so that the lookup does not reuse a previous session's cookies.
        HttpClientHelper.clearCookies();
        // On success the listener gets the parsed FastLoginType. Any failure, including a nonzero
        // __code, only calls onCancel, and the error text goes to the log.
        LoginApi.getLoginType(serverIp, loginCode, miteBexType)
                .flatMap(this::queryLoginType).subscribe(res ->
                notifyLoginTypeSuccess(listener, res), err -> notifyLoginTypeError(listener, err));
    }

    public Flowable<FastLoginType> queryLoginType(String resp) {
        return Flowable.just(resp).flatMap(KvmRemoteManager::parseLoginType);
    }

    private static Publisher<FastLoginType> parseLoginType(String json) throws Exception {
        // A nonzero __code fails with ApiException 134225920, and the server's __errmsg is not
        // passed on.
        int code = JsonRequests.getIntField(json, "__code");
        String errorMsg = JsonRequests.getStringFieldFromJson(json, "__errmsg");
        if (code != 0) {
            return Flowable.error(new ApiException(134225920, String.valueOf(134225920)));
        }
        FastLoginType fastLoginType = new FastLoginType();
        fastLoginType.setSuccess(true);
        // loginType is 0 only when use_custom is exactly "1". Any other value, including a missing
        // field, gives 1.
        fastLoginType.setLoginType(!"1".equals(JsonRequests.getStringFieldFromJson(json, "use_custom")) ? 1 : 0);
        fastLoginType.setError(errorMsg);
        fastLoginType.setIsbind(JsonRequests.getStringFieldFromJson(json, "isbinding"));
        fastLoginType.setIsinstall(JsonRequests.getStringFieldFromJson(json, "isinstalled"));
        // Each boolean flag here is true only for the exact string "1".
        fastLoginType.setProjection("1".equals(JsonRequests.getStringFieldFromJson(json, "isprojection")));
        fastLoginType.setVersion(JsonRequests.getStringFieldFromJson(json, "version"));
        fastLoginType.setPlatform(JsonRequests.getStringFieldFromJson(json, "platform"));
        fastLoginType.setMac(JsonRequests.getStringFieldFromJson(json, "mac"));
        fastLoginType.setNeedPassword("1".equals(JsonRequests.getStringFieldFromJson(json, "request_need_pwd")));
        fastLoginType.setDisableRemoteBind("1".equals(JsonRequests.getStringFieldFromJson(json, "disable_remote_bind")));
        fastLoginType.setAcceptRequest("1".equals(JsonRequests.getStringFieldFromJson(json, "accept_request")));
        return Flowable.just(fastLoginType);
    }

    private static void notifyLoginTypeSuccess(FastLoginListener listener, FastLoginType fastLoginType) throws Exception {
        if (null != listener) {
            listener.onLoginType(fastLoginType);
        }
    }

    private static void notifyLoginTypeError(FastLoginListener listener, Throwable thowable) throws Exception {
        if (null != thowable)
            AppLog.info(AppLog.tag, "queryLoginType>>>>>>>>>>>>>" + thowable.getLocalizedMessage());
        if (null != listener) {
            listener.onCancel();
        }
    }

    public Flowable<FastLoginType> queryFastLoginType(String json, RemoteAddrInfo remoteAddrInfo) {
        // A fresh FastLoginType is created on each call and filled by the single mapped emission.
        FastLoginType fastLoginType = new FastLoginType();
        return Flowable.just(json).map(s -> buildFastLoginType(fastLoginType, remoteAddrInfo, s));
    }

    /**
     * Merges the express-login JSON with RemoteAddrInfo. Malformed JSON makes Gson or JSONObject
     * throw, which map turns into a stream error.
     */
    private static FastLoginType buildFastLoginType(FastLoginType fastLoginType, RemoteAddrInfo remoteAddrInfo, String json) throws Exception {
        AppLog.info(AppLog.tag, "express>>>>");
        FastLoginExpress fastExpressInfo = new Gson().fromJson(json, FastLoginExpress.class);
        // Whether requests are accepted comes from the address info's status code, not from the
        // JSON.
        fastLoginType.setAcceptRequest(RemoteConnectHelper.hasStatusBit9(remoteAddrInfo.getStatusCode()));
        fastLoginType.setSuccess(fastExpressInfo.isSuccess());
        fastLoginType.setIsbind(fastExpressInfo.getIsbinding());
        fastLoginType.setIsinstall(fastExpressInfo.getIsinstalled());
        fastLoginType.setDisableRemoteBind("1".equalsIgnoreCase(fastExpressInfo.getDisable_remote_bind()));
        fastLoginType.setVersion(fastExpressInfo.getVersion());
        fastLoginType.setMac(fastExpressInfo.getMac());
        fastLoginType.setPlatform(fastExpressInfo.getTarget());
        // Projection is true when the JSON says "1"; otherwise it falls back to the address info's
        // desk-view flag.
        fastLoginType.setProjection("1".equalsIgnoreCase(fastExpressInfo.getIsprojection()) ? true : remoteAddrInfo.isDeskView());
        String clientSystem = WebViewUtils.urlDecode(fastExpressInfo.getSys());
        fastLoginType.setClientSystem(clientSystem);
        fastLoginType.setRemoteIp(fastExpressInfo.getPublicip());
        // The OS name is itself parsed as JSON, and its platform field is compared
        // case-insensitively to the KVM platform string.
        String kvm = JsonRequests.getStringFieldFromJson(remoteAddrInfo.getOsName(), platformKey);
        fastLoginType.setKvm(!TextUtils.isEmpty(kvm) && "OrayKvm".equalsIgnoreCase(kvm));
        fastLoginType.setIsGameClient(RemoteConnectHelper.isGameType(remoteAddrInfo.getLevel()));
        // The raw JSON is parsed a second time because Gson's bean is not used to check whether
        // the support-control key is present.
        JSONObject jsonObject = new JSONObject(json);
        // Hosts that do not report the flag are treated as controllable
        fastLoginType.setSupportControl(jsonObject.has(supportControlKey)
                ? "1".equalsIgnoreCase(jsonObject.getString(supportControlKey)) : true);
        return fastLoginType;
    }

    public String getEncryptedValue(String originValue) {
        // Returns HttpClientHelper.getCookieHeader's result for the value, unchanged.
        return HttpClientHelper.getCookieHeader(originValue);
    }

    public void loginRemoteHost(@NonNull String serverIp, @NonNull String remoteId, @NonNull String username,
                                int total, @Nullable String miteBexType, @Nullable String serviceIp, @Nullable String revisionIp,
                                @NonNull ErrorSuccessListener listener) {
        // Cookies are cleared before login so that the new session starts without old cookies.
        HttpClientHelper.clearCookies();
        // The filtered flag is true only when total is exactly 1. For example, 0 or 2 gives false.
        boolean filtered = 1 == total;
        LoginApi.fastLogin(serverIp, remoteId, filtered, serviceIp, miteBexType, revisionIp)
                .flatMap(KvmRemoteManager::parseExpressLogin)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(res -> notifyLoginSuccess(listener, res), err -> notifyLoginError(listener, err));
    }

    private static Publisher<String> parseExpressLogin(String json) throws Exception {
        // A response with no code field defaults to 0 and so counts as success.
        int errorCode = JsonRequests.getIntFieldOrDefault(json, "code", 0);
        if (errorCode == 0) {
            return Flowable.just(json);
        } else {
            String errorMsg = JsonRequests.getStringFieldFromJson(json, "__errmsg");
            return Flowable.error(new ApiException(errorCode, errorMsg));
        }
    }

    private static void notifyLoginSuccess(ErrorSuccessListener listener, String ignore) throws Exception {
        if (null != listener) {
            listener.onSuccess();
        }
    }

    private static void notifyLoginError(ErrorSuccessListener listener, Throwable error) throws Exception {
        // For code 150626304, message "18" becomes connect_remote_limit, "8" becomes
        // connect_remote_old_limit, and anything else becomes the code as text. Other
        // ApiExceptions pass the server message through, and non-ApiException errors pass
        // getMessage.
        if (error instanceof ApiException) {
            if (null != listener) {
                ApiException apiException = (ApiException) error;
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
                listener.onError(errorMsg);
            }
        } else {
            if (null != listener) {
                listener.onError(error.getMessage());
            }
        }
    }

    public void loginExpress(@Nullable String serverIp, @NonNull LoginExpressInfo loginExpressInfo, @NonNull StringResultListener listener) {
        // When no original service IP is known, the domain is mapped to serverIp in DnsCache
        // before the login request.
        if (TextUtils.isEmpty(loginExpressInfo.getOriginalServiceIp())) {
            DnsCache.getInstance(AppContext.getContext()).cacheIp(loginExpressInfo.getDomain(), serverIp);
        }
        LoginApi.expressLogin(loginExpressInfo)
                .flatMap(KvmRemoteManager::parseExpressInfoResult)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(res -> notifyExpressSuccess(listener, res), err -> notifyExpressError(listener, err));
    }

    public void addHost(@NonNull String remoteId, @NonNull StringActionListener listener) {
        // The created group's response is parsed into a device, cached, and reduced to an id
        // string. A non-empty id reaches onInput, while an empty id or any error calls onClear,
        // and the error itself is dropped.
        LoginApi.createGroup(remoteId, "")
                .map(RemoteDataParser::parseSingleDevice)
                .map(KvmRemoteManager::getDeviceJson)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(res -> KvmRemoteManager.notifyAddHostSuccess(listener, res),
                        err -> KvmRemoteManager.notifyAddHostError(listener, err));
    }

    public Flowable<String> addHostObservable(@NonNull String remoteId) {
        // Each subscription starts a new add-host request. The stream emits one id and completes,
        // or fails with addHostErrorMessage.
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                addHostInternal(remoteId, emitter);
            }
        }, BackpressureStrategy.BUFFER);
    }

    private void addHostInternal(String remoteId, FlowableEmitter<String> emitter) throws Exception {
        addHost(remoteId, new HostCallbackAdapter(this, emitter));
    }

    private static void notifyAddHostSuccess(StringActionListener listener, String t) throws Exception {
        if (listener == null)
            return;
        if (!TextUtils.isEmpty(t)) {
            listener.onInput(t);
        } else {
            listener.onClear();
        }
    }

    private static void notifyAddHostError(StringActionListener listener, Throwable ex) throws Exception {
        if (listener != null)
            listener.onClear();
    }

    @NonNull
    private static String getDeviceJson(RemoteDevice remoteDevice) throws Exception {
        // The device cache is updated as a side effect before the id is returned. The value
        // returned is DeviceInfoUtils.getRemoteId2's, not JSON.
        DeviceCache.updateRemoteDevice(remoteDevice);
        return DeviceInfoUtils.getRemoteId2(remoteDevice);
    }

    private static Publisher<String> parseExpressInfoResult(String json) throws Exception {
        // Unlike parseExpressLogin, code has no default here, and the message is read from errmsg
        // rather than __errmsg.
        int errorCode = JsonRequests.getIntField(json, "code");
        if (errorCode == 0) {
            return Flowable.just(json);
        } else {
            String errorMsg = JsonRequests.getStringFieldFromJson(json, "errmsg");
            return Flowable.error(new ApiException(errorCode, errorMsg));
        }
    }

    private static void notifyExpressSuccess(StringResultListener listener, String t) throws Exception {
        if (null != listener) {
            listener.onSuccess(t);
        }
    }

    private static void notifyExpressError(StringResultListener listener, Throwable error) throws Exception {
        if (error instanceof ApiException) {
            if (null != listener) {
                ApiException apiException = (ApiException) error;
                int errorCode = apiException.getErrorCode();
                String errorMsg = apiException.getErrorMsg();
                // The server message is also read as JSON to get its error field, which is used
                // only in the last branch below.
                String errorType = JsonRequests.getStringFieldFromJson(errorMsg, "error");
                // Code mappings are checked first: 150626304 is handled as in notifyLoginError, 3
                // becomes "verify password fail", 134340639 becomes connect_remote_kvm_limit and
                // 134340638 becomes connect_remote_blacklist. Only otherwise is an
                // "explogin/man_machine" error type passed as the message.
                if (errorCode == 150626304) {
                    if (String.valueOf(18).equalsIgnoreCase(errorMsg)) {
                        errorMsg = "connect_remote_limit";
                    } else if (String.valueOf(8).equalsIgnoreCase(errorMsg)) {
                        errorMsg = "connect_remote_old_limit";
                    } else {
                        String errorMessage = String.valueOf(150626304);
                        // The readable error name is only logged. The listener still receives the
                        // code as text.
                        String errorStr = RemoteConnectHelper.errorCodeToName(errorMsg);
                        if (!TextUtils.isEmpty(errorStr))
                            AppLog.info(AppLog.tag, errorStr);
                        errorMsg = errorMessage;
                    }
                } else if (3 == errorCode) {
                    errorMsg = "verify password fail";
                } else if (134340639 == errorCode) {
                    errorMsg = "connect_remote_kvm_limit";
                } else if (134340638 == errorCode) {
                    errorMsg = "connect_remote_blacklist";
                } else if (!TextUtils.isEmpty(errorType) && "explogin/man_machine".equalsIgnoreCase(errorType)) {
                    errorMsg = errorType;
                }
                listener.onError(errorMsg);
            }
        } else {
            if (null != listener) {
                listener.onError(error.getMessage());
            }
        }
    }

    public void changeKvmPassword(@NonNull String host, @NonNull String userName,
                                  @NonNull String newPassword, @NonNull IntListener intListener) {
        // Each call replaces the stored listener, so only the most recent caller receives the
        // result.
        pwdListener = intListener;
        // This manager is registered as the JNI callback before the native request is issued, so
        // the result can be delivered through onKvmChangePwd.
        getHostManager3().getJniCallBack().setonKvmChangePwdListener(this);
        getHostManager3().kvmChangePwd(host, userName, newPassword);
    }

    @Override
    public void onKvmChangePwd(String userName, int resultCode, int ret) {
        // Only resultCode is forwarded. userName and ret are not used.
        pwdListener.onValue(resultCode);
    }

    /**
     * Set by startRemoteDesktop. Every forwarding callback checks it for null, so events before a
     * session starts are dropped.
     */
    public ScreenListener statusListener;

    @Override
    public void onEnumScreen(int size) {
    }

    @Override
    public int onSwitchScreenEvent(int size) {
        return 0;
    }

    @Override
    public int onDisplayChanged(int width, int height, int densityInch) {
        return 0;
    }

    @Override
    public void onSwitchHostEvent(int hostId, int screenId) {

    }

    @Override
    public void OnScreenResolutionListReceived() {
        if (statusListener != null)
            statusListener.OnScreenResolutionListReceived();
    }

    @Override
    public void onFirstFrame() {
        // The first frame is reported to the listener as a refresh.
        if (statusListener != null)
            statusListener.onRefresh();
    }

    @Override
    public void onKickUser(int userId) {

    }

    @Override
    public void onNewFrame(int size) {

    }

    @Override
    public void onStatusChanged(int width, int height) {
        if (statusListener != null)
            statusListener.onResolution(width, height);
    }

    public void cancelPlugin(RemoteDesktopJni plugin) {
        if (null != plugin) {
            plugin.CancelPlugin();
        }
    }

    public void clearConnection() {
        HttpClientHelper.cancelActiveCall();
    }

    /**
     * A null desktopJni returns before statusListener is replaced. Existing listeners are removed
     * before this manager registers, so it is added once and earlier listeners stop receiving
     * events.
     */
    public void startRemoteDesktop(@NonNull PluginParam options, boolean isKvm,
                                   RemoteDesktopJni desktopJni, @NonNull ScreenListener listener) {
        if (null == desktopJni)
            return;
        statusListener = listener;
        desktopJni.removeAllListener();
        desktopJni.removeAllConnectorListener();
        desktopJni.addConnectorListener(this);
        desktopJni.addListener(this);
        // For KVM the peripheral query is sent before connecting, and its answer arrives through
        // onKvmQueryPerpheralRes as a size change.
        if (isKvm) {
            desktopJni.addOnKvmQueryPerpheralResListener(this);
            desktopJni.kvmQueryPerpheral();
        }
        // Control is enabled before ConnectPlugin starts the session with the given options.
        desktopJni.EnableControl(true);
        desktopJni.ConnectPlugin(options);
    }

    @Override
    public void onKvmQueryPerpheralRes(int width, int height) {
        if (statusListener != null)
            statusListener.onSizeChanged(width, height);
    }

    /**
     * Detaches this manager's JNI listeners but leaves statusListener set. A null plugin is
     * ignored.
     */
    public void removeJniListeners(RemoteDesktopJni desktopJni) {
        if (null != desktopJni) {
            desktopJni.removeOnKvmQueryPerpheralResListener(this);
            desktopJni.removeAllConnectorListener();
            desktopJni.removeAllListener();
        }
    }

}
