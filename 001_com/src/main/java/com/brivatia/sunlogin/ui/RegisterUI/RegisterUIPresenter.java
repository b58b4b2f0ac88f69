/*
 * Runs the registration screen's logic. Each public entry point validates EditText input through
 * RegisterVerifyUtils and shows the first nonzero validation result as a toast. Otherwise it
 * starts a request through RegisterUIModel or RequestServerUtils on switched schedulers. Results
 * and errors are mapped to string resources and view callbacks, and every callback rechecks
 * getView() because the view may be gone when the response arrives. Each request's Disposable is
 * kept in a field, and unDisposable releases them all together. captchaType is shared state: the
 * SMS send response sets it, and the later phone and account registrations send it.
 */
package com.brivatia.sunlogin.ui.RegisterUI;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.RegisterVerifyUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class RegisterUIPresenter extends RegisterUIContract.Presenter<RegisterUIContract.IRegisterUIView> {

    /**
     * Created once per presenter and used for all the model-backed calls.
     */
    private final RegisterUIModel mModel = new RegisterUIModel();

    /**
     * Compared with the integer "code" field of verification responses; 0 means the code was
     * accepted.
     */
    private static final int REGISTER_SUCCESS = 0;
    /**
     * Countdown kinds passed to the view's countDown, not server codes, even though the phone kind
     * shares the value 0 with REGISTER_SUCCESS.
     */
    private static final int REGISTER_PHONE_VERIFY = 0;
    private static final int REGISTER_EMAIL_VERIFY = 1;
    /**
     * SEND_SUCCESS through SEND_FAIL and EMAIL_USED are "code" values from the email captcha send;
     * showSendCaptchaTips switches on them.
     */
    private static final int SEND_SUCCESS = 0;
    public static final int SEND_LIMIT = 6001;
    private static final int SEND_FAST = 6002;
    private static final int SEND_FAIL = 6003;
    /**
     * Key of the integer result code in response bodies.
     */
    private static final String CODE = "code";
    private static final int EMAIL_USED = 1015;
    /**
     * Code that showVerifyResultTips maps to its own message; it is also used to report any failed
     * verification request.
     */
    public static final int VERIFY_INVALID = 6014;

    /**
     * Each request keeps its own handle so that unDisposable can cancel it. The phone and email
     * send paths both write sendSmsCode, so a newer send replaces the older handle.
     */
    private Disposable sendSmsCode;
    private Disposable sendEmailCode;
    private Disposable registerAccount;
    private Disposable registerPhone;
    private Disposable registerEmail;
    private Disposable verifyCaptcha;
    /**
     * 1 selects SMS and 2 selects voice. It starts at 1, changes only when a phone send response
     * names its medium, and is forwarded unchanged to both phone-based registrations.
     */
    private int captchaType = 1;

    /**
     * Passed to handleSendError when this presenter has already shown its own message for the
     * failure.
     */
    public static final int NO_TOAST_CODE = 9090;

    @Override
    public void accountRegSendPhoneCaptcha(EditText phoneEdit) {
        // Zero means valid; any other result is passed directly to showToastMessage as the
        // message.
        int errorCode = RegisterVerifyUtils.phoneNumberLocalValidate(phoneEdit);
        if (errorCode != 0 && getView() != null) {
            getView().showToastMessage(errorCode);
        } else {
            if (getView() != null) {
                // The button is disabled and a 60-second countdown begins before the request runs,
                // so a failed send has to be reported back through handleSendError.
                getView().setEnableView(R.id.btn_account_register_send_phone_captcha, false);
                getView().countDown(REGISTER_PHONE_VERIFY, 60);
            }
            sendSmsCode = RequestServerUtils.sendCommonSMSCode(phoneEdit.getText().toString().trim())
                    .map(bodyStr -> {
                        // The body's "medium" field tells how the code was delivered, and it
                        // decides both captchaType and the toast.
                        return JSONUtils.parseJsonString(bodyStr, "medium");
                    })
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(medium -> {
                        if (getView() != null) {
                            // Matching ignores case, so "VOICE" also sets captchaType to 2; an
                            // unknown or missing medium leaves captchaType unchanged.
                            if ("sms".equalsIgnoreCase(medium)) {
                                captchaType = 1;
                                getView().showToastMessage(R.string.message_send);
                            } else if ("voice".equalsIgnoreCase(medium)) {
                                captchaType = 2;
                                getView().showToastMessage(R.string.send_voice_verification_code_success);
                            } else {
                                getView().showToastMessage(R.string.forget_password_verification_code_send);
                            }
                        }
                    }, throwable -> {
                        if (getView() != null) {
                            getView().handleSendError(NO_TOAST_CODE);
                            getView().showToastMessage(getErrorMsg(ContextHolder.getContext(), throwable));
                        }
                    });
        }
    }

    @Override
    public void accountRegisterSendEmail(EditText emailEdit) {
        int errorCode1 = RegisterVerifyUtils.emailValidate1(emailEdit);
        if (errorCode1 != 0 && getView() != null) {
            getView().showToastMessage(errorCode1);
        } else {
            if (getView() != null) {
                // Uses the same button id and countdown kind 0 as the phone path, and stores its
                // request in sendSmsCode.
                getView().setEnableView(R.id.btn_account_register_send_phone_captcha, false);
                getView().countDown(REGISTER_PHONE_VERIFY, 60);
            }
            sendSmsCode = RequestServerUtils.sendCommonEmailCode(emailEdit.getText().toString().trim())
                    .compose(Subscribe.<String>switchSchedulers())
                    .subscribe(bodyStr -> {
                        if (getView() != null) {
                            // Every successful response shows the same message; the body is not
                            // inspected.
                            getView().showToastMessage(R.string.forget_password_verification_code_send);
                        }
                    }, throwable -> {
                        if (getView() != null) {
                            getView().handleSendError(NO_TOAST_CODE);
                            getView().showToastMessage(getErrorMsg(ContextHolder.getContext(), throwable));
                        }
                    });
        }
    }

    /**
     * Turns a send failure into a message to display. An ApiException with error code 429 gets the
     * too-fast text at once; otherwise the "error" field of its body is matched against known
     * keys. An unknown key is formatted with the generic failure text, the message (or the error
     * when the message is empty) and the code. For example, error "x/y" with an empty message
     * yields formatErrorString(fail text, "x/y", code). Any other throwable gives only the generic
     * failure text.
     */
    private String getErrorMsg(Context context, Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            if (apiException.getErrorCode() == 429) {
                return context.getString(R.string.forget_password_phone_send_fast);
            }
            String errorStr = apiException.getErrorMsg();
            String error = JSONUtils.parseJsonString(errorStr, "error");
            String message = JSONUtils.parseJsonString(errorStr, "message");
            // This gives the same text as the 429 case, so rate limiting reads alike whether it is
            // signalled by the error code or by the body.
            if ("api/request_frequent".equals(error)) {
                return context.getString(R.string.forget_password_phone_send_fast);
            } else if ("sms/send_failed".equals(error)) {
                return context.getString(R.string.message_send_fail);
            } else if ("sms/send_limit".equals(error)) {
                return context.getString(R.string.send_sms_code_limit);
            }
            String errorMessage = !TextUtils.isEmpty(message) ? message : error;
            return UIUtils.formatErrorString(context.getString(R.string.message_send_fail), errorMessage, apiException.getErrorCode());
        } else {
            return context.getString(R.string.message_send_fail);
        }
    }

    @Override
    public void accountRegSendEmailCaptcha(String email, EditText emailEdit) {
        //注册过程客户端校验邮箱
        int errorCode = RegisterVerifyUtils.emailValidate1(emailEdit);
        if (errorCode != 0 && getView() != null) {
            getView().showToastMessage(errorCode);
            return;
        }
        if (getView() != null) {
            getView().setEnableView(R.id.btn_account_register_send_email_captcha, false);
            getView().countDown(REGISTER_EMAIL_VERIFY, 60);
        }


        // The trimmed email serves as both the account and the target of the send.
        final String target = emailEdit.getText().toString().trim();
        sendEmailCode = mModel.sendVerifyCode(target, target, true)
                .map(result -> JSONUtils.parseJsonInt(result, "code"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(integer -> {
                            if (getView() == null) {
                                return;
                            }
                            // The tip is shown for every code, success included; only a nonzero
                            // code also triggers handleSendError. For example, code 1015 shows the
                            // email-already-used message and then calls handleSendError.
                            showSendCaptchaTips(integer);
                            if (integer != SEND_SUCCESS) {
                                getView().handleSendError(NO_TOAST_CODE);
                            }
                        },
                        throwable -> {
                            if (getView() == null) {
                                return;
                            }
                            // Any transport or parse error is reported as SEND_FAIL, which has no
                            // case of its own and so shows the default failure text.
                            showSendCaptchaTips(SEND_FAIL);
                            getView().handleSendError(NO_TOAST_CODE);
                        });
    }


    @Override
    public void verifyCaptcha(EditText emailEdit, EditText captchaEdit) {
        //注册时客户端校验邮箱
        int errorCode2 = RegisterVerifyUtils.emailValidate2(emailEdit);
        // Both the email and the captcha are checked before anything is shown, but a captcha error
        // is reported ahead of an email error.
        int errorCode = RegisterVerifyUtils.emailAndCaptchaVerify(captchaEdit);
        if (errorCode != 0 && getView() != null) {
            getView().showToastMessage(errorCode);
            return;
        }
        if (errorCode2 != 0 && getView() != null) {
            getView().showToastMessage(errorCode2);
            return;
        }

        final String email = emailEdit.getText().toString().trim();
        final String captcha = captchaEdit.getText().toString().trim();

        if (getView() != null) {
            // The loading view is shown before the request and hidden in both callbacks.
            getView().showLoadingView();
        }

        verifyCaptcha = mModel.verifyCaptcha(email, captcha, true)
                .map(bodyStr -> JSONUtils.parseJsonInt(bodyStr, "code"))
                .compose(Subscribe.<Integer>switchSchedulers())
                .subscribe(integer -> {
                            if (getView() == null) {
                                return;
                            }
                            getView().hideLoadingView();
                            // Code 0 passes the trimmed email to securitySuccess; any other code
                            // goes to showVerifyResultTips, so for example 6014 gives the
                            // invalid-code text.
                            if (integer == REGISTER_SUCCESS) {
                                getView().securitySuccess(email);
                            } else {
                                showVerifyResultTips(integer);
                            }
                        },
                        throwable -> {
                            if (getView() == null) {
                                return;
                            }
                            getView().hideLoadingView();
                            // A failed request is reported as if the server had returned
                            // VERIFY_INVALID.
                            showVerifyResultTips(VERIFY_INVALID);
                        });
    }

    @Override
    public void phoneRegisterFun(EditText phoneEdit, EditText captchaEdit,
                                 EditText passwordEdit) {
        // All three checks run, but only the first failure in the order phone, password, captcha
        // is shown. The password check also receives the untrimmed phone text.
        int errorPhone = RegisterVerifyUtils.phoneNumberLocalValidate(phoneEdit);
        int codePass = RegisterVerifyUtils.passwordValidate(passwordEdit, phoneEdit.getText().toString());
        int captcha = RegisterVerifyUtils.codeValidate(captchaEdit);

        if (errorPhone != 0 && getView() != null) {
            getView().showToastMessage(errorPhone);
            return;
        } else if (codePass != 0 && getView() != null) {
            getView().showToastMessage(codePass);
            return;
        } else if (captcha != 0 && getView() != null) {
            getView().showToastMessage(captcha);
            return;
        }

        // The phone and captcha are sent untrimmed, while the password is trimmed.
        final String phone = phoneEdit.getText().toString();
        final String smsCode = captchaEdit.getText().toString();
        final String realPass = passwordEdit.getText().toString().trim();

        if (getView() != null) {
            getView().showLoadingView();
        }
        // The registration request is made only after getClientIdWithFlow emits. On success, the
        // phone number is handed on as the account.
        registerAccount = SecurityUtils.getClientIdWithFlow()
                .flatMap(clientId -> mModel.registerAccount(phone, realPass, smsCode, captchaType))
                .compose(Subscribe.<String>switchSchedulers())
                .subscribe(s -> handleRegisterSuccess(s, phone, realPass),
                        throwable -> handleRegisterError(throwable));
    }

    @Override
    public void accountRegisterVerifyPhoneFun(EditText accountEdit,
                                              EditText passwordEdit,
                                              EditText phoneEdit,
                                              EditText captchaEdit) {
        int account = RegisterVerifyUtils.accountNameLocalValidate(accountEdit);
        int errorPhone = RegisterVerifyUtils.phoneNumberLocalValidate(phoneEdit);
        int captcha = RegisterVerifyUtils.codeValidate(captchaEdit);
        // The checks run in this order but are reported in the order account, password, phone,
        // captcha.
        int codePass = RegisterVerifyUtils.passwordValidate(passwordEdit, accountEdit.getText().toString());

        if (account != 0 && getView() != null) {
            getView().showToastMessage(account);
            return;
        } else if (codePass != 0 && getView() != null) {
            getView().showToastMessage(codePass);
            return;
        } else if (errorPhone != 0 && getView() != null) {
            getView().showToastMessage(errorPhone);
            return;
        } else if (captcha != 0 && getView() != null) {
            getView().showToastMessage(captcha);
            return;
        }

        final String name = accountEdit.getText().toString();
        final String realPass = passwordEdit.getText().toString().trim();
        final String phone = phoneEdit.getText().toString();
        final String smsCode = captchaEdit.getText().toString();

        if (getView() != null) {
            getView().showLoadingView();
        }
        registerPhone = SecurityUtils.getClientIdWithFlow()
                .flatMap(clientId -> mModel.registerAccount(name, phone, smsCode, realPass, captchaType))
                .compose(Subscribe.<String>switchSchedulers())
                .subscribe(
                        s -> {
                            // On success, the phone and account name are passed to the info
                            // collect manager before the view is told.
                            ContextHolder.getContext().getInfoCollectManager().collectUserPhone(phone, name);
                            ContextHolder.getContext().getInfoCollectManager().collectUserAccount(name);
                            // The account name, not the phone, is handed on as the login account.
                            handleRegisterSuccess(s, name, realPass);
                        },
                        throwable -> handleRegisterError(throwable));
    }

    @Override
    public void accountRegisterVerifyEmailFun(EditText emailEdit,
                                              EditText captchaEdit,
                                              EditText accountEdit,
                                              EditText passwordEdit,
                                              EditText inviteCodeEdit) {
        int account = RegisterVerifyUtils.accountNameLocalValidate(accountEdit);
        int email = RegisterVerifyUtils.emailValidate1(emailEdit);
        int codePass = RegisterVerifyUtils.passwordValidate(passwordEdit, accountEdit.getText().toString());
        // The invite code is read as-is, without validation, and sent as chatId.
        final String chatId = inviteCodeEdit.getText().toString();

        if (account != 0 && getView() != null) {
            getView().showToastMessage(account);
            return;
        } else if (codePass != 0 && getView() != null) {
            getView().showToastMessage(codePass);
            return;
        } else if (email != 0 && getView() != null) {
            getView().showToastMessage(email);
            return;
        }
        // The captcha is checked only after the account, password and email have passed.
        int captcha = RegisterVerifyUtils.emailAndCaptchaVerify(captchaEdit);
        if (captcha != 0 && getView() != null) {
            getView().showToastMessage(captcha);
            return;
        }

        final String name = accountEdit.getText().toString();
        final String realPass = passwordEdit.getText().toString().trim();
        final String emailStr = emailEdit.getText().toString();
        final String smsCode = captchaEdit.getText().toString();

        if (getView() != null) {
            getView().showLoadingView();
        }
        // Same flow as the phone registrations, but with the email in the phone slot of
        // registerAccountEmail and no captchaType.
        registerEmail = SecurityUtils.getClientIdWithFlow()
                .flatMap(clientId -> mModel.registerAccountEmail(name, emailStr, smsCode, realPass, chatId))
                .compose(Subscribe.<String>switchSchedulers())
                .subscribe(s -> handleRegisterSuccess(s, name, realPass),
                        throwable -> handleRegisterError(throwable));
    }

    /**
     * Returns the model's email registration Flowable, typed as a raw Publisher.
     */
    private Publisher createEmailRegisterPublisher(String name, String email, String captcha, String pass, String chatId, String clientId) throws Exception {
        return mModel.registerAccountEmail(name, email, captcha, pass, chatId);
    }

    /**
     * Reads the integer CODE field from a response body.
     */
    private static Integer parseCodeToInteger(String bodyStr) throws Exception {
        return JSONUtils.parseJsonInt(bodyStr, CODE);
    }

    /**
     * Code 0 records the email and account with the info collect manager, shows the success toast
     * and reports success with an empty userId. Any other code is shown through
     * showSendCaptchaTips.
     */
    private void handleEmailRegisterResult(String emailStr, String name, String realPass, Integer code) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().hideLoadingView();
        if (code == REGISTER_SUCCESS) {
            ContextHolder.getContext().getInfoCollectManager().collectUserEmail(emailStr, name);
            ContextHolder.getContext().getInfoCollectManager().collectUserAccount(name);
            getView().showToastMessage(R.string.ACCOUNT_REGISTER_SUCCESSFUL);
            getView().handleRegisterSuccess(name, realPass, "");
        } else {
            showSendCaptchaTips(code);
        }
    }

    /**
     * Shows the generic failure text whatever the throwable is.
     */
    private void handleEmailRegisterError(Throwable throwable) throws Exception {
        handleRegisterError();
    }

    /**
     * For an ApiException, the "error" and "message" fields are parsed from its body and mapped by
     * getLoginError. Any other throwable gets the generic registration failure toast. The loading
     * view is hidden on both paths.
     */
    private void handleRegisterError(Throwable throwable) {
        if (getView() == null) {
            return;
        }
        if (throwable instanceof ApiException) {
            getView().hideLoadingView();
            ApiException apiException = (ApiException) throwable;
            String errorStr = apiException.getErrorMsg();
            String error = JSONUtils.parseJsonString(errorStr, "error");
            String message = JSONUtils.parseJsonString(errorStr, "message");
            getView().showToastMessage(getLoginError(ContextHolder.getContext(), error, message));
        } else {
            handleRegisterError();
        }
    }

    /**
     * Known error keys map to fixed texts. For an unknown key, the generic failure text is
     * followed directly by the message, or by the error key when the message is empty. For
     * example, error "user/blocked" with message "Denied" gives the failure text immediately
     * followed by "Denied".
     */
    private String getLoginError(Context context, String error, String message) {
        if("parameter/missing_required".equals(error)){
            return context.getString(R.string.ACCOUNT_REGISTER_FAILED_1004);
        }else if ("parameter/error".equals(error)) {
            return context.getString(R.string.register_error_params);
        } else if ("parameter/invalid_email".equals(error)) {
            return context.getString(R.string.ACCOUNT_REGISTER_FAILED_1011);
        } else if ("parameter/invalid_mobile".equals(error)) {
            return context.getString(R.string.register_error_mobile_invalid);
        } else if ("user/duplicate_account".equals(error)) {
            return context.getString(R.string.ACCOUNT_REGISTER_FAILED_1003);
        } else if ("user/illegal_account".equals(error)) {
            return context.getString(R.string.ACCOUNT_REGISTER_FAILED_1006);
        } else if ("verify/empty_code".equals(error)) {
            return context.getString(R.string.captcha_verify_code_not_exist);
        } else if ("verify/code_error".equals(error)) {
            return context.getString(R.string.captcha_verify_code_error);
        } else if ("api/request_frequent".equals(error)) {
            return context.getString(R.string.frequently_fail);
        } else if ("verify/invalid_code".equals(error)) {
            return context.getString(R.string.captcha_verify_code_invalid);
        } else if(!TextUtils.isEmpty(message)){
            return context.getString(R.string.ACCOUNT_REGISTER_FAILED) + message;
        } else {
            return context.getString(R.string.ACCOUNT_REGISTER_FAILED) + error;
        }
    }

    /**
     * Success is reported even when the body cannot be parsed; userId then stays "".
     */
    private void handleRegisterSuccess(String bodyStr, String account, String realPass) {
        if (getView() != null) {
            getView().hideLoadingView();
            getView().showToastMessage(R.string.ACCOUNT_REGISTER_SUCCESSFUL);

            String userId = "";
            try {
                JSONObject jsonObject = new JSONObject(bodyStr);
                userId = JSONUtils.getNotEmptyInfo(jsonObject, "userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The account and trimmed password are handed to the view, along with the userId when
            // one was found.
            getView().handleRegisterSuccess(account, realPass, userId);
        }
    }

    /**
     * Fallback used when no server error detail is available.
     */
    private void handleRegisterError() {
        if (getView() != null) {
            getView().hideLoadingView();
            getView().showToastMessage(R.string.ACCOUNT_REGISTER_FAILED);
        }
    }

    /**
     * Maps an email send code to a toast. Codes without a case, such as SEND_FAIL (6003), fall
     * through to the generic send failure text.
     */
    public void showSendCaptchaTips(int state) {
        if (getView() == null) {
            return;
        }
        switch (state) {
            case SEND_SUCCESS:
                getView().showToastMessage(R.string.forget_password_verification_code_send);
                break;
            case SEND_LIMIT:
                getView().showToastMessage(R.string.forget_password_phone_limie_exceeded);
                break;
            case SEND_FAST:
                getView().showToastMessage(R.string.forget_password_phone_send_fast);
                break;
            case EMAIL_USED:
                getView().showToastMessage(R.string.email_already_used);
                break;
            default:
                getView().showToastMessage(R.string.forget_password_send_code_failure);
                break;
        }
    }

    /**
     * Only VERIFY_INVALID (6014) has its own text; every other code shows the
     * ERROR_CHECK_CONTROL_COOKIE_FAILED text.
     */
    private void showVerifyResultTips(int state) {
        if (getView() == null) {
            return;
        }
        if (state == VERIFY_INVALID) {
            getView().showToastMessage(R.string.ACCOUNT_REGISTER_FAILED_1014);
        } else {
            getView().showToastMessage(R.string.ERROR_CHECK_CONTROL_COOKIE_FAILED);
        }
    }

    @Override
    public void unDisposable() {
        // Passes all six request handles, including any that were never assigned, to
        // Subscribe.disposable in one call.
        Subscribe.disposable(sendSmsCode, sendEmailCode, registerAccount, registerPhone, registerEmail, verifyCaptcha);
    }
}
