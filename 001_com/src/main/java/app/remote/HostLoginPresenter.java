/*
 * Logs a user into one remote device, opens the native plugin for the chosen feature and reports
 * progress and failures to a RemoteSessionView. The public entry points pick a login route. Types
 * that are not power types go through express login v2 (startConnectWithAuth); shutdown and
 * restart go through an address lookup followed by a routed login (startConnect). Both routes feed
 * a Flowable of login-result strings into startFlow, which maps each one to connection parameters;
 * dispatchFlow then hands them to one per-feature flow selected by connectType. Each flow keeps
 * its plugin, subscription and remoteAddrInfo in fields and reacts to the plugin's start status.
 * Errors from every flow go to handleLoginError. The cancelled flag, set by onPause and
 * cancelLoading and cleared at each start, makes late callbacks return without touching the view.
 */
package app.remote;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import app.guide.RemoteModelImpl;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ExpressLoinV2Result;
import com.brivatia.sunlogin.bean.LoginExpressInfo;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.plugin.PlatformInfo;
import com.brivatia.sunlogin.bean.plugin.SSHAddress;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni;

import app.util.AppLog;
import com.brivatia.sunlogin.util.CloudDesktopUtils;
import app.util.CollectionLog;
import app.util.CreditAuthManager;
import app.util.AppContext;
import app.util.SmartPlugApi;
import app.util.RemoteConnectHelper;
import app.util.ExpressLoginHelper;
import app.util.AnalyticsHelper;
import app.util.ConnectStatusMessages;
import app.util.MmkvPreferences;
import app.util.ParseUtils;
import app.util.HexCodec;
import app.ads2.ScreenUtils;
import app.util.RxUtils;
import app.util.FreeRemoteLimitManage;
import app.util.SunloginApi;

import app.net.DnsCache;

import app.device2.HttpClientHelper;
import app.device2.DeviceInfoUtils;

import app.parser.JsonRequests;

import app.plugin.PluginParamFactory;

import remote.channel.ChannelManager;

import remotedesktop.PluginManager;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class HostLoginPresenter extends RemoteContract.BaseRemotePresenter<RemoteContract.RemoteSessionView>
        implements RemotePluginPresenter.VgaStatusListener {

    /**
     * Login levels computed by connectDevice; each level selects a different sequence of view
     * calls at the end of that method.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_SPECIAL = 16;

    /**
     * Opens the native plugin connections and keeps their state, including the screen size and SSH
     * address read back after a successful start.
     */
    public final RemotePluginPresenter connectHelper = new RemotePluginPresenter();
    public final RemoteModelImpl loginService = new RemoteModelImpl();
    /**
     * Subscription of the flow currently running. Each start*Flow method overwrites it, and
     * onPause and onDestroy dispose it.
     */
    public Disposable subscription;
    /**
     * Assigned only in onDesktopStarted, once a desktop plugin reports success.
     */
    public boolean controlStarted;
    /**
     * Set when a plugin reports a successful start. onDestroy reads it to choose between releasing
     * the plugin and handing it to connectHelper.
     */
    public boolean started;
    /**
     * Parameters built most recently by requestRemoteParams or requestCreditVerification;
     * getCurrentParams returns them.
     */
    public PluginParamFactory connectParams;
    /**
     * Native plugin of the current session, assigned by the open*Channel and startCmdChannel
     * methods and read by releasePlugin, onDestroy and the success callbacks.
     */
    public JavaPlugin plugin;
    public RemoteDevice remoteDevice;
    public Context context;
    /**
     * Selects the action sent at login (getActionName) and the log category (getTypeName). It must
     * be assigned before login info is built.
     */
    public int connectType;
    /**
     * Assigned only in onVgaStatusChanged.
     */
    public boolean errorReported;
    /**
     * Set only by handleLoginError, on its fallback branch: the first time that branch is reached,
     * the device is null or hasStatusFlag40 is true. From then on, failures take the error-id
     * branch. isConnected returns this value.
     */
    public boolean retryPrompted;
    /**
     * Index allocated by PluginManager for a desktop plugin. Only openDesktopChannel assigns it,
     * and releasePlugin removes the JNI stored under it.
     */
    public int sessionId;
    /**
     * Set when a desktop start reports status 3. After that, onDesktopStarted suppresses error
     * text for other failure statuses until the next start resets it.
     */
    public boolean cameraMode;
    /**
     * Cleared by each start method. Every start callback checks it, so results that arrive after a
     * cancel are ignored.
     */
    public boolean cancelled;
    /**
     * Address info for the target. It is filled by requestExpressLogin, requestRelayLogin or
     * updateRemoteAddrInfo partway through a login chain, and the later steps read it for
     * parameters and for the reboot and stop channels.
     */
    public RemoteAddrInfo remoteAddrInfo;

    /**
     * Detaches the plugin when one exists. PluginManager's entry for sessionId is removed whether
     * or not a plugin was ever created.
     */
    private void releasePlugin() {
        if (plugin != null) {
            connectHelper.detachPlugin(plugin);
        }
        PluginManager.getInstance().removeJni(sessionId);
    }

    public final SSHAddress getSshAddress() {
        return connectHelper.getSshAddress();
    }

    public final Point getRemotePoint() {
        return connectHelper.getScreenSize();
    }

    /**
     * Types 1 and 15 count as control. startDesktopFlow passes this as the control flag, so these
     * types bind the remote id and log "control_start"; type 2 logs "view_start".
     */
    public final boolean isRestartType(int type) {
        return type == 1 || type == 15;
    }

    /**
     * Called by the cloud desktop callbacks when the send fails. Setting cancelled first makes any
     * callback still pending return early.
     */
    public final void cancelLoading() {
        cancelled = true;
        releasePlugin();
        getView().hideLoadingView();
    }

    /**
     * Types 5 and 6 map to "shutdown" and "restart" in getActionName. The entry points send these
     * through startConnect rather than express login v2.
     */
    public final boolean isPowerType(int type) {
        return type == 5
                || type == 6;
    }

    public final boolean isNotPowerType(int type) {
        return !isPowerType(type);
    }

    /**
     * True only for types that are not power types and whose OS name passes
     * ExpressLoginHelper.isExpressLoginUrl. It selects the credit route in requestLoginByMode, and
     * in requestLoginExpress it decides whether the raw result is passed on.
     */
    public final boolean isKeyRequired(RemoteDevice device, int connectType) {
        return !isPowerType(connectType)
                && ExpressLoginHelper.isExpressLoginUrl(DeviceInfoUtils.getOsName2(device));
    }

    /**
     * Reads the connectType field, not an argument. Unlisted types give an empty string. The value
     * is placed in the login info's action field.
     */
    public final String getActionName() {
        String action = "";
        switch (connectType) {
            case 15:
            case 1:
            case 2:
                action = "desktop";
                break;
            case 9:
            case 12:
                action = "cmd";
                break;
            case 10:
            case 13:
                action = "ssh";
                break;
            case 4:
            case 11:
                action = "file";
                break;
            case 3:
            case 8:
                action = "camera";
                break;
            case 6:
                action = "restart";
                break;
            case 5:
                action = "shutdown";
                break;
            default:
                break;
        }
        return action;
    }

    /**
     * Unlike getActionName, it defaults to "desktop" and gives type 2 its own "desktop_view" name,
     * so types 1 and 15 fall through to the default. logConnectEvent uses it as the entry
     * category.
     */
    public final String getTypeName(int type) {
        String typeName = "desktop";
        switch (type) {
            case 2:
                typeName = "desktop_view";
                break;
            case 3:
            case 8:
                typeName = "camera";
                break;
            case 4:
            case 11:
                typeName = "file";
                break;
            case 5:
                typeName = "shutdown";
                break;
            case 6:
                typeName = "restart";
                break;
            case 9:
            case 12:
                typeName = "cmd";
                break;
            case 10:
            case 13:
                typeName = "ssh";
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * Uses the remoteAddr of the stored address info when it is non-empty; otherwise it falls back
     * to the device's origin from DeviceInfoUtils.
     */
    public final String getRemoteAddress(RemoteDevice device) {
        if (remoteAddrInfo != null && !TextUtils.isEmpty(remoteAddrInfo.getRemoteAddr())) {
            return remoteAddrInfo.getRemoteAddr();
        }
        return DeviceInfoUtils.getRemoteOrigin(device);
    }

    public final RemoteAddrInfo getRemoteAddrInfo() {
        return remoteAddrInfo;
    }

    /**
     * Routes by connectType, grouping types the same way getActionName does. An unlisted type
     * starts no flow and leaves subscription as it was.
     */
    public final void dispatchFlow(Flowable<PluginParamFactory> observable,
            String sessionTag,
            int connectType,
            Context context,
            RemoteDevice device) {
        switch (connectType) {
            case 15:
            case 1:
            case 2:
                startDesktopFlow(observable, device, isRestartType(connectType), context, sessionTag);
                break;
            case 9:
            case 12:
                startCmdFlow(observable, device, context, sessionTag);
                break;
            case 10:
            case 13:
                startSshFlow(observable, device, context, sessionTag);
                break;
            case 3:
            case 8:
                startCameraFlow(observable, device, context, sessionTag);
                break;
            case 4:
            case 11:
                startFileFlow(observable, device, context, sessionTag);
                break;
            case 5:
                startShutdownFlow(observable, device, context, sessionTag);
                break;
            case 6:
                startRestartFlow(observable, device, context, sessionTag);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the device, context and type before dispatching. startRestartFlow and
     * startShutdownFlow read remoteDevice to detect cloud desktops, and logConnectEvent reads
     * connectType.
     */
    public final void startFlow(Flowable<String> loginObservable,
            RemoteDevice device,
            int connectType,
            Context context,
            String sessionTag) {
        // For each login result, saves the credit result and builds the plugin parameters the
        // chosen flow consumes.
        Flowable<PluginParamFactory> flow = loginObservable.map(
                loginResult -> requestRemoteParams(device, loginResult));
        this.remoteDevice = device;
        this.context = context;
        this.connectType = connectType;
        dispatchFlow(flow, sessionTag, connectType, context, device);
    }

    public final void startCameraFlow(Flowable<PluginParamFactory> observable,
            RemoteDevice device,
            Context context,
            String sessionTag) {
        subscription = observable.flatMap(
                        paramFactory -> openCameraChannel(paramFactory))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(integer -> onCameraStarted(device, sessionTag, context, integer),
                        error -> onCameraError(device, context, error));
    }

    /**
     * Creates a new camera plugin on every attempt and stores it in plugin, so the success
     * callback and releasePlugin act on that instance.
     */
    public final Publisher<Integer> openCameraChannel(PluginParamFactory paramFactory)
            throws Exception {
        plugin = new RemoteCameraJni();
        return connectHelper.connectCamera((RemoteCameraJni) plugin, paramFactory);
    }

    public final void onCameraStarted(RemoteDevice device, String sessionTag, Context context,
            Integer integer) throws Exception {
        // The guard drops a status that arrives after the session was cancelled or the view was
        // detached.
        if (cancelled || getView() == null) {
            return;
        }
        // 1111 is the status reported for a successful start
        if (integer == 1111) {
            started = true;
            getView().onLoadingStarted();
            logRemoteEvent(device, sessionTag, "camera_start");
            logConnectEvent(device, "-", "1", context);
            getView().onWindowConnected(plugin, getRemoteAddrInfo(), getRemotePoint());
        } else {
            // Any other status is turned into message text by getCntsStatusText and shown as an
            // error.
            getView().showError(ConnectStatusMessages.getCntsStatusText(context, integer));
        }
    }

    public final void onCameraError(RemoteDevice device, Context context, Throwable error)
            throws Exception {
        handleLoginError(error, device, context);
    }

    public final void startDesktopFlow(Flowable<PluginParamFactory> observable,
            RemoteDevice device,
            boolean control,
            Context context,
            String sessionTag) {
        // KVM and Q5 devices enable the VGA status listener in openDesktopChannel.
        boolean kvmFlow = DeviceInfoUtils.isKvmDevice(device)
                || DeviceInfoUtils.isQ5Device(device);
        subscription = observable.flatMap(paramFactory -> openDesktopChannel(
                        kvmFlow,
                        control,
                        device,
                        context,
                        paramFactory))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(integer -> onDesktopStarted(device, sessionTag, control, context, integer),
                        error -> onDesktopError(device, context, error));
    }

    /**
     * withVgaListener registers this presenter for KVM VGA updates. bindRemoteId, which is the
     * control flag, sets the plugin's remote id. Each call allocates a new sessionId before
     * creating the JNI.
     */
    public final Publisher<Integer> openDesktopChannel(boolean withVgaListener,
            boolean bindRemoteId,
            RemoteDevice device,
            Context context,
            PluginParamFactory paramFactory)
            throws Exception {
        if (withVgaListener) {
            connectHelper.setOnKvmQueryVgaStatusListener(this);
        }
        sessionId = PluginManager.getInstance().nextIndex();
        plugin = PluginManager.getInstance().createJni(sessionId);
        if (plugin != null) {
            if (bindRemoteId) {
                ((RemoteDesktopJni) plugin).setRemoteId(DeviceInfoUtils.getRemoteId2(device));
            }
            if (DeviceInfoUtils.isQ5Device(device)) {
                ((RemoteDesktopJni) plugin).setSupportHevc(true);
            }
            // Forwards the frame-rate info from the address lookup when it is available.
            if (remoteAddrInfo != null) {
                ((RemoteDesktopJni) plugin).setRemoteFpsInfo(remoteAddrInfo.getRemoteFpsInfo());
            }
        }
        // Preference key is "isKeepOrigin_" plus the remote id, defaulting to true when unset.
        boolean keepOrigin = MmkvPreferences.getBoolean2(
                "isKeepOrigin_" + DeviceInfoUtils.getRemoteId2(device), true, context);
        // Given the operator precedence, this evaluates to bindRemoteId && !keepOrigin. Example:
        // type 1 with the preference unset gives keepOrigin true, so the flag is false; it becomes
        // true only after false is stored. Type 2 always gives false.
        boolean keepOriginFlag = !bindRemoteId || keepOrigin ? false : true;
        return connectHelper.connectDesktop((RemoteDesktopJni) plugin,
                paramFactory,
                withVgaListener,
                keepOriginFlag,
                ScreenUtils.enumBestDisplaySetting(context, (RemoteDesktopJni) plugin));
    }

    public final void onDesktopStarted(RemoteDevice device,
            String sessionTag,
            boolean control,
            Context context,
            Integer integer)
            throws Exception {
        if (cancelled || getView() == null) {
            return;
        }
        // On success, the start is logged, the view receives the plugin and sessionId, and
        // controlStarted is recorded.
        if (integer == 1111) {
            started = true;
            logRemoteEvent(device, sessionTag, control ? "control_start" : "view_start");
            sendStartLog(device, context);
            getView().onLoadingStarted();
            getView().onAddrConnected(plugin, getRemoteAddrInfo(), sessionId);
            controlStarted = true;
        } else {
            // Status 3 switches on cameraMode. With the check below, status 3 is always shown,
            // while other failures are shown only until cameraMode is on.
            if (3 == integer) {
                cameraMode = true;
            }
            if (!cameraMode || 3 == integer) {
                getView().showError(ConnectStatusMessages.getCntsStatusString(context, integer));
            }
        }
    }

    public final void onDesktopError(RemoteDevice device, Context context, Throwable error)
            throws Exception {
        handleLoginError(error, device, context);
    }

    public final void startCmdFlow(Flowable<PluginParamFactory> observable,
            RemoteDevice device,
            Context context,
            String sessionTag) {
        subscription = observable.flatMap(
                        paramFactory -> startCmdChannel(paramFactory))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(integer -> onCmdStarted(device, sessionTag, context, integer),
                        error -> onCmdError(device, context, error));
    }

    /**
     * Uses the shared CmdPluginJni instance rather than creating a new plugin.
     */
    public final Publisher<Integer> startCmdChannel(PluginParamFactory paramFactory)
            throws Exception {
        plugin = CmdPluginJni.getInstance();
        return connectHelper.connectCommand((CmdPluginJni) plugin, paramFactory);
    }

    public final void onCmdStarted(RemoteDevice device, String sessionTag, Context context, Integer integer)
            throws Exception {
        if (cancelled || getView() == null) {
            return;
        }
        if (integer == 1111) {
            getView().onLoadingStarted();
            logRemoteEvent(device, sessionTag, "cmd_start");
            logConnectEvent(device, "-", "1", context);
            started = true;
            getView().onPluginAttached(plugin);
        } else {
            // getCntsStartText takes the status first and the context second, unlike the
            // status-text helpers used by the camera and file flows.
            getView().showError(ConnectStatusMessages.getCntsStartText(integer, context));
        }
    }

    public final void onCmdError(RemoteDevice device, Context context, Throwable error)
            throws Exception {
        handleLoginError(error, device, context);
    }

    public final void startSshFlow(Flowable<PluginParamFactory> observable,
            RemoteDevice device,
            Context context,
            String sessionTag) {
        subscription = observable.flatMap(
                        paramFactory -> openSshChannel(paramFactory))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(integer -> onSshStarted(device, sessionTag, context, integer),
                        error -> onSshError(device, context, error));
    }

    public final Publisher<Integer> openSshChannel(PluginParamFactory paramFactory)
            throws Exception {
        // Uses the shared RemoteSSHJni instance.
        plugin = RemoteSSHJni.getInstance();
        return connectHelper.connectSsh((RemoteSSHJni) plugin, paramFactory);
    }

    public final void onSshStarted(RemoteDevice device, String sessionTag, Context context, Integer integer)
            throws Exception {
        if (cancelled || getView() == null) {
            return;
        }
        if (integer == 1111) {
            started = true;
            getView().onLoadingStarted();
            logRemoteEvent(device, sessionTag, "ssh_start");
            logConnectEvent(device, "-", "1", context);
            // getSshAddress reads the address from connectHelper after the connection has started.
            getView().onSshConnected(plugin, getSshAddress());
        } else {
            getView().showError(ConnectStatusMessages.getCntsStartText(integer, context));
        }
    }

    public final void onSshError(RemoteDevice device, Context context, Throwable error) throws Exception {
        handleLoginError(error, device, context);
    }

    public final void startFileFlow(Flowable<PluginParamFactory> observable,
            RemoteDevice device,
            Context context,
            String sessionTag) {
        subscription = observable.flatMap(
                        paramFactory -> openFileChannel(context, device, paramFactory))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(integer -> onFileStarted(device, sessionTag, context, integer),
                        error -> onFileError(device, context, error));
    }

    public final Publisher<Integer> openFileChannel(Context context,
            RemoteDevice device,
            PluginParamFactory paramFactory)
            throws Exception {
        // The file plugin is created per attempt, bound to the context and the device's remote id.
        plugin = new RemoteFileJni(context, DeviceInfoUtils.getRemoteId2(device));
        return connectHelper.connectFile((RemoteFileJni) plugin, paramFactory);
    }

    public final void onFileStarted(RemoteDevice device, String sessionTag, Context context,
            Integer integer) throws Exception {
        if (cancelled || getView() == null) {
            return;
        }
        if (integer == 1111) {
            started = true;
            getView().onLoadingStarted();
            logRemoteEvent(device, sessionTag, "file_start");
            logConnectEvent(device, "-", "1", context);
            getView().onPluginReady(plugin);
        } else {
            // File failures use the basic variant of the status text.
            getView().showError(ConnectStatusMessages.getCntsStatusTextBasic(context, integer));
        }
    }

    public final void onFileError(RemoteDevice device, Context context, Throwable error)
            throws Exception {
        handleLoginError(error, device, context);
    }

    /**
     * Power-type route. Flags are reset before the loading view appears, so callbacks from a
     * previous attempt that were cancelled stay ignored. The chain looks up the address with the
     * credentials, performs the routed login, and then startFlow maps the resulting string to
     * parameters.
     */
    public void startConnect(String userName, String password, RemoteDevice device,
            int connectType, Context context, String sessionTag, boolean creditControl,
            boolean creditApply, String creditKey,
            String creditSignature) {
        cancelled = false;
        cameraMode = false;
        started = false;
        if (getView() != null) {
            getView().showLoadingView();
        }
        HostLoginPresenter presenter = this;
        // Starting from Flowable.just(device) defers address resolution until dispatchFlow
        // subscribes.
        startFlow(Flowable.just(device)
                        .flatMap(
                                loginDevice -> presenter.requestRemoteAddrInfoByDevice(userName,
                                        password, loginDevice))
                        .flatMap(
                                info -> presenter.requestLoginRouted(userName, password, device,
                                        connectType,
                                        creditControl, creditApply, creditKey, creditSignature,
                                        info)),
                device,
                connectType,
                context,
                sessionTag);
    }

    /**
     * Reorders the arguments so requestRemoteAddrInfo fits the flatMap lambda.
     */
    public final Publisher<RemoteAddrInfo> requestRemoteAddrInfoByDevice(String userName,
            String password,
            RemoteDevice device) throws Exception {
        return requestRemoteAddrInfo(device, userName, password);
    }

    public final Flowable<RemoteAddrInfo> requestRemoteAddrInfo(RemoteDevice device, String userName,
            String password) {
        return RemoteConnectHelper.getRemoteAddrWithKey(DeviceInfoUtils.getRemoteId2(device),
                userName,
                password, false);
    }

    public final Publisher<String> requestLoginRouted(String userName, String password,
            RemoteDevice device,
            int connectType,
            boolean creditControl,
            boolean creditApply,
            String creditKey, String creditSignature,
            RemoteAddrInfo info) throws Exception {
        return requestLoginByMode(info, userName, password, device, connectType,
                creditControl, creditApply, creditKey, creditSignature);
    }

    /**
     * Takes the credit-aware express login when a key is required, or when a power type asks for
     * credit control. Example: type 5 with creditControl false takes the relay chain; with
     * creditControl true it takes the credit route. For power types isKeyRequired is always false.
     */
    public final Flowable<String> requestLoginByMode(RemoteAddrInfo info, String userName,
            String password,
            RemoteDevice device,
            int connectType,
            boolean creditControl,
            boolean creditApply,
            String creditKey, String creditSignature) {
        if (isKeyRequired(device, connectType)
                || (isPowerType(connectType) && creditControl)) {
            return requestLoginWithCredit(info, userName, password, device,
                    creditControl, creditApply, creditKey, creditSignature);
        } else {
            return requestRelayLoginChain(info, userName, password, device);
        }
    }

    public final Flowable<String> requestLoginWithCredit(RemoteAddrInfo info, String userName,
            String password,
            RemoteDevice device,
            boolean creditControl,
            boolean creditApply,
            String creditKey, String creditSignature) {
        HostLoginPresenter presenter = this;
        // Wrapping the info in Flowable.just defers requestExpressLogin until the chain is
        // subscribed.
        return Flowable.just(info).flatMap(
                resolvedInfo -> presenter.requestExpressLogin(device, userName, password,
                        creditControl, creditKey, creditSignature, creditApply,
                        resolvedInfo));
    }

    public final Flowable<String> requestRelayLoginChain(RemoteAddrInfo info, String userName,
            String password,
            RemoteDevice device) {
        HostLoginPresenter presenter = this;
        // The login result handed on is not the RemoteDevice from the relay login. It is the
        // server address taken from remoteAddrInfo by getServerAddress.
        return Flowable.just(info).flatMap(
                        resolvedInfo -> presenter.requestRelayLogin(userName, password, device,
                                resolvedInfo))
                .map(remoteDevice -> presenter.getServerAddress(remoteDevice));
    }

    public final Publisher<String> requestExpressLogin(RemoteDevice device, String userName,
            String password,
            boolean creditControl,
            String creditKey, String creditSignature,
            boolean creditApply, RemoteAddrInfo addrInfo)
            throws Exception {
        // Stored first so that getRemoteAddress two lines below uses this lookup's remoteAddr.
        this.remoteAddrInfo = addrInfo;
        LoginExpressInfo info = RemoteConnectHelper.buildLoginInfo(addrInfo);
        info.setDomain(getRemoteAddress(device));
        info.setUserName(userName);
        info.setPassword(password);
        info.setRemoteId(DeviceInfoUtils.getRemoteId2(device));
        info.setMiteBex("");
        info.setRequest(false);
        info.setMiteBex(false);
        info.setAction(getActionName());
        info.setManMachineAuthBean(null);
        info.setCredit_control(creditControl ? "1" : "0");
        info.setCredit_key(creditKey);
        info.setCredit_signature(creditSignature);
        info.setCredit_apply(creditApply ? "1" : "0");
        // The express login is posted to the remote server IP from the lookup, not to the domain
        // placed in the info.
        return loginService.loginExpress(addrInfo.getRemoteServerIp(), info);
    }

    public final Publisher<RemoteDevice> requestRelayLogin(String userName, String password,
            RemoteDevice device, RemoteAddrInfo addrInfo)
            throws Exception {
        this.remoteAddrInfo = addrInfo;
        // With no origin server IP, the remote address is pinned in DnsCache to the remote server
        // IP before the relay login uses that hostname.
        if (TextUtils.isEmpty(addrInfo.getOriginServerIp())) {
            DnsCache.getInstance(AppContext.getContext()).cacheIp(addrInfo.getRemoteAddr(),
                    addrInfo.getRemoteServerIp());
        }
        // Cookies are cleared before each relay login.
        HttpClientHelper.clearCookies();
        return loginService.connectDevice(userName, password, addrInfo.getRemoteAddr(),
                addrInfo.getOriginServerIp(), device);
    }

    public final String getServerAddress(RemoteDevice device) throws Exception {
        RemoteAddrInfo addrInfo = this.remoteAddrInfo;
        // Falls back to an empty string when no address info has been stored.
        return addrInfo != null ? addrInfo.getServerAddr() : "";
    }

    /**
     * With address info, parameters carry the server, IPv6, origin, relay and AES settings, and
     * the credit result is saved under the remote address. Without it, all of those are blank or
     * false and the credit result is saved under an empty key.
     */
    public final PluginParamFactory requestRemoteParams(RemoteDevice device, String loginResult)
            throws Exception {
        if (remoteAddrInfo != null) {
            CreditAuthManager.getInstance()
                    .saveCreditResult(remoteAddrInfo.getRemoteAddr(), loginResult);
            connectParams = ExpressLoginHelper.createLoginParamsAuto(getRemoteAddress(device),
                    loginResult,
                    remoteAddrInfo.getServerIp(), remoteAddrInfo.getServerIp6(),
                    DeviceInfoUtils.getRemoteId2(device), "",
                    remoteAddrInfo.getOriginServerIp(),
                    remoteAddrInfo.getRemoteServerIp(), remoteAddrInfo.getAes_key(),
                    remoteAddrInfo.isIp6_forward_first(), remoteAddrInfo.isIp6_p2p_first());
        } else {
            CreditAuthManager.getInstance().saveCreditResult("", loginResult);
            connectParams = ExpressLoginHelper.createLoginParamsAuto(getRemoteAddress(device),
                    loginResult,
                    "", "", DeviceInfoUtils.getRemoteId2(device), "", "", "", "", false, false);
        }
        return connectParams;
    }

    public final void sendStartLog(RemoteDevice device, Context context) {
        logConnectEvent(device, "-", "1", context);
    }

    /**
     * For cloud desktops, no plugin is opened and the parameters are ignored: a REBOOT operation
     * is sent, and ConnectStartCallback finishes the flow. Other devices register through
     * connectHelper, and status 1111 finishes the flow through doRestartRemote; any other status
     * changes nothing. The branch tests the remoteDevice field, which is set before dispatchFlow
     * runs.
     */
    public final void startRestartFlow(Flowable<PluginParamFactory> observable,
            RemoteDevice device,
            Context context,
            String sessionTag) {
        HostLoginPresenter presenter = this;
        if (DeviceInfoUtils.isCloudDesktop(remoteDevice)) {
            subscription = observable.compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                            paramFactory -> presenter.requestReboot(context, device,
                                    sessionTag,
                                    paramFactory),
                            error -> presenter.onRestartError(device, context, error));
        } else {
            subscription = observable.flatMap(
                            paramFactory -> presenter.openRebootChannel(device, paramFactory))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                            integer -> presenter.onRestartStarted(device, context, sessionTag,
                                    integer),
                            error -> presenter.onRestartFailure(device, context, error));
        }
    }

    public final void requestReboot(Context context, RemoteDevice device, String sessionTag,
            PluginParamFactory paramFactory) throws Exception {
        CloudDesktopUtils.getInstance().operateCloudDesktop(context, device.getRemoteId(), "REBOOT",
                new ConnectStartCallback(this, device, context, sessionTag));
    }

    public final void onRestartError(RemoteDevice device, Context context, Throwable error)
            throws Exception {
        handleLoginError(error, device, context);
    }

    /**
     * Requires remoteAddrInfo to have been set by the login step earlier in the same chain.
     */
    public final Publisher<Integer> openRebootChannel(RemoteDevice device,
            PluginParamFactory paramFactory)
            throws Exception {
        return connectHelper.registerDevice(device, remoteAddrInfo.getRemoteAddr(),
                remoteAddrInfo.getOriginServerIp());
    }

    public final void onRestartStarted(RemoteDevice device, Context context, String sessionTag,
            Integer integer) throws Exception {
        if (cancelled || getView() == null) {
            return;
        }
        if (integer == 1111) {
            doRestartRemote(device, context, sessionTag);
        }
    }

    public final void onRestartFailure(RemoteDevice device, Context context, Throwable error)
            throws Exception {
        handleLoginError(error, device, context);
    }

    /**
     * Mirrors startRestartFlow. Cloud desktops receive a STOP operation, finished by
     * ConnectStopCallback. Other devices bind through connectHelper and finish through
     * doPowerOffStart when status 1111 arrives.
     */
    public final void startShutdownFlow(Flowable<PluginParamFactory> observable,
            RemoteDevice device,
            Context context,
            String sessionTag) {
        HostLoginPresenter presenter = this;
        if (DeviceInfoUtils.isCloudDesktop(remoteDevice)) {
            subscription = observable.compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                            paramFactory -> presenter.requestStop(context, device, sessionTag,
                                    paramFactory),
                            error -> presenter.onShutdownStopError(device, context, error));
        } else {
            subscription = observable.flatMap(
                            paramFactory -> presenter.openStopChannel(device, paramFactory))
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(
                            integer -> presenter.onShutdownStarted(device, context, sessionTag,
                                    integer),
                            error -> presenter.onShutdownError(device, context, error));
        }
    }

    public final void requestStop(Context context, RemoteDevice device, String sessionTag,
            PluginParamFactory paramFactory) throws Exception {
        CloudDesktopUtils.getInstance().operateCloudDesktop(context, device.getRemoteId(), "STOP",
                new ConnectStopCallback(this, device, context, sessionTag));
    }

    public final void onShutdownStopError(RemoteDevice device, Context context, Throwable error)
            throws Exception {
        handleLoginError(error, device, context);
    }

    public final Publisher<Integer> openStopChannel(RemoteDevice device, PluginParamFactory paramFactory)
            throws Exception {
        // Like openRebootChannel, it reads remoteAddrInfo stored by the preceding login step.
        return connectHelper.bindDevice(device, remoteAddrInfo.getRemoteAddr(),
                remoteAddrInfo.getOriginServerIp());
    }

    public final void onShutdownStarted(RemoteDevice device, Context context, String sessionTag,
            Integer integer) throws Exception {
        if (cancelled || getView() == null) {
            return;
        }
        if (integer == 1111) {
            // After a successful shutdown, the device is also turned off on the smart plug
            // countdown side via SmartPlugApi.
            doPowerOffStart(device, context, sessionTag);
            SmartPlugApi.turnOffCountdownDevice(device);
        }
    }

    public final void onShutdownError(RemoteDevice device, Context context, Throwable error)
            throws Exception {
        handleLoginError(error, device, context);
    }

    /**
     * Shared by the restart channel path and ConnectStartCallback. The connect event is
     * categorised by getTypeName(connectType), which gives "restart" for type 6.
     */
    public final void doRestartRemote(RemoteDevice device, Context context, String sessionTag) {
        logRemoteEvent(device, sessionTag, "restart");
        logConnectEvent(device, "-", "1", context);
        getView().onLoadingStarted();
        getView().hideLoading();
    }

    /**
     * Shared by the shutdown channel path and ConnectStopCallback. It ends with onLoadingFinished,
     * where the restart path calls hideLoading.
     */
    public final void doPowerOffStart(RemoteDevice device, Context context, String sessionTag) {
        logRemoteEvent(device, sessionTag, "power_off");
        logConnectEvent(device, "-", "1", context);
        getView().onLoadingStarted();
        getView().onLoadingFinished();
    }

    /**
     * Used only by the power-type branch of startRemoteSessionWithAuth. It pulls the credit key
     * and signature from the "credit_verification" object of the login response, shows them in the
     * dialog, and builds parameters from the response together with the stored address info.
     */
    public final PluginParamFactory requestCreditVerification(RemoteDevice device, String response)
            throws Exception {
        JSONObject creditCheck = JsonRequests.parseJsonObject(response, "credit_verification");
        String signature = JsonRequests.getStringValue(creditCheck, "signature_key");
        String creditKey = JsonRequests.getStringValue(creditCheck, "credit_key");
        getView().showDialog3(creditKey, signature);
        connectParams = ExpressLoginHelper.createLoginParamsFromAddr(getRemoteAddress(device), response,
                remoteAddrInfo);
        return connectParams;
    }

    /**
     * Express login v2 route, used for types that are not power types. connectType is set before
     * getActionName reads it when the info is built.
     */
    public final void startConnectWithAuth(String userName, String password,
            RemoteDevice device, int connectType, Context context, String sessionTag,
            ManMachineAuthBean authBean, boolean creditControl,
            boolean creditApply, String creditKey, String creditSignature) {
        if (getView() != null) {
            getView().showLoadingView();
        }
        this.connectType = connectType;
        cancelled = false;
        cameraMode = false;
        started = false;
        // No address info is passed in. getRemoteAddress below can still read a remoteAddrInfo
        // left by an earlier login on this presenter, because the field is not cleared here.
        LoginExpressInfo info = RemoteConnectHelper.buildLoginInfo(null);
        info.setDomain(getRemoteAddress(device));
        info.setUserName(userName);
        info.setPassword(password);
        info.setRemoteId(DeviceInfoUtils.getRemoteId2(device));
        info.setMiteBex("");
        info.setRequest(false);
        info.setMiteBex(false);
        info.setManMachineAuthBean(authBean);
        info.setCredit_control(creditControl ? "1" : "0");
        info.setCredit_key(creditKey);
        info.setCredit_signature(creditSignature);
        info.setCredit_apply(creditApply ? "1" : "0");
        // A random 32-letter AES key is generated for every attempt.
        info.setAesKey(HexCodec.randomLetters(32));
        info.setAction(getActionName());
        HostLoginPresenter presenter = this;
        // The doOnNext steps run in order before the flatMap. remoteAddrInfo is therefore replaced
        // from the result before requestLoginExpress and the later parameter building read it.
        startFlow(RemoteConnectHelper.expressLoginV2(info)
                        .doOnNext(result -> presenter.updateRemoteAddrInfo(result))
                        .doOnNext(result -> updateFreeLimit(result))
                        .flatMap(
                                response -> presenter.requestLoginExpress(userName, password,
                                        device,
                                        connectType,
                                        creditControl, creditApply, creditKey, creditSignature,
                                        response)),
                device,
                connectType,
                context,
                sessionTag);
    }

    public final void updateRemoteAddrInfo(ExpressLoinV2Result result) throws Exception {
        remoteAddrInfo = result.getRemoteAddrInfo();
    }

    /**
     * Applies the free-use limit info that comes with the result; it does nothing when the result
     * carries no address info.
     */
    public static void updateFreeLimit(ExpressLoinV2Result result) throws Exception {
        RemoteAddrInfo remoteAddrInfo = result.getRemoteAddrInfo();
        if (remoteAddrInfo != null) {
            FreeRemoteLimitManage.getInstance().applyLimitInfo(remoteAddrInfo.getFreeLimitInfo());
        }
    }

    /**
     * When the result's "reconnect_exp" field equals 1, a second login is made through
     * requestLoginByMode, using the address info just stored. Otherwise, key-required types pass
     * the raw result on as the login result, and all other types emit the server address, or an
     * empty string when none is stored.
     */
    public final Publisher<String> requestLoginExpress(String userName, String password,
            RemoteDevice device, int connectType,
            boolean creditControl, boolean creditApply, String creditKey, String creditSignature,
            ExpressLoinV2Result response)
            throws Exception {
        String result = response.getResult();
        if (JsonRequests.getIntField(result, "reconnect_exp") == 1) {
            return requestLoginByMode(remoteAddrInfo, userName, password, device, connectType,
                    creditControl, creditApply, creditKey, creditSignature);
        }
        if (isKeyRequired(device, connectType)) {
            return Flowable.just(result);
        } else {
            RemoteAddrInfo addrInfo = remoteAddrInfo;
            return Flowable.just(addrInfo != null ? addrInfo.getServerAddr() : "");
        }
    }

    /**
     * Common error sink for every flow. onPause runs first: it marks the presenter cancelled,
     * releases the plugin and disposes the subscription. ApiException codes are tested in order
     * and the first match returns. Other throwables are matched on their message text.
     */
    public final void handleLoginError(Throwable throwable, RemoteDevice device, Context context) {
        if (getView() == null) {
            return;
        }
        AppLog.info(AppLog.tag, "LoginError>>>>" + throwable.getMessage());
        onPause();
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            String errorMsg = apiException.getErrorMsg();
            int errorCode = apiException.getErrorCode();
            getView().hideLoadingView();
            // Each of the following code checks calls one view method and stops.
            if (134336513 == errorCode) {
                getView().onCleared();
                return;
            }
            if (134336514 == errorCode) {
                getView().onStarted();
                return;
            }
            if (134336515 == errorCode) {
                getView().onFinished();
                return;
            }
            if (134336516 == errorCode) {
                getView().onClosed();
                return;
            }
            if (150626320 == errorCode) {
                getView().onStatusChanged(R.string.current_host_not_permission);
                return;
            }
            // Both codes show the credit_err_login_type text after onReconnecting. The prompt's
            // two flags are false.
            if (134340618 == errorCode || 150716431 == errorCode) {
                String loginTypeError = context.getString(R.string.credit_err_login_type);
                getView().onReconnecting();
                getView().onPromptShown(loginTypeError, false, false);
                return;
            }
            // Shows the "message" field parsed from the error JSON and records an analytics
            // key-value pair.
            if (150724621 == errorCode) {
                String message = JsonRequests.getStringFieldFromJson(errorMsg, "message");
                AnalyticsHelper.recordKeyValue(
                        "\u8fdc\u63a7\u6821\u9a8c",
                        "\u88ab\u62d2\u7edd\u514d\u5bc6\u6388\u6743");
                getView().onPromptShown(message, false, false);
                return;
            }
            if (150724620 == errorCode || 150724619 == errorCode) {
                String message = JsonRequests.getStringFieldFromJson(errorMsg, "message");
                // Code 150724619 shows the fixed credit_check_err text, while 150724620 shows the
                // server's message. Both set the prompt's second flag to true.
                String tips = 150724619 == errorCode
                        ? context.getString(R.string.credit_check_err)
                        : message;
                getView().onReconnecting();
                getView().onPromptShown(tips, true, false);
                return;
            }
            // The credit dialog opens only when a non-empty credit_key comes back. The prompt's
            // third flag is true only for 134340641.
            if (134340641 == errorCode || 134340609 == errorCode) {
                JsonRequests.getStringFieldFromJson(errorMsg, "message");
                JSONObject creditCheck = JsonRequests.parseJsonObject(errorMsg, "credit_verification");
                String signature = JsonRequests.getStringValue(creditCheck, "signature_key");
                String creditKey = JsonRequests.getStringValue(creditCheck, "credit_key");
                if (!TextUtils.isEmpty(creditKey)) {
                    getView().showDialog3(creditKey, signature);
                }
                getView().onPromptShown(
                        context.getString(R.string.credit_check_err),
                        false,
                        134340641 == errorCode);
                return;
            }
            if (150716432 == errorCode) {
                getView().onRefresh();
            } else if (!TextUtils.isEmpty(errorMsg)
                    && "explogin/man_machine".equalsIgnoreCase(errorMsg)) {
                // An error message equal to "explogin/man_machine" (ignoring case) leads to
                // onResumed.
                getView().onResumed();
            } else if (device != null && !DeviceInfoUtils.hasStatusFlag40(device)
                    || retryPrompted) {
                // Reached when the device is non-null and hasStatusFlag40 is false, or once
                // retryPrompted is set. The message is parsed as an int with default 5, so "abc"
                // selects getConnectErrorId(5). The same id is then logged as a failure with
                // status "0".
                int errorId = ConnectStatusMessages.getConnectErrorId(
                        ParseUtils.parseIntOrDefault(errorMsg, 5));
                getView().onStatusChanged(errorId);
                logConnectEvent(device,
                        context.getString(
                                ConnectStatusMessages.getConnectErrorId(
                                        ParseUtils.parseIntOrDefault(errorMsg, 5))),
                        "0",
                        context);
            } else {
                // First fallback for a null device or one with status flag 40. It marks
                // retryPrompted, so the next failure takes the branch above, and pauses and
                // disconnects the view without logging.
                retryPrompted = true;
                getView().onPaused();
                getView().onDisconnected();
            }
        } else {
            // A null message matches none of the strings below and reaches the final onConnecting
            // branch.
            String message = throwable.getMessage();
            if ("connect_remote_limit".equalsIgnoreCase(message)
                    || "connect_remote_old_limit".equalsIgnoreCase(message)) {
                getView().hideLoadingView();
                // With ChannelManager enabled, setFullScreen receives true only for
                // "connect_remote_limit" and false for the old-limit message. Either way the
                // failure is logged with host_channel_limit_message.
                if (ChannelManager.enabled) {
                    getView().setFullScreen("connect_remote_limit".equalsIgnoreCase(message));
                } else {
                    getView().onResolutionChanged(R.string.RemoteConnectFail,
                            R.string.host_channel_limit_message);
                }
                logConnectEvent(device,
                        context.getString(R.string.host_channel_limit_message), "0", context);
            } else if ("connect_remote_kvm_limit".equalsIgnoreCase(message)) {
                getView().onResolutionChanged(R.string.RemoteConnectFail,
                        R.string.other_party_channel_limit_message);
            } else if ("connect_remote_fail_timeout".equals(message)) {
                // The timeout string is compared case-sensitively, and the timeout is logged
                // before the same onConnecting call the default branch makes.
                getView().onConnecting();
                logConnectEvent(device,
                        context.getString(R.string.connected_time_out), "0", context);
            } else if ("connect_no_camera_jump".equals(message)) {
                getView().hideLoadingView();
                getView().onCameraChanged(R.string.REMOTE_CAMERA_NO_CAMERA);
                logConnectEvent(device,
                        context.getString(R.string.REMOTE_CAMERA_NO_CAMERA), "0", context);
            } else {
                getView().onConnecting();
            }
        }
    }

    /**
     * Sends the event without waiting; subscribeLogged subscribes to the API call here.
     */
    public final void logRemoteEvent(RemoteDevice device, String sessionTag, String action) {
        RxUtils.subscribeLogged(SunloginApi.logSlclientEvent(
                DeviceInfoUtils.getRemoteId2(device),
                action, sessionTag,
                DeviceInfoUtils.getRemoteName(device),
                DeviceInfoUtils.getOsType(device),
                DeviceInfoUtils.getVersion2(device)));
    }

    /**
     * Skipped when the device or context is null, for example when onResume runs before startFlow
     * has set the fields. Callers in this class pass "1" for success and "0" for failure.
     */
    public final void logConnectEvent(RemoteDevice device, String message, String status,
            Context context) {
        if (device != null && context != null) {
            CollectionLog.appendLogEntry(
                    DeviceInfoUtils.getRemoteId2(device),
                    "32773",
                    getTypeName(connectType),
                    status,
                    "-",
                    0L,
                    message,
                    context,
                    DeviceInfoUtils.getOsType(device),
                    DeviceInfoUtils.getVersion2(device));
        }
    }

    @Override
    public boolean isConnected() {
        return retryPrompted;
    }

    @Override
    public void onVgaStatusChanged(int width, int height) {
        if (getView() == null) {
            return;
        }
        errorReported = true;
        getView().onSizeChanged(width, height);
    }

    @Override
    public PlatformInfo getPlatformInfo(RemoteDevice device, Context context) {
        int logoResource;
        String systemName;
        if (DeviceInfoUtils.isMac(device)) {
            logoResource = R.drawable.platform_mac;
            systemName = context.getString(R.string.system_name_tips).replace("%$", "mac");
        } else if (DeviceInfoUtils.isLinux(device)) {
            logoResource = R.drawable.platform_linux;
            systemName = context.getString(R.string.system_name_tips).replace("%$", "linux");
        } else {
            logoResource = R.drawable.platform_window;
            systemName = context.getString(R.string.system_name_tips).replace("%$", "window");
        }
        PlatformInfo platformInfo = new PlatformInfo();
        platformInfo.setLogoResource(logoResource);
        platformInfo.setPlatform(systemName);
        return platformInfo;
    }

    @Override
    public void startRemoteSession(String userName, String password,
            RemoteDevice device, int connectType, Context context, String sessionTag) {
        if (isNotPowerType(connectType)) {
            startConnectWithAuth(userName, password, device, connectType, context, sessionTag,
                    null, false, false, "", "");
        } else {
            startConnect(userName, password, device, connectType, context, sessionTag, false,
                    false, "", "");
        }
    }

    @Override
    public void startRemoteSessionWithOptions(String userName, String password,
            RemoteDevice device, int connectType, Context context, String sessionTag,
            boolean
                    creditControl, boolean creditApply, String creditKey, String creditSignature) {
        if (isNotPowerType(connectType)) {
            startConnectWithAuth(userName, password, device, connectType, context, sessionTag,
                    null, creditControl, creditApply, creditKey, creditSignature);
        } else {
            startConnect(userName, password, device, connectType, context, sessionTag,
                    creditControl, creditApply, creditKey, creditSignature);
        }
    }

    @Override
    public void startRemoteSessionWithAuth(String userName, String password,
            RemoteDevice device, int connectType, Context context, String sessionTag,
            ManMachineAuthBean authBean, boolean creditControl, boolean creditApply,
            String creditKey, String creditSignature) {
        if (isNotPowerType(connectType)) {
            startConnectWithAuth(userName, password, device, connectType, context, sessionTag,
                    authBean, false, false, "", "");
        } else {
            cancelled = false;
            cameraMode = false;
            started = false;
            if (getView() != null) {
                getView().showLoadingView();
            }
            this.connectType = connectType;
            LoginExpressInfo info = RemoteConnectHelper.buildLoginInfo(remoteAddrInfo);
            info.setDomain(getRemoteAddress(device));
            info.setUserName(userName);
            info.setPassword(password);
            info.setRemoteId(DeviceInfoUtils.getRemoteId2(device));
            info.setMiteBex("");
            info.setMiteBex(false);
            info.setRequest(false);
            info.setAction(getActionName());
            info.setManMachineAuthBean(authBean);
            info.setCredit_control(creditControl ? "1" : "0");
            info.setCredit_key(creditKey);
            info.setCredit_signature(creditSignature);
            info.setCredit_apply(creditApply ? "1" : "0");
            HostLoginPresenter presenter = this;
            Flowable<PluginParamFactory> flow = loginService
                    .loginExpress(remoteAddrInfo.getRemoteServerIp(), info)
                    .map(response -> presenter.requestCreditVerification(device, response));
            // These are the same assignments startFlow performs, made here because startFlow is
            // bypassed.
            this.remoteDevice = device;
            this.context = context;
            this.connectType = connectType;
            dispatchFlow(flow, sessionTag, connectType, context, device);
        }
    }

    @Override
    public void connectDevice(RemoteDevice device, Context context) {
        int loginType = MmkvPreferences.getInt2(
                "last_login_type" + DeviceInfoUtils.getRemoteId2(device), -1, context);
        if (loginType == -1 || !RemoteConnectHelper.isThirdTypeDevice(device)) {
            loginType = RemoteConnectHelper.getDeviceLevel(device);
        }
        // For devices that are not KVM, mobile or Q5, the checks run in order. Usable credit gives
        // TYPE_TWO. Otherwise status flag 40 gives TYPE_SPECIAL. Otherwise any non-zero level, or
        // a custom password, gives TYPE_ONE. Example: a stored 3 without credit or flag 40 becomes
        // TYPE_ONE.
        if (!DeviceInfoUtils.isKvmDevice(device)
                && !DeviceInfoUtils.isMobileOs(device)
                && !DeviceInfoUtils.isQ5Device(device)) {
            if (CreditAuthManager.getInstance().canUseCredit(device)) {
                loginType = TYPE_TWO;
            } else if (DeviceInfoUtils.hasStatusFlag40(device)) {
                loginType = TYPE_SPECIAL;
            } else if (loginType != TYPE_NORMAL
                    || CreditAuthManager.getInstance().hasCustomPassword(device)) {
                loginType = TYPE_ONE;
            }
        } else {
            // KVM, mobile and Q5 devices first notify onCameraReady, then always use TYPE_ONE.
            getView().onCameraReady();
            loginType = TYPE_ONE;
        }
        if (loginType == TYPE_SPECIAL) {
            getView().onReady();
        } else if (loginType == TYPE_NORMAL) {
            getView().onStopped();
            getView().onPaused();
            getView().onDisconnected();
            getView().onProgressChanged(getView().getStatus());
        } else if (loginType == TYPE_TWO) {
            getView().onRetry();
            getView().onStopped();
            getView().onProgressChanged(getView().getStatus());
            getView().onConnected();
        } else {
            getView().onStopped();
            getView().onRetry();
            getView().onConnected();
            getView().onProgressChanged(getView().getStatus());
        }
    }

    @Override
    public void onResume() {
        logConnectEvent(remoteDevice, "cancel_by_user", "0", context);
    }

    @Override
    public void onPause() {
        cancelled = true;
        releasePlugin();
        RxUtils.disposeAll(subscription);
    }

    @Override
    public void onDestroy() {
        if (!started && plugin != null) {
            releasePlugin();
        } else if (plugin != null) {
            connectHelper.attachPlugin(plugin);
        }
        RxUtils.disposeAll(subscription);
    }

    public PluginParamFactory getCurrentParams() {
        return connectParams;
    }
}
