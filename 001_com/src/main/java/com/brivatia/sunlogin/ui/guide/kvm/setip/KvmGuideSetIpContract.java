/*
 * Contract that links the set-IP screen's view, model and presenter. The model exposes the network
 * test and the IP change as Flowables, the presenter starts and cancels those requests, and the
 * view receives test results, confirmation dialogs and loading-state changes.
 */
package com.brivatia.sunlogin.ui.guide.kvm.setip;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;

import io.reactivex.Flowable;

public interface KvmGuideSetIpContract {
    interface IKvmSetIpView extends IBaseView {
        void onKvmTestNetwork(TestKvmNetworkBean testKvmNetworkBean);

        void showConfirmDialog(int resId);

        /**
         * The set-IP presenter passes false when a retest result arrives and true when its
         * 30-second timeout fires.
         */
        void cancelLoadingStatus(boolean isCancel);
    }

    interface IKvmSetIpViewModel extends IBaseModel {

        Flowable<TestKvmNetworkBean> kvmTestNetwork(String kvmIndex);

        /**
         * manual selects manual or automatic addressing; the remaining strings carry the address
         * settings for the device with kvmIndex.
         */
        Flowable<Integer> kvmSetIP(String kvmIndex, int manual, String lanIp, String maskIp,
                                   String gateWay, String dns, String dns2);
    }

    abstract class AbsKvmSetIpPresenter<T> extends BasePresenter<T> {

        public abstract void testKvmNetwork(String kvmIndex);

        public abstract void cancelSubscribe();

        public abstract void kvmSetIP(String kvmIndex, int manual, String lanIp, String maskIp,
                                      String gateWay, String dns, String dns2);
    }
}
