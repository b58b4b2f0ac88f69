/*
 * Presenter for the set-IP screen that chains the model's Flowables and reports results to the
 * view. kvmSetIP first tests the device, waits 2 s, sets the IP and then tests again. Each retest
 * result is passed to the view together with a 30-second timeout message. testKvmNetwork runs a
 * single delayed test. cancelSubscribe removes any pending timeout and disposes both
 * subscriptions.
 */
package com.brivatia.sunlogin.ui.guide.kvm.setip;

import android.os.Handler;
import android.os.Message;

import com.brivatia.nohttp.rxjava.DefaultErrorConsumer;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.nohttp.rxjava.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class KvmGuideSetIpPresenter extends KvmGuideSetIpContract.AbsKvmSetIpPresenter<KvmGuideSetIpContract.IKvmSetIpView> {

    /**
     * A second error message that kvmSetIP handles the same way as IP_ERROR_OTHER.
     */
    private static final String ERROR_NOT_IN_LAN = "not_in_lan";
    private final KvmGuideSetIpModel setIpModel = new KvmGuideSetIpModel();
    private final static int MESSAGE_WHAT_TEST_NETWORK_ERROR = 1;

    /**
     * 30 * 1000 = 30000 ms before the loading state is cancelled.
     */
    private static final int MSG_TIME_OUT_DELAY = 30 * 1000;
    /**
     * A Handler built with no Looper argument uses the Looper of the constructing thread, and
     * handleMessage runs on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_WHAT_TEST_NETWORK_ERROR:
                    // The view may already be detached when the delayed message fires.
                    if (getView() != null) {
                        getView().cancelLoadingStatus(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Disposable disposable;
    private Disposable setIpDisposable;

    /**
     * 设置控控IP，完成后重新检测网络状态
     */
    @Override
    public void kvmSetIP(String kvmIndex, int manual, String lanIp,
                  String maskIp, String gateWay, String dns, String dns2) {
        // For each emission of the first test, after a 2 s delay, a set-IP request is sent. Each
        // set-IP success (value 1) starts a fresh test, and that test's beans reach the view on
        // the scheduler chosen by switchSchedulers.
        setIpDisposable = setIpModel.kvmTestNetwork(kvmIndex)
                .delay(2, TimeUnit.SECONDS)
                .flatMap(testKvmNetworkBean -> setIpModel.kvmSetIP(kvmIndex, manual, lanIp, maskIp, gateWay, dns, dns2))
                .flatMap(integer -> setIpModel.kvmTestNetwork(kvmIndex))
                .compose(Subscribe.<TestKvmNetworkBean>switchSchedulers())
                .doOnNext(testKvmNetworkBean -> {
                    // Each retest result marks loading as not cancelled and schedules the timeout.
                    // If cancelSubscribe does not remove that message within 30 s, the view gets
                    // cancelLoadingStatus(true).
                    if (handler != null && getView() != null) {
                        getView().cancelLoadingStatus(false);
                        handler.sendEmptyMessageDelayed(MESSAGE_WHAT_TEST_NETWORK_ERROR, MSG_TIME_OUT_DELAY);
                    }
                })
                .subscribe(testKvmNetworkBean -> {
                    if (getView() != null) {
                        getView().onKvmTestNetwork(testKvmNetworkBean);
                    }
                }, throwable -> {
                    // Both known messages show the same dialog; errors with any other message are
                    // silently dropped.
                    if (getView() == null) return;
                    String message = throwable.getLocalizedMessage();
                    if (KvmGuideSetIpModel.IP_ERROR_OTHER.equals(message)) {
                        //手动设置IP失败,请尝试自动获取IP或重新扫描控控
                        getView().showConfirmDialog(R.string.guide_kvm_network_less);
                    } else if (ERROR_NOT_IN_LAN.equals(message)) {
                        //手动设置IP失败,请尝试自动获取IP或重新扫描控控
                        getView().showConfirmDialog(R.string.guide_kvm_network_less);
                    }

                });

    }

    /**
     * 测试KVM网络状态
     */
    @Override
    public void testKvmNetwork(String kvmIndex) {
        // Runs the request on the io scheduler and, after a 2 s delay, delivers each result on the
        // main thread; errors go to DefaultErrorConsumer.
        disposable = setIpModel.kvmTestNetwork(kvmIndex)
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(testKvmNetworkBean -> {
                    if (getView() == null) return;
                    //监听结果
                    getView().onKvmTestNetwork(testKvmNetworkBean);
                }, new DefaultErrorConsumer());
    }


    @Override
    public void cancelSubscribe() {
        // Removing the timeout first keeps a stale cancelLoadingStatus(true) from reaching the
        // view after the subscriptions are disposed.
        if (handler != null) {
            handler.removeMessages(MESSAGE_WHAT_TEST_NETWORK_ERROR);
        }
        Subscribe.disposable(disposable, setIpDisposable);
    }


}
