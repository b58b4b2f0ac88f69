/*
 * Wraps the host manager's native set-IP and network-test calls as Flowables. Each subscription
 * registers a listener on the JNI callback object, then fires the request, and the listener feeds
 * the emitter. The set-IP stream ends after one acknowledgement, and the test stream emits a bean
 * per callback and does not complete on its own.
 */
package app.kvm;

import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class KvmNetworkModelImpl implements KvmNetworkContract.KvmNetworkModel {

    public static final String ERROR_OTHER = "error_other";
    public TestKvmNetworkBean networkBean;

    @Override
    public Flowable<Integer> setIp(final String sn, final int dhcpFlag,
            final String ip, final String mask, final String gateway, final String dns, final String dns2) {

        return Flowable.create(e -> {

            // Errcode 0 is ignored and the stream keeps waiting; 1 is emitted and completes the
            // stream; any other code fails with ERROR_OTHER, which the presenter turns into a
            // dialog.
            requestSetIp(sn, dhcpFlag, ip, mask, gateway, dns, dns2, (sn1, lanstatus, errcode) -> {
                if (e.isCancelled()) return;
                if (errcode == 0) {// 为0时不做处理
                } else if (errcode == 1) {
                    e.onNext(errcode);
                    e.onComplete();
                } else {
                    //发送设置时的错误
                    e.onError(new Throwable(ERROR_OTHER));
                }
            });
            // On cancel the listener is set to null, so later set-IP callbacks no longer reach
            // this emitter.
            e.setCancellable(() -> HostManagerUtils.getInstance().getHostManager()
                    .getJniCallBack().setOnKvmSetIPListener(null));
        }, BackpressureStrategy.BUFFER);

    }

    public final void requestSetIp(String sn, int dhcpFlag, String ip, String mask, String gateway, String dns, String dns2, HostManagerJniCallBack.OnKvmSetIPListener onKvmSetIPListener) {
        // The listener is set before the native call so that a quick reply is not missed.
        HostManager hostManager = HostManagerUtils.getInstance().getHostManager();
        hostManager.getJniCallBack().setOnKvmSetIPListener(onKvmSetIPListener);
        hostManager.kvmSetIP(sn, dhcpFlag, ip, mask, gateway, dns, dns2);
    }

    @Override
    public Flowable<TestKvmNetworkBean> testNetwork(final String sn) {

        return Flowable.create(e -> {
            requestTestNetwork(sn, (sn1, lanstatus, netstatus, errcode) -> {
                // A new bean is built per callback and networkBean keeps only the latest. No
                // cancellable is set for this stream, so the isCancelled check is what stops
                // emissions after disposal.
                networkBean = new TestKvmNetworkBean();
                networkBean.setKvmIndex(sn1);
                networkBean.setLanstatus(lanstatus);
                networkBean.setNetstatus(netstatus);
                networkBean.setErrcode(errcode);
                if (!e.isCancelled())
                    e.onNext(networkBean);
            });
        }, BackpressureStrategy.BUFFER);

    }

    private void requestTestNetwork(String sn, HostManagerJniCallBack.onKvmTestNetworkListener onKvmTestNetworkListener) {
        HostManager hostManager = HostManagerUtils.getInstance().getHostManager();
        hostManager.getJniCallBack().setOnKvmTestNetworkListener(onKvmTestNetworkListener);
        hostManager.kvmTestNetwork(sn);
    }
}
