/*
 * Contract implemented by GuidePcBindModelImpl. Each query step returns a Flowable, while
 * cancelling a bind, deleting a host and removing the query listener are plain calls with no
 * result.
 */
package com.brivatia.sunlogin.ui.guide.model;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.bean.Address;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.ServiceUsed;

import io.reactivex.Flowable;

public interface IGuidePcBindModel {
    Flowable<ServiceUsed> getPayInfo(@NonNull String username, @NonNull String password);

    Flowable<Address> queryAddress(@NonNull String miteBexStr, @NonNull String account, @NonNull String pwd);

    Flowable<FastLoginType> queryLoginType(@NonNull String address, @NonNull String ip);

    Flowable<String> onAddHost(@NonNull String fastCoder);

    /**
     * Raw Flowable; GuidePcBindModelImpl emits a String through it.
     */
    Flowable bindRemoteHost(@NonNull String domain,@NonNull String keyCode, @NonNull String account, @NonNull String miteBex);

    void cancelBindRemoteHost();

    void deleteHost(@NonNull String keycode);

    void removeQueryListener();
}
