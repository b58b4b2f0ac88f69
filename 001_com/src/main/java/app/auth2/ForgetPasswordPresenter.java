/*
 * Drives a screen that sends and then checks a verification code for a mobile number or an email
 * address. The view calls requestCode to send a code and verifyCode to check it. Each call goes
 * through VerifyCodeSender, reads the integer code field from the JSON reply, switches to the main
 * thread and shows a toast chosen by that code. Both subscriptions are kept so that unsubscribe
 * can dispose of them. The view may detach while a request runs, so the result handlers check
 * getView first.
 */
package app.auth2;

import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;

import app.util.AnalyticsHelper;
import app.util.RxUtils;

import app.parser.JsonRequests;

import app.ixrolin.SessionState;

import io.reactivex.disposables.Disposable;

@Deprecated
public class ForgetPasswordPresenter extends VerifyContract.BasePresenter<VerifyContract.CodeView> {

    public static final String CODE_KEY = "code";

    public static final int SUCCESS = 0;
    /**
     * These are server reply codes, where 0 means success. ERROR_CODE_INVALID and
     * ERROR_METHOD_INVALID both equal 6015, so a switch case on either name matches the same
     * reply.
     */
    public static final int ERROR_LIMIT_EXCEEDED = 6001;
    public static final int ERROR_SEND_TOO_FAST = 6002;
    public static final int ERROR_SEND_FAILED = 6003;
    public static final int ERROR_NETWORK = 6014;
    public static final int ERROR_CODE_INVALID = 6015;
    public static final int ERROR_METHOD_INVALID = 6015;

    public final VerifyCodeSender codeSender = new VerifyCodeSender();
    public Disposable requestDisposable;
    public Disposable verifyDisposable;

    @Override
    public void unsubscribe() {
        RxUtils.disposeAll(requestDisposable, verifyDisposable);
    }

    /**
     * Both accounts known shows both; mobile alone shows the mobile prompt. Otherwise the email
     * prompt is shown, even when the email is empty. Nothing happens when loginInfo is null.
     */
    @Override
    public void prefillAccount() {
        LoginInfoBean loginInfo = SessionState.loginInfo;
        if (loginInfo != null) {
            String mobile = loginInfo.getMobile();
            String email = SessionState.loginInfo.getEmail();
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(email)) {
                getView().showBothAccounts(mobile, email);
            }else {
                if (!TextUtils.isEmpty(mobile)) {
                    getView().showMobilePrompt(mobile);
                }else {
                    getView().showEmailPrompt(email);
                }
            }
        }
    }

    @Override
    public void requestCode(String number, String token, boolean email) {
        AnalyticsHelper.recordKeyValue("登录注册", "安全验证_获取验证码");
        if (getView() != null) {
            getView().setSending(email);
        }
        // The reply is mapped to its code field; a parse failure or network error reaches
        // onRequestCodeError instead.
        requestDisposable = codeSender.sendCode(number, token, email)
                .map(ForgetPasswordPresenter::parseRequestCode)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(code -> onRequestCodeResult(email, code),
                        throwable -> onRequestCodeError(email, throwable));
    }

    @Override
    public void verifyCode(String number, String token, boolean email) {
        if (getView() != null) {
            getView().showLoadingView();
        }
        verifyDisposable = codeSender.checkCode(number,
                        token,
                        email)
                .map(ForgetPasswordPresenter::parseVerifyCode)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(code -> onVerifyResult(code),
                        throwable -> onVerifyError(throwable));
    }

    public final void hideLoading() {
        if (getView() == null) {
            return;
        }
        getView().hideLoadingView();
    }

    /**
     * A toast is shown for every code, including success. Any non-zero code also marks sending as
     * failed, and 6001 additionally tells the view the limit was hit.
     */
    public final void onRequestCodeResult(boolean email, Integer code) throws Exception {
        if (getView() == null) {
            return;
        }
        showRequestMessage(code);
        if (code != SUCCESS) {
            getView().onSendFailed(email);
            if (ERROR_LIMIT_EXCEEDED == code) {
                getView().onRateLimited();
            }
        }
    }

    public static Integer parseRequestCode(String name) throws Exception {
        return JsonRequests.getIntField(name, CODE_KEY);
    }

    /**
     * Any throwable, whether from the network or from parsing, is shown as ERROR_SEND_FAILED,
     * which gives the generic failure toast.
     */
    public final void onRequestCodeError(boolean email, Throwable throwable) throws Exception {
        if (getView() == null) {
            return;
        }
        showRequestMessage(ERROR_SEND_FAILED);
        getView().onSendFailed(email);
    }

    /**
     * Code 0 reports success with false; any other code goes to showVerifyError.
     */
    public final void onVerifyResult(Integer code) throws Exception {
        hideLoading();
        if (code == SUCCESS) {
            getView().onVerifySuccess(false);
        } else {
            showVerifyError(code);
        }
    }

    public static Integer parseVerifyCode(String name) throws Exception {
        return JsonRequests.getIntField(name, CODE_KEY);
    }

    /**
     * Errors are passed on as ERROR_NETWORK (6014). showVerifyFailure has no case for it, so the
     * user sees the invalid-code toast.
     */
    public final void onVerifyError(Throwable throwable) throws Exception {
        hideLoading();
        showVerifyError(ERROR_NETWORK);
    }

    /**
     * For example, 6002 shows the send-too-fast toast, while 6003 and any unmatched code such as
     * 6014 share the generic failure toast.
     */
    public final void showRequestMessage(int code) {
        if (getView() == null) {
            return;
        }
        switch (code) {
            case SUCCESS:
                getView().showToastMessage(R.string.forget_password_verification_code_send);
                break;
            case ERROR_SEND_TOO_FAST:
                getView().showToastMessage(R.string.forget_password_phone_send_fast);
                break;
            case ERROR_LIMIT_EXCEEDED:
                getView().showToastMessage(R.string.forget_password_phone_limie_exceeded);
                break;
            case ERROR_CODE_INVALID:
                getView().showToastMessage(R.string.forget_password_code_invalid);
                break;
            case ERROR_SEND_FAILED:
            default:getView().showToastMessage(R.string.forget_password_send_code_failure);
                break;
        }
    }

    public final void showVerifyError(int code) {
        showVerifyFailure(code);
    }

    /**
     * Only 6015 gets the method-invalid toast; every other code, including the network error
     * value, shows the invalid-code toast.
     */
    public final void showVerifyFailure(int code) {
        if (getView() == null) {
            return;
        }
        switch (code) {
            case ERROR_METHOD_INVALID:
                getView().showToastMessage(R.string.forget_password_method_invalid);
                break;
            default:
                getView().showToastMessage(R.string.forget_password_code_invalid);
                break;
        }
    }
}
