package com.brivatia.sunlogin.ui.LoginUI;

import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.listener.HostManagerListenerAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class LoginUIModel implements LoginUIContract.ILoginUIModel {

    @Override
    public Flowable<LoginInfoBean> login(String userName, String password, String customizeId) {
        // Each subscription starts its own logon and completes after the first status change it
        // sees; BUFFER keeps that one item until the subscriber requests it.
        return Flowable.create(new FlowableOnSubscribe<LoginInfoBean>() {
            @Override
            public void subscribe(final FlowableEmitter<LoginInfoBean> e) throws Exception {
                HostManager.getInstance().Logon(userName, password, customizeId);

                // Clears every listener on the shared HostManager, not just earlier login
                // listeners, so only this one gets the status.
                HostManager.getInstance().removeAllListener();
                HostManager.getInstance().addListener(new HostManagerListenerAdapter() {
                    @Override
                    public void onStatusChanged(Object oHostManager, LoginInfoBean info) {
                        // Unregisters itself on the first status change, so later changes are
                        // never emitted.
                        HostManager.getInstance().removeAllListener();
                        if(!e.isCancelled()) {
                            e.onNext(info);
                            e.onComplete();
                        }
                    }
                });

            }
        }, BackpressureStrategy.BUFFER);
    }

}
