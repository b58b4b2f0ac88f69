/*
 * Applies an IP configuration to a KVM device and runs its network test through the HostManager
 * singleton, wrapping each callback in an RxJava Flowable. Each public Flowable method delegates
 * to an overload of the same name that registers the HostManager listener and then sends the
 * request.
 */
package com.brivatia.sunlogin.ui.guide.model;

import com.brivatia.sunlogin.bean.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.HostManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;

public class GuideKvmSetIpModelImpl implements IGuideKvmSetIpModel {

    /**
     * Message of the Throwable that kvmSetIP raises for any error code other than 0 or 1.
     */
    public static final String IP_ERROR_OTHER = "error_other";
    TestKvmNetworkBean testKvmNetworkBean;

    @Override
    public Flowable<Integer> kvmSetIP(String index, int dhcp, String ip, String mask, String gw, String dns, String pwd) {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<Integer> e) throws Exception {
                kvmSetIP(index, dhcp, ip, mask, gw, dns, pwd, new HostManager.OnKvmSetIPListener() {
                    @Override
                    public void onKvmSetIP(String sn, int result, int errcode) {
                        // The result argument is never read; only errcode decides. Error code 0
                        // emits nothing and leaves the stream open. Error code 1 is emitted as the
                        // value and completes, so errcode 1 gives onNext(1). Any other code, such
                        // as 2 or -1, fails with IP_ERROR_OTHER.
                        if (!e.isCancelled() && errcode != 0) {
                            if (errcode == 1) {
                                e.onNext(errcode);
                                e.onComplete();
                            } else {
                                e.onError(new Throwable(IP_ERROR_OTHER));
                            }
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    public void kvmSetIP(String index, int dhcp, String ip, String mask, String gw, String dns, String pwd
            , HostManager.OnKvmSetIPListener listener) {
        HostManager hostManager = HostManager.getInstance();
        // The listener is registered with HostManager before the request goes out.
        hostManager.setOnKvmSetIPListener(listener);
        hostManager.kvmSetIP(index, dhcp, ip, mask, gw, dns, pwd);
    }


    @Override
    public Flowable<TestKvmNetworkBean> kvmTestNetwork(String index) {
        return Flowable.create(new FlowableOnSubscribe<TestKvmNetworkBean>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<TestKvmNetworkBean> e) throws Exception {
                // Emits a fresh bean for every callback and never completes, so repeated test
                // results keep arriving until the subscriber disposes.
                kvmTestNetWork(index, new HostManager.onKvmTestNetworkListener() {
                    @Override
                    public void onKvmTestNetwork(String index, int lanstatus, int netstatus, int errcode) {
                        // Each callback replaces the shared testKvmNetworkBean field, so the field
                        // always holds the latest result.
                        testKvmNetworkBean = new TestKvmNetworkBean();
                        testKvmNetworkBean.setKvmIndex(index);
                        testKvmNetworkBean.setLanstatus(lanstatus);
                        testKvmNetworkBean.setNetstatus(netstatus);
                        testKvmNetworkBean.setErrcode(errcode);
                        if (!e.isCancelled()) {
                            e.onNext(testKvmNetworkBean);
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    public void kvmTestNetWork(String index, HostManager.onKvmTestNetworkListener listener) {
        HostManager hostManager = HostManager.getInstance();
        // Unlike the scan model, this registers the listener before sending the test request, the
        // same order kvmSetIP uses. No handle is kept for removing the listener later.
        hostManager.setOnKvmTestNetworkListener(listener);
        hostManager.kvmTestNetwork(index);
    }
}
