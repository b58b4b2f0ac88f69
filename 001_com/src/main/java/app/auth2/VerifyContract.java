/*
 * Groups the three roles of the code-verification screen: CodeView shows prompts and results,
 * BasePresenter takes the view's requests, and CodeSender makes the network calls that return raw
 * JSON strings.
 */
package app.auth2;

import app.mvp.BaseModel;
import app.mvp.MvpView;
import app.mvp.Presenter;

import io.reactivex.Flowable;

@Deprecated
public interface VerifyContract {

    interface CodeView extends MvpView {

        void showMobilePrompt(String number);

        void showEmailPrompt(String email);

        void showBothAccounts(String number, String email);

        void setSending(boolean email);

        /**
         * The caller decides what the flag means; ForgetPasswordPresenter always passes false.
         */
        void onVerifySuccess(boolean mobile);

        void onSendFailed(boolean email);

        void onRateLimited();
    }

    abstract class BasePresenter<T> extends Presenter<T> {

        public abstract void prefillAccount();

        public abstract void unsubscribe();
        public abstract void requestCode(String account, String accessToken, boolean email);

        public abstract void verifyCode(String account, String accessToken, boolean email);
    }

    /**
     * Each method emits the server's reply as one string, which the presenter parses for its code
     * field.
     */
    interface CodeSender extends BaseModel {

        Flowable<String> sendCode(String account, String accessToken, boolean email);

        Flowable<String> checkCode(String account, String accessToken, boolean email);
    }
}
