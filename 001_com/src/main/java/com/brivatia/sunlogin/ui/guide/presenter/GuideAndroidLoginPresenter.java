/*
 * Fetches the remote Android hosts from the guide model on an IO thread and passes each list to
 * the attached view on the main thread. The Subscription kept from onSubscribe lets cancelPlugin
 * stop the request later. An error whose message is "get_host_fail" becomes a confirm dialog, and
 * any other error is ignored.
 */
package com.brivatia.sunlogin.ui.guide.presenter;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.ui.guide.model.GuideRemotePcDesktopModelImpl;
import com.brivatia.sunlogin.ui.guide.view.IGuideAndroidLoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 引导安卓远控
 **/
public class GuideAndroidLoginPresenter extends BasePresenter<IGuideAndroidLoginView> {


    GuideRemotePcDesktopModelImpl remoteModel = new GuideRemotePcDesktopModelImpl();
    private Subscription subscription;

    public void getAndroidRemoteHost() {
        remoteModel.getRemoteAndroidHost().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<Host>>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        // An unbounded request lets the model push every host list it emits
                        // without waiting. The Subscription is stored so that cancelPlugin can end
                        // the stream.
                        s.request(Long.MAX_VALUE);
                        subscription = s;
                    }

                    @Override
                    public void onNext(ArrayList<Host> hosts) {
                        // The view may be detached before a result reaches the main thread, so it
                        // is checked again on every call.
                        if (getView() != null) {
                            getView().updateHost(hosts);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (getView() != null&&"get_host_fail".equals(throwable.getLocalizedMessage())) {

                            getView().showConfirmDialog(R.string.guide_android_not_found);

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void cancelPlugin(){
        // Does nothing if getAndroidRemoteHost has not been called yet.
        if(subscription != null) subscription.cancel();
    }
}
