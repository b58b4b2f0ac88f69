/*
 * Drives a guided remote-desktop connection from host lookup through login, plugin connection and
 * desktop start. Each login entry method stores the credentials and passes a host-fetching
 * Flowable to getHostAndLogin. That chain pushes the host to the view, logs in, connects the
 * remote desktop plugin and streams integer statuses back as popup text. Status 10012 posts
 * message 10002 to mHandler, which starts the desktop. For KVM hosts the start also depends on
 * kvmQueryVgaStatus, the model callback registered in the constructor, which can post the same
 * message. Error messages from the chain are mapped to dialogs by their text.
 */
package com.brivatia.sunlogin.ui.guide.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.ui.guide.model.GuideRemotePcDesktopModelImpl;
import com.brivatia.sunlogin.ui.guide.view.IGuideRemoteDesktopView;
import com.brivatia.sunlogin.util.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class GuideRemotePcDesktopPresenter extends BasePresenter<IGuideRemoteDesktopView> implements GuideRemotePcDesktopModelImpl.OnKvmQueryVgaStatusListener {

    /**
     * Kept in fields so the login flatMap can read them later; each login entry method overwrites
     * them before subscribing.
     */
    private String username;
    private String password;

    /**
     * Holds the subscription of the latest getHostAndLogin chain so cancelPlugin can stop its
     * status stream.
     */
    private Subscription subscription;

    GuideRemotePcDesktopModelImpl remoteModel;


    /**
     * Set in the chain's doOnNext and read later by onNext, the handler and the view's desktop
     * start.
     */
    private Host mHost;//远控连接host

    //针对连接设备为KVM并处于关机状态时，判断是否查询连接状态。
    private boolean get_vga_status = false;
    /**
     * Written by setIsKvm; when true, the logged-in host's platform is overwritten before the
     * plugin connection starts.
     */
    private boolean is_kvm = false;
    RemoteDesktopJni remoteDesktopJni;//远程控制插件对象实列

    // 非无效状态下再次请求则可认定为连接已经成功
    private boolean isConnected;
    /**
     * Static, so every presenter instance shares it. It is set true on status 10012 or a VGA
     * status of 0, and false on the timeout or limit errors or through setIsSucLogin.
     */
    private static boolean isSucLogin = false;

    /**
     * Registers this presenter with the model so KVM VGA query results arrive in
     * kvmQueryVgaStatus.
     */
    public GuideRemotePcDesktopPresenter() {
        remoteModel = new GuideRemotePcDesktopModelImpl();
        remoteModel.setOnKvmQueryVgaStatusListener(this);
    }

    /***
     * 安卓列表，fragment登录
     * @param username 用户名
     * @param password 密码
     * @param host 远控设备
     */
    public void loginAndroidHost(final String username, final String password, final Host host) {
        this.username = username;
        this.password = password;
        // The three login methods differ only in how the model finds the host; the shared flow is
        // in getHostAndLogin.
        Flowable<Host> workTask = remoteModel.getAndroidRemoteHost(host);
        getHostAndLogin(workTask);
    }

    /**
     * KVM设备连接，fragment登录
     *
     * @param username 用户名
     * @param password 密码
     */
    public void loginKvmHost(final String username, final String password, Host host) {
        this.username = username;
        this.password = password;
        Flowable<Host> workTask = remoteModel.getRemoteKvmHost(host);
        getHostAndLogin(workTask);
    }

    /**
     * 远程设备登录，fragment登录
     *
     * @param username 用户名
     * @param password 密码
     * @param keyCode 远控设备keyCode
     */
    public void loginRemoteHost(final String username, final String password, final String keyCode) {
        this.username = username;
        this.password = password;
        Flowable<Host> workTask = remoteModel.getRemoteHost(keyCode);
        getHostAndLogin(workTask);
    }

    /***
     * 获取连接设备的host信息，并连接目标设备，返回连接状态
     * @param workTask 获取待连接设备的任务
     */
    public void getHostAndLogin(Flowable<Host> workTask) {
        // The host lookup is subscribed on an IO thread and its result is delivered on the main
        // thread.
        workTask.subscribeOn(Schedulers.io())//订阅运行的线程
                .observeOn(AndroidSchedulers.mainThread())//事件消费运行的线程
                .doAfterNext(new Consumer<Host>() {//更新数据后，连接设备
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Host host) throws Exception {
                        // doAfterNext runs after the host has been handed to the login step below,
                        // so the view gets the host once login has been started.
                        getView().updateHost(host);
                    }
                }).flatMap(new Function<Host, Publisher<Host>>() {//登录设备
                    @Override
                    public Publisher<Host> apply(@io.reactivex.annotations.NonNull Host host) throws Exception {
                        return remoteModel.loginRemoteHost(username, password, host);
                    }
                }).doOnNext(new Consumer<Host>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Host host) throws Exception {
                        // Fetches the plugin instance and resets isConnected for each logged-in
                        // host, so popup text updates resume for the new connection.
                        if (getView() != null) {
                            remoteDesktopJni = RemoteDesktopJni.getInstance();
                            isConnected = false;
                            mHost = host;
                            if (is_kvm) {
                                // The override happens before the host reaches the plugin
                                // connection, so setIsKvm must be called before this point.
                                mHost.setPlatform("OrayKvm");//KVM设备固定设置平台类型
                            }
                        }
                    }
                })
                .flatMap(new Function<Host, Publisher<Integer>>() {
                    @Override
                    public Publisher<Integer> apply(@io.reactivex.annotations.NonNull Host host) throws Exception {
                        return remoteModel.connectedRemoteDesktopPlugin(remoteDesktopJni, host);
                    }
                })
                // 成功获取并登录设备，连接目标设备时状态改变
                .doAfterNext(new Consumer<Integer>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Integer s) throws Exception {

                        // 10012 is skipped here and handled in onNext. Example: statuses 1, 2, 3,
                        // 5 show text for 1 and 2 while isConnected is false. Status 3 sets the
                        // flag and is shown. Status 5 is then skipped.
                        if (getView() != null && s != 10012) {
                            int status = s;
                            if (status == 3) {
                                isConnected = true;
                            }
                            // 连接不成功还在不断连接时，更新弹框文字
                            if (!isConnected || status == 3) {
                                getView().updatePopText(status);
                            }
                        }
                    }
                })
                .subscribe(new Subscriber<Integer>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests without limit so plugin statuses are never held back, and saves
                        // the subscription for cancelPlugin.
                        s.request(Long.MAX_VALUE);
                        subscription = s;
                    }

                    //远控最后连接成功的时候触发
                    @Override
                    public void onNext(Integer s) {
                        // The desktop starts only while the popup is still showing. For a KVM host
                        // it also needs get_vga_status, that is, a VGA query answer has already
                        // arrived. Otherwise kvmQueryVgaStatus posts the start later, because
                        // isSucLogin has just been set here.
                        if (s.equals(10012) && getView() != null) {
                            isSucLogin = true;
                            if (getView().getPopInstance() != null && getView().getPopInstance().isShowing()) {
                                if (mHost.isKVM()) {
                                    LogUtil.i("AndroidSunloginStatus", " onNewFrame usb_status: isTimeOver: get_vha_status" + get_vga_status);
                                    if (get_vga_status) {
                                        Message msg = mHandler.obtainMessage();
                                        msg.what = 10002;
                                        // Posting a message instead of calling the view directly
                                        // defers the desktop start to a later pass of the
                                        // handler's looper.
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 10002;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (getView() != null) {
                            String errorMsg = t.getLocalizedMessage();
                            // A null message becomes "" because a switch on a null String throws
                            // NullPointerException; unmatched messages are ignored.
                            switch (errorMsg == null ? "" : errorMsg) {
                                //登录失败
                                case "login_fail":
                                    // Login and host lookup failures close the popup first. The
                                    // timeout and limit cases instead abort the login and clear
                                    // the shared isSucLogin.
                                    getView().hidePop();
                                    getView().showConfirmDialog(R.string.dlg_title);
                                    break;
                                //获取设备信息失败
                                case "get_host_fail":
                                    getView().hidePop();
                                    getView().showConfirmDialog(R.string.lan_discovery_empty);
                                    break;
                                //登录超时
                                case "connect_remote_fail_timeout":
                                    getView().showConfirmDialog(R.string.RemoteConnectFail, R.string.RemoteConnectFail_Content);
                                    getView().abortLogin();
                                    isSucLogin = false;
                                    break;
                                case "connect_remote_limit":
                                    getView().showConfirmDialog(R.string.RemoteConnectFail, R.string.host_channel_limit_message);
                                    getView().abortLogin();
                                    isSucLogin = false;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // Completion is ignored; results reach the view only through onNext and
                    // onError.
                    @Override
                    public void onComplete() {

                    }
                });
    }


    //成功连接远程设备后，启动远程桌面
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Handler built with no argument binds to the looper of the thread that constructs
            // the presenter, so these cases run on that thread.
            switch (msg.what) {
                case 10002:
                    //登录成功
                    LogUtil.i("AndroidSunloginStatus", " onNewFrame login");
                    if (getView() != null) {
                        // Uses the plugin instance and host saved in the chain's doOnNext.
                        getView().onStartDesktop(remoteDesktopJni, mHost);
                    }
                    break;
                case 1004:
                    getView().popClickCancel();
                    break;

                default:
                    break;
            }
        }
    };

    public void cancelPlugin() {
        // Cancelling the subscription stops further statuses from reaching the subscriber and the
        // view.
        if (subscription != null) {
            subscription.cancel();
        }
        isConnected = false;
        if (remoteDesktopJni != null) {
            remoteDesktopJni.CancelPlugin();
            remoteDesktopJni = null;
        }
        remoteModel.cancelPlugin(remoteDesktopJni);
    }

    /**
     * Writes the static flag, so the change is seen by every presenter instance.
     */
    public void setIsSucLogin(boolean b) {
        isSucLogin = b;
    }

    /**
     * Only affects hosts that reach the chain's doOnNext after this call.
     */
    public void setIsKvm(boolean isKvm) {
        is_kvm = isKvm;
    }

    @Override
    public void kvmQueryVgaStatus(int usb_status, int vga_status) {
        LogUtil.i("AndroidSunloginStatus", " kvmQueryVgaStatus usb_status:" + usb_status + " vga_status :" + vga_status);
        if (getView() != null) {
            getView().setKvmStatus(usb_status, vga_status);
            get_vga_status = true;
            if (0 == vga_status) {
                isSucLogin = true;
            }
            // 如果弹框还存在，并且vga是亮的
            if (getView().getPopInstance() != null && getView().getPopInstance().isShowing() && isSucLogin) {
                LogUtil.i("AndroidSunloginStatus", " kvmQueryVgaStatus usb_status: isTimeOver");
                Message msg = mHandler.obtainMessage();
                msg.what = 10002;
                mHandler.sendMessage(msg);
            }
        }
    }
}
