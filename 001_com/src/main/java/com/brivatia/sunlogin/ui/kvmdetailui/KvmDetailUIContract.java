/*
 * Groups the view, model and presenter interfaces of the KVM detail screen, so each side depends
 * only on this contract. The view receives display updates such as network settings, version info,
 * AP switch state and the enabling of delete and restart. The model's single method returns the
 * device's network info as a Flowable, and KvmDetailUIModel implements it. The presenter declares
 * the version, WiFi, AP, restart and unbind operations, plus destroyDisposable for releasing
 * subscriptions.
 */
package com.brivatia.sunlogin.ui.kvmdetailui;

import android.app.Activity;
import android.os.Bundle;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.NetWorkInfo;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;

import io.reactivex.Flowable;

import java.util.HashMap;

public interface KvmDetailUIContract {

    interface IKvmDetailUIView extends IBaseView {
        void showNetWorkSetting(int netWorkNums);

        void updateNewVersionView(int versionBuildId, HashMap<String, String> stringStringHashMap, boolean b);

        void showApSwitchStatus(boolean enable);

        void switchStatus(boolean check);

        void initNetWorkSetting(NetWorkInfo netWorkInfo);

        void deleteHost();

        void deleteStartFragment(boolean isOnline, Bundle bundle);

        void setEnableDeleteKVM();

        void setEnableRestartKVM();

        void setOnEnableDeleteKVM();

        void setOnEnableRestartKVM();

        void setHostServiceUsed();

    }

    interface IKvmDetailUIModel extends IBaseModel {
        /**
         * Each emission is one parsed network snapshot for the given device.
         */
        Flowable<NetWorkInfo> getWifiModel(RemoteDevice remoteDevice);
    }

    abstract class AbsKvmDetailUIPresenter<T> extends BasePresenter<T> {

        //初始化版本信息
        public abstract void initVersionData(Activity activity, RemoteDevice remoteDevice);

        //获取WiFi信息
        public abstract void getKvmWifiData(RemoteDevice remoteDevice);

        public abstract void getApSwitchStatus(RemoteDevice remoteDevice);

        public abstract void switchKKWifiStatus(RemoteDevice remoteDevice, boolean enable);

        public abstract void getQ5Status(RemoteDevice remoteDevice);

        /**
         * Gives the owner a single call for releasing the presenter's subscriptions.
         */
        public abstract void destroyDisposable();

        public abstract void restartKvm(Activity activity, RemoteDevice remoteDevice, String osAppType);

        /**
         * Takes the password already hashed, as its parameter name shows.
         */
        public abstract void unBindKvm(Activity context, RemoteDevice remoteDevice, String passWordMD5);

        public abstract void getNetWorkWays(RemoteDevice remoteDevice);
    }
}
