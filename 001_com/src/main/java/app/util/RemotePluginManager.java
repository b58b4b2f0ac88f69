/*
 * Runs remote-host sessions in two parts. One part is the HTTP flows: express login, password
 * login, and reboot or shutdown actions. These are RxJava chains that map server codes to message
 * keys or code strings for the caller's callbacks. The other part attaches native plugin objects
 * (camera, command, desktop, file, SSH). Each connect method stores the caller's callbacks in
 * fields, makes this manager the plugin's only connector listener, adds a lazily created inner
 * listener, and then calls ConnectPlugin with parameters from the factory. The inner listeners
 * turn plugin events into Messages on a main-looper PluginHandler, which forwards them to the
 * stored callbacks. Connection status goes straight to statusCallback, which each connect call
 * overwrites.
 */
package app.util;

import com.brivatia.sunlogin.bean.PluginParam;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.device2.DeviceInfoUtils;
import app.device2.LoginApi;
import app.listener.CameraCallbacks;
import app.net.DnsCache;
import app.parser.JsonRequests;
import app.plugin.PluginParamFactory;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.LoginExpressInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.plugin.SSHAddress;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.brivatia.sunlogin.plugin.cmdplugin.ICmdPluginListener;
import com.brivatia.sunlogin.plugin.remotecamera.IRemoteCameraListener;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.plugin.remotessh.IRemoteSSHListener;
import com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni;

import io.reactivex.Flowable;

import org.reactivestreams.Publisher;

/**
 * 远程连接
 */
public class RemotePluginManager implements JavaPlugin.IConnectorListener {

    /**
     * The what codes that PluginHandler.handleMessage switches on. The values must stay distinct,
     * and 105 and 106 are assigned out of name order.
     */
    public static final int msgStatusChanged = 100;
    public static final int msgDisconnected = 101;
    public static final int msgResolutionList = 102;
    public static final int msgSshAddress = 103;
    public static final int msgOperation = 104;
    public static final int msgImageSize = 106;
    public static final int msgCameraList = 105;
    /**
     * Callback fields are replaced by each connect* call and are read later by PluginHandler. A
     * null field makes the handler drop that message.
     */
    public CameraCallbacks.ScreenResolutionListener desktopCallback; //桌面回调
    public CameraCallbacks.CameraListener cameraCallback; //摄像头回调
    public CameraCallbacks.SshAddressListener sshCallback;
    /**
     * Set in the constructor through getHandler, so it is bound to the main looper.
     */
    public PluginHandler handler;
    public CameraCallbacks.ScreenSizeListener statusCallback;
    public CameraListener cameraListener;
    public DesktopListener desktopListener;
    public SshListener sshListener;
    public CmdListener cmdListener;
    public static RemotePluginManager instance;

    public RemotePluginManager() {
        handler = getHandler();
    }

    /**
     * Lazily creates the shared instance under a class lock. The constructor is public, so other
     * instances can still exist.
     */
    public static RemotePluginManager getInstance() {
        if (instance == null) {
            synchronized (RemotePluginManager.class) {
                if (instance == null)
                    instance = new RemotePluginManager();
            }
        }
        return instance;
    }

    public static void onRebootSuccess(String json) throws Exception {
    }

    public static void onRebootError(Throwable e) throws Exception {

    }

    public static void onShutdownSuccess(String json) throws Exception {
    }

    public static void onShutdownError(Throwable e) throws Exception {

    }

    public void loginExpress(String hostName, LoginExpressInfo loginExpressInfo, @NonNull CameraCallbacks.StringPairListener callback) {
        if (TextUtils.isEmpty(loginExpressInfo.getOriginalServiceIp())) {
            // When no original service IP is given, the domain and host name are handed to
            // DnsCache before the login request is sent.
            DnsCache.getInstance(AppContext.getContext()).cacheIp(loginExpressInfo.getDomain(), hostName);
        }
        // Failures thrown or signalled inside parseLoginResponse arrive in the error consumer.
        // Both consumers run after RxUtils.applyMainSchedulers is applied.
        LoginApi.expressLogin(loginExpressInfo).flatMap(body -> {
            return parseLoginResponse(body);
        }).compose(RxUtils.applyMainSchedulers()).subscribe((body) -> {
            notifyLoginSuccess(callback, body);
        }, throwable -> {
            notifyLoginError(callback, loginExpressInfo, throwable);
        });
    }

    public static Publisher<String> parseLoginResponse(String body) throws Exception {
        // A missing "code" defaults to 0 and counts as success, so the body is passed through
        // unchanged.
        int code = JsonRequests.getIntFieldOrDefault(body, "code", 0);
        if (code == 0)
            return Flowable.just(body);
        int oray_code = JsonRequests.getIntFieldOrDefault(body, "oray_code", 0);
        // For these two values of the second code field, the exception carries that field's value
        // as its error code. Other failures carry "code", for example code 5 gives ApiException(5,
        // body). Both paths end in onError.
        if (150724620 == oray_code || 134340641 == oray_code)
            throw new ApiException(oray_code, body);
        return Flowable.error(new ApiException(code, body));
    }

    public static void notifyLoginSuccess(CameraCallbacks.StringPairListener callback, String body) throws Exception {
        if (callback != null)
            callback.onSecond(body);
    }

    public static void notifyLoginError(CameraCallbacks.StringPairListener callback, LoginExpressInfo loginExpressInfo, Throwable throwable) throws Exception {
        if (throwable instanceof ApiException) {
            if (null != callback) {
                String errorMsg = ((ApiException) throwable).getErrorMsg();
                String error;
                int errorCode = ((ApiException) throwable).getErrorCode();
                // "error" and "code" are read from the original message before any branch
                // overwrites errorMsg.
                error = JsonRequests.getStringFieldFromJson(errorMsg, "error");
                int noteCode = JsonRequests.getIntField(errorMsg, "code");
                // Error code 3 with no user name becomes "50" unless credit control is on, in
                // which case the message is kept. Code 3 with a user name skips this branch and
                // usually ends as "3".
                if (3 == errorCode && TextUtils.isEmpty(loginExpressInfo.getUserName())) {
                    if (!loginExpressInfo.isCreditControl()) {
                        errorMsg = String.valueOf(50);
                    }
                } else if (134340639 == errorCode) {
                    errorMsg = "connect_remote_kvm_limit";
                } else if (150626304 == errorCode) {
                    // The message itself is compared with "18" and "8" to pick a limit key. Any
                    // other value is logged by name, if RemoteConnectHelper knows one, and
                    // reported as the code string.
                    if (String.valueOf(18).equalsIgnoreCase(errorMsg)) {
                        errorMsg = "connect_remote_limit";
                    } else if (String.valueOf(8).equalsIgnoreCase(errorMsg)) {
                        errorMsg = "connect_remote_old_limit";
                    } else {
                        String errorCodeName = RemoteConnectHelper.errorCodeToName(errorMsg);
                        if (!TextUtils.isEmpty(errorCodeName))
                            AppLog.info(AppLog.tag, errorCodeName);
                        errorMsg = String.valueOf(150626304);
                    }
                } else if (!TextUtils.isEmpty(error) && ("explogin/man_machine".equalsIgnoreCase(error) || "explogin/remote_not_permission".equalsIgnoreCase(error))) {
                    errorMsg = error;
                } else if (150724621 == noteCode || 150724619 == noteCode || 150724620 == errorCode || 134340641 == errorCode || 134340618 == errorCode || 150716431 == noteCode) {
                    // these codes pass the server's message on unchanged
                } else {
                    errorMsg = String.valueOf(errorCode);
                }
                // The result always goes to onFirst. Success uses onSecond, so one pair listener
                // can tell the two outcomes apart.
                callback.onFirst(errorMsg);
            }
        } else if (null != callback) {
            callback.onFirst(throwable.getMessage());
        }
    }

    public void connectRemoteHost(@Nullable String username, @NonNull String password, @NonNull String code, @Nullable String imei, @NonNull RemoteDevice deviceInfo, @NonNull CameraCallbacks.TerminalListener callback) {
        AppLog.info(AppInitializer.getAppTag(), "loginRemoteHost" + DeviceInfoUtils.getRemoteId2(deviceInfo));
        // The remote id from getRemoteId2 is passed twice, and the device name comes from the
        // application context.
        LoginApi.loginWithPassword(AppContext.getContext().getDeviceName(), username, password, DeviceInfoUtils.getRemoteId2(deviceInfo), DeviceInfoUtils.getRemoteId2(deviceInfo), code, imei)
                .doOnNext(s -> throwIfNotPermitted(s))
                .map(body -> parseCode(body))
                .compose(RxUtils.applyMainSchedulers()).subscribe((integer) -> {
            notifyConnectResult(callback, username, integer);
        }, throwable -> {
            notifyConnectError(callback, throwable);
        });
    }

    public static void throwIfNotPermitted(String body) throws Exception {
        String errCode = JsonRequests.getStringFieldFromJson(body, "code");
        if ("explogin/remote_not_permission".equals(errCode)) {
            throw new ApiException(150626320, "explogin/remote_not_permission");
        }
    }

    /**
     * Reads "code" as an int. notifyConnectResult treats 0 as success.
     */
    public static Integer parseCode(String body) throws Exception {
        return JsonRequests.getIntField(body, "code");
    }

    public static void notifyConnectResult(CameraCallbacks.TerminalListener callback, String customName, Integer code) throws Exception {
        if (callback != null) {
            if (code == 0) {
                callback.onTerminal();
            } else {
                // A code of 1 or -1 with no custom name is reported as "50". With a name, or for
                // any other non-zero code, the number itself is sent, for example code 7 gives
                // "7".
                if ((1 == code || -1 == code) && TextUtils.isEmpty(customName)) {
                    callback.onText(String.valueOf(50));
                } else {
                    callback.onText(String.valueOf(code));
                }
            }
        }
    }

    public static void notifyConnectError(CameraCallbacks.TerminalListener callback, Throwable throwable) throws Exception {
        if (callback != null) {
            // Non-API failures, such as network errors, pass only the throwable's message.
            if (!(throwable instanceof ApiException)) {
                callback.onText(throwable.getMessage());
                return;
            }
            String errorMsg = ((ApiException) throwable).getErrorMsg();
            int errorCode = ((ApiException) throwable).getErrorCode();
            // Uses the same limit mapping as notifyLoginError, but without logging a name for
            // unknown messages.
            if (150626304 == errorCode) {
                if (String.valueOf(18).equalsIgnoreCase(errorMsg)) {
                    errorMsg = "connect_remote_limit";
                } else if (String.valueOf(8).equalsIgnoreCase(errorMsg)) {
                    errorMsg = "connect_remote_old_limit";
                } else {
                    errorMsg = String.valueOf(150626304);
                }
            } else if (150626320 == errorCode) {
                errorMsg = "explogin/remote_not_permission";
            } else {
                errorMsg = String.valueOf(errorCode);
            }
            callback.onText(errorMsg);
        }
    }

    public void rebootRemoteHost(@NonNull RemoteDevice device, String deviceId, String imei) {
        // Both ids come from the same call and are equal. The device id is normalized separately
        // to form the third argument.
        String remoteId = DeviceInfoUtils.getRemoteId2(device);
        String remoteId2 = DeviceInfoUtils.getRemoteId2(device);
        String tag = DeviceInfoUtils.normalizeAddress(deviceId);
        // The reboot response or error is handed to the static onRebootSuccess and onRebootError.
        LoginApi.sendControlAction(remoteId, "reboot", tag, remoteId2, deviceId, imei)
                .compose(RxUtils.applyMainSchedulers()).subscribe((body) -> {
            onRebootSuccess(body);
        }, throwable -> {
            onRebootError(throwable);
        });
    }

    public void shutdownRemoteHost(@NonNull RemoteDevice device, String deviceId, String imei) {
        String remoteId = DeviceInfoUtils.getRemoteId2(device);
        String remoteId2 = DeviceInfoUtils.getRemoteId2(device);
        String tag = DeviceInfoUtils.normalizeAddress(deviceId);
        // Same flow as rebootRemoteHost, with the "shutdown" action.
        LoginApi.sendControlAction(remoteId, "shutdown", tag, remoteId2, deviceId, imei)
                .compose(RxUtils.applyMainSchedulers()).subscribe((body) -> {
            onShutdownSuccess(body);
        }, throwable -> {
            onShutdownError(throwable);
        });
    }

    @Override
    public void onStatusChanged(int netStatus, int connectStatus) {
        // Called directly by plugins, not through PluginHandler, so it runs on the calling thread.
        // The current statusCallback receives the net status first and the connect status second.
        if (statusCallback != null)
            statusCallback.onSize(netStatus, connectStatus);
    }

    public void releasePlugin(@NonNull JavaPlugin plugin) {
        if (plugin != null) {
            // Detaches this manager and then the type-specific listener that the matching connect*
            // method added. A file plugin only has the connector listener to remove.
            plugin.removeConnectorListener(this);
            if (plugin instanceof RemoteDesktopJni) {
                ((RemoteDesktopJni) plugin).removeListener(desktopListener);
                ((RemoteDesktopJni) plugin).removeOnKvmQueryPerpheralResListener(desktopListener);
            } else if (plugin instanceof RemoteCameraJni) {
                ((RemoteCameraJni) plugin).removeListener(cameraListener);
            } else if (plugin instanceof CmdPluginJni) {
                ((CmdPluginJni) plugin).removeListener(cmdListener);
            } else if (plugin instanceof RemoteSSHJni) {
                ((RemoteSSHJni) plugin).removeListener(sshListener);
            }
        }
    }

    public void connectCamera(@NonNull RemoteCameraJni camera, @NonNull PluginParamFactory factory, @NonNull CameraCallbacks.ScreenSizeListener screenListener, @NonNull CameraCallbacks.CameraListener cameraListener) {
        this.statusCallback = screenListener;
        this.cameraCallback = cameraListener;
        // One CameraListener is created and reused across reconnects.
        if (this.cameraListener == null)
            this.cameraListener = new CameraListener();
        // Clearing all connector listeners before adding this one leaves the manager as the only
        // connector listener, with no duplicates after a reconnect.
        camera.removeAllConnectorListener();
        camera.addConnectorListener(this);
        camera.addListener(this.cameraListener);
        String pluginName = PluginName.CAMERA.getName();
        PluginParam params = factory.findPlugin(pluginName);
        camera.ConnectPlugin(params);
    }

    public void connectCommand(@NonNull CmdPluginJni cmd, @NonNull PluginParamFactory factory, @NonNull CameraCallbacks.ScreenSizeListener screenListener) {
        this.statusCallback = screenListener;
        if (this.cmdListener == null)
            this.cmdListener = new CmdListener();
        cmd.removeAllConnectorListener();
        cmd.addConnectorListener(this);
        cmd.removeAllListener();
        cmd.addListener(this.cmdListener);
        String pluginName = PluginName.CMD.getName();
        PluginParam params = factory.findPlugin(pluginName);
        cmd.ConnectPlugin(params);
    }

    public void connectDesktop(@NonNull RemoteDesktopJni desktop, @NonNull PluginParamFactory factory, boolean isSupportKVM, @NonNull CameraCallbacks.ScreenResolutionListener callback, @NonNull CameraCallbacks.ScreenSizeListener screenListener) {
        this.desktopCallback = callback;
        this.statusCallback = screenListener;
        if (this.desktopListener == null)
            this.desktopListener = new DesktopListener();
        desktop.removeAllConnectorListener();
        desktop.addConnectorListener(this);
        desktop.removeAllListener();
        desktop.addListener(this.desktopListener);
        // The KVM listener is attached and the query is issued before ConnectPlugin. The reply
        // comes back through onKvmQueryPerpheralRes as msgStatusChanged and reaches
        // desktopCallback.onResolution.
        if (isSupportKVM) {
            desktop.addOnKvmQueryPerpheralResListener(this.desktopListener);
            desktop.kvmQueryPerpheral();
        }
        String pluginName = PluginName.DESKTOP.getName();
        PluginParam params = factory.findPlugin(pluginName);
        desktop.ConnectPlugin(params);
    }

    public void connectFile(@NonNull RemoteFileJni file, @NonNull PluginParamFactory factory, @NonNull CameraCallbacks.ScreenSizeListener screenListener) {
        this.statusCallback = screenListener;
        // The file plugin gets no inner listener, so only connection status reaches the caller,
        // through onStatusChanged.
        file.removeAllConnectorListener();
        file.addConnectorListener(this);
        String pluginName = PluginName.FILE.getName();
        PluginParam params = factory.findPlugin(pluginName);
        file.ConnectPlugin(params);
    }

    public void connectSsh(@NonNull RemoteSSHJni ssh, @NonNull PluginParamFactory factory, @NonNull CameraCallbacks.ScreenSizeListener screenListener, @NonNull CameraCallbacks.SshAddressListener sshCallback) {
        this.statusCallback = screenListener;
        this.sshCallback = sshCallback;
        if (this.sshListener == null)
            this.sshListener = new SshListener();
        ssh.removeAllConnectorListener();
        ssh.addConnectorListener(this);
        ssh.removeAllListener();
        ssh.addListener(this.sshListener);
        String pluginName = PluginName.SSH.getName();
        PluginParam params = factory.findPlugin(pluginName);
        ssh.ConnectPlugin(params);
    }

    public final PluginHandler getHandler() {
        // Created once on the main looper, so every posted message is handled on the main thread.
        if (handler == null) {
            handler = new PluginHandler(Looper.getMainLooper());
        }
        return handler;
    }

    public class PluginHandler extends Handler {

        public PluginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgStatusChanged:
                    // For this code, arg1 and arg2 carry the KVM status and VGA status posted by
                    // DesktopListener.
                    if (desktopCallback != null)
                        desktopCallback.onResolution(msg.arg1, msg.arg2);
                    break;
                case msgDisconnected:
                    if (desktopCallback != null)
                        desktopCallback.onRefresh();
                    break;
                case msgResolutionList:
                    if (desktopCallback != null)
                        desktopCallback.OnScreenResolutionListReceived();
                    break;
                case msgSshAddress:
                    // obj holds the SSHAddress built in SshListener. A null address or callback
                    // drops the message.
                    SSHAddress sshAddress = (SSHAddress) msg.obj;
                    if (sshCallback != null && sshAddress != null)
                        sshCallback.onAddress(sshAddress);
                    break;
                case msgOperation:
                    if (cameraCallback != null)
                        cameraCallback.OnOperation(msg.arg1, msg.arg2);
                    break;
                case msgCameraList:
                    if (cameraCallback != null)
                        cameraCallback.OnReceiveCameraList();
                    break;
                case msgImageSize:
                    if (cameraCallback != null)
                        cameraCallback.OnImageSize(msg.arg1, msg.arg2);
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public class SshListener implements IRemoteSSHListener {
        @Override
        public void onPluginConnected(String SSHAddress, int SSHPort) {
            SSHAddress address = new SSHAddress(SSHAddress, SSHPort);
            // Posting to the handler moves the sshCallback.onAddress call onto the main thread.
            Message.obtain(getHandler(), msgSshAddress, address).sendToTarget();
        }

        @Override
        public void onPluginDisconnected() {

        }
    }

    public class DesktopListener implements IRemoteDesktopListener, RemoteDesktopJni.OnKvmQueryPerpheralResListener {
        @Override
        public int onDisplayChanged(int screenWidth, int left, int top) {
            return 0;
        }

        @Override
        public void onEnumScreen(int i) {

        }

        @Override
        public void onFirstFrame() {

        }

        @Override
        public void onKickUser(int i) {

        }

        @Override
        public void onNewFrame(int i) {

        }

        @Override
        public void onSwitchHostEvent(int i, int i1) {

        }

        @Override
        public int onSwitchScreenEvent(int i) {

            return 0;
        }

        @Override
        public void OnScreenResolutionListReceived() {
            // Only this event and the KVM reply are forwarded. The other desktop events are
            // accepted and ignored.
            getHandler().sendEmptyMessage(msgResolutionList);
        }

        @Override
        public void onKvmQueryPerpheralRes(int status, int vgaStatus) {
            AppLog.info("AndroidSunloginStatus", "QueryPerpheralRes:" + status + " vga_staus:" + vgaStatus);
            // The status and VGA status are packed into arg1 and arg2 for
            // desktopCallback.onResolution.
            Message.obtain(getHandler(), msgStatusChanged, status, vgaStatus).sendToTarget();
        }
    }

    public class CameraListener implements IRemoteCameraListener {
        @Override
        public void OnImageSize(int width, int height) {
            // Width and height travel as arg1 and arg2 and reach cameraCallback.OnImageSize on the
            // main thread.
            Message.obtain(getHandler(), msgImageSize, width, height).sendToTarget();
        }

        @Override
        public boolean OnOperation(int status, int cameraCount) {
            // The status and camera count are forwarded as arg1 and arg2, then true is returned at
            // once without waiting for the handler.
            Message.obtain(getHandler(), msgOperation, status, cameraCount).sendToTarget();
            return true;
        }

        @Override
        public boolean OnReceiveCameraList() {
            getHandler().sendEmptyMessage(msgCameraList);
            return false;
        }

        @Override
        public boolean OnRender(int size) {
            return true;
        }
    }

    /**
     * Static and stateless. Every event returns false or does nothing, so command output never
     * reaches a caller callback.
     */
    public static class CmdListener implements ICmdPluginListener {

        @Override
        public boolean onChangeCursor(int cursor_type, int cur_height, int cur_width, int cur_xpos, int cur_ypos, int hot_pos_x, int hot_pos_y, int extra_alien, int is_color_cur, int x_mask_count, int bpp) {
            return false;
        }

        @Override
        public boolean onChangeScreenBuffer(byte[] buffer, long buffersize) {
            return false;
        }

        @Override
        public boolean onChangeSize(int screen_height, int screen_top, int screen_left, int screen_bottom, int right, int alien_right, int alien_left,
                                    int alien_bottom, int alien_top, int alien_height, int alien_width) {
            return false;
        }

        @Override
        public boolean onConsoleClose() {
            return false;
        }

        @Override
        public void onPluginConnected() {

        }

        @Override
        public void onPluginDisconnected() {

        }
    }

    /**
     * Static accessors that return the given manager's handler and callback fields for code
     * holding only a manager reference.
     */
    public static RemotePluginManager.PluginHandler getHandler(RemotePluginManager manager) {
        return manager.handler;
    }

    public static CameraCallbacks.CameraListener getCameraCallback(RemotePluginManager manager) {
        return manager.cameraCallback;
    }

    public static CameraCallbacks.ScreenResolutionListener getDesktopCallback(RemotePluginManager manager) {
        return manager.desktopCallback;
    }

    public static CameraCallbacks.SshAddressListener getSshCallback(RemotePluginManager manager) {
        return manager.sshCallback;
    }
}
