/*
 * Groups the three roles of the host-function screen in MVP form. A model fetches third-party
 * function entries, and a view interface holds the callbacks for device info, function entries,
 * dialogs, sharing and wake status. An abstract presenter declares the operations, which receive
 * the RemoteDevice and Context from their caller. The model's getPluginModuleInfo and the view's
 * showFunctionModel use the same HashMap<String, HashMap> shape, so the fetched map can be passed
 * to the view unchanged.
 */
package com.brivatia.sunlogin.ui.hostfunctionui;

import android.content.Context;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.ModuleInfo;
import com.brivatia.sunlogin.bean.RecentAdvertise;
import com.brivatia.sunlogin.bean.WakeupDeviceStatus;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.entity.PackageConfig;

import io.reactivex.Flowable;

import java.util.HashMap;

public interface HostFunctionUIContract {
    /**
     * In this package HostFunctionUIModel implements it by mapping the server response through
     * AdverJsonParse.parseModuleList.
     */
    interface IHostFunctionUIModel extends IBaseModel {
        /**
         * 获取第三方功能入口
         * @param module 功能入口服务器key
         * @param version 版本
         */
        Flowable<HashMap<String, HashMap>> getPluginModuleInfo(String module, String version, String lang);
    }

    /**
     * shutDown, reboot and hostDetail take no arguments here, while the presenter's methods of the
     * same names take a RemoteDevice, so the device has to come from whoever calls the presenter.
     */
    interface IHostFunctionUIView extends IBaseView {
        /**
         * 刷新用户信息框
         */
        void updateRemoteDevice(RemoteDevice remoteDevice);

        /**
         * 获取和排序第三方功能入口并显示
         * @param data {ModuleKey:ModuleInfo}
         */
        void showFunctionModel(HashMap<String, HashMap> data);

        /**
         * 显示各功能项的入口
         */
        void prepareFunctionView();

        /**
         * 关机提示
         */
        void shutDown();

        /**
         * 重启提示
         */
        void reboot();

        /**
         * 详细信息
         */
        void hostDetail();

        /**
         * 获取广告信息后，显示广告
         */
        void showRemoteEndAdver(RecentAdvertise advertise);

        /**
         * 取功能入口列表，对症下药
         *
         * @param position 点击的位置
         */
        void handleOnItemClick(int position);

        /**
         * 显示确认提示框
         */
        void showDialogConfirm(int tipStrResId);

        /**
         * 显示确认提示框
         */
        void showDialogConfirm(String tipStr);

        /**
         * 显示分享界面
         */
        void showSharePop();

        /**
         * 显示分享视图
         */
        void showShareView(String getShareCode);

        /**
         * 显示KVM离线界面
         */
        void showKvmOfflineView();

        /**
         * 显示KVM设备不支持对应功能的提示框
         */
        void showCanControlDialog();

        /**
         * 设备不存在
         *
         * @param sn 设备sn
         */
        void showDeviceNotExist(String sn);

        /**
         * 显示企业免费服务指引弹窗
         *
         * @param authSuccess 是否远控成功，true:远控成功
         */
        void showEntFreeGuideDialog(int description, boolean authSuccess);

        /**
         * 显示五期主机唤醒状态
         */
        void showQ5Status(WakeupDeviceStatus wakeupDeviceStatus);

        /**
         * 显示5星好评
         */
        void showScoreDialog();
    }
    /**
     * Type parameter T is passed straight to BasePresenter; concrete presenters must implement
     * every operation declared here.
     */
    abstract class AbsHostFunctionUIPresenter<T> extends BasePresenter<T> {

        /**
         * Takes the device, a Context and two connection strings, proxyIp and connnode, all
         * supplied by the caller; what gets loaded is left to the implementation.
         */
        public abstract void loadData(final RemoteDevice remoteDevice, Context context, final String proxyIp, String connnode);

        /**
         * Receives the clicked position together with the device, whereas the view's
         * handleOnItemClick receives the position alone.
         */
        public abstract void onItemClick(int position, final RemoteDevice remoteDevice);

        public abstract void hostDetail(final RemoteDevice remoteDevice);


        /**
         * Returns an int for one function key, given the module map, device and package config;
         * the meaning of the returned values is left to implementations.
         */
        public abstract int isFunctionUse(HashMap<String, ModuleInfo> hashMap, RemoteDevice remoteDevice, PackageConfig packageConfig, String key);

        public abstract void shutDown(RemoteDevice remoteDevice);

        public abstract void reboot(RemoteDevice remoteDevice);

        /**
         * 释放资源
         */
        public abstract void releaseInfo();

        /**
         * 加载悬浮窗
         */
        public abstract void loadSharePop(Context context, final PackageConfig packageConfig, final RemoteDevice remoteDevice, String sign);

        /**
         * 准备悬浮窗
         */
        public abstract void prepareSharePop(final String sharedProxyBindSn, final String sharedDeviceServiceCode, final String sharedDeviceServiceName, final Context context);

        /**
         * Takes a device serial number string, unlike the other device operations here, which take
         * a full RemoteDevice.
         */
        public abstract void getQ5Status(String sn);
    }
}
