/*
 * Declares the KVM remote desktop screen's contract. The model part adds nothing to IBaseModel.
 * The view part receives hardware status (a press count and a switch port) and board parameters.
 * The presenter part fetches both from a RemoteDesktopJni and passes the results to the view.
 */
package com.brivatia.sunlogin.ui.remotekvmdesktop;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.kvm.KvmParams;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;

/**
 * @Description
 */
public interface RemoteKvmDesktopUIContract {
    interface IRemoteKvmDesktopUIModel extends IBaseModel {
    }

    interface IRemoteKvmDesktopUIView extends IBaseView {

        /**
         * 更新硬件状态
         *
         * @param pressNum   按键数量
         * @param switchport 端口
         */
        void updateKvmStatus(int pressNum, int switchport);

        /**
         * 更新亮度，对比度等参数值
         *
         * @param params kvm主板参数
         */
        void updateKvmParams(KvmParams params);
    }

    abstract class AbsRemoteKvmDesktopUIPresenter<T> extends BasePresenter<T> {
        /**
         * 获取硬件状态
         */
        public abstract void getKvmStatus(RemoteDesktopJni remoteDesktopJni);

        /**
         * 获取主板参数
         */
        public abstract void getKvmParams(RemoteDesktopJni remoteDesktopJni);
    }
}
