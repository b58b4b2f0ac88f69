/*
 * Connects the KVM scan view to the model. Discovery is chained into reading the unbound hosts,
 * ordered by HostAdapterUtils.sortKvmBySn, and delivered to updateKvmHost. A network test forwards
 * each result to onKvmTestNetwork. Both subscriptions are kept in fields so subscribeDispose can
 * end them together.
 */
package com.brivatia.sunlogin.ui.guide.kvm.scan;

import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.HostAdapterUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.nohttp.rxjava.Subscribe;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.ArrayList;

public class KvmGuideScanPresenter extends KvmGuideScanContract.AbsKvmGuideScanPresenter<KvmGuideScanContract.IKvmGuideScanView> {
    private static final String TAG = KvmGuideScanPresenter.class.getSimpleName();

    private final KvmGuideScanModel scanModel = new KvmGuideScanModel();

    private Disposable subscribe;

    private Disposable netDisposable;

    @Override
    public void kvmDiscovery() {
        // Any earlier discovery subscription is handed to Subscribe.disposable before the field is
        // replaced.
        Subscribe.disposable(subscribe);
        // The marker string is ignored; its arrival only triggers one read of the host list.
        subscribe = scanModel.kvmDiscovery().flatMap((Function<String, Publisher<ArrayList<RemoteDevice>>>) s -> scanModel.getAllHosts())
                .map(HostAdapterUtils::sortKvmBySn)
                .compose(Subscribe.switchSchedulers())
                .subscribe(list -> {
                    // A result that arrives after the view has detached is dropped.
                    if (getView() == null) {
                        return;
                    }
                    LogUtil.i(TAG, "kvmDiscovery KVM updateHost>>>");
                    getView().updateKvmHost(list);
                });
    }

    @Override
    public void subscribeDispose() {
        // Cancels the discovery timeout as well as both stored subscriptions.
        scanModel.removeListener();
        Subscribe.disposable(subscribe, netDisposable);
    }

    @Override
    public void testKvmNetWork(String joinHostIndex) {
        // Replaces the stored test subscription. Results keep flowing until subscribeDispose,
        // because the model stream never completes.
        netDisposable = scanModel.kvmTestNetWork(joinHostIndex)
                .compose(Subscribe.switchSchedulers())
                .subscribe(testKvmNetworkBean -> {
                    if (getView() == null) {
                        return;
                    }
                    getView().onKvmTestNetwork(testKvmNetworkBean);
                });

    }
}
