/*
 * Drives discovery and network testing for a KvmView. startDiscovery waits for the repository's
 * refresh to end, then loads the unbound KVM devices, sorts them with HostListHelper.sortByName
 * and hands them to the view. testKvmNetwork forwards each test result. Both subscriptions are
 * kept in fields, so a new call replaces the old one and stopDiscovery can dispose both.
 */
package app.kvm3;

import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import app.util.AppLog;
import app.util.HostListHelper;
import app.util.RxUtils;

import java.util.ArrayList;

import org.reactivestreams.Publisher;
import io.reactivex.disposables.Disposable;

public class KvmDiscoveryPresenter extends KvmContract.KvmPresenter<KvmContract.KvmView> {
    public final KvmRepository repository = new KvmRepository();
    public static final String TAG = "n";

    public Disposable discoverySubscription;
    public Disposable testSubscription;


    @Override
    public void startDiscovery() {
        // Disposing first keeps at most one discovery chain alive, so a repeated start does not
        // deliver device lists twice.
        if (discoverySubscription != null) discoverySubscription.dispose();
        discoverySubscription = repository.refreshHosts()
                .flatMap(value -> loadDevices(value))
                .map(HostListHelper::sortByName)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(devices -> onDevicesUpdated(devices));
    }

    /**
     * The refresh-end marker is ignored; its arrival only triggers reading the device cache.
     */
    private Publisher<ArrayList<RemoteDevice>> loadDevices(String endRefresh) throws Exception {
        return repository.getDiscoveredDevices();
    }

    private void onDevicesUpdated(ArrayList<RemoteDevice> devices) throws Exception {
        // Results arrive asynchronously, so they are dropped once the view has detached.
        if (getView() == null) return;
        AppLog.info(TAG, "kvmDiscovery KVM updateHost>>>");
        getView().onDevicesLoaded(devices);
    }

    @Override
    public void stopDiscovery() {
        // Removing the pending refresh-end message keeps the 5-second timer from ending a refresh
        // after stop.
        repository.cancelRefresh();
        RxUtils.disposeAll(discoverySubscription, testSubscription);
    }

    @Override
    public void testKvmNetwork(String kvmIndex) {
        if (testSubscription != null) testSubscription.dispose();
        testSubscription = repository.testKvmNetwork(kvmIndex)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(TestKvmNetworkBean -> onKvmTested(TestKvmNetworkBean));
    }

    private void onKvmTested(TestKvmNetworkBean netBean) throws Exception {
        if (getView() == null) return;
        getView().onKvmNetworkTested(netBean);
    }
}
