/*
 * Exposes host lookup, login and remote desktop plugin connection as Flowables, built on the
 * HostManager and HostLoginRemoteHost singletons. Login and plugin calls pass straight through,
 * with their callbacks mapped to onNext, onComplete or onError. Host lookups run in two phases.
 * First the current HostManager host list is searched synchronously. If that finds nothing usable,
 * the code waits for HostManager to call onUpdateHost or onRefreshHostsEnd, guarded by a delayed
 * Handler message that reports failure after 15 or 30 seconds. The keycode, remoteId and two
 * listener fields carry the latest lookup between those phases, so only one lookup of each kind is
 * tracked at a time.
 */
package com.brivatia.sunlogin.ui.guide.model;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.interfaces.HostLoginRemoteInterface;
import com.brivatia.sunlogin.plugin.CNTS;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.HostLoginRemoteHost;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;

public class GuideRemotePcDesktopModelImpl implements IGuideRemotePcDesktopModel
        , HostManager.IOnUpdateHostListener, IHostManagerListener {
    public static final String TAG = GuideRemotePcDesktopModelImpl.class.getSimpleName();
    /**
     * Emitted by connectedRemoteDesktopPlugin as its last value when the first frame arrives.
     * Connection status integers go through the same stream before it.
     */
    public static final int SUCCESS_MESSAGE_ON_NEW_FRAME = 10012;
    /**
     * Failure identifiers carried as Throwable messages. Subscribers compare getMessage() with
     * these strings.
     */
    public static final String ERROR_MESSAGE_CONNECT_REMOTE_LIMIT = "connect_remote_limit";
    public static final String ERROR_MESSAGE_CONNECT_REMOTE_TIMEOUT = "connect_remote_fail_timeout";
    public static final String ERROR_MESSAGE_CONNECT_REMOTE_DISCONNECTED = "connect_remote_disconnected";
    public static final String ERROR_MESSAGE_GET_HOST_FAIL = "get_host_fail";
    public static final String ERROR_MESSAGE_LOGIN_FAIL = "login_fail";
    /**
     * Handler message codes for the two lookup timeouts. Code 10 ends the Android host wait after
     * 30 seconds, and code 11 ends the single-host update wait after 15 seconds.
     */
    public static final int MSG_WHAT_LIMIT_TASK = 10;
    public static final int MSG_WHAT_GET_HOST_LIMIT_TASK = 11;
    /**
     * The keycode and remote ID of the host wanted by the latest getRemoteHost call. onUpdateHost
     * matches the updated host against them.
     */
    private String keycode;
    private String remoteId;

    /**
     * Listener of the pending getRemoteHost lookup. It is notified by onUpdateHost or, if no
     * update comes, by the 15 second timeout.
     */
    private HostLoginRemoteInterface.onUpdateHost listener;

    /**
     * Listener of the pending Android host search. It is notified by onRefreshHostsEnd or by the
     * 30 second timeout.
     */
    private HostLoginRemoteInterface.onGetAndroidHost androidListener;

    /**
     * Receives KVM USB and VGA status during connectedRemoteDesktopPlugin. Set it before
     * connecting, because the callback calls it without a null check.
     */
    private OnKvmQueryVgaStatusListener vgaListener;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_LIMIT_TASK:
                    HostManager.getInstance().removeListener(GuideRemotePcDesktopModelImpl.this);
                    if (androidListener != null) {
                        androidListener.onError(ERROR_MESSAGE_GET_HOST_FAIL);
                    }
                    break;
                case MSG_WHAT_GET_HOST_LIMIT_TASK:
                    HostManager.getInstance().removeOnUpdateHostListener(GuideRemotePcDesktopModelImpl.this);
                    if (listener != null) {
                        listener.onError(ERROR_MESSAGE_GET_HOST_FAIL);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Not declared in IGuideRemotePcDesktopModel. Emits the message string from the success
     * callback. The failure text is dropped and replaced by ERROR_MESSAGE_LOGIN_FAIL.
     */
    public Flowable<String> loginExpressRemoteHost(@Nullable final String username, @NonNull final String
            password, @Nullable final String p2pService, @NonNull final Host host) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter<String> e) throws
                    Exception {
                HostLoginRemoteHost.getInstance().loginExpressHost(username, password, p2pService, host, new
                        HostLoginRemoteInterface.IHostLoginExpressCallBack() {
                    @Override
                    public void loginSuccess(String strMessage) {
                        if (!e.isCancelled()) {
                            e.onNext(strMessage);
                            e.onComplete();
                        }
                    }

                    @Override
                    public void loginError(String errorMsg) {

                        if (!e.isCancelled()) {
                            e.onError(new Throwable(ERROR_MESSAGE_LOGIN_FAIL));
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Host> loginRemoteHost(@Nullable final String username, @NonNull final String password,
                                          @NonNull final Host host) {
        return Flowable.create(new FlowableOnSubscribe<Host>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter<Host> e) throws
                    Exception {
                HostLoginRemoteHost.getInstance().loginRemoteHost(username, password, host, new
                        HostLoginRemoteInterface.IHostLoginCallBack() {
                    @Override
                    public void loginSuccess() {
                        if (!e.isCancelled()) {
                            // The login callback carries no data, so the stream emits the same
                            // Host that was passed in.
                            e.onNext(host);
                            e.onComplete();
                        }
                    }

                    @Override
                    public void loginError(String errorMsg) {

                        if (!e.isCancelled()) {
                            e.onError(new Throwable(ERROR_MESSAGE_LOGIN_FAIL));
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<Integer> connectedRemoteDesktopPlugin(@NonNull final RemoteDesktopJni desktopJni,
                                                          @NonNull final Host host) {
        // Unlike the other streams, this one can emit several values. Every status change from the
        // plugin callback goes out as an Integer, and the first new frame emits
        // SUCCESS_MESSAGE_ON_NEW_FRAME and completes.
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter e) throws
                    Exception {
                HostLoginRemoteHost.getInstance().connectedRemoteDesktopPlugin(desktopJni, host, new
                        HostLoginRemoteInterface.IConnectedDesktopCallBack() {
                    @Override
                    public void onNewFrame() {
                        if (!e.isCancelled()) {
                            e.onNext(SUCCESS_MESSAGE_ON_NEW_FRAME);
                            e.onComplete();
                        }
                    }

                    @Override
                    public void OnScreenResolutionListReceived() {
                    }

                    @Override
                    public void onKvmQueryVgaStatus(int usbStatus, int vagStatus) {
                        vgaListener.kvmQueryVgaStatus(usbStatus, vagStatus);
                    }
                }, new HostLoginRemoteInterface.IConnectedPluginCallBack() {
                    @Override
                    public void onStatusChange(int nStatus, int mError) {

                        if (!e.isCancelled()) {
                            // Status 4 ends the stream with an error, and the error code picks the
                            // message. For example, mError equal to CNTS.CONNECTED_LIMIT gives
                            // ERROR_MESSAGE_CONNECT_REMOTE_LIMIT, while any other code, 0
                            // included, gives ERROR_MESSAGE_CONNECT_REMOTE_TIMEOUT.
                            if (4 == nStatus) {
                                // error code reported when the connection limit is reached
                                if (mError == CNTS.CONNECTED_LIMIT) {
                                    e.onError(new Throwable(ERROR_MESSAGE_CONNECT_REMOTE_LIMIT));
                                } else {
                                    e.onError(new Throwable(ERROR_MESSAGE_CONNECT_REMOTE_TIMEOUT));
                                }
                            }
                            e.onNext(nStatus);
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    public void setOnKvmQueryVgaStatusListener(OnKvmQueryVgaStatusListener listener) {
        this.vgaListener = listener;
    }

    @Override
    public Flowable<Host> getRemoteHost(@NonNull final String keycode) {
        return Flowable.create(new FlowableOnSubscribe<Host>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter<Host> e) throws
                    Exception {
                // The overload below keeps its listener in a field. Subscribing again before an
                // offline host's update arrives therefore sends that update to the newer
                // subscriber.
                if (!e.isCancelled()) {
                    getRemoteHost(keycode, new HostLoginRemoteInterface.onUpdateHost() {
                        @Override
                        public void onSuccess(Host host) {
                            if (!e.isCancelled()) {
                                e.onNext(host);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if (!e.isCancelled()) {
                                e.onError(new Throwable(ERROR_MESSAGE_GET_HOST_FAIL));
                            }
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Refreshes the host list and takes the first host whose keycode equals the argument. No match
     * is reported as an error at once, and an online match is reported as success at once. An
     * offline match calls HostManager.updateHost, registers this object for onUpdateHost and
     * queues the 15 second timeout.
     */
    public void getRemoteHost(@NonNull final String keycode, @NonNull final HostLoginRemoteInterface.onUpdateHost listener) {
        HostManager hostManager = HostManager.getInstance();
        Host host = null;
        this.keycode = keycode;
        this.listener = listener;
        hostManager.RefreshHostList();
        Host[] hosts = hostManager.GetAllHosts();
        for (Host h : hosts) {
            if (h.getKeyCode().equals(keycode)) {
                host = h;
                // remoteId changes only on a match, and onUpdateHost uses it as a second way to
                // recognise the host.
                this.remoteId = h.getRemoteID();
                break;
            }
        }

        if (host == null) {
            listener.onError(ERROR_MESSAGE_GET_HOST_FAIL);
        } else if (host.isOnline()) {
            listener.onSuccess(host);
        } else {
            hostManager.updateHost(host);
            hostManager.addOnUpdateHostListener(this);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_GET_HOST_LIMIT_TASK, 15 * 1000);
        }
    }


    @Override
    public Flowable<ArrayList<Host>> getRemoteAndroidHost() {
        return Flowable.create(new FlowableOnSubscribe<ArrayList<Host>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter<ArrayList<Host>> e) throws
                    Exception {
                if (!e.isCancelled()) {
                    getRemoteAndroidHost(new HostLoginRemoteInterface.onGetAndroidHost() {
                        @Override
                        public void onSuccess(ArrayList<Host> hosts) {
                            // The 30 second timer is cleared here in both outcomes, not in
                            // onRefreshHostsEnd.
                            if (mHandler != null) {
                                mHandler.removeMessages(MSG_WHAT_LIMIT_TASK);
                            }
                            if (!e.isCancelled()) {
                                e.onNext(hosts);
                                e.onComplete();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if (mHandler != null) {
                                mHandler.removeMessages(MSG_WHAT_LIMIT_TASK);
                            }
                            if (!e.isCancelled()) {
                                e.onError(new Throwable(ERROR_MESSAGE_GET_HOST_FAIL));
                            }
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Wraps a Host already in hand. It emits the Host on subscription without calling onComplete,
     * unlike getRemoteKvmHost below.
     */
    @Override
    public Flowable<Host> getAndroidRemoteHost(final Host host) {
        return Flowable.create(new FlowableOnSubscribe<Host>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter<Host> e) throws
                    Exception {
                if (!e.isCancelled()) {
                    e.onNext(host);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Not declared in the interface. Emits the given Host and completes, with no lookup.
     */
    public Flowable<Host> getRemoteKvmHost(final Host host) {
        return Flowable.create(new FlowableOnSubscribe<Host>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final FlowableEmitter<Host> e) throws
                    Exception {
                if (!e.isCancelled()) {
                    e.onNext(host);
                    e.onComplete();
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Collects the online hosts whose platform is exactly "android". If any exist they are
     * reported at once. Otherwise the 30 second timeout is queued, discovery and a list refresh
     * start, and this object waits for onRefreshHostsEnd. For example, a list holding only an
     * offline android host takes the waiting path.
     */
    public void getRemoteAndroidHost(@NonNull final HostLoginRemoteInterface.onGetAndroidHost listener) {
        HostManager hostManager = HostManager.getInstance();
        this.androidListener = listener;
        ArrayList<Host> host = new ArrayList<>();
        final Host[] hosts = hostManager.GetAllHosts();
        for (Host h : hosts) {
            if (h != null) {
                // equals is called on the literal, so a host with a null platform simply fails the
                // test.
                if (h.isOnline() && "android".equals(h.getPlatform())) {
                    host.add(h);
                }
            }
        }
        if (host.size() > 0) {
            listener.onSuccess(host);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_LIMIT_TASK, 30 * 1000);
            hostManager.Discovery();
            hostManager.RefreshHostList();
            hostManager.addListener(this);
        }
    }


    @Override
    public void cancelPlugin(JavaPlugin javaPlugin) {
        HostLoginRemoteHost.getInstance().cancelPlugin(javaPlugin);
    }

    /**
     * Runs after HostManager.updateHost. The 15 second timeout is cancelled and this object
     * unregistered first, so the timeout does not report as well. The host counts as found if it
     * is online and either its remote ID equals the stored non-empty remoteId or its keycode
     * equals the stored keycode, because && binds tighter than ||. An offline host always fails,
     * with HostManager's error text.
     */
    @Override
    public void onUpdateHost(Host host, boolean bResult, String error) {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_GET_HOST_LIMIT_TASK);
        }
        HostManager hostManager = HostManager.getInstance();
        hostManager.removeOnUpdateHostListener(this);
        if (host.isOnline() && (!TextUtils.isEmpty(remoteId) && remoteId.equals(host.getRemoteID())
                || keycode.equals(host.getKeyCode()))) {
            if (listener != null) {
                listener.onSuccess(host);
            }
        } else {
            if (listener != null) {
                listener.onError(error);
            }
        }

    }

    /**
     * Status changes are ignored; only the end of a refresh matters for the Android search.
     */
    @Override
    public void onStatusChanged(Object oHostManager, LoginInfoBean mLoginInfo) {

    }

    @Override
    public int onNewHost(Object oHostManager, Object oHost) {
        return 0;
    }

    /**
     * Ends the wait begun by getRemoteAndroidHost. It unregisters this object, then applies the
     * same android filter to the refreshed list. The timer is left queued here, so callers using
     * the listener-based method directly must expect the timeout to fire later.
     */
    @Override
    public void onRefreshHostsEnd(Object oHostManager, boolean bResult, boolean isDevices) {
        HostManager hostManager = HostManager.getInstance();
        hostManager.removeListener(this);
        ArrayList<Host> host = new ArrayList<>();
        final Host[] hosts = hostManager.GetAllHosts();
        for (Host h : hosts) {
            if (h != null) {
                if (h.isOnline() && "android".equals(h.getPlatform())) {
                    host.add(h);
                }
            }
        }
        if (host.size() > 0) {
            androidListener.onSuccess(host);
        } else {
            androidListener.onError(ERROR_MESSAGE_GET_HOST_FAIL);
        }
    }

    /**
     * Receives the USB and VGA status pair reported while the desktop plugin connects.
     */
    public interface OnKvmQueryVgaStatusListener {
        public void kvmQueryVgaStatus(int usbStatus, int vgaStatus);
    }
}
