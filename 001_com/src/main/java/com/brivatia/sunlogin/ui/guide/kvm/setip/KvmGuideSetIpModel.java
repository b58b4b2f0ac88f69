/*
 * Turns callback-based host manager requests for the KVM network test and the IP change into
 * RxJava Flowables. On subscription, each Flowable calls a private helper that sends the request
 * through the singleton host manager and registers a listener on its JNI callback object. The
 * listener then turns callback arguments into emissions: the test emits a bean for each callback,
 * and the IP change emits success or an error. Both use a buffering backpressure strategy.
 */
package com.brivatia.sunlogin.ui.guide.kvm.setip;

import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class KvmGuideSetIpModel implements KvmGuideSetIpContract.IKvmSetIpViewModel {
    /**
     * Error message the presenter compares against to show the failed-IP dialog.
     */
    public static final String IP_ERROR_OTHER = "error_other";
    /**
     * Rebuilt on every test callback; it only holds the latest result.
     */
    private TestKvmNetworkBean testKvmNetworkBean;

    /**
     * 设置控控IP，结果为1时成功，非0的其他结果视为失败
     */
    @Override
    public Flowable<Integer> kvmSetIP(String kvmIndex,
                           int manual, String lanIp, String maskIp, String gateWay, String dns, String dns2) {
        return Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {
                kvmSetIP(kvmIndex, manual, lanIp, maskIp, gateWay, dns, dns2, (index, status, ret) -> {
                    // A callback that arrives after the subscriber has cancelled is dropped.
                    if (emitter.isCancelled()) return;
                    // ret 0 produces nothing, so the stream stays open for a later callback. ret 1
                    // emits 1 and completes. Any other value, such as 2, ends the stream with an
                    // IP_ERROR_OTHER error.
                    if (ret != 0) {
                        if (ret == 1) {
                            emitter.onNext(ret);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable(IP_ERROR_OTHER));
                        }
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * 连接控控并获取控控网络状态
     */
    @Override
    public Flowable<TestKvmNetworkBean> kvmTestNetwork(String kvmIndex) {
        return Flowable.create(new FlowableOnSubscribe<TestKvmNetworkBean>() {
            @Override
            public void subscribe(FlowableEmitter<TestKvmNetworkBean> emitter) throws Exception {
                // Emits one bean per callback and never completes or errors, so the stream lives
                // until it is disposed.
                kvmTestNetWork(kvmIndex, (index, lanstatus, netstatus, errcode) -> {
                    testKvmNetworkBean = new TestKvmNetworkBean();
                    testKvmNetworkBean.setKvmIndex(index);
                    testKvmNetworkBean.setLanstatus(lanstatus);
                    testKvmNetworkBean.setNetstatus(netstatus);
                    testKvmNetworkBean.setErrcode(errcode);
                    if (!emitter.isCancelled()) {
                        emitter.onNext(testKvmNetworkBean);
                    }
                });
            }
        }, BackpressureStrategy.BUFFER);
    }

    private void kvmSetIP(String kvmIndex, int manual, String lanIp, String maskIp,
                          String gateWay, String dns, String dns2, HostManagerJniCallBack.OnKvmSetIPListener listener) {
        HostManager hostManager = HostManagerUtils.getInstance().getHostManager();
        hostManager.kvmSetIP(kvmIndex, manual, lanIp, maskIp, gateWay, dns, dns2);
        hostManager.getJniCallBack().setOnKvmSetIPListener(listener);
    }

    /**
     * Sends the network test for kvmIndex and attaches the listener that receives its status
     * callbacks.
     */
    private void kvmTestNetWork(String kvmIndex, HostManagerJniCallBack.onKvmTestNetworkListener listener){
        HostManager hostManager = HostManagerUtils.getInstance().getHostManager();
        hostManager.kvmTestNetwork(kvmIndex);
        hostManager.getJniCallBack().setOnKvmTestNetworkListener(listener);
    }
}
