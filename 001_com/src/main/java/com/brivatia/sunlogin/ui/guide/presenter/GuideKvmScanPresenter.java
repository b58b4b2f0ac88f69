/*
 * Discovers KVM devices, shows their host lists in the view, and runs a network test for one
 * device chosen by serial. The constructor gives the model the HostManager instance and registers
 * this presenter as the model's auto-refresh listener. When the model calls autoListener, the full
 * host list is queried again and shown. Each stream is held in its own Disposable, so
 * subscribeDispose can detach the model and end all three streams.
 */
package com.brivatia.sunlogin.ui.guide.presenter;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.bean.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.ui.guide.model.GuideKvmScanModelImpl;
import com.brivatia.sunlogin.ui.guide.view.IGuideKvmScanView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.reactivestreams.Publisher;

/**
 * 扫描Kvm
 **/
public class GuideKvmScanPresenter extends BasePresenter<IGuideKvmScanView> implements GuideKvmScanModelImpl.AutoRefreshListener {

    private static final String TAG = GuideKvmScanPresenter.class.getSimpleName();

    private Disposable subscribe;
    private Disposable netDisposable;
    private Disposable autoKvmSubscribe;

    GuideKvmScanModelImpl scanModel = new GuideKvmScanModelImpl();

    HostManager mHostManager = HostManager.getInstance();

    public GuideKvmScanPresenter() {
        // Both listeners are set here, before any stream starts, so a discovery or refresh started
        // later already reports through them.
        scanModel.setHostManagerListener(mHostManager);
        scanModel.setAutoRefreshListener(this);
    }

    public void kvmDiscovery() {
        // The string from discovery is never read. Each one only starts a fresh getAllHosts query,
        // and the lists that query returns go to the view.
        subscribe = scanModel.kvmDiscovery().flatMap(new Function<String, Publisher<ArrayList<Host>>>() {
            @Override
            public Publisher<ArrayList<Host>> apply(@NonNull String result) throws Exception {

                return scanModel.getAllHosts();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Host>>() {
                    @Override
                    public void accept(@NonNull ArrayList<Host> hosts) throws Exception {
                        if (getView() != null)
                            getView().updateKvmHost(hosts);
                    }


                });
    }

    public void autoRefreshKvm() {
        // Uses the same view callback as kvmDiscovery, so an automatic refresh and a manual scan
        // update the view in the same way.
        autoKvmSubscribe = scanModel.getAllHosts().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Host>>() {
                    @Override
                    public void accept(@NonNull ArrayList<Host> hosts) throws Exception {
                        if (getView() != null)
                            getView().updateKvmHost(hosts);
                    }
                });
    }

    public void testKvmNetWork(String sn) {
        // The test result for this serial is delivered to the view on the main thread.
        netDisposable = scanModel.kvmTestNetWork(sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TestKvmNetworkBean>() {
                    @Override
                    public void accept(@NonNull TestKvmNetworkBean testKvmNetworkBean) throws Exception {
                        if (getView() != null)
                            getView().onKvmTestNetwork(testKvmNetworkBean);

                    }
                });
    }

    @Override
    public void autoListener() {
        autoRefreshKvm();
    }

    /**
     * Detaches the model from HostManager and disposes all three streams. Each is checked, so
     * calling this before a stream started, or calling it twice, does nothing.
     */
    public void subscribeDispose(){
        // The listener is removed first so the model cannot call autoListener afterwards and start
        // a new autoKvmSubscribe once the disposal below has run.
        scanModel.removeListener();

        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }

        if(netDisposable != null && !netDisposable.isDisposed()){
            netDisposable.dispose();
        }

        if(autoKvmSubscribe != null && !autoKvmSubscribe.isDisposed()){
            autoKvmSubscribe.dispose();
        }
    }
}
