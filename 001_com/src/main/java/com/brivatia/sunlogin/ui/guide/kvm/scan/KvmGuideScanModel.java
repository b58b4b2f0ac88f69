/*
 * Wraps the host manager's discovery and KVM network test in RxJava Flowables and reads unbound
 * KVM devices from the device store. Discovery ends through a listener that a main-looper Handler
 * fires five seconds after kvmDiscovery is called; the stream emits one marker string and
 * completes. The network test registers a listener on the host manager's JNI callback and emits
 * one bean per callback without completing. The discovery listener and the last test bean are
 * shared fields, so a newer call replaces the older one.
 */
package com.brivatia.sunlogin.ui.guide.kvm.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class KvmGuideScanModel implements KvmGuideScanContract.IKvmScanModel {
    private static final String TAG = KvmGuideScanModel.class.getSimpleName();

    private static final int MESSAGE_REFRESH_END = 0;
    /**
     * Fixed value emitted once when discovery ends; the presenter uses only its arrival, not its
     * text.
     */
    private static final String REFRESH_HOST_END = "refresh_host_end";

    interface DiscoveryListener {
        void endRefresh();
    }

    /**
     * Runs on the main looper. MESSAGE_REFRESH_END calls whichever discovery listener was set
     * last, and does nothing if no subscription has set one yet.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case MESSAGE_REFRESH_END:
                    if(mDiscoveryListener != null) {
                        mDiscoveryListener.endRefresh();
                    }
                    break;
            }
        }
    };
    private DiscoveryListener mDiscoveryListener;
    private TestKvmNetworkBean testKvmNetworkBean;

    @Override
    public Flowable<String> kvmDiscovery() {
        //多级连接时发现 结束时间,可能后面未连接，需要定时结束
        handler.sendEmptyMessageDelayed(MESSAGE_REFRESH_END, 5000L);

        // The timeout is posted when this method is called, not on subscription. For example, a
        // call at t=0 ends discovery at about t=5000 ms.
        FlowableOnSubscribe onSubscribe = new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(final FlowableEmitter emitter) {
                if (!emitter.isCancelled()) {
                    kvmDiscovery(() -> {
                        LogUtil.i(TAG, "KVM>>> END_Refresh");
                        if (null != handler) {
                            // Drops any other queued timeout, such as one from a repeated
                            // kvmDiscovery call, so it cannot fire this listener again after
                            // completion.
                            handler.removeMessages(MESSAGE_REFRESH_END);
                        }
                        // Checked again because the subscriber may have cancelled during the wait.
                        if (!emitter.isCancelled()) {
                            emitter.onNext(REFRESH_HOST_END);
                            emitter.onComplete();
                        }
                    });
                }
            }
        };
        return Flowable.create(onSubscribe, BackpressureStrategy.BUFFER);
    }


    private void kvmDiscovery(DiscoveryListener listener) {
        // Overwrites any earlier listener, so only the latest subscription receives the end
        // signal.
        mDiscoveryListener = listener;
        HostManagerUtils.getInstance().getHostManager().Discovery();
    }

    @Override
    public Flowable<ArrayList<RemoteDevice>> getAllHosts() {
        FlowableOnSubscribe onSubscribe = new FlowableOnSubscribe<ArrayList<RemoteDevice>>() {
            @Override
            public void subscribe(final FlowableEmitter emitter) {
                // Devices that RemoteDeviceUtils reports as bound are skipped. The list may be
                // empty, which the view treats as nothing found.
                ArrayList<RemoteDevice> list = new ArrayList<>();
                //获取所有KVM
                List<RemoteDevice> kvmInfos = RemoteDeviceStore.getRemoteKvmInfos();
                for (RemoteDevice device: kvmInfos) {
                    if(!RemoteDeviceUtils.isBinding(device)) {
                        list.add(device);
                    }
                }
                // Emits synchronously inside subscribe, then completes.
                if(!emitter.isCancelled()) {
                    emitter.onNext(list);
                    emitter.onComplete();
                }
            }
        };
        return Flowable.create(onSubscribe, BackpressureStrategy.BUFFER);
    }


    /**
     * KVM测试连接网络 是否已联网
     *
     * @param kvmIndex
     */
    @Override
    public Flowable<TestKvmNetworkBean> kvmTestNetWork(final String kvmIndex) {
        FlowableOnSubscribe onSubscribe = new FlowableOnSubscribe<TestKvmNetworkBean>() {
            @Override
            public void subscribe(final FlowableEmitter emitter) {
                kvmTestNetWork(kvmIndex, (indexResult, lanStatus, netStatus, errCode) -> {
                    // Each callback replaces the stored bean field with a fresh bean.
                    testKvmNetworkBean = new TestKvmNetworkBean();
                    testKvmNetworkBean.setKvmIndex(indexResult);
                    testKvmNetworkBean.setLanstatus(lanStatus);
                    testKvmNetworkBean.setNetstatus(netStatus);
                    testKvmNetworkBean.setErrcode(errCode);

                    // No onComplete is sent, so every further callback emits another bean until
                    // the subscriber disposes.
                    if(!emitter.isCancelled()) {
                        emitter.onNext(testKvmNetworkBean);
                    }
                });
            }
        };
        return Flowable.create(onSubscribe, BackpressureStrategy.BUFFER);
    }

    private void kvmTestNetWork(String indexResult, HostManagerJniCallBack.onKvmTestNetworkListener listener) {
        HostManager hostManager = HostManagerUtils.getInstance().getHostManager();
        // The test request is sent first, then the listener that receives its result is
        // registered.
        hostManager.kvmTestNetwork(indexResult);
        hostManager.getJniCallBack().setOnKvmTestNetworkListener(listener);
    }


    /**
     * Only cancels a pending discovery timeout; the stored discovery listener is kept.
     */
    public void removeListener() {
        if (null != handler) {
            handler.removeMessages(MESSAGE_REFRESH_END);
        }
    }

}
