/*
 * Declares the contract between the login screen's view, model and presenter. The view interface
 * holds the callbacks a presenter uses to drive dialogs, navigation and results. The model returns
 * login results as an RxJava Flowable. The abstract presenter lists the login operations a
 * concrete presenter in this package must implement.
 */
package com.brivatia.sunlogin.ui.LoginUI;

import android.app.Activity;

import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

import io.reactivex.Flowable;

public interface LoginUIContract {

    /**
     * Callbacks the presenter invokes on the screen, either directly or from login result
     * handlers.
     */
    interface ILoginUIView extends IBaseView {

        void showSwitchLoadingDialog();

        void dismissSwitchLoadingDialog();

        void doLoginViaWeChat();

        void jumpToAccountLogin();

        void showRealNameAuthDialog(boolean isCancelable);

        void startWeiXinBind(String code, String nickName);

        void jumpToAccountRegister(String mobile);

        void loginSuccess();

        void clearTokenInfo();

        FragmentUI getCurrentFragmentUI();

    }

    interface ILoginUIModel extends IBaseModel {

        /**
         * Emits the LoginInfoBean for the given credentials and customize id.
         */
        Flowable<LoginInfoBean> login(String userName, String password, String customizeId);
    }

    /**
     * Its abstract methods have package access, so the implementation must sit in this package, as
     * LoginUIPresenter does.
     */
    abstract class AbsLoginUIPresenter<T> extends BasePresenter<T> {

        abstract void prepareLogin(boolean isWeChat);

        abstract void loginWithAccount(String account, String password, String token, boolean isLastAccountLogin, Activity activity);

        abstract void reLoginWithToken(String token, boolean isWeChatAccessToken, Activity activity);

        abstract void loginWithWeChat(Activity activity);

        abstract void autoWeChatLogin(Activity activity);

        /**
         * 初始化一键登录
         */
        abstract void initAuthLogin(Activity activity);

        abstract void doAuthLogin(String token, Activity activity, String carrierName);

        abstract void doAutoCheck(boolean autoCheck);

        /**
         * 关闭消息
         */
        abstract void cancelMessage();

        abstract void cancelLogin();

        abstract void cancelObservable();
    }


}
