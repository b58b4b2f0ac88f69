/*
 * Declares the model, view and presenter roles of the security verification screen. The model
 * returns raw reply text as Flowables, the presenter drives those requests, and the view reacts to
 * countdown, skip, success and channel-display calls.
 */
package com.brivatia.sunlogin.ui.security;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;

import io.reactivex.Flowable;

@Deprecated
public interface SecurityVerifyUIContract {

    interface ISecurityVerifyUIModel extends IBaseModel {

        Flowable<String> sendVerifyCode(String account, String password, boolean isEmail);

        Flowable<String> sendVerifyResult(String account, String password, boolean isEmail);
    }

    interface ISecurityVerifyUIView extends IBaseView {

        void startTime(boolean isEmail);

        void cancelTime(boolean isEmail);

        void skipVerify();

        /**
         * In the shown callers this is true on the skip path and false after the server has
         * accepted a code.
         */
        void securitySuccess(boolean isNormal);

        void showPhoneView(String mobile);

        void showEmailView(String email);

        void showPhoneAndEmail(String mobile, String email);
    }


    abstract class  Presenter<T> extends BasePresenter<T>{

        public abstract void getVerifyWays();

        public abstract void sendVerifyCode(String accout, String password, boolean isEmailVerify);

        public abstract void sendVerifyResult(String accout, String password, boolean isEmailVerify);

        public abstract void cancelDisposable();
    }

}
