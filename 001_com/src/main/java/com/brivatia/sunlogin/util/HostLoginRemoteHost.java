/*
 * Handles logging on to remote hosts and connecting the desktop, CMD, SSH, file and camera plugins
 * to them, then hands the results to caller callbacks. Log-on requests run as RxJava flows whose
 * results and errors are turned into code strings for the callback. Plugin native callbacks go
 * through inner listener classes, which post messages to MsgHandler on the main looper, and
 * MsgHandler calls the stored callbacks there. The instance is a singleton, so the callback and
 * listener fields are shared by every caller. Each connect call overwrites the stored callbacks,
 * so events reach whoever connected last.
 */
package com.brivatia.sunlogin.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.plugin.SSHAddress;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.factroy.PluginDomainAddressFactory;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostJniCallBack;
import com.brivatia.sunlogin.interfaces.HostLoginRemoteInterface;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.nohttp.OkHttpDns;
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
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.hostconfig.RequestDeviceUtils;
import com.brivatia.sunlogin.websocket.WebSocketUtils;

import io.reactivex.Flowable;
import com.brivatia.nohttp.rxjava.Subscribe;

/*
 * ================================================================
 * 类描述: 登录远控主机接口类
 * ================================================================
 */
public class HostLoginRemoteHost implements JavaPlugin.IConnectorListener {

    /**
     * Message ids used as Message.what between the inner listeners and MsgHandler; each id has its
     * own case in handleMessage.
     */
    private static final int MSG_ID_KVM_VAG_STATUS = 100; // 插拔显示器状态改变
    private static final int MSG_ID_DESKTOP_NEW_FRAME = 101; // 新帧
    private static final int MSG_ID_DESKTOP_SCREEN_LIST = 102; // 发送了屏幕列表信息
    private static final int MSG_ID_SSH_CONNECTED = 103; // SSH channel建立连接
    private static final int MSG_ID_CAMERA_OPERATION = 104; // 拍照或录像返回
    private static final int MSG_ID_CAMERA_RECEIVER_CAMERA_LIST = 105; // 发送了摄像头列表
    private static final int MSG_ID_CAMERA_IMAGE_SIZE = 106; // 照片大小
    /**
     * Single instance created lazily by getInstance and shared by every caller of this class.
     */
    private static HostLoginRemoteHost hostLoginRemoteHost;
    /**
     * Built during field initialisation; mHandler is still null at that point, so getMainHandler
     * creates a MsgHandler bound to the main looper.
     */
    private MsgHandler mHandler = getMainHandler();
    /**
     * The callbacks are replaced by each connect call and never cleared, so the latest caller for
     * a plugin kind receives its events; a kind never connected keeps null and MsgHandler skips
     * it.
     */
    private HostLoginRemoteInterface.IConnectedDesktopCallBack mIConnectedDesktopCallBack;
    private HostLoginRemoteInterface.IConnectedCameraCallBack mIConnectedCameraCallBack;
    private HostLoginRemoteInterface.IConnectedSSHCallBack mIConnectedSSHCallBack;
    private HostLoginRemoteInterface.IConnectedPluginCallBack mIConnectedPluginCallBack;

    //**********************************插件连接时使用到的注册的监听**************************
    private RemoteDesktopListener mRemoteDesktopListener;
    /**
     * Listeners are created on first use and then reused, so cancelPlugin can remove the same
     * objects that the connect methods added.
     */
    private CameraListener mCameraListener;
    private CmdListener mCmdListener;
    private SSHListener mSSHListener;
    //**************************************************************************************

    private HostLoginRemoteHost() {
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the first check from creating it twice.
     */
    public static HostLoginRemoteHost getInstance() {
        if (hostLoginRemoteHost == null) {
            synchronized (HostLoginRemoteHost.class) {
                if (hostLoginRemoteHost == null) {
                    hostLoginRemoteHost = new HostLoginRemoteHost();
                }
            }
        }
        return hostLoginRemoteHost;
    }

    /**
     * Returns the existing handler, or creates one on the main looper so the listener events it
     * carries are handled on the UI thread.
     */
    private MsgHandler getMainHandler() {
        if (mHandler == null) {
            mHandler = new MsgHandler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * 登录单台主机
     *
     * @param user
     * @param password
     * @param randSign
     * @param nbClientId
     * @param selectRemoteDevice
     * @param iHostLoginCallBack
     */
    public void loginRemoteHost(String user, String password, String randSign, String nbClientId, RemoteDevice selectRemoteDevice, HostLoginRemoteInterface.IHostLoginCallBack iHostLoginCallBack) {
        // Logs the target's remote address before the request is sent.
        LogUtil.i(AppHelper.getTag(), "loginRemoteHost" + RemoteDeviceUtils.getRemoteAddr(selectRemoteDevice));
        // The logon request uses the signed-in account's user name as the logon id and sends the
        // device's remote address as destination and its remote id as reserve id; the response is
        // reduced to its integer "code" field and delivered back through Subscribe's scheduler
        // switch.
        RequestDeviceUtils.logon(ContextHolder.getContext().getUserName(), //logonId
                user,
                password,
                RemoteDeviceUtils.getRemoteAddr(selectRemoteDevice), //destiationId
                RemoteDeviceUtils.getRemoteId(selectRemoteDevice),//reserveId
                randSign,
                nbClientId) //clientId
                .map(result -> JSONUtils.parseJsonInt(result, "code"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(state -> {
                    // A null callback makes the result be dropped without error.
                    if (iHostLoginCallBack != null) {
                        if (state == 0) {
                            iHostLoginCallBack.loginSuccess();
                        } else {
                            // Codes 1 and -1 are reported as 50 when no user name was given; for
                            // example state -1 with user "" yields loginError("50"), while state 2
                            // yields "2".
                            if ((1 == state || -1 == state) && TextUtils.isEmpty(user)) {
                                state = 50;
                            }
                            iHostLoginCallBack.loginError(String.valueOf(state));
                        }
                    }
                }, throwable -> {
                    if (iHostLoginCallBack != null) {
                        // Errors other than ApiException, such as network failures, pass on only
                        // their message text.
                        if (!(throwable instanceof ApiException)) {
                            iHostLoginCallBack.loginError(throwable.getMessage());
                            return;
                        }
                        ApiException e = (ApiException) throwable;
                        String msg = e.getErrorMsg();
                        int status = e.getErrorCode();

                        // Code 150626304 is refined by the error message: "18" gives
                        // "connect_remote_limit", "8" gives "connect_remote_old_limit", and
                        // anything else gives "150626304"; every other code is passed on as its
                        // decimal string.
                        String loginSuccess = status == 150626304 ? (String.valueOf(18).equalsIgnoreCase(msg) ?
                                "connect_remote_limit" : String.valueOf(8).equalsIgnoreCase(msg) ?
                                "connect_remote_old_limit": String.valueOf(150626304)) : String.valueOf(status);
                        iHostLoginCallBack.loginError(loginSuccess);
                    }
                });
    }

    /**
     * 直连登录
     * @param name
     * @param password
     * @param folwId
     * @param hostName
     * @param ip
     * @param port
     * @param relay
     * @param destinationAddress
     * @param validateCode
     * @param verifyCode
     * @param appLang
     * @param machineAuthBean
     * @param clientExtra
     * @param iHostLoginExpressCallBack
     */
    public void loginExpressHost(final String name,
                                 final String password,
                                 final String folwId,
                                 String hostName,
                                 String ip,
                                 String port, String relay,
                                 String destinationAddress,
                                 final String validateCode,
                                 String verifyCode, int appLang, ManMachineAuthBean machineAuthBean, String clientExtra, final HostLoginRemoteInterface.IHostLoginExpressCallBack iHostLoginExpressCallBack) {
        // The IP is cached for the destination address only when no verify code is passed, so the
        // later request can resolve the address through OkHttpDns.
        if (TextUtils.isEmpty(verifyCode)) {
            OkHttpDns.getInstance(ContextHolder.getContext()).cacheDNS(destinationAddress, ip);//缓存ip
        }


        // The express logon sends the stored user id and the WebSocket client id, with an empty
        // client id; the remaining arguments are passed through as given.
        RequestDeviceUtils.expressLogon(destinationAddress,
                name,
                password,
                folwId,
                port,
                relay,
                hostName,
                StoreManager.getUserId(),
                "", // clientId
                WebSocketUtils.getClientId(), // wsClientId
                validateCode,
                verifyCode,
                appLang,
                machineAuthBean,
                false,
                false,
                clientExtra)
                .flatMap(s -> {
                    // A missing "code" counts as 0, so a response without that field is treated as
                    // success.
                    int value = JSONUtils.parseJsonInt(s, "code", 0);
                    if (value == 0) {
                        return Flowable.just(s);
                    } else {
                        // A non-zero code becomes an ApiException whose message is the whole
                        // response body, which the error branch parses as JSON.
                        return Flowable.error(new ApiException(value, s));
                    }
                })
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                            if (iHostLoginExpressCallBack != null) {
                                iHostLoginExpressCallBack.loginSuccess(s);
                            }
                        }, throwable -> {
                            // Both ApiExceptions made above and those from the request layer
                            // arrive here; their message is parsed as JSON.
                            if (throwable instanceof ApiException) {
                                if (iHostLoginExpressCallBack != null) {
                                    ApiException e = (ApiException) throwable;
                                    String msg = e.getErrorMsg();
                                    int status = e.getErrorCode();
                                    // "error" is kept apart because it is checked later for the
                                    // man-machine verification marker.
                                    String jsonString = JSONUtils.parseJsonString(msg, "error");
                                    // msg is replaced by the "errmsg" field, so the "18"/"8"
                                    // checks below compare errmsg, not the raw body.
                                    msg = JSONUtils.parseJsonString(msg, "errmsg");
                                    String code;
                                    // Order matters: status 3 with no name becomes "50" before any
                                    // other rule, so 150626304 and the "error" marker are only
                                    // looked at otherwise.
                                    if (3 == status && TextUtils.isEmpty(name)) {
                                        code = String.valueOf(50);
                                    } else if (status == 150626304) {
                                        if (String.valueOf(18).equalsIgnoreCase(msg)) {
                                            code = "connect_remote_limit";
                                        } else if (String.valueOf(8).equalsIgnoreCase(msg)) {
                                            code = "connect_remote_old_limit";
                                        } else {
                                            code = String.valueOf(150626304);
                                            String errMsg = HostLoginUtils.getErrorMsg(msg);
                                            if (!TextUtils.isEmpty(errMsg)) {
                                                LogUtil.i(LogUtil.TAG, errMsg);
                                            }
                                        }
                                    } else if (!TextUtils.isEmpty(jsonString) && "explogin/man_machine".equalsIgnoreCase(jsonString)) {
                                        code = jsonString;
                                    } else {
                                        code = String.valueOf(status);
                                    }
                                    iHostLoginExpressCallBack.loginError(code);
                                }
                            } else {
                                // Non-API failures report only the throwable's message, which may
                                // be null.
                                if (iHostLoginExpressCallBack != null) {
                                    iHostLoginExpressCallBack.loginError(throwable.getMessage());
                                }
                            }
                        }
                );
    }

    /**
     * 连接远控桌面插件
     *
     * @param mRemoteDesktopJni -JNI接口类
     * @param mPluginFactory    -JNI插件工厂类，用于创建各种插件大建对象
     * @param isChecked         -是否查询插拔显示器状态
     * @param mCallBack         -回调接口
     * @param plType            -插件连接状态回调
     */
    public void connectedRemoteDesktopPlugin(RemoteDesktopJni mRemoteDesktopJni, PluginParamsFactory mPluginFactory, boolean isChecked,
                                             HostLoginRemoteInterface.IConnectedDesktopCallBack mCallBack,
                                             HostLoginRemoteInterface.IConnectedPluginCallBack plType) {
        // Stored before connecting so that status and desktop events from this connection reach
        // these callbacks.
        mIConnectedDesktopCallBack = mCallBack;
        mIConnectedPluginCallBack = plType;

        if (mRemoteDesktopListener == null) {
            mRemoteDesktopListener = new RemoteDesktopListener();
        }
        // Clearing every connector and data listener before adding this instance and the shared
        // desktop listener means each event is delivered only once, even when this method is
        // called again on the same JNI object.
        mRemoteDesktopJni.removeAllConnectorListener();
        mRemoteDesktopJni.addConnectorListener(this);
        mRemoteDesktopJni.removeAllListener();
        mRemoteDesktopJni.addListener(mRemoteDesktopListener);
        // The KVM listener is registered before the query is sent so that a reply arriving at once
        // still reaches onKvmQueryPerpheralRes.
        if (isChecked) {
            mRemoteDesktopJni.addOnKvmQueryPerpheralResListener(mRemoteDesktopListener);
            mRemoteDesktopJni.kvmQueryPerpheral();
        }
        // Connects with parameters built by the factory for the desktop plugin name; progress
        // comes back through onStatusChanged.
        mRemoteDesktopJni.ConnectPlugin(mPluginFactory.generatePluginParams(PluginName.DESKTOP.getName()));
    }

    // The older screens' forms, which take the account's host (hostmanager.Host).

    /** Logs on to the host through its own log-on, then tells the callback once. */
    public void loginRemoteHost(String user, String password, final Host host, final HostLoginRemoteInterface.IHostLoginCallBack callBack) {
        // The listener is registered with the host's own logon call; callBack is called without a
        // null check, so it must be non-null.
        host.logon(user, password, new HostJniCallBack.ILogonHostListener() {
            @Override
            public void onLogonHostCompleted(boolean success, String error) {
                // The listener removes itself before reporting, so later logon completions on this
                // host do not reach this callback again.
                host.getHostJniCallBack().removeLogonListener(this);
                if (success) {
                    callBack.loginSuccess();
                } else {
                    callBack.loginError(error);
                }
            }
        });
    }

    /** Express log-on to the host's remote address, through the given p2p service. */
    public void loginExpressHost(String user, String password, String p2pService, Host host, HostLoginRemoteInterface.IHostLoginExpressCallBack callBack) {
        // Passes empty flow id, validate code and verify code, so the host's IP is always cached
        // for its remote address; appLang is 0, no machine-auth bean and an empty extra string are
        // sent.
        loginExpressHost(user, password, "", host.getName(), host.getIP(), host.getTcpPort(), p2pService,
                host.getRemoteAddress(), "", "", 0, null, "", callBack);
    }

    /** Connects the desktop plugin to the host at the address and session of its log-on. */
    public void connectedRemoteDesktopPlugin(RemoteDesktopJni mRemoteDesktopJni, Host host,
                                             HostLoginRemoteInterface.IConnectedDesktopCallBack mCallBack,
                                             HostLoginRemoteInterface.IConnectedPluginCallBack plType) {
        // Builds a fresh factory for each call, addressed by the host's domain address and
        // carrying its logon session.
        PluginParamsFactory factory = new PluginParamsFactory();
        factory.setPluginAddressFactory(new PluginDomainAddressFactory(host.getAddr()));
        factory.setSession(host.getSession());
        // host.isKVM() decides whether the monitor-status query is sent before connecting.
        connectedRemoteDesktopPlugin(mRemoteDesktopJni, factory, host.isKVM(), mCallBack, plType);
    }

    /**
     * 连接远控CMD插件
     *
     * @param mRemoteCmdJni  -JNI接口类
     * @param mPluginFactory -JNI插件工厂类，用于创建各种插件大建对象
     * @param plType         -插件连接状态回调
     */
    public void connectedRemoteCmdPlugin(CmdPluginJni mRemoteCmdJni, PluginParamsFactory mPluginFactory,
                                         HostLoginRemoteInterface.IConnectedPluginCallBack plType) {
        // As with the desktop, connector and data listeners are cleared before this instance and
        // the shared CMD listener are added, so repeated calls do not stack listeners.
        mIConnectedPluginCallBack = plType;
        if (mCmdListener == null) {
            mCmdListener = new CmdListener();
        }
        mRemoteCmdJni.removeAllConnectorListener();
        mRemoteCmdJni.addConnectorListener(this);
        mRemoteCmdJni.removeAllListener();
        mRemoteCmdJni.addListener(mCmdListener);
        mRemoteCmdJni.ConnectPlugin(mPluginFactory.generatePluginParams(PluginName.CMD.getName()));

    }

    /**
     * 连接远控SSH插件
     *
     * @param mRemoteSshJni  -JNI接口类
     * @param mPluginFactory -JNI插件工厂类，用于创建各种插件大建对象
     * @param type           -插件连接状态回调
     * @param mCallBack       -回调接口
     */
    public void connectedRemoteSSHPlugin(RemoteSSHJni mRemoteSshJni, PluginParamsFactory mPluginFactory
            , HostLoginRemoteInterface.IConnectedPluginCallBack type, HostLoginRemoteInterface.IConnectedSSHCallBack mCallBack) {
        // Both callbacks are stored before connecting; the SSH callback receives the channel
        // address that SSHListener posts.
        mIConnectedPluginCallBack = type;
        mIConnectedSSHCallBack = mCallBack;

        if (mSSHListener == null) {
            mSSHListener = new SSHListener();
        }

        mRemoteSshJni.removeAllConnectorListener();
        mRemoteSshJni.addConnectorListener(this);
        mRemoteSshJni.removeAllListener();
        mRemoteSshJni.addListener(mSSHListener);
        mRemoteSshJni.ConnectPlugin(mPluginFactory.generatePluginParams(PluginName.SSH.getName()));
    }

    /**
     * 连接远控文件插件
     *
     * @param mRemoteFileJni -JNI接口类
     * @param mPluginFactory -JNI插件工厂类，用于创建各种插件大建对象
     * @param type           -插件连接状态回调
     */
    public void connectedRemoteFilePlugin(RemoteFileJni mRemoteFileJni, PluginParamsFactory mPluginFactory
            , HostLoginRemoteInterface.IConnectedPluginCallBack type) {
        // The file plugin gets only the connector listener, so this class sees only its status
        // changes and not its file events.
        mIConnectedPluginCallBack = type;

        mRemoteFileJni.removeAllConnectorListener();
        mRemoteFileJni.addConnectorListener(this);
        mRemoteFileJni.ConnectPlugin(mPluginFactory.generatePluginParams(PluginName.FILE.getName()));
    }

    /**
     * 连接远控摄像头插件
     *
     * @param mRemoteCameraJni     -JNI接口类
     * @param mPluginFactory       -JNI插件工厂类，用于创建各种插件大建对象
     * @param plCallBack           -插件连接状态回调
     * @param mIPluginCameraCallBack -回调接口
     */
    public void connectedRemoteCameraPlugin(RemoteCameraJni mRemoteCameraJni, PluginParamsFactory mPluginFactory
            , HostLoginRemoteInterface.IConnectedPluginCallBack plCallBack, HostLoginRemoteInterface.IConnectedCameraCallBack mIPluginCameraCallBack) {
        // Unlike the desktop, CMD and SSH forms, existing data listeners are not cleared here;
        // only the connector listeners are replaced before the camera listener is added.
        mIConnectedPluginCallBack = plCallBack;
        mIConnectedCameraCallBack = mIPluginCameraCallBack;
        if (mCameraListener == null) {
            mCameraListener = new CameraListener();
        }
        mRemoteCameraJni.removeAllConnectorListener();
        mRemoteCameraJni.addConnectorListener(this);
        mRemoteCameraJni.addListener(mCameraListener);
        mRemoteCameraJni.ConnectPlugin(mPluginFactory.generatePluginParams(PluginName.CAMERA.getName()));
    }

    /**
     * 取消连接插件
     *
     * @param plugin
     */
    public void cancelPlugin(JavaPlugin plugin) {
        // A null plugin is ignored; for any plugin this instance stops receiving status changes
        // before its data listener is taken off.
        if (plugin != null) {
            plugin.removeConnectorListener(this);
            // Each branch removes the shared listener for that plugin type; a RemoteFileJni
            // matches none of them, since it only had the connector listener.
            if (plugin instanceof RemoteDesktopJni) {
                RemoteDesktopJni mRemoteDesktopJni = (RemoteDesktopJni) plugin;
                mRemoteDesktopJni.removeListener(mRemoteDesktopListener);
                mRemoteDesktopJni.removeOnKvmQueryPerpheralResListener(mRemoteDesktopListener);
            } else if (plugin instanceof RemoteCameraJni) {
                RemoteCameraJni mRemoteCameraJni = (RemoteCameraJni) plugin;
                mRemoteCameraJni.removeListener(mCameraListener);
            } else if (plugin instanceof CmdPluginJni) {
                CmdPluginJni mRemoteCmdJni = (CmdPluginJni) plugin;
                mRemoteCmdJni.removeListener(mCmdListener);
            } else if (plugin instanceof RemoteSSHJni) {
                RemoteSSHJni mRemoteSshJni = (RemoteSSHJni) plugin;
                mRemoteSshJni.removeListener(mSSHListener);
            }
        }
    }

    /**
     * 远程关机
     *
     * @param remoteDevice
     * @param user
     * @param password
     */
    public void shutdownRemoteHost(RemoteDevice remoteDevice, String user, String password) {
        // Sends a "shutdown" system operation to the device's remote address with a cookie derived
        // from the user; both success and error are dropped, so callers get no result.
        RequestDeviceUtils.systemOperation(RemoteDeviceUtils.getRemoteAddr(remoteDevice),
                "shutdown",
                RemoteDeviceUtils.getCookie(user),
                RemoteDeviceUtils.getRemoteId(remoteDevice), user, password)
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {

                }, throwable -> {
                });
    }

    /**
     * 远程重启
     *
     * @param remoteDevice
     * @param user
     * @param password
     */
    public void restartRemoteHost(RemoteDevice remoteDevice, String user, String password) {
        // Same request as shutdownRemoteHost with the "reboot" operation; its outcome is also
        // discarded.
        RequestDeviceUtils.systemOperation(RemoteDeviceUtils.getRemoteAddr(remoteDevice),
                "reboot",
                RemoteDeviceUtils.getCookie(user),
                RemoteDeviceUtils.getRemoteId(remoteDevice), user, password)
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {

                }, throwable -> {
                });
    }


    /**
     * This instance is the connector listener for every plugin type, so a status change from any
     * plugin goes to the last stored plugin callback; it is called directly, not through mHandler,
     * so it runs on the caller's thread.
     */
    @Override
    public void onStatusChanged(int status, int reason) {
        if (mIConnectedPluginCallBack != null) {
            mIConnectedPluginCallBack.onStatusChange(status, reason);
        }
    }

    //远控桌面的监听类
    private class RemoteDesktopListener implements IRemoteDesktopListener, RemoteDesktopJni.OnKvmQueryPerpheralResListener {

        /**
         * Display and screen switch events return 0 and do nothing; only the screen list and the
         * KVM query result are passed on.
         */
        @Override
        public int onDisplayChanged(int iWidth, int iHeight, int hand) {
            return 0;
        }

        @Override
        public void onFirstFrame() {
        }

        @Override
        public void onNewFrame(int hand) {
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
            // An empty message moves the notice onto the main looper, where MsgHandler calls
            // OnScreenResolutionListReceived.
            mHandler.sendEmptyMessage(MSG_ID_DESKTOP_SCREEN_LIST);
        }

        @Override
        public void onEnumScreen(int i) {

        }

        @Override
        public void onKickUser(int i) {
        }

        //插拔显示器回调
        @Override
        public void onKvmQueryPerpheralRes(int status, int vgaStatus) {
            // The raw status and VGA status are logged before being posted.
            LogUtil.i("AndroidSunloginStatus", "QueryPerpheralRes:" + status + " vga_staus:" + vgaStatus);
            // The native callback is moved onto the main looper. status travels in arg1 and
            // vgaStatus in arg2, and MsgHandler passes them on in that order.
            Message.obtain(mHandler, MSG_ID_KVM_VAG_STATUS, status, vgaStatus).sendToTarget();
        }
    }

    //远控摄像头的监听类
    private class CameraListener implements IRemoteCameraListener {

        @Override
        public boolean OnReceiveCameraList() {
            // The camera list notice is posted without data, and false is returned to the native
            // side.
            mHandler.sendEmptyMessage(MSG_ID_CAMERA_RECEIVER_CAMERA_LIST);
            return false;
        }

        @Override
        public boolean OnOperation(int operation, int result) {
            // operation travels in arg1 and result in arg2, and MsgHandler passes them to
            // OnOperation in that order.
            Message.obtain(mHandler, MSG_ID_CAMERA_OPERATION, operation, result).sendToTarget();
            return true;
        }

        @Override
        public boolean OnRender(int iCameraIndex) {
            return true;
        }

        @Override
        public void OnImageSize(int width, int mHeight) {
            // Width goes in arg1 and height in arg2 before OnImageSize is called on the main
            // looper.
            Message.obtain(mHandler, MSG_ID_CAMERA_IMAGE_SIZE, width, mHeight).sendToTarget();
        }
    }

    //远控命令行工具的监听类
    private static class CmdListener implements ICmdPluginListener {

        /**
         * CmdListener does nothing with CMD events: the two void methods are empty and every
         * boolean method returns false.
         */
        @Override
        public void onPluginConnected() {

        }

        @Override
        public void onPluginDisconnected() {

        }

        @Override
        public boolean onChangeCursor(int iCursorType, int left, int right, int pitch, int reserved, int format,
                                      int focusX, int focusY, int flags, int unused1, int unused2) {
            return false;
        }

        @Override
        public boolean onChangeScreenBuffer(byte[] buf, long bufLength) {
            return false;
        }

        @Override
        public boolean onChangeSize(int cScreenWidth, int cScreenHeight, int view, int left, int width,
                                    int resouceWidth, int resouceHeight, int mouseWidth, int mouseWidth1, int mouseHeight, int mouseFlage) {
            return false;
        }

        @Override
        public boolean onConsoleClose() {
            return false;
        }
    }

    //远控SSH的监听类
    private class SSHListener implements IRemoteSSHListener {

        @Override
        public void onPluginConnected(String address, int port) {
            // Address and port are wrapped in one SSHAddress and carried in msg.obj, since a
            // Message's int arguments cannot hold the address string.
            SSHAddress sshAddress = new SSHAddress(address, port);
            Message.obtain(mHandler, MSG_ID_SSH_CONNECTED, sshAddress).sendToTarget();
        }

        @Override
        public void onPluginDisconnected() {

        }
    }

    /**
     * 用于将上面分发的消息进行处理
     */
    class MsgHandler extends Handler {

        /**
         * The looper given here is the main looper, as created by getMainHandler.
         */
        MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The callback fields are read when the message is handled, not when it is posted, so
            // a message queued before a new connect call goes to the newer callback.
            switch (msg.what) {
                //桌面插件事件————————————————起始
                case MSG_ID_KVM_VAG_STATUS:
                    // Each case checks for null because the callback for that plugin kind is only
                    // set once its connect method has run.
                    if (mIConnectedDesktopCallBack != null) {
                        mIConnectedDesktopCallBack.onKvmQueryVgaStatus(msg.arg1, msg.arg2);
                    }
                    break;

                case MSG_ID_DESKTOP_NEW_FRAME:
                    if (mIConnectedDesktopCallBack != null) {
                        mIConnectedDesktopCallBack.onNewFrame();
                    }
                    break;
                case MSG_ID_DESKTOP_SCREEN_LIST:
                    if (mIConnectedDesktopCallBack != null) {
                        mIConnectedDesktopCallBack.OnScreenResolutionListReceived();
                    }
                    break;
                // 2 远控SSH回调事件————————————————开始
                case MSG_ID_SSH_CONNECTED:
                    // The cast is safe for this id because only SSHListener posts it, always with
                    // an SSHAddress; the null check still guards the object before use.
                    SSHAddress sshAddress = (SSHAddress) msg.obj;
                    if (mIConnectedSSHCallBack != null && sshAddress != null) {
                        mIConnectedSSHCallBack.onPluginConnected(sshAddress);
                    }
                    break;
                // 远控摄像头事件————————————————开始
                case MSG_ID_CAMERA_OPERATION:
                    if (mIConnectedCameraCallBack != null) {
                        mIConnectedCameraCallBack.OnOperation(msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_ID_CAMERA_RECEIVER_CAMERA_LIST:
                    if (mIConnectedCameraCallBack != null) {
                        mIConnectedCameraCallBack.OnReceiveCameraList();
                    }
                    break;
                case MSG_ID_CAMERA_IMAGE_SIZE:
                    if (mIConnectedCameraCallBack != null) {
                        mIConnectedCameraCallBack.OnImageSize(msg.arg1, msg.arg2);
                    }
                    break;
                default:
                    super.dispatchMessage(msg);
                    break;
            }
            // Handler's own handleMessage is called after every case, including the ones handled
            // above.
            super.handleMessage(msg);
        }
    }

}
