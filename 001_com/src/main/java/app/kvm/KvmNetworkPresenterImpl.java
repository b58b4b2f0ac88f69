/*
 * Runs the set-IP flow for the KVM screen with a timeout around it. startSetIp waits for a first
 * network-test result, sends the new settings, and once the device acknowledges, opens a second
 * test stream. Each of that stream's results restarts a 30-second timer and goes to the view; if
 * the timer fires, the view is told the setting failed. The view answers results that are not yet
 * online by calling startTestNetwork, whose delayed results reach the view without touching the
 * timer. dispose drops the timer message and both subscriptions when the view goes away.
 */
package app.kvm;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;

import app.util.RxUtils;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import rx.support.LogErrorConsumer;

public class KvmNetworkPresenterImpl extends KvmNetworkContract.KvmNetworkPresenter<KvmNetworkContract.KvmNetworkView> {

    public static final int MSG_CHECK_NETWORK = 1;
    /**
     * 30000 ms allowed after the last test result of the set-IP flow before failure is reported.
     */
    public static final int CHECK_INTERVAL_MS = 1000 * 30;
    public static final String NOT_IN_LAN = "not_in_lan";//不在局域网内

    public Disposable testSubscription;
    public Disposable setIpSubscription;

    public final KvmNetworkModelImpl model = new KvmNetworkModelImpl();

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_NETWORK && getView() != null) {
                getView().onSetIpResult(true);
            }
        }
    };


    @Override
    public void dispose() {
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_NETWORK);
        }
        RxUtils.disposeAll(testSubscription, setIpSubscription);
    }

    @Override
    public void startSetIp(final String sn, final int dhcpFlag, final String ip,
            final String mask, final String gateway, final String dns, final String dns2) {

        // Trace: a test result arrives 2 s later and its bean, unused, triggers setIp. The
        // acknowledgement 1 triggers testNetwork, and each bean, on the main thread, first resets
        // the timer and then goes to the view. An error from either request ends the chain in
        // onTestNetworkError.
        setIpSubscription = model.testNetwork(sn).delay(2L, TimeUnit.SECONDS)
                .flatMap(testKvmNetworkBean -> setIpRequest(sn, dhcpFlag, ip, mask, gateway, dns, dns2, testKvmNetworkBean))
                .flatMap(errcode -> testNetworkRequest(sn, errcode))
                .compose(RxUtils.applyMainSchedulers())
                .doOnNext(testKvmNetworkBean -> scheduleNetworkCheck(testKvmNetworkBean))
                .subscribe(testKvmNetworkBean -> notifyNetworkBean(testKvmNetworkBean), throwable -> onTestNetworkError(throwable));
    }

    @Override
    public void startTestNetwork(final String sn) {

        // Used for polling: each call subscribes afresh and stores the new Disposable. Errors go
        // to LogErrorConsumer and never reach the view.
        testSubscription = model.testNetwork(sn).delay(2L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(testKvmNetworkBean -> onTestNetworkResult(testKvmNetworkBean), new LogErrorConsumer());
    }


    /**
     * The test bean only decides when the request goes out; its contents are not read.
     */
    public final Publisher<Integer> setIpRequest(String sn, int dhcpFlag, String ip, String mask, String gateway,
            String dns, String dns2, TestKvmNetworkBean testKvmNetworkBean) throws
            Exception {


        return model.setIp(sn, dhcpFlag, ip, mask, gateway, dns, dns2);
    }

    public final Publisher<TestKvmNetworkBean> testNetworkRequest(String sn, Integer integer) throws
            Exception {


        return model.testNetwork(sn);

    }

    /**
     * Tells the view the check is still running, which clears setIpFailed, and restarts the
     * countdown so failure shows only after 30 s with no result.
     */
    public final void scheduleNetworkCheck(TestKvmNetworkBean testKvmNetworkBean) throws Exception {
        // 如果30秒后还没有连接上上网，则发生网络失败的提示。
        if (handler != null && getView() != null) {
            getView().onSetIpResult(false);
            handler.removeMessages(MSG_CHECK_NETWORK);
            handler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, CHECK_INTERVAL_MS);
        }
    }

    public final void notifyNetworkBean(TestKvmNetworkBean bean) throws Exception {

        if (getView() != null) {
            getView().onNetworkTestResult(bean);
        }

    }

    /**
     * Both known messages map to the same dialog; any other error is not shown to the user.
     */
    public final void onTestNetworkError(Throwable e) throws Exception {

        if (getView() == null) {
            return;
        }

        String errorMsg = e.getLocalizedMessage();
        if (KvmNetworkModelImpl.ERROR_OTHER.equals(errorMsg)) {
            getView().showErrorDialog(R.string.guide_kvm_network_less);
        } else if (NOT_IN_LAN.equals(errorMsg)) {
            getView().showErrorDialog(R.string.guide_kvm_network_less);
        }
    }

    public final void onTestNetworkResult(TestKvmNetworkBean bean) throws Exception {
        if (getView() == null) {
            return;
        }

        getView().onNetworkTestResult(bean);

    }

}
