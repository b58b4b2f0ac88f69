/*
 * Drives the host login screen: it picks which login form to show, resolves the host's address,
 * logs in to the host and then connects one remote-service plugin chosen by the service id.
 * loginAddress and verifySuccessRequest each build a chain that emits a server address, turn it
 * into a PluginParamsFactory and pass it to loginConnected, which subscribes the chain for the
 * matching service. Each service handler reports progress codes to the view until the value 1111
 * arrives, then logs the start and hands the plugin to the view. The handlers share mutable
 * fields: remoteAddrInfo from the address lookup, the current plugin and its desktop index, the
 * subscription, and flags that make late callbacks stop once a login is aborted. Errors from any
 * chain go to handleDefaultThrowable, which aborts the attempt and chooses a dialog.
 */
package com.brivatia.sunlogin.ui.hostloginui;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.plugin.PlatformInfo;
import com.brivatia.sunlogin.bean.plugin.SSHAddress;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.nohttp.OkHttpDns;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni;
import com.brivatia.sunlogin.ui.guide.kvm.todesktop.KvmGuideToDesktopModel;
import com.brivatia.sunlogin.ui.remotedesktop.DesktopPluginManager;
import com.brivatia.sunlogin.util.CloudDesktopUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.HostLoginUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.util.RemoteControlLogUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.Status2String;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.channel.ChannelManagerUtils;
import com.brivatia.sunlogin.util.hostconfig.OKHttpRequestUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.wrapper.CloudDesktopListenerWrapper;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * Also acts as the model's VGA status listener so a desktop login on a KVM or Q5 device can wait
 * for that status before entering the desktop.
 */
public class HostLoginUIPresenter extends HostLoginUIContract.AbsHostLoginUIPresenter<HostLoginUIContract.IHostLoginUIView>
        implements HostLoginUIModel.OnKvmQueryVgaStatusListener {
    /**
     * Stored and compared login types; LOGIN_TYPE_WINDOW is what a saved type must equal for the
     * window form to be chosen.
     */
    public static final int LOGIN_TYPE_CUSTOM = 1;
    public static final int LOGIN_TYPE_WINDOW = 0;
    private final HostLoginUIModel mModel;
    private final KvmGuideToDesktopModel mDesktopModel;
    /**
     * Used only inside getLoginType; 0x10 lies outside 0 and 1, so it can't match a saved login
     * type.
     */
    private static final int LOGIN_TYPE_NO_PASSWORD = 0x10;
    /**
     * Set by abortLogin() and by a failed cloud desktop command, cleared at the start of each
     * login; every subscriber checks it before touching the view.
     */
    private boolean abortLogin;
    /**
     * Subscription of the latest login chain; cancelObservable and abortLogin dispose it.
     */
    private Disposable disposable;
    /**
     * Becomes true at progress code 3; after that only code 3 still updates the desktop status
     * text.
     */
    private boolean isConnected;
    /**
     * Set by the error handler the first time it falls back to the window form, so that fallback
     * happens at most once per presenter.
     */
    private boolean isNoPassword;
    /**
     * Result of the latest address lookup; verifySuccessRequest, the restart and shutdown chains
     * and the view handoff all read it.
     */
    private RemoteAddrInfo remoteAddrInfo;
    private Context mContext;
    /**
     * getVgaStatus and onDesktopSuccess together let whichever arrives second, the finished
     * connection or the VGA callback, enter the desktop.
     */
    private boolean getVgaStatus;
    private boolean onDesktopSuccess;
    private PluginParamsFactory pluginParamsFactory;
    /**
     * Slot in DesktopPluginManager; cancelPlugin removes this slot whatever the service was.
     */
    private int pluginIndex;
    private RemoteDevice mHost;
    /**
     * Plugin of the current attempt; its concrete type depends on the service id.
     */
    private JavaPlugin mPlugin;
    private int mServiceId;
    /**
     * True once the plugin was handed to the view; cancelObservable then removes the plugin
     * instead of cancelling it.
     */
    private boolean isLogin;

    public HostLoginUIPresenter() {
        mModel = new HostLoginUIModel();
        mDesktopModel = new KvmGuideToDesktopModel();
    }

    @Override
    public void getLoginType(RemoteDevice remoteDevice, Context context) {
        // Saved type is keyed by remote id; -1 means nothing was saved for this host.
        int loginType = SPUtils.getInt("last_login_type" + RemoteDeviceUtils.getRemoteId(remoteDevice), -1, context);
        // The saved type is only trusted when it exists and isUserCommon holds; otherwise the type
        // comes from the device itself.
        if (loginType == -1 || !HostLoginUtils.isUserCommon(remoteDevice)) {
            loginType = HostLoginUtils.getLoginType(remoteDevice);
        }
        int check;
        // KVM, mobile and Q5 devices always get the custom form and the switch between forms is
        // hidden.
        if (RemoteDeviceUtils.isOrayKvm(remoteDevice) || RemoteDeviceUtils.isMobileDevice(remoteDevice) || RemoteDeviceUtils.isOrayQ5(remoteDevice)) {
            check = LOGIN_TYPE_CUSTOM;
            getView().hideChangeLoginTypeView();
        } else {
            // A device that needs no password overrides any saved type.
            if (RemoteDeviceUtils.isNoPwdRequired(remoteDevice)) {
                check = LOGIN_TYPE_NO_PASSWORD;
            } else {
                // Example: saved type 0 gives the window form; saved 1, or any other value, gives
                // the custom form.
                check = loginType == LOGIN_TYPE_WINDOW ? LOGIN_TYPE_WINDOW : LOGIN_TYPE_CUSTOM;
            }
        }
        if (check == LOGIN_TYPE_NO_PASSWORD) {
            getView().initNoPassword();
        } else {
            if (check == LOGIN_TYPE_WINDOW) {
                getView().showWindowView();
                getView().initWindowView();
            } else {
                getView().showCustomView();
                getView().initCustomView();
            }
        }
    }

    @Override
    public PlatformInfo getPlatformInfo(RemoteDevice remoteDevice, Context context) {
        // The platform label fills the "%$" placeholder of one string resource; mac is checked
        // before linux, and every other OS is shown as window.
        int logoResource;
        String platform;
        if (RemoteDeviceUtils.isMac(remoteDevice)) {
            logoResource = R.drawable.platform_mac;
            platform = context.getString(R.string.system_name_tips)
                    .replace("%$", "mac");
        } else if (RemoteDeviceUtils.isLinux(remoteDevice)) {
            logoResource = R.drawable.platform_linux;
            platform = context.getString(R.string.system_name_tips)
                    .replace("%$", "linux");
        } else {
            logoResource = R.drawable.platform_window;
            platform = context.getString(R.string.system_name_tips)
                    .replace("%$", "window");
        }
        PlatformInfo info = new PlatformInfo();
        info.setLogoResource(logoResource);
        info.setPlatform(platform);
        return info;
    }


    /**
     * Address lookup by remote id with the given credentials; the false flag is passed through as
     * is.
     */
    private Flowable<RemoteAddrInfo> getRemoteAddrInfo(RemoteDevice remoteDevice, String account, String password) {
        return HostLoginUtils.getRemoteAddr(RemoteDeviceUtils.getRemoteId(remoteDevice), account, password, false);
    }

    @Override
    public boolean isNoPassword() {
        return isNoPassword;
    }

    PluginParamsFactory getPluginParamsFactory() {
        return pluginParamsFactory;
    }

    @Override
    public void loginAddress(String account, String password, RemoteDevice remoteDevice, int serviceId, Context context, String asid) {
        // Flags are reset so callbacks from this attempt are not ignored because of a previous
        // abort or success.
        abortLogin = false;
        isConnected = false;
        isLogin = false;
        if (null != getView()) {
            getView().showLoadingView();
        }
        // Shutdown and restart never take the express path, whatever the OS.
        boolean isUseExpress = isUseExpress(remoteDevice, serviceId);
        Flowable<String> observable = isUseExpress ? this.loginExpressHost(account, password, remoteDevice)
                : this.loginRemoteHost(account, password, remoteDevice);
        // Runs only after the login emits a server address; the factory is also kept in a field
        // for getPluginParamsFactory.
        Flowable<PluginParamsFactory> obs = observable.map((Function<String, PluginParamsFactory>) serverAddr -> {
            if (remoteAddrInfo != null) {
                // getRemoteAddr prefers the address from the lookup over the one stored on the
                // device.
                pluginParamsFactory = PluginConnectionUtils.getPluginParamsFactory(getRemoteAddr(remoteDevice), serverAddr,
                        remoteAddrInfo.getServerIp(), remoteAddrInfo.getServerIp6(), RemoteDeviceUtils.getRemoteId(remoteDevice),
                        "", remoteAddrInfo.getOriginServerIp(), remoteAddrInfo.getRemoteServerIp(),
                        remoteAddrInfo.getAes_key(), remoteAddrInfo.isIp6_forward_first(), remoteAddrInfo.isIp6_p2p_first());
            } else {
                // Without lookup data the factory gets empty strings for every IP, key and origin,
                // and false for both IPv6 preferences.
                pluginParamsFactory = PluginConnectionUtils.getPluginParamsFactory(getRemoteAddr(remoteDevice), serverAddr, "",
                        "", RemoteDeviceUtils.getRemoteId(remoteDevice), "", "", "", "", false, false);
            }
            return pluginParamsFactory;
        });


        // Assigned before loginConnected subscribes; the chain is lazy, so getPluginName inside
        // the express login reads the mServiceId set here.
        mHost = remoteDevice;
        mContext = context;
        mServiceId = serviceId;
        loginConnected(obs, asid, serviceId, context, remoteDevice);
    }

    private boolean isUseExpress(RemoteDevice remoteDevice, int serviceId) {
        // Express needs both a service other than shutdown and restart and an OS that
        // PluginConnectionUtils accepts.
        return !isShutDownAndRestart(serviceId) && PluginConnectionUtils.isUseExpress(RemoteDeviceUtils.getOSName(remoteDevice));
    }

    private Flowable<String> loginRemoteHost(String account, String password, RemoteDevice remoteDevice) {
        // Plain path: lookup, then host login through the desktop model, then the server address
        // from the lookup.
        return Flowable.just(remoteDevice)
                .flatMap((Function<RemoteDevice, Publisher<RemoteAddrInfo>>) remoteDeviceRemoteAddrInfo ->
                        getRemoteAddrInfo(remoteDeviceRemoteAddrInfo, account, password))
                .flatMap((Function<RemoteAddrInfo, Publisher<RemoteDevice>>) remoteAddrInfo1 -> {
                    remoteAddrInfo = remoteAddrInfo1;
                    // Only when the lookup gave no origin server IP is the remote address and
                    // remote server IP pair handed to OkHttpDns's cache.
                    if (TextUtils.isEmpty(remoteAddrInfo.getOriginServerIp())) {
                        OkHttpDns.getInstance(ContextHolder.getContext()).cacheDNS(remoteAddrInfo.getRemoteAddr(),
                                remoteAddrInfo.getRemoteServerIp());
                    }
                    // Cookies are cleared before the host login request is made.
                    OKHttpRequestUtils.clearCookie();
                    return mDesktopModel.loginRemoteHost(account, password, remoteAddrInfo1.getRemoteAddr(),
                            remoteAddrInfo1.getOriginServerIp(), remoteDevice);
                }).map((Function<RemoteDevice, String>) remoteDevice1 -> {
                    if (remoteAddrInfo != null) {
                        return remoteAddrInfo.getServerAddr();
                    }
                    return "";
                });
    }

    private Flowable<String> loginExpressHost(String account, String password, RemoteDevice remoteDevice) {
        // Express path: lookup, then one express login call that itself emits the server address.
        return Flowable.just(remoteDevice)
                .flatMap((Function<RemoteDevice, Publisher<RemoteAddrInfo>>) remoteDeviceRemoteAddrInfo ->
                        getRemoteAddrInfo(remoteDeviceRemoteAddrInfo, account, password))
                .flatMap((Function<RemoteAddrInfo, Publisher<String>>) addrInfo -> {
                    remoteAddrInfo = addrInfo;
                    // No man-machine auth bean on the first attempt; verifySuccessRequest repeats
                    // this call with one.
                    return mDesktopModel.loginExpressRemoteHost(account, password, addrInfo.getServerAddr(),
                            getPluginName(), addrInfo.getRemoteServerIp(),
                            addrInfo.getServerIp(), addrInfo.getServerIp6(), getRemoteAddr(remoteDevice),
                            RemoteDeviceUtils.getRemoteId(remoteDevice), addrInfo.getOriginServerIp(),
                            addrInfo.getNewServer(), null, addrInfo.getAes_key());
                });
    }

    private String getRemoteAddr(RemoteDevice remoteDevice) {
        // An empty or absent lookup address falls back to the address stored on the device.
        if (remoteAddrInfo != null && !TextUtils.isEmpty(remoteAddrInfo.getRemoteAddr())) {
            return remoteAddrInfo.getRemoteAddr();
        }
        return RemoteDeviceUtils.getRemoteAddr(remoteDevice);
    }

    private String getPluginName() {
        // Maps mServiceId to the plugin name for the express login, e.g. 12 gives "cmd"; desktop
        // ids 1, 2, 15 and any unlisted id give "".
        String pluginName = "";
        switch (mServiceId) {
            case 3:
            case 8:
                pluginName = "camera";
                break;
            case 4:
            case 11:
                pluginName = "file";
                break;
            case 5:
                pluginName = "shutdown";
                break;
            case 6:
                pluginName = "restart";
                break;
            case 9:
            case 12:
                pluginName = "cmd";
                break;
            case 10:
            case 13:
                pluginName = "ssh";
                break;
        }
        return pluginName;
    }


    @Override
    public void verifySuccessRequest(String account, String password, RemoteDevice remoteDevice, int serviceId,
                                     Context context, String asid, ManMachineAuthBean authBean) {
        // Same reset as in loginAddress, since this is a fresh attempt.
        abortLogin = false;
        isConnected = false;
        isLogin = false;
        if (null != getView()) {
            getView().showLoadingView();
        }
        // Skips the address lookup and reuses remoteAddrInfo, so this must follow a loginAddress
        // whose lookup succeeded; a null remoteAddrInfo would throw here.
        Flowable<String> observable = mDesktopModel.loginExpressRemoteHost(account, password, remoteAddrInfo.getServerAddr(),
                getPluginName(), remoteAddrInfo.getRemoteServerIp(), remoteAddrInfo.getServerIp(), remoteAddrInfo.getServerIp6(),
                getRemoteAddr(remoteDevice), RemoteDeviceUtils.getRemoteId(remoteDevice), remoteAddrInfo.getOriginServerIp(),
                remoteAddrInfo.getNewServer(), authBean, remoteAddrInfo.getAes_key());

        Flowable<PluginParamsFactory> obs = observable.map((Function<String, PluginParamsFactory>) serverAddr -> {
            // The express factory is built from the whole lookup result.
            pluginParamsFactory = PluginConnectionUtils.getExpressPlugin(getRemoteAddr(remoteDevice), serverAddr, remoteAddrInfo);
            return pluginParamsFactory;
        });
        mHost = remoteDevice;
        mContext = context;
        mServiceId = serviceId;
        loginConnected(obs, asid, serviceId, context, remoteDevice);
    }

    private void loginConnected(Flowable<PluginParamsFactory> obs, String asid, int serviceId,
                                Context context, RemoteDevice remoteDevice) {
        // Several ids share a handler; an unlisted id subscribes nothing, so the chain never runs
        // and no request is made.
        switch (serviceId) {
            case 1:
            case 2:
            case 15:
                // 1 and 15 count as control and 2 as view only, see isControl.
                loginDesktop(obs, remoteDevice, isControl(serviceId), context, asid);
                break;
            case 9:
            case 12:
                loginCmd(obs, remoteDevice, context, asid);
                break;
            case 10:
            case 13:
                loginSSH(obs, remoteDevice, context, asid);
                break;
            case 4:
            case 11:
                loginFile(obs, remoteDevice, context, asid);
                break;
            case 3:
            case 8:
                loginCamera(obs, remoteDevice, context, asid);
                break;
            case 6:
                loginRestart(obs, remoteDevice, context, asid);
                break;
            case 5:
                loginShutDown(obs, remoteDevice, context, asid);
                break;
            default:
                break;
        }
    }

    private void loginDesktop(Flowable<PluginParamsFactory> obs, final RemoteDevice remoteDevice, final boolean control,
                              final Context context, final String asid) {
        // KVM and Q5 devices need a VGA status before the desktop can be entered.
        final boolean isKvmAndQ5 = RemoteDeviceUtils.isOrayKvm(remoteDevice) || RemoteDeviceUtils.isOrayQ5(remoteDevice);
        // Cleared per attempt so a VGA status or finished connection from an earlier attempt can't
        // enter this one.
        getVgaStatus = false;
        onDesktopSuccess = false;
        disposable = obs.flatMap((Function<PluginParamsFactory, Publisher<Integer>>) factory -> {
            if (isKvmAndQ5) {
                // The listener is registered only for KVM and Q5 hosts; others never receive
                // kvmQueryVgaStatus.
                mModel.setOnKvmQueryVgaStatusListener(HostLoginUIPresenter.this);
            }
            // A new index per attempt, and the plugin is created for that index, so cancelPlugin
            // can remove exactly this one.
            pluginIndex = DesktopPluginManager.getInstance().getAtomicIndex();
            mPlugin = DesktopPluginManager.getInstance().generationDesktopPluginIndex(pluginIndex);
            if (mPlugin != null) {
                // The remote id is set on the plugin only in control mode.
                if (control) {
                    ((RemoteDesktopJni) mPlugin).setRemoteId(RemoteDeviceUtils.getRemoteId(remoteDevice));
                }
                // Q5 hosts get HEVC support switched on.
                if (RemoteDeviceUtils.isOrayQ5(remoteDevice)) {
                    ((RemoteDesktopJni) mPlugin).setSupportHevc(true);
                }
            }
            // Keep-origin defaults to true per host; native resolution is asked only in control
            // mode with keep-origin off, so view mode always passes false.
            boolean isKeepOrigin = SPUtils.getBoolean("isKeepOrigin_" + RemoteDeviceUtils.getRemoteId(remoteDevice), true, context);
            boolean nativeResolution = control && !isKeepOrigin;
            return mModel.connectedRemoteDesktopPlugin((RemoteDesktopJni) mPlugin, factory, isKvmAndQ5, nativeResolution, DisplayUtils.dspSetting(context, (RemoteDesktopJni) mPlugin));
        }).compose(Subscribe.switchSchedulers()).subscribe(integer -> {
            // Late emissions after an abort or after the view detached are dropped.
            if (abortLogin || getView() == null) {
                return;
            }
            // 1111 marks a finished connection; other values are progress states
            if (integer == 1111) {
                // If the VGA status hasn't come yet, success is only recorded and
                // kvmQueryVgaStatus finishes the login when it arrives.
                if (isKvmAndQ5 && !getVgaStatus) {
                    onDesktopSuccess = true;
                } else {
                    isLogin = true;
                    // The start log names control or view mode.
                    sendLog(remoteDevice, asid, control ? "control_start" : "view_start");
                    collectionDesktopLog(remoteDevice, context);
                    getView().saveConfig();
                    getView().loginDesktop(mPlugin, getRemoteAddrInfo(), pluginIndex);
                }
            } else {
                // Example: codes 1 and 2 update the text; 3 sets isConnected and updates it; a
                // later 4 is ignored, while another 3 is still shown.
                if (3 == integer) {
                    isConnected = true;
                }
                if (!isConnected || 3 == integer) {
                    getView().updateText(Status2String.getRemoteDesktopCNTS(context, integer));
                }
            }
        }, throwable -> {
            // Every error, including from the address lookup and host login, goes to the shared
            // handler.
            handleDefaultThrowable(throwable, remoteDevice, context);
        });
    }

    private void loginCmd(Flowable<PluginParamsFactory> obs, final RemoteDevice remoteDevice, final Context context, final String asid) {
        disposable = obs.flatMap((Function<PluginParamsFactory, Publisher<Integer>>) factory -> {
            // The cmd plugin is a shared instance, not created per attempt.
            mPlugin = CmdPluginJni.getInstance();
            return mModel.connectedRemoteCmdPlugin((CmdPluginJni) mPlugin, factory);
        }).compose(Subscribe.switchSchedulers()).subscribe(integer -> {
            if (abortLogin || getView() == null) {
                return;
            }
            // Success order: save config, send logs, mark logged in, hand over the plugin.
            if (integer == 1111) {
                getView().saveConfig();
                sendLog(remoteDevice, asid, "cmd_start");
                sendCollection(remoteDevice, "-", "1", context);
                isLogin = true;
                getView().loginCmd(mPlugin);
            } else {
                getView().updateText(Status2String.getStatusString(integer, context));
            }
        }, throwable -> {
            handleDefaultThrowable(throwable, remoteDevice, context);
        });

    }

    private void loginSSH(Flowable<PluginParamsFactory> obs, final RemoteDevice remoteDevice, final Context context, final String asid) {
        disposable = obs.flatMap((Function<PluginParamsFactory, Publisher<Integer>>) factory -> {
            // The SSH plugin is also a shared instance.
            mPlugin = RemoteSSHJni.getInstance();
            return mModel.connectedRemoteSSHPlugin((RemoteSSHJni) mPlugin, factory);
        }).compose(Subscribe.switchSchedulers()).subscribe(integer -> {
            if (abortLogin || getView() == null) {
                return;
            }

            if (integer == 1111) {
                isLogin = true;
                getView().saveConfig();
                sendLog(remoteDevice, asid, "ssh_start");
                sendCollection(remoteDevice, "-", "1", context);
                // The view also gets the SSH address the model holds after connecting.
                getView().loginSSH(mPlugin, getAddress());
            } else {
                getView().updateText(Status2String.getStatusString(integer, context));
            }
        }, throwable -> {
            handleDefaultThrowable(throwable, remoteDevice, context);
        });
    }

    private void loginFile(Flowable<PluginParamsFactory> obs, final RemoteDevice remoteDevice, final Context context, final String asid) {
        disposable = obs.flatMap((Function<PluginParamsFactory, Publisher<Integer>>) factory -> {
            // A new file plugin is made per attempt for this remote id.
            mPlugin = new RemoteFileJni(context, RemoteDeviceUtils.getRemoteId(remoteDevice));
            return mModel.connectedRemoteFilePlugin((RemoteFileJni) mPlugin, factory);
        }).compose(Subscribe.switchSchedulers()).subscribe(integer -> {
            if (abortLogin || getView() == null) {
                return;
            }
            if (integer == 1111) {
                isLogin = true;
                getView().saveConfig();
                sendLog(remoteDevice, asid, "file_start");
                sendCollection(remoteDevice, "-", "1", context);
                getView().loginFile(mPlugin);
            } else {
                getView().updateText(Status2String.getRemoteFileCNTS(context, integer));
            }
        }, throwable -> {
            handleDefaultThrowable(throwable, remoteDevice, context);
        });
    }

    private void loginCamera(Flowable<PluginParamsFactory> obs, final RemoteDevice remoteDevice, final Context context, final String asid) {
        disposable = obs.flatMap((Function<PluginParamsFactory, Publisher<Integer>>) factory -> {
            // A new camera plugin is made per attempt.
            mPlugin = new RemoteCameraJni();
            return mModel.connectedRemoteCameraPlugin((RemoteCameraJni) mPlugin, factory);
        }).compose(Subscribe.switchSchedulers()).subscribe(integer -> {
            if (abortLogin || getView() == null) {
                return;
            }
            if (integer == 1111) {
                isLogin = true;
                getView().saveConfig();
                sendLog(remoteDevice, asid, "camera_start");
                sendCollection(remoteDevice, "-", "1", context);
                // The view gets the lookup data and the image size the model reports after
                // connecting.
                getView().loginCamera(mPlugin, getRemoteAddrInfo(), getImageSize());
            } else {
                getView().updateText(Status2String.getRemoteCameraCNTS(context, integer));
            }
        }, throwable -> {
            handleDefaultThrowable(throwable, remoteDevice, context);
        });
    }

    private void loginRestart(Flowable<PluginParamsFactory> obs, final RemoteDevice remoteDevice, final Context context, final String asid) {
        // Cloud desktops are restarted by a REBOOT request through CloudDesktopUtils once the
        // login chain emits; the factory itself is unused there.
        if (RemoteDeviceUtils.isCloudDesktop(mHost)) {
            disposable = obs.compose(Subscribe.switchSchedulers()).subscribe(pluginParamsFactory -> CloudDesktopUtils.getInstance()
                    .operateCloudDesktop(context, remoteDevice.getRemoteId(), "REBOOT", new CloudDesktopListenerWrapper() {
                        @Override
                        public void onOperateSendSuccess() {
                            super.onOperateSendSuccess();
                            // The send result arrives in a callback outside the subscription, so
                            // the abort and view checks are repeated.
                            if (!abortLogin && getView() != null) {
                                restartCommandSuccess(remoteDevice, context, asid);
                            }
                        }

                        @Override
                        public void onOperateSendFailed() {
                            super.onOperateSendFailed();
                            // A failed send aborts the attempt and hides the loading view without
                            // any dialog.
                            operateCloudDesktopFailed();
                        }
                    }), throwable -> handleDefaultThrowable(throwable, remoteDevice, context));
        } else {
            // Other hosts use the restart plugin with the lookup's remote address and origin IP.
            disposable = obs.flatMap((Function<PluginParamsFactory, Publisher<Integer>>) factory ->
                    mModel.connectedRemoteRestartPlugin(remoteDevice, remoteAddrInfo.getRemoteAddr(),
                            remoteAddrInfo.getOriginServerIp()))
                    .compose(Subscribe.switchSchedulers()).subscribe(integer -> {
                        if (abortLogin || getView() == null) {
                            return;
                        }
                        // Progress codes other than 1111 are ignored here; the status text is not
                        // updated.
                        if (integer == 1111) {
                            restartCommandSuccess(remoteDevice, context, asid);
                        }
                    }, throwable -> handleDefaultThrowable(throwable, remoteDevice, context));
        }
    }

    /**
     * 重启命令和云桌面重启命令发送成功后需要处理的通用操作
     */
    private void restartCommandSuccess(RemoteDevice remoteDevice, Context context, String asid) {
        // isLogin is not set on this path, so a later cancelObservable cancels the plugin.
        sendLog(remoteDevice, asid, "restart");
        sendCollection(remoteDevice, "-", "1", context);
        getView().saveConfig();
        getView().loginRestart();
    }

    private void loginShutDown(Flowable<PluginParamsFactory> obs, final RemoteDevice remoteDevice, final Context context, final String asid) {
        // Same shape as loginRestart, with a STOP request for cloud desktops.
        if (RemoteDeviceUtils.isCloudDesktop(mHost)) {
            disposable = obs.compose(Subscribe.switchSchedulers()).subscribe(pluginParamsFactory -> CloudDesktopUtils.getInstance()
                    .operateCloudDesktop(context, remoteDevice.getRemoteId(), "STOP", new CloudDesktopListenerWrapper() {
                        @Override
                        public void onOperateSendSuccess() {
                            super.onOperateSendSuccess();
                            if (!abortLogin && getView() != null) {
                                shutDownCommandSuccess(remoteDevice, context, asid);
                            }
                        }


                        @Override
                        public void onOperateSendFailed() {
                            super.onOperateSendFailed();
                            operateCloudDesktopFailed();
                        }
                    }), throwable -> handleDefaultThrowable(throwable, remoteDevice, context));
        } else {
            disposable = obs.flatMap((Function<PluginParamsFactory, Publisher<Integer>>) factory ->
                    mModel.connectedRemoteShutDownPlugin(remoteDevice, remoteAddrInfo.getRemoteAddr(),
                            remoteAddrInfo.getOriginServerIp()))
                    .compose(Subscribe.switchSchedulers()).subscribe(integer -> {
                        if (abortLogin || getView() == null) {
                            return;
                        }
                        if (integer == 1111) {
                            shutDownCommandSuccess(remoteDevice, context, asid);
                            // Only the non-cloud path calls applySocketCountDown after a
                            // successful shutdown.
                            SocketRequestUtils.applySocketCountDown(remoteDevice);
                        }
                    }, throwable -> handleDefaultThrowable(throwable, remoteDevice, context));
        }
    }

    /**
     * 关机命令和云桌面关机命令发送成功后需要处理的通用操作
     */
    private void shutDownCommandSuccess(RemoteDevice remoteDevice, Context context, String asid) {
        // Logged as "power_off", while sendCollection gets "shutdown" from getLogType.
        sendLog(remoteDevice, asid, "power_off");
        sendCollection(remoteDevice, "-", "1", context);
        getView().saveConfig();
        getView().loginShutdown();
    }

    private void operateCloudDesktopFailed() {
        // Marks the attempt aborted and cancels the plugin but, unlike abortLogin(), leaves the
        // subscription undisposed.
        abortLogin = true;
        cancelPlugin();
        if (getView() != null) {
            getView().hideLoadingView();
        }
    }

    private void handleDefaultThrowable(Throwable throwable, final RemoteDevice remoteDevice, final Context context) {
        // Nothing is shown or logged when the view has already detached.
        if (getView() == null) {
            return;
        }

        LogUtil.i(LogUtil.TAG, "LoginError>>>>" + throwable.getMessage());
        // Aborting first cancels the plugin and disposes the chain before any dialog opens.
        abortLogin();
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            String serviceFix = apiException.getErrorMsg();
            int errorCode = apiException.getErrorCode();
            getView().hideLoadingView();
            // Four specific ApiException codes each open their own dialog; no control log is sent
            // for them.
            if (134336513 == errorCode) {
                getView().showMobileNoGrantedDialog();
            } else if (134336514 == errorCode) {
                getView().showRemoteLimitEntFree();
            } else if (134336515 == errorCode) {
                getView().showEntMiteBexQuarantine();
            } else if (134336516 == errorCode) {
                getView().showCrossBorderLimit();
            } else if (!TextUtils.isEmpty(serviceFix) && "explogin/man_machine".equalsIgnoreCase(serviceFix)) {
                getView().showManMachineAuthWeb();
            } else if ((null == remoteDevice || RemoteDeviceUtils.isNoPwdRequired(remoteDevice)) && !isNoPassword) {
                isNoPassword = true;
                getView().showWindowView();
                getView().initWindowView();
            } else {
                // The error text is parsed as an int with 5 as fallback and mapped to a string
                // resource; e.g. a non-numeric text gives 5.
                int status = Status2String.getLoginStatus(DataFormatUtils.string2Int(serviceFix,
                        5));
                getView().showConfirmDialog(status);
                // The same status is logged as text, with result "0" for failure.
                sendCollection(remoteDevice, context.getString(Status2String.getLoginStatus(DataFormatUtils.string2Int(serviceFix,
                        5))), "0", context);
            }
        } else {
            String errorMsg = throwable.getMessage();
            // Both limit texts share one dialog; the flag tells the view which of the two it was.
            if ("connect_remote_limit".equalsIgnoreCase(errorMsg) || "connect_remote_old_limit".equalsIgnoreCase(errorMsg)) {
                getView().hideLoadingView();
                if (ChannelManagerUtils.SUPPORT_CHANNEL_MANAGER) {
                    getView().showChannelLimitDialog("connect_remote_limit".equalsIgnoreCase(errorMsg));
                } else {
                    getView().showConfirmDialog(R.string.RemoteConnectFail,
                            R.string.host_channel_limit_message);
                }
                sendCollection(remoteDevice, context.getString(R.string.host_channel_limit_message), "0", context);
            } else if ("connect_remote_fail_timeout".equals(errorMsg)) {
                getView().showPopErrorMsg();
                sendCollection(remoteDevice, context.getString(R.string.connected_time_out), "0", context);
            } else if ("connect_no_camera_jump".equals(errorMsg)) {
                getView().hideLoadingView();
                getView().showNoCameraDialog(R.string.REMOTE_CAMERA_NO_CAMERA);
                sendCollection(remoteDevice, context.getString(R.string.REMOTE_CAMERA_NO_CAMERA), "0", context);
            } else {
                // Any other error just pops the generic message and sends no control log.
                getView().showPopErrorMsg();
            }
        }
    }

    private void sendLog(RemoteDevice remoteDevice, String asid, String desc) {
        // Fire-and-forget start log; applyDefaultConsumer subscribes the request.
        Subscribe.applyDefaultConsumer(RequestServerUtils.sendLog(RemoteDeviceUtils.getRemoteId(remoteDevice), desc, asid, RemoteDeviceUtils.getName(remoteDevice), RemoteDeviceUtils.getDisplayPlatform(remoteDevice), RemoteDeviceUtils.getVersion(remoteDevice)));
    }

    private void collectionDesktopLog(RemoteDevice remoteDevice, Context context) {
        sendCollection(remoteDevice, "-", "1", context);
    }

    private void sendCollection(RemoteDevice remoteDevice, String remark, String result, Context context) {
        // Without a device or context no control log is sent, e.g. cancelByUser before any login.
        if (remoteDevice == null || context == null) {
            return;
        }
        // The log type follows mServiceId, so it must be set first; "-" and 0L are passed
        // unchanged.
        RemoteControlLogUtils.uploadControlLog(RemoteDeviceUtils.getRemoteId(remoteDevice), "32773",
                getLogType(mServiceId), result, "-", 0L, remark, context,
                RemoteDeviceUtils.getDisplayPlatform(remoteDevice), RemoteDeviceUtils.getVersion(remoteDevice));
    }

    @Override
    public void cancelObservable() {
        // A plugin already handed to the view is only removed from the model, since the view now
        // uses it; a plugin still connecting is cancelled.
        if (isLogin || mPlugin == null) {
            if (mPlugin != null) {
                mModel.removePlugin(mPlugin);
            }
        } else {
            cancelPlugin();
        }
        // The subscription is disposed in both cases.
        Subscribe.disposable(disposable);
    }

    private RemoteAddrInfo getRemoteAddrInfo() {
        return remoteAddrInfo;
    }

    private Point getImageSize() {
        return mModel.getImageSize();
    }

    private SSHAddress getAddress() {
        return mModel.getAddress();
    }

    @Override
    public void abortLogin() {
        // Setting the flag first makes callbacks already in flight return early.
        abortLogin = true;
        cancelPlugin();
        Subscribe.disposable(disposable);
    }

    private void cancelPlugin() {
        // mModel.cancelPlugin runs only when a plugin exists.
        if (mPlugin != null) {
            mModel.cancelPlugin(mPlugin);
        }
        // Removes the desktop slot at pluginIndex even for non-desktop services or when no plugin
        // was made.
        DesktopPluginManager.getInstance().removeDesktopPlugin(pluginIndex);
    }

    @Override
    public void cancelByUser() {
        // Uses the host and context saved by the last login call; with none, sendCollection does
        // nothing.
        sendCollection(mHost, "cancel_by_user", "0", mContext);
    }

    @Override
    public void kvmQueryVgaStatus(int kvmState, int vgaStatus) {
        // The flag is not set while the view is detached, so a later 1111 would still wait.
        if (getView() == null) {
            return;
        }
        // Recording the status first lets a later 1111 in loginDesktop enter the desktop directly.
        getVgaStatus = true;
        getView().setKvmStatus(kvmState, vgaStatus);
        // The desktop is entered when the connection already finished. Unlike
        // the 1111 path, this path sends no start log.
        if (onDesktopSuccess
                && !abortLogin) {
            isLogin = true;
            getView().saveConfig();
            collectionDesktopLog(mHost, mContext);
            getView().loginDesktop(mPlugin, getRemoteAddrInfo(), pluginIndex);
        }
    }

    private String getLogType(int serviceId) {
        // "desktop" is the default, covering 1, 15 and unlisted ids; e.g. 2 gives "desktop_view".
        String logType = "desktop";
        switch (serviceId) {
            case 2:
                logType = "desktop_view";
                break;
            case 3:
            case 8:
                logType = "camera";
                break;
            case 4:
            case 11:
                logType = "file";
                break;
            case 6:
                logType = "restart";
                break;
            case 5:
                logType = "shutdown";
                break;
            case 9:
            case 12:
                logType = "cmd";
                break;
            case 10:
            case 13:
                logType = "ssh";
                break;
            default:
                break;
        }
        return logType;
    }

    private boolean isControl(int serviceId) {
        // Only ids 1 and 15 are control; 2 is view only.
        return 1 == serviceId ||
                15 == serviceId;
    }

    private boolean isShutDownAndRestart(int serviceId) {
        // Used to keep shutdown and restart off the express path.
        return (5 == serviceId
                || 6 == serviceId);
    }
}
