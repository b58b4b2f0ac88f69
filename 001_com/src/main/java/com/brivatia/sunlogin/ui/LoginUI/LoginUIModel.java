/*
 * Turns one login attempt on the shared HostManager into a Flowable that emits the first status
 * change and then completes. Each subscription clears the manager's listeners, registers its own,
 * and only then starts the logon, so the reply cannot arrive before a listener exists.
 */
package com.brivatia.sunlogin.ui.LoginUI;

import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.listener.HostManagerListenerAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Cancellable;

public class LoginUIModel implements LoginUIContract.ILoginUIModel {

    @Override
    public Flowable<LoginInfoBean> login(String userName, String password, String customizeId) {
        return Flowable.create(new FlowableOnSubscribe<LoginInfoBean>() {
            @Override
            public void subscribe(final FlowableEmitter<LoginInfoBean> e) throws Exception {
                // Clearing every listener first keeps an earlier subscriber from also receiving
                // this login's status.
                HostManager.getInstance().removeAllListener();
                final HostManagerListenerAdapter listener = new HostManagerListenerAdapter() {
                    @Override
                    public void onStatusChanged(Object oHostManager, LoginInfoBean info) {
                        // The first status unregisters all listeners, so later status changes are
                        // not delivered; the cancelled check skips emitting to a subscriber that
                        // has already been disposed.
                        HostManager.getInstance().removeAllListener();
                        if(!e.isCancelled()) {
                            e.onNext(info);
                            e.onComplete();
                        }
                    }
                };
                HostManager.getInstance().addListener(listener);
                // Disposing before any status arrives removes only this listener.
                e.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        HostManager.getInstance().removeListener(listener);
                    }
                });
                HostManager.getInstance().Logon(userName, password, customizeId);

            }
        }, BackpressureStrategy.BUFFER);
    }

}
