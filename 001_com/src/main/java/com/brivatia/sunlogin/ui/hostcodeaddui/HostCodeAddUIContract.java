/*
 * Defines the three roles of the host-add-by-code screen. The view exposes dialog, popup and timer
 * callbacks. The abstract presenter exposes send, resend and cancel entry points. The model
 * returns each network step as a Flowable that the presenter chains in order.
 */
package com.brivatia.sunlogin.ui.hostcodeaddui;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.entity.PackageConfig;

import io.reactivex.Flowable;

public interface HostCodeAddUIContract {

    interface IHostCodeAddUIView extends IBaseView{
        /**
         * 添加主机
         * @param remoteId
         */
        void showSuccessDialog(String remoteId);

        void showApplyDialog();

        void showBuyDialog();

        void startTimer();

        void cancelTimer();

        void showResendView();

        void updateLoadingText(int resId);

        void showLoadingPopup();

        void showDialogConfirm(int messageId);
    }

    abstract class AbdHostCodeAddUIPresenter<T> extends BasePresenter<T>{
        /**
         * The presenter shown passes the second argument to the model as the account password; the
         * third argument is the code to validate and bind.
         */
        abstract void sendRequest(String userName, String json, String mitebex, PackageConfig packageConfig);

        abstract void resendRequest();

        abstract void cancelRequest();
    }

    interface IHostCodeAddUIModel extends IBaseModel{
        Flowable<Integer> getPayInfo(String username, String password);

        Flowable<RemoteAddrInfo> requestAddress(String miteBex, String userName, String password);

        Flowable<Integer> queryLoginType(String remoteAddr, String remoteServerIp, String miteBex, String originServerIp);

        Flowable<String> addRemoteHost(String miteBex);

        Flowable<Integer> bindRemoteHost(String remoteAddr, String keyCode, String usernName, String miteBex, String originServerIp);

        /**
         * Undoes addRemoteHost for the given remoteId after stopping any bind request still in
         * flight.
         */
        void cancelBindRemoteHost(String remoteId);
    }
}
