/*
 * Groups the three roles of the registration screen. A model interface returns each server call as
 * a Flowable of the raw response. A view interface is driven by the presenter. An abstract
 * presenter base is bound to a view type. The presenter reads user input straight from EditText
 * fields, validates it, calls the model, and reports back through the view methods.
 */
package app.register;

import android.widget.EditText;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

import io.reactivex.Flowable;

public interface RegisterContracts {

    interface RegisterApi extends BaseModel {
        Flowable<String> sendSmsCaptcha(String accountName, String accountPwd, String mobile,
                                          String trust, int medium);

        Flowable<String> sendRegisterCode(String account, String code, boolean isEmail);

        Flowable<String> registerAccount(String email, String mobile, String password,
                                           String clientId, String code);

        Flowable<String> sendEmailOrMobileCode(String email, String clientId,
                                                 boolean isEmail);

        Flowable<String> sendCaptchaByType(String equipmentSN, String type,
                                             String trust, int medium);
    }

    /**
     * Callbacks RegisterPresenter makes while a flow runs. The int ids passed to setButtonEnabled
     * and requestFocusOn are Android resource ids, and showErrorCode receives the presenter's
     * ERROR_RESET_VIEW value.
     */
    interface RegisterView extends MvpView {

        void setButtonEnabled(int buttonId, boolean enabled);

        /**
         * In every call from RegisterPresenter the seconds value is 60. The mode is MODE_NONE for
         * the phone-captcha button and MODE_SMS for the email-captcha button.
         */
        void startCountdown(int mode, int seconds);

        void resetCountdown();

        void requestFocusOn(int viewId);

        void showErrorCode(int errorCode);

        /**
         * The third argument is the user id parsed from the registration response, or an empty
         * string when none was read.
         */
        void onRegisterSuccess(String account, String pwd,String clientId);

        void clearState();

        /**
         * RegisterPresenter's checkEmailCode passes the trimmed account here, not the submitted
         * code.
         */
        void onCodeSent(String text);
    }

    /**
     * Implementations take raw EditText fields, so validation and trimming happen in the presenter
     * rather than the view.
     */
    abstract class RegisterViewBase<T> extends Presenter<T> {

        public abstract void checkEmailCode(EditText email, EditText code);
        public abstract void sendAccountVerifyCode(EditText email);
        public abstract void sendEmailCaptcha(String userName, EditText email);
        public abstract void registerAccountWithPhone(EditText editText, EditText editText2, EditText editText3, EditText editText4);
        public abstract void registerWithPhone(EditText phone, EditText code, EditText password);
        public abstract void sendPhoneCaptcha(EditText mobile, String clientId, String deviceToken);
        public abstract void cancelRequests();
        public abstract void registerWithEmail(EditText editText, EditText editText2, EditText editText3, EditText editText4, EditText editText5);

    }
}
