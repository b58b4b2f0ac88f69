/*
 * Declares the three roles of the KVM scan step. The view receives the discovered host list and
 * each network-test result. The model exposes discovery, host listing and the network test as
 * Flowables. The presenter base adds calls that start discovery, start a test and dispose of what
 * both started.
 */
package com.brivatia.sunlogin.ui.guide.kvm.scan;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;

import io.reactivex.Flowable;

import java.util.ArrayList;

public interface KvmGuideScanContract {

    interface IKvmGuideScanView extends IBaseView {

        /**
         * refresh device list
         *
         * @param hosts hosts
         */
        void updateKvmHost(ArrayList<RemoteDevice> hosts);

        /**
         * @param testKvmNetworkBean bean
         */
        void onKvmTestNetwork(TestKvmNetworkBean testKvmNetworkBean);
    }

    interface IKvmScanModel extends IBaseModel {
        /**
         * 设备发现接口（用于刷新）
         */
        Flowable<String> kvmDiscovery();

        /**
         * Emits the KVM devices available to this step as a single list.
         */
        Flowable<ArrayList<RemoteDevice>> getAllHosts();

        /**
         * KVM测试连接网络 是否已联网
         *
         * @param joinHostIndex
         */
        Flowable<TestKvmNetworkBean> kvmTestNetWork(final String joinHostIndex);

    }

    abstract class AbsKvmGuideScanPresenter<T> extends BasePresenter<T>{

        public abstract void kvmDiscovery();

        /**
         * Expected to release every subscription that kvmDiscovery and testKvmNetWork start.
         */
        public abstract void subscribeDispose();

        public abstract void testKvmNetWork(String joinHostIndex);
    }
}
