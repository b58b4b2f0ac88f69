/*
 * Declares the view, model and presenter contract for binding a KVM device. The model exposes each
 * server or device step as an RxJava Flowable, and the presenter type declares the entry points
 * for the three bind variants and for cancellation. The view receives only outcomes: success with
 * the host name, error dialogs chosen by string resource id, and changes to the button state.
 */
package com.brivatia.sunlogin.ui.guide.kvm.dologin;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.mitebex.FastLoginType;

import io.reactivex.Flowable;

public interface KvmGuideDoLoginContract {
    public interface IKvmGuideDoLoginView extends IBaseView {
        /**
         * 绑定成功
         *
         * @param hostName kvm的设备名称
         */
        void onBindSuccess(String hostName);

        /**
         * 绑定失败弹窗
         *
         * @param messageResId 错误信息
         */
        void showKvm2ConfirmDialog(int messageResId);

        /**
         * 绑定失败弹窗
         *
         * @param messageResId 错误信息
         */
        void showConfirmDialog(int messageResId);

        /**
         * 申请页面弹窗
         */
        void showApplyDialog();

        /**
         * 弹出购买弹窗
         */
        void showBuyDialog();

        /**
         * 按钮置为可以点击的
         */
        void buttonNormal();

        /**
         * 按钮置为可不点击的
         */
        void buttonPressed();


        /**
         * 开始请求限时把按钮置为可点击的任务
         */
        void startLimitTask();

        /**
         * 取消请求限时把按钮置为可点击的任务
         */
        void cancelLimitTask();
    }

    public interface IKvmGuideDoLoginModel extends IBaseModel {
        /**
         * Each model method returns a stream that either yields its result or fails; the
         * implementation marks each failing step with its own message string.
         */
        Flowable<ServiceUsed> getPayInfo(String guid, String remoteId);

        Flowable<RemoteAddrInfo> queryAddress(String guid, String remoteId, String machineIndex);

        Flowable<FastLoginType> queryLoginType(String guid, String remoteId);

        Flowable<String> getVerifyPassword(String remoteId);

        Flowable<String> onAddHost(String remoteId);

        /**
         * Binding with a fast code needs the index, the code and a sign, while Wi-Fi binding below
         * takes the same arguments without the code.
         */
        Flowable<String> bindKvmWithMiteBex(String index, String miteBex, String sign, String guid, String remoteId);

        Flowable<String> bindKvmHostWithWifi(String index, String sign, String guid, String remoteId);

        Flowable<String> kvmChangePwd(String index, String oldSign, String newSign);

        void deleteHost(String remoteId);

    }

    /**
     * The three bind entry points differ in their credentials: a fast code, an index for Wi-Fi
     * binding, or an index plus the device's Wi-Fi name and verify password.
     */
    public static abstract class AbsKvmGuideDoLoginPresenter<T> extends BasePresenter<T> {

        /**
         * remoteId and remoteId1 are separate parameters, and callers supply both.
         */
        public abstract void prepareBindWithMiteBex(String code, String remoteId, String randomNum, String sign, String guid, String remoteId1);

        public abstract void prepareBindWithWifi(String code, String index, String remoteId, String randomNum, String sign, String guid);

        public abstract void startBindKvmWithKA2(String code, String index, String remoteId, String randomNum, String sign, String guid,
                String kvmWifiName, String verifyPassword);

        public abstract void cancelTask();
    }
}
