/*
 * Contract that repeats the bind steps of IGuidePcBindModel, from pay info to adding and deleting
 * a host, and adds password change and password verification. It has two bind calls: bindKvmHost
 * takes an extra password and bindKvmHost2 does not. Unlike the raw bind stream of
 * IGuidePcBindModel, both are typed as String streams.
 */
package com.brivatia.sunlogin.ui.guide.model;

import androidx.annotation.NonNull;

import com.brivatia.sunlogin.bean.Address;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;
import com.brivatia.sunlogin.bean.ServiceUsed;

import io.reactivex.Flowable;

public interface IGuideKvmSetPasswordModel {

    Flowable<ServiceUsed> getPayInfo(@NonNull String username, @NonNull String password);

    Flowable<Address> queryAddress(@NonNull String miteBexStr, @NonNull String account, @NonNull String pwd);

    Flowable<FastLoginType> queryLoginType(@NonNull String address, @NonNull String ip);

    Flowable<String> onAddHost(@NonNull String fastCoder);

    Flowable<String> kvmChangePwd(@NonNull String keycode, @NonNull String newPassword, @NonNull String oldPassword);

    void deleteHost(@NonNull String keycode);

    void removeQueryListener();

    void cancelBindRemoteHost();

    Flowable<String> bindKvmHost(@NonNull String domain, @NonNull String keyCode, @NonNull String account, @NonNull String miteBex, @NonNull String password);

    Flowable<String> bindKvmHost2(@NonNull String domain, @NonNull String keyCode, @NonNull String account, @NonNull String miteBex);

    Flowable<String> getVerfyPassword(@NonNull String miteBex);
}
