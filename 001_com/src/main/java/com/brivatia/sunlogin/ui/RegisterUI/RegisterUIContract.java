/*
 * Defines the registration screen's MVP contract: a view interface that receives results and UI
 * commands, a model interface whose calls each return a Flowable carrying a raw server response
 * body, and an abstract presenter whose methods take the form's EditText fields directly. The
 * presenter reads and validates those fields, calls the model, and reports back through the view
 * callbacks, so adding a step means matching changes in all three parts.
 */
package com.brivatia.sunlogin.ui.RegisterUI;

import android.widget.EditText;

import com.brivatia.sunlogin.base.BasePresenter;
import com.brivatia.sunlogin.base.IBaseModel;
import com.brivatia.sunlogin.base.IBaseView;

import io.reactivex.Flowable;

public interface RegisterUIContract {

    interface IRegisterUIView extends IBaseView {

        void securitySuccess(String target);

        /**
         * RegisterUIPresenter passes 0 for a phone or generic send and 1 for an email captcha
         * send, always with a time of 60.
         */
        void countDown(int registerCaptchaType, int time);

        void cancelTime();

        void setEnableView(int id, boolean enable);

        /**
         * userId can be an empty string when the response body has no usable "userid" field or
         * cannot be parsed.
         */
        void handleRegisterSuccess(String target, String pwd, String userId);

        /**
         * RegisterUIPresenter passes NO_TOAST_CODE here after it has already shown its own failure
         * message.
         */
        void handleSendError(int errorCode);
    }

    interface IRegisterUIModel extends IBaseModel {

        /**
         * @param account 登录账号
         */
        Flowable<String> sendVerifyCode(String account, String target, boolean isEmail);

        /**
         * Checks a code that was sent earlier for the account; isEmail selects email or mobile
         * verification.
         */
        Flowable<String> verifyCaptcha(String account, String captcha, boolean isEmail);

        /**
         * 手机注册
         */
        Flowable<String> registerAccount(String phone, String realPass, String captcha,
                                         int captchaType);

        /**
         * 账号注册
         */
        Flowable<String> registerAccount(String name, String phone, String captcha, String realPass,
                                         int captchaType);

        /**
         * 邮箱注册
         */
        Flowable<String> registerAccountEmail(String name, String phone, String captcha, String realPass, String chatId);
    }

    /**
     * Implementations read text straight from the EditText arguments and run the resulting
     * requests asynchronously; unDisposable releases those requests.
     */
    abstract class Presenter<T> extends BasePresenter<T> {

        /**
         * 发送手机验证码
         */
        public abstract void accountRegSendPhoneCaptcha(EditText phoneEdit);

        /**
         * 发送email接口
         */
        public abstract void accountRegisterSendEmail(EditText emailEdit);

        /**
         * 发送邮件验证码
         */
        public abstract void accountRegSendEmailCaptcha(String email,
                                                        EditText emailEdit);

        /**
         * 验证邮箱验证码调用接口
         */
        public abstract void verifyCaptcha(EditText emailEdit, EditText captchaEdit);


        /**
         * 手机号注册实现接口
         */
        public abstract void phoneRegisterFun(EditText phoneEdit,
                                              EditText captchaEdit,
                                              EditText passwordEdit);

        /**
         * 账号注册基本调用接口
         */
        public abstract void accountRegisterVerifyPhoneFun(EditText accountEdit,
                                                           EditText passwordEdit,
                                                           EditText phoneEdit,
                                                           EditText captchaEdit);

        /**
         * 邮箱注册基本调用接口
         */
        public abstract void accountRegisterVerifyEmailFun(EditText emailEdit,
                                                           EditText captchaEdit,
                                                           EditText accountEdit,
                                                           EditText passwordEdit, EditText inviteCodeEdit);

        /**
         * Disposes the subscriptions held for the requests started by the other methods.
         */
        public abstract void unDisposable();
    }
}
