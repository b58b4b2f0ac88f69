/*
 * Logs in to a remote device, connects a desktop plugin for it and tells the view when to open the
 * remote desktop. Each login method stores the credentials and runs one Rx chain in
 * getHostAndLogin: login through the model, allocate a plugin index and JNI instance, build the
 * params factory, connect the plugin, then report its integer statuses to the view. The desktop is
 * opened by posting message 10002 to mHandler, which calls onStartDesktop on the main thread. For
 * KVM hosts, opening also waits for a kvmQueryVgaStatus callback; isSucLogin and get_vga_status
 * let whichever of the two arrives last send the message. cancelPlugin disposes the chain and
 * frees the plugin.
 */
package com.brivatia.sunlogin.ui.guide.kvm.todesktop;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.nohttp.OkHttpDns;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.ui.remotedesktop.DesktopPluginManager;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.util.Status2String;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.OKHttpRequestUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

public class KvmGuideToDesktopPresenter extends KvmGuideToDesktopContract.AbsKvmGuideToDesktop<KvmGuideToDesktopContract.IKvmGuideToDesktopView>
        implements KvmGuideToDesktopModel.OnKvmQueryVgaStatusListener {
    private final KvmGuideToDesktopModel remoteModel;
    private RemoteDevice mHost;
    private PluginParamsFactory factory;
    private RemoteDesktopJni remoteDesktopJni;
    private Disposable disposable;
    /**
     * Set once the plugin reports status 3; after that, only status 3 still refreshes the popup
     * text.
     */
    private boolean isConnected;
    /**
     * Index the plugin was registered under in DesktopPluginManager; cancelPlugin removes it and
     * onStartDesktop passes it on.
     */
    private int pluginIndex;
    private String username;
    private String password;
    private boolean is_kvm = false;
    /**
     * True once status 10012 arrives while loading is shown, or once the KVM callback reports
     * vga_status 0; the VGA callback reads it to decide whether to start the desktop.
     */
    private boolean isSucLogin = false;
    /**
     * Set by the first VGA status callback; a KVM host's 10012 result only starts the desktop if
     * this is already true.
     */
    private boolean get_vga_status = false;

    public KvmGuideToDesktopPresenter() {
        remoteModel = new KvmGuideToDesktopModel();
        remoteModel.setOnKvmQueryVgaStatusListener(this);
    }

    @Override
    public void setIsSucLogin(boolean isSucLogin) {
        this.isSucLogin = isSucLogin;
    }

    @Override
    public void setIsKvm(boolean is_kvm) {
        this.is_kvm = is_kvm;
    }

    @Override
    public void loginAndroidHost(String username, String password, RemoteDevice remoteDevice) {
        this.username = username;
        this.password = password;
        getHostAndLogin(Flowable.just(remoteDevice));
    }

    @Override
    public void loginKvmHost(String username, String password, RemoteDevice remoteDevice) {
        this.username = username;
        this.password = password;
        getHostAndLogin(Flowable.just(remoteDevice));
    }

    @Override
    public void loginRemoteHost(String username, String password, RemoteDevice remoteDevice) {
        this.username = username;
        this.password = password;
        getHostAndLogin(Flowable.just(remoteDevice));
    }

    @Override
    public PluginParamsFactory getFactory() {
        return factory;
    }

    @Override
    public void cancelPlugin() {
        // The chain is disposed first so no later status can reach the view. Then the plugin is
        // released and pending 10002 messages are dropped, so a cancelled login never opens the
        // desktop.
        isConnected = false;
        Subscribe.disposable(disposable);
        remoteModel.cancelPlugin(remoteDesktopJni);
        if (remoteDesktopJni != null) {
            DesktopPluginManager.getInstance().removeDesktopPlugin(pluginIndex);
            remoteDesktopJni.CancelPlugin();
            remoteDesktopJni = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(10002);
        }
    }

    private void getHostAndLogin(Flowable<RemoteDevice> flowable) {
        // Cookies from an earlier login are cleared before each attempt.
        OKHttpRequestUtils.clearCookie();
        disposable = flowable.compose(Subscribe.switchSchedulers())
                .doAfterNext(remoteDevice -> {
                    getView().updateHost(remoteDevice);
                })
                .flatMap(device -> {
                    // An empty origin server IP marks a domain connection. The device address is
                    // then mapped to its domain server IP in the DNS cache before the login
                    // request goes out.
                    if (TextUtils.isEmpty(RemoteDeviceUtils.getRemoteOriginServerIp(device))) {
                        //域名连接时，设置域名
                        OkHttpDns.getInstance(ContextHolder.getContext()).cacheDNS(RemoteDeviceUtils.getRemoteAddr(device), RemoteDeviceUtils.getRemoteDomainServerIp(device));
                    }
                    return remoteModel.loginRemoteHost(username, password, RemoteDeviceUtils.getRemoteAddr(device), RemoteDeviceUtils.getRemoteOriginServerIp(device), device);
                })
                .doOnNext(mHost -> {
                    // Skipped when the view is gone, which leaves remoteDesktopJni unset for the
                    // connect step.
                    if (getView() == null) {
                        return;
                    }
                    /*获取主控插件*/
                    pluginIndex = DesktopPluginManager.getInstance().getAtomicIndex();
                    remoteDesktopJni = DesktopPluginManager.getInstance().generationDesktopPluginIndex(pluginIndex);
                    isConnected = false;
                    // The lambda parameter has the same name as the field, so this.mHost is needed
                    // to store the logged-in host.
                    this.mHost = mHost;

                })
                .map(remoteDevice -> {
                    // Stored in the field so the view can fetch the same factory through
                    // getFactory when it opens the desktop.
                    factory = PluginConnectionUtils.getPluginParamsFactory(RemoteDeviceUtils.getRemoteAddr(remoteDevice), "");
                    return factory;
                })
                /*连接服务器*/
                .flatMap(factory -> {
                    return remoteModel.connectedRemoteDesktopPlugin(remoteDesktopJni, factory, is_kvm);
                })
                .doAfterNext(integer -> {
                    // Text filter: 10012 never updates the text. Every status before 3 does, and
                    // so does 3 itself. For statuses 1, 2, 3, 4 the text changes for 1, 2 and 3
                    // but not for 4.
                    if (integer == 10012 || getView() == null) {
                        return;
                    }
                    if (3 == integer) {
                        isConnected = true;
                    }
                    /*连接成功前及状态为3时，刷新状态提示*/
                    if (isConnected && 3 != integer) {
                        return;
                    }
                    getView().updatePopText(integer);
                })
                .subscribe(result -> {
                    // The desktop opens only if the loading popup is still shown, so a login the
                    // user has already cancelled is ignored.
                    if (result.equals(10012) && getView() != null && getView().isShowLoading()) {
                        isSucLogin = true;
                        if (RemoteDeviceUtils.isOrayKvm(mHost)) {
                            /** kvm需等待vga状态返回 **/
                            LogUtil.i(LogUtil.TAG, " onNewFrame usb_status: isTimeOver: get_vha_status" + get_vga_status);
                            // If the VGA status has not arrived yet, nothing is sent here.
                            // kvmQueryVgaStatus sends the message later, because isSucLogin is now
                            // true.
                            if (get_vga_status) {
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessage(10002);
                                }
                            }
                        } else {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(10002);
                            }
                        }
                    }
                }, throwable -> {
                    if (getView() == null) {
                        return;
                    }
                    // An ApiException carries a login status code as its error message, converted
                    // to an int with 5 as the second argument and shown as a dialog.
                    if (throwable instanceof ApiException) {
                        getView().hidePop();
                        getView().showConfirmDialog(Status2String.getLoginStatus(DataFormatUtils.string2Int(((ApiException) throwable).getErrorMsg(), 5)));
                        return;
                    }
                    String message = throwable.getLocalizedMessage();
                    // Other failures are matched by exact message text. The limit and timeout
                    // cases also abort the login. Any other message changes nothing on screen.
                    if ("get_host_fail".equals(message)) {
                        /*获取主机信息失败*/
                        getView().hidePop();
                        getView().showConfirmDialog(R.string.lan_discovery_empty);
                    } else if ("connect_remote_limit".equals(message) || "connect_remote_old_limit".equals(message)) {
                        /*连接远程电脑失败 超过最大通道数量*/
                        getView().showConfirmDialog(R.string.RemoteConnectFail, R.string.host_channel_limit_message);
                        getView().abortLogin();
                        isSucLogin = false;
                    } else if ("connect_remote_fail_timeout".equals(message)) {
                        /*请求超时*/
                        getView().showConfirmDialog(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
                        getView().abortLogin();
                        isSucLogin = false;
                    }
                });
    }

    /**
     * kvm更新当前usb_status与vga_status状态
     *
     * @param usb_status
     * @param vga_status
     */
    @Override
    public void kvmQueryVgaStatus(int usb_status, int vga_status) {
        LogUtil.i(LogUtil.TAG, " kvmQueryVgaStatus usb_status:" + usb_status + " vga_status :" + vga_status);
        if (getView() == null) {
            return;
        }
        /** 同步USB 以及VGA状态 **/
        getView().setKvmStatus(usb_status, vga_status);
        // Once any VGA status has arrived, a later 10012 result may start a KVM desktop at once.
        get_vga_status = true;
        if (vga_status == 0) {
            isSucLogin = true;
        }
        // Starts the desktop only when login has succeeded, or vga_status was 0, and the loading
        // popup is still shown.
        if (getView().isShowLoading() && isSucLogin) {
            LogUtil.i(LogUtil.TAG, " kvmQueryVgaStatus usb_status: isTimeOver");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(10002);
            }
        }
    }

    /**
     * Bound to the main looper, so onStartDesktop runs on the UI thread whichever thread posted
     * 10002.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /*手机、PC、kvm远程桌面*/
                case 10002:
                    LogUtil.i(LogUtil.TAG, " onNewFrame login");
                    if (getView() == null) {
                        return;
                    }
                    getView().onStartDesktop(remoteDesktopJni, mHost, pluginIndex);
                    break;
                default:
                    break;
            }
        }
    };
}
