/*
 * Sets a KVM device's IP configuration once the device is confirmed to be on the LAN, and can also
 * test its network on its own. kvmSetIP runs a chain: a network test, a 2 s delay, a check that
 * lanstatus is 1, the IP settings call, and a second network test whose result goes to the view.
 * Each result also clears the loading state right away and queues a handler message that cancels
 * loading 30 s later. The errors "not_in_lan" and "error_other" show the same dialog.
 * cancelSubscribe ends both kvmSetIP and the standalone test.
 */
package com.brivatia.sunlogin.ui.guide.presenter;

import android.os.Handler;
import android.os.Message;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.bean.TestKvmNetworkBean;
import com.brivatia.sunlogin.nohttp.DefaultErrorConsumer;
import com.brivatia.sunlogin.ui.guide.model.GuideKvmSetIpModelImpl;
import com.brivatia.sunlogin.ui.guide.model.IGuideKvmSetIpModel;
import com.brivatia.sunlogin.ui.guide.view.IGuideKvmSetIpView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * kvm设置IP
 **/
public class GuideKvmSetIpPresenter extends BasePresenter<IGuideKvmSetIpView> {

    private Disposable disposable;
    private Subscription subscription;

    /**
     * This is the message of the Throwable raised in handleKvmNetWork, and onError switches on it
     * to choose the dialog.
     */
    private static final String ERROR_NOT_IN_LAN = "not_in_lan";
    private static final int MESSAGE_WHAT_TEST_NETWORK_ERROR = 0x001;
    /**
     * The no-argument Handler binds to the Looper of the creating thread, so the presenter must be
     * built on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent from kvmSetIP's doOnNext 30 seconds after a test result arrives. It calls
                // cancelLoadingStatus with true, while the immediate call there passes false.
                case MESSAGE_WHAT_TEST_NETWORK_ERROR:
                    if (getView() != null)
                        getView().cancelLoadingStatus(true);
                    break;
            }
        }
    };

    IGuideKvmSetIpModel setIpModel = new GuideKvmSetIpModelImpl();

    public void kvmSetIP(String sn, int dhcp, String ip, String mask, String gateway, String dns, String pwd) {
        setIpModel.kvmTestNetwork(sn)
                .delay(2, TimeUnit.SECONDS)
                .flatMap(new Function<TestKvmNetworkBean, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull TestKvmNetworkBean kvmNetworkBean) throws Exception {
                        // Any lanstatus other than 1 becomes a "not_in_lan" error. The set call
                        // and the second test are then skipped, and the error goes to onError.
                        return handleKvmNetWork(kvmNetworkBean);
                    }
                })
                .flatMap(new Function<String, Publisher<Integer>>() {
                    @Override
                    public Publisher<Integer> apply(@NonNull String s) throws Exception {
                        // The "1" from handleKvmNetWork only signals that the step may proceed.
                        // The settings themselves come from kvmSetIP's parameters, which this
                        // anonymous class captures.
                        return setIpModel.kvmSetIP(sn, dhcp, ip,mask,gateway,dns,pwd);
                    }
                }).flatMap(new Function<Integer, Publisher<TestKvmNetworkBean>>() {
            @Override
            public Publisher<TestKvmNetworkBean> apply(@NonNull Integer integer) throws Exception {
                // The Integer returned by the set call is not inspected, so any emission starts
                // the second network test for the same sn.
                return setIpModel.kvmTestNetwork(sn);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<TestKvmNetworkBean>() {
                    @Override
                    public void accept(@NonNull TestKvmNetworkBean kvmNetworkBean) throws Exception {
                        // Example: a result arriving at time t calls cancelLoadingStatus(false) at
                        // once, and handleMessage calls cancelLoadingStatus(true) at t + 30 s.
                        if (handler != null && getView() != null) {
                            getView().cancelLoadingStatus(false);
                            handler.sendEmptyMessageDelayed(MESSAGE_WHAT_TEST_NETWORK_ERROR, 30 * 1000);

                        }

                    }
                })
                .subscribe(new Subscriber<TestKvmNetworkBean>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        // The request is unbounded. The Subscription is kept so cancelSubscribe
                        // can cancel the whole chain, including a pending delay.
                        s.request(Long.MAX_VALUE);
                        subscription = s;
                    }

                    @Override
                    public void onNext(TestKvmNetworkBean testKvmNetworkBean) {
                        if (getView() != null)
                            getView().onKvmTestNetwork(testKvmNetworkBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (getView() != null) {
                            String msg = throwable.getLocalizedMessage();
                            // Only these two messages open the dialog, and both show
                            // guide_kvm_network_less. An error with any other message, or with a
                            // null message, shows nothing.
                            if (msg != null) {
                                switch (msg) {
                                    case ERROR_NOT_IN_LAN:
                                        getView().showConfirmDialog(R.string.guide_kvm_network_less);
                                        break;
                                    case "error_other":
                                        getView().showConfirmDialog(R.string.guide_kvm_network_less);
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void testKvmNetwork(String sn) {
        // Unlike kvmSetIP, this skips the LAN check and reports the delayed result directly,
        // sending errors to DefaultErrorConsumer.
        disposable = setIpModel.kvmTestNetwork(sn)
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TestKvmNetworkBean>() {
                    @Override
                    public void accept(@NonNull TestKvmNetworkBean testKvmNetworkBean) throws Exception {
                        if (getView() != null)
                            getView().onKvmTestNetwork(testKvmNetworkBean);
                    }
                }, new DefaultErrorConsumer());
    }

    /**
     * Emits "1" when lanstatus is 1 and otherwise fails with "not_in_lan". It never calls
     * onComplete, and for a null bean it emits nothing, so the following steps do not run.
     */
    public Flowable<String> handleKvmNetWork(final TestKvmNetworkBean kvmNetworkBean) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<String> emitter) throws Exception {
                if (kvmNetworkBean != null) {
                    if (1 == kvmNetworkBean.getLanstatus()) {
                        emitter.onNext("1");
                    } else {
                        emitter.onError(new Throwable(ERROR_NOT_IN_LAN));
                    }

                }
            }
        }, BackpressureStrategy.BUFFER);

    }

    public void cancelSubscribe() {
        // Each check skips a stream that was never started. Cancelling the Subscription ends the
        // kvmSetIP chain.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        if(subscription != null)subscription.cancel();

    }
}
