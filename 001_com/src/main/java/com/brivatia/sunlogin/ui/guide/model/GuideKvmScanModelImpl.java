/*
 * Discovers KVM hosts on the LAN and runs KVM network tests through the HostManager singleton,
 * exposing each step as an RxJava Flowable. setHostManagerListener registers this object for
 * auto-refresh and host-list callbacks. kvmDiscovery starts a refresh and stores a
 * DiscoveryListener in mDiscoveryListener, which fires when onRefreshHostsEnd arrives or when a
 * delayed Handler message comes due after six seconds. getAllHosts then reads the LAN host list
 * and keeps the bound KVM hosts. removeListener undoes the registration, and
 * removeTestNetworkListener unregisters the listener that kvmTestNetWork stored.
 */
package com.brivatia.sunlogin.ui.guide.model;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.brivatia.sunlogin.bean.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

public class GuideKvmScanModelImpl implements HostManager.AutoRefreshListener, IGuideKvmScanModel, IHostManagerListener {
    /**
     * The only item kvmDiscovery emits; it means the refresh ended, either on the host-list
     * callback or on the timeout.
     */
    public static final String REFRESH_HOST_END = "refresh_host_end";
    private static final String TAG = GuideKvmScanModelImpl.class.getSimpleName();
    private AutoRefreshListener listener;
    /**
     * Holds the last array read from GetLanHosts in getAllHosts; it is overwritten on each
     * subscription.
     */
    Host[] hosts;
    private static final int MESSAGE_REFRESH_END = 0;//搜索kvm主机完毕
    /**
     * Set by kvmDiscovery(DiscoveryListener), and replaced on each call. onRefreshHostsEnd and the
     * timeout message both call it, so the discovery Flowable finishes only once it is set.
     */
    private DiscoveryListener mDiscoveryListener;
    TestKvmNetworkBean testKvmNetworkBean;
    private HostManager.onKvmTestNetworkListener mNetworkListener;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this model. Only MESSAGE_REFRESH_END is handled; every other message is ignored.
     */
    private Handler hanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REFRESH_END:
                    if (mDiscoveryListener != null) {
                        mDiscoveryListener.endRefresh();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setHostManagerListener(HostManager hostManager) {
        // Registers for both auto-refresh and host-list callbacks. removeListener detaches both
        // from HostManager.
        hostManager.setOnAutoRefreshListener(this);
        hostManager.addListener(this);//刷新kvm主机
    }

    @Override
    public Flowable<String> kvmDiscovery() {
        // The timer is queued when kvmDiscovery() is called, not when the Flowable is subscribed.
        // A late subscriber therefore gets less than six seconds of wait.
        hanlder.sendEmptyMessageDelayed(MESSAGE_REFRESH_END, 6000);//如果6s后没有反馈结果,直接结束刷新
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter e) throws Exception {
                if (!e.isCancelled()) {
                    // Starts HostManager.Discovery. The emitter completes only through endRefresh,
                    // from either the host-list callback or the timeout.
                    kvmDiscovery(new DiscoveryListener() {
                        @Override
                        public void endRefresh() {
                            if (hanlder != null) {
                                // Drops the pending timeout, so a refresh that ends in time is not
                                // ended again by the Handler.
                                hanlder.removeMessages(MESSAGE_REFRESH_END);
                            }
                            if (!e.isCancelled()) {
                                e.onNext(REFRESH_HOST_END);
                                e.onComplete();
                            }
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Overwrites any earlier DiscoveryListener, so only the most recent discovery request hears
     * that the refresh ended.
     */
    public void kvmDiscovery(DiscoveryListener listener) {
        mDiscoveryListener = listener;
        HostManager hostManager = HostManager.getInstance();
        hostManager.Discovery();
    }

    @Override
    public void onStatusChanged(Object oHostManager, LoginInfoBean info) {

    }

    @Override
    public int onNewHost(Object oHostManager, Object oHost) {
        return 0;
    }

    @Override
    public void onRefreshHostsEnd(Object oHostManager, boolean bResult, boolean isDevices) {
        if (mDiscoveryListener != null) {
            mDiscoveryListener.endRefresh();
        }
    }

    @Override
    public Flowable<ArrayList<Host>> getAllHosts() {
        return Flowable.create(new FlowableOnSubscribe<ArrayList<Host>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<ArrayList<Host>> e) throws Exception {
                // Blocks the subscribing thread for one second before reading the LAN hosts.
                SystemClock.sleep(1000);
                ArrayList<Host> hostDiscovery = new ArrayList<>();
                hosts = HostManager.getInstance().GetLanHosts();
                for (Host host : hosts) {
                    // Keeps only non-null hosts that are both KVM and bound. An empty list is
                    // still emitted, followed by completion.
                    if (host != null && host.isKVM() && host.isBinding()) {
                        hostDiscovery.add(host);
                    }
                }
                if (!e.isCancelled()) {
                    e.onNext(hostDiscovery);
                    e.onComplete();
                }
            }

        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<TestKvmNetworkBean> kvmTestNetWork(String index) {
        return Flowable.create(new FlowableOnSubscribe<TestKvmNetworkBean>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<TestKvmNetworkBean> e) throws Exception {
                // Emits a new bean for every callback and never completes, so the subscriber must
                // dispose. Each callback also overwrites the shared testKvmNetworkBean field
                // before emitting it.
                kvmTestNetWork(index, new HostManager.onKvmTestNetworkListener() {
                    @Override
                    public void onKvmTestNetwork(String index, int lanstatus, int netstatus, int errcode) {
                        testKvmNetworkBean = new TestKvmNetworkBean();
                        testKvmNetworkBean.setKvmIndex(index);
                        testKvmNetworkBean.setLanstatus(lanstatus);
                        testKvmNetworkBean.setNetstatus(netstatus);
                        testKvmNetworkBean.setErrcode(errcode);
                        if (!e.isCancelled()) {
                            e.onNext(GuideKvmScanModelImpl.this.testKvmNetworkBean);
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    public void kvmTestNetWork(String index, HostManager.onKvmTestNetworkListener listener) {
        // Kept so removeTestNetworkListener can unregister this same listener later. Note that the
        // test request here is sent before the listener is registered with HostManager.
        mNetworkListener = listener;
        HostManager hostManager = HostManager.getInstance();
        hostManager.kvmTestNetwork(index);
        hostManager.setOnKvmTestNetworkListener(listener);
    }

    public void removeTestNetworkListener() {
        if (mNetworkListener != null) {
            HostManager.getInstance().removeOnKvmTestNetworkListener(mNetworkListener);
        }
    }

    interface DiscoveryListener {
        void endRefresh();
    }

    public void setAutoRefreshListener(AutoRefreshListener l) {
        listener = l;
    }

    @Override
    public void refresh() {
        if (listener != null) {
            listener.autoListener();
        }
    }

    /**
     * Clears the auto-refresh listener and detaches from HostManager auto-refresh and host
     * callbacks. The network-test listener stays registered.
     */
    public void removeListener() {
        if (listener != null) {
            listener = null;
        }
        HostManager.getInstance().setOnAutoRefreshListener(null);
        HostManager.getInstance().removeListener(this);
    }

    public interface AutoRefreshListener {
        void autoListener();
    }

}
