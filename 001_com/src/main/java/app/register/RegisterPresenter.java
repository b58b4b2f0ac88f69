/*
 * Drives the account registration screen. Each public action validates EditText input, shows a
 * toast for the first failing check, and otherwise starts one RxJava request whose result and
 * error go to private handlers. Requests go through RegisterApiImpl or the static API helper and
 * are composed with RxUtils.applyMainSchedulers. Each Disposable is kept in a field so
 * cancelRequests can dispose them together. The register flows first obtain a client id from
 * ClientIdUtil and flatMap into the request. Handlers check getView() for null first, so a
 * response that arrives after the view is gone does nothing.
 */
package app.register;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;

import app.auth2.ClientIdUtil;
import app.parser.JsonRequests;
import app.util.AppContext;
import app.util.InputValidator2;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.ViewUtils;

import org.reactivestreams.Publisher;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

public class RegisterPresenter extends RegisterContracts.RegisterViewBase<RegisterContracts.RegisterView> {

    /**
     * Created once in the constructor and shared by every flow.
     */
    public final RegisterApiImpl apiModel;
    /**
     * Field-to-flow mapping, by the code: registerSub is checkEmailCode, emailRegisterSub is
     * registerAccountWithPhone, and phoneRegisterSub is registerWithPhone. emailCaptchaSub is both
     * sendAccountVerifyCode and sendPhoneCaptcha, phoneCaptchaSub is sendEmailCaptcha, and
     * resetSub is registerWithEmail. Each holds only the latest subscription of its flows.
     */
    public Disposable registerSub;
    public Disposable emailRegisterSub;
    public Disposable phoneRegisterSub;
    public Disposable emailCaptchaSub;
    public Disposable phoneCaptchaSub;
    public Disposable resetSub;
    /**
     * Starts at 1. onPhoneCaptchaSent sets it to 1 for "sms" and 2 for "voice". It is read when
     * buildEmailRegisterRequest and buildResetRequest pass a medium on, so a voice captcha changes
     * later requests.
     */
    public int captchaMedium = 1;
    public static final int RESULT_OK = 0;
    /**
     * Server result codes that showCodeResultToast and showResetErrorToast give their own
     * messages. Any other non-zero code falls through to a generic text.
     */
    public static final int CODE_EMAIL_USED = 1015;
    public static final int CODE_SEND_LIMIT = 6001;
    public static final int CODE_SEND_FAST = 6002;
    public static final int CODE_PHONE_LIMIT = 6003;
    public static final int CODE_REGISTER_FAILED = 6014;
    /**
     * Value the presenter itself passes to showErrorCode after a failed send.
     */
    public static final int ERROR_RESET_VIEW = 9090;
    /**
     * Countdown modes passed to startCountdown, selecting which send button is being timed.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SMS = 1;
    public static final int RESULT_SUCCESS = 0;
    public static final String CODE_KEY = "code";

    public RegisterPresenter() {
        this.apiModel = new RegisterApiImpl();
    }

    @Override
    public void checkEmailCode(EditText email, EditText code) {
        int emailError = InputValidator2.getEmailLocalError(email);
        int codeError = InputValidator2.getEmailOrCodeError(code);
        // The code is checked before the email, so when both are bad only the code error is shown.
        if (codeError != 0 && getView() != null) {
            getView().showToastMessage(codeError);
        } else if (emailError != 0 && getView() != null) {
            getView().showToastMessage(emailError);
        } else {
            // Both values are trimmed before sending, so leading or trailing spaces never reach
            // the server.
            String account = email.getText().toString().trim();
            String stringCode = code.getText().toString().trim();
            if (getView() != null) {
                getView().showLoadingView();
            }
                    // The code is submitted with isEmail true, and parseSubmitCode reduces the
                    // reply to its integer code. onResetResult then gets the account as its first
                    // argument, which is what reaches onCodeSent on success. Any stream error goes
                    // to onResetError.
                    registerSub = apiModel.sendRegisterCode(account, stringCode, true)
                            .map(RegisterPresenter::parseSubmitCode)
                            .compose(RxUtils.applyMainSchedulers())
                            .subscribe(code1 -> {
                                        onResetResult(account, code1);
                                    },
                                    throwable -> {
                                        onResetError(throwable);
                                    }
                        );
        }
    }
    @Override
    public void sendAccountVerifyCode(EditText email) {
        int emailError = InputValidator2.getEmailError(email);
        if (emailError != 0 && getView() != null) {
            getView().showToastMessage(emailError);
        } else {
            if (getView() != null) {
                // The button is disabled and the 60-second countdown starts before the request, so
                // it stays blocked while the call is in flight.
                getView().setButtonEnabled(R.id.btn_account_register_send_phone_captcha, false);
                getView().startCountdown(MODE_NONE, 60);
            }
                    // The trimmed email goes to the static helper. Success only shows the
                    // code-sent toast, and failure goes to onPhoneVerifyError.
                    emailCaptchaSub = SunloginApi.fetchCustomizeWithToken(email.getText().toString().trim())
                            .compose(RxUtils.applyMainSchedulers())
                            .subscribe(result -> {
                                        onVerifyCodeSent(result);
                                    },
                                    throwable -> {
                                        onPhoneVerifyError(throwable);
                        });
        }
    }

    @Override
    public void sendEmailCaptcha(String userName, EditText email) {
        int emailError = InputValidator2.getEmailError(email);
        if (emailError != 0 && getView() != null) {
            getView().showToastMessage(emailError);
        } else {
            if (getView() != null) {
                // This flow times the email-captcha button with MODE_SMS, unlike the phone button
                // flows, which use MODE_NONE.
                getView().setButtonEnabled(R.id.btn_account_register_send_email_captcha, false);
                getView().startCountdown(MODE_SMS, 60);
            }
            String account = email.getText().toString().trim();
                    // The trimmed email is passed as both the address and the clientId argument of
                    // sendEmailOrMobileCode. Its integer code then drives onEmailCaptchaResult.
                    phoneCaptchaSub = apiModel.sendEmailOrMobileCode(account, account, true)
                            .map(RegisterPresenter::parseEmailCode)
                            .compose(RxUtils.applyMainSchedulers())
                            .subscribe(result -> {
                                        onEmailCaptchaResult(result);
                                    },
                                    throwable -> {
                                        onEmailCaptchaError(throwable);
                        });
        }
    }

    @Override
    public void registerAccountWithPhone(EditText email, EditText password, EditText code, EditText clientId) {
        // The password is validated together with the untrimmed text of the first field. The third
        // field is checked as a phone number and the fourth as a code, and only the first failure
        // is toasted.
        int emailError = InputValidator2.getAccountNameError(email);
        int passwordError = InputValidator2.getPasswordError(password, email.getText().toString());
        int codeError = InputValidator2.getPhoneError(code);
        int clientIdError = InputValidator2.getCodeError(clientId);
        if (emailError != 0 && getView() != null) {
            getView().showToastMessage(emailError);
        } else if (passwordError != 0 && getView() != null) {
            getView().showToastMessage(passwordError);
        } else if (codeError != 0 && getView() != null) {
            getView().showToastMessage(codeError);
        } else if (clientIdError != 0 && getView() != null) {
            getView().showToastMessage(clientIdError);
        } else {
            String stringEmail = email.getText().toString();
            // Only the password is trimmed; the other three values are sent exactly as typed.
            String stringPassword = password.getText().toString().trim();
            String stringCode = code.getText().toString();
            String stringClientId = clientId.getText().toString();
            if (getView() != null) {
                getView().showLoadingView();
            }
                    // After ClientIdUtil emits an id, flatMap switches to the request from
                    // buildEmailRegisterRequest. On success onEmailRegisterSuccess stores the
                    // third field's text with the account before reporting, and any error from
                    // either stage goes to onRegisterError.
                    emailRegisterSub = ClientIdUtil.fetchClientId()
                            .flatMap(clientIdValue -> {
                                        return buildEmailRegisterRequest(stringEmail, stringCode, stringClientId, stringPassword, clientIdValue);
                                    }
                            )
                            .compose(RxUtils.applyMainSchedulers())
                            .subscribe(result -> {
                                        onEmailRegisterSuccess(stringCode, stringEmail, stringPassword, result);
                                    },
                                    throwable -> {
                                        onRegisterError(throwable);
                        });
        }
    }
    @Override
    public void registerWithPhone(EditText phone, EditText code, EditText password) {
        int phoneError = InputValidator2.getPhoneError(phone);
        // The password check also receives the raw phone text, and the checks run phone, password,
        // code in that order.
        int passwordError = InputValidator2.getPasswordError(password, phone.getText().toString());
        int codeError = InputValidator2.getCodeError(code);
        if (phoneError != 0 && getView() != null) {
            getView().showToastMessage(phoneError);
        } else if (passwordError != 0 && getView() != null) {
            getView().showToastMessage(passwordError);
        } else if (codeError != 0 && getView() != null) {
            getView().showToastMessage(codeError);
        } else {
            String accountPhone = phone.getText().toString();
            String accountCode = code.getText().toString();
            String accountPwd = password.getText().toString().trim();
            if (getView() != null) {
                getView().showLoadingView();
            }
            // The chain is buildResetRequest then sendCaptchaByType, which finally calls the
            // helper with phone, phone, code, trimmed password and captchaMedium. On success
            // onResetSuccess reports the phone and password with the user id from the response.
            phoneRegisterSub = ClientIdUtil.fetchClientId()
                    .flatMap(clientId -> {
                        return buildResetRequest(accountPhone, accountPwd, accountCode, clientId);
                    })
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(response -> {
                                onResetSuccess(accountPhone, accountPwd, response);
                            },
                            throwable -> {
                                onRegisterError(throwable);
                    });
        }
    }

    @Override
    public void cancelRequests() {
        // Covers all six subscription fields, so every flow this presenter can start is stopped by
        // this one call.
        RxUtils.disposeAll(emailCaptchaSub, phoneCaptchaSub, phoneRegisterSub, emailRegisterSub, resetSub, registerSub);
    }

    @Override
    public void sendPhoneCaptcha(EditText mobile, String clientId, String deviceToken) {
        int phoneError = InputValidator2.getPhoneError(mobile);
        if (phoneError != 0 && getView() != null) {
            getView().showToastMessage(phoneError);
        } else {
            if (getView() != null) {
                // The phone-captcha button is shared with sendAccountVerifyCode, and both flows
                // store into emailCaptchaSub.
                getView().setButtonEnabled(R.id.btn_account_register_send_phone_captcha, false);
                getView().startCountdown(MODE_NONE, 60);
            }
                    // The reply is reduced to its "medium" string, and onPhoneCaptchaSent uses it
                    // to pick the toast and update captchaMedium.
                    emailCaptchaSub = SunloginApi.registerClientCode(mobile.getText().toString().trim(), clientId, false, deviceToken)
                            .map(RegisterPresenter::parseMedium)
                            .compose(RxUtils.applyMainSchedulers())
                            .subscribe(result -> {
                                        onPhoneCaptchaSent(result);
                                    },
                                    throwable -> {
                                        onPhoneCaptchaError(throwable);
                        });
        }
    }

    @Override
    public void registerWithEmail(EditText mobile, EditText code, EditText email, EditText password, EditText clientId) {
        // The first parameter is validated as an email and the third as an account name. The
        // password check uses the third field's text.
        int emailError = InputValidator2.getAccountNameError(email);
        int accountError = InputValidator2.getEmailError(mobile);
        int passwordError = InputValidator2.getPasswordError(password, email.getText().toString());
        // Read before validation, so it is captured even when a check later fails.
        String stringClientId = clientId.getText().toString();
        if (emailError != 0 && getView() != null) {
            getView().showToastMessage(emailError);
        } else if (passwordError != 0 && getView() != null) {
            getView().showToastMessage(passwordError);
        } else if (accountError != 0 && getView() != null) {
            getView().showToastMessage(accountError);
        } else {
            // The code is only validated after the other three checks pass. It is the last error a
            // user can see.
            int codeError = InputValidator2.getEmailOrCodeError(code);
            if (codeError != 0 && getView() != null) {
                getView().showToastMessage(codeError);
            } else {
                String stringEmail = email.getText().toString();
                String stringPassword = password.getText().toString().trim();
                String stringPhone = mobile.getText().toString();
                String stringCode = code.getText().toString();
                if (getView() != null) {
                    getView().showLoadingView();
                }
                        // Tracing the arguments through buildPhoneRegisterRequest and
                        // registerAccount, the registration helper receives, in order, the third
                        // field's text, the first field's text, the trimmed password, the code
                        // text and the clientId field's text.
                        resetSub = ClientIdUtil.fetchClientId()
                                .flatMap(clientIdValue -> {
                                    return buildPhoneRegisterRequest(stringEmail, stringPhone, stringCode, stringPassword, stringClientId, clientIdValue);
                                })
                                .compose(RxUtils.applyMainSchedulers())
                                .subscribe(result -> {
                                    onPhoneRegisterSuccess(stringEmail, stringPassword, result);
                                },
                                        throwable -> {
                                            onRegisterError(throwable);
                                });
            }
        }
    }

    // ==================== 辅助方法 ====================

    private static Integer parseSubmitCode(String responseBody) throws Exception {
        return JsonRequests.getIntField(responseBody, CODE_KEY);
    }

    private static Integer parseEmailCode(String responseBody) throws Exception {
        return JsonRequests.getIntField(responseBody, CODE_KEY);
    }

    /**
     * The returned string is matched case-insensitively in onPhoneCaptchaSent, so "SMS" and "sms"
     * behave the same.
     */
    private static String parseMedium(String responseBody) throws Exception {
        return JsonRequests.getStringFieldFromJson(responseBody, "medium");
    }

    private static Integer parseMobileCode(String responseBody) throws Exception {
        return JsonRequests.getIntField(responseBody, CODE_KEY);
    }

    /**
     * Both data-manager writes happen before the view callback. saveUserPhone receives the first
     * argument paired with the account, and saveUserAccount receives the account. onRegisterResult
     * then parses result for the user id.
     */
    private void onEmailRegisterSuccess(String code, String account, String password, String result) throws Exception {
        AppContext.getContext().getDataManager().saveUserPhone(code, account);
        AppContext.getContext().getDataManager().saveUserAccount(account);
        onRegisterResult(result, account, password);
    }

    /**
     * Maps positionally onto sendSmsCaptcha. account, email, phone and password become its
     * accountName, accountPwd, mobile and trust, with captchaMedium as the medium.
     */
    private Publisher<String> buildEmailRegisterRequest(String account, String email, String phone, String password, String trust) throws Exception {
        return this.apiModel.sendSmsCaptcha(account, email, phone, password, this.captchaMedium);
    }

    /**
     * A code equal to RESULT_OK stores the phone and account, shows the success toast and reports
     * an empty user id. Other codes go through showCodeResultToast. With no view, nothing runs,
     * not even the storage.
     */
    private void onEmailRegisterResult(String phone, String accountName, String accountPwd, Integer code) throws Exception {
        if (getView() != null) {
            getView().hideLoadingView();
            if(code ==RESULT_OK){
                AppContext.getContext().getDataManager().saveUserPhone(phone, accountName);
                AppContext.getContext().getDataManager().saveUserAccount(accountName);
                getView().showToastMessage(R.string.ACCOUNT_REGISTER_SUCCESSFUL);
                getView().onRegisterSuccess(accountName, accountPwd, "");
            }else {
                showCodeResultToast(code);
            }
        }
    }

    /**
     * Forwards its first five arguments positionally into registerAccount's email, mobile,
     * password, clientId and code slots.
     */
    private Publisher<String> buildPhoneRegisterRequest(String accountPhone, String mobile, String code, String email, String password, String clientId) throws Exception {
        return this.apiModel.registerAccount(accountPhone, mobile, code, email, password);
    }

    /**
     * Same positional forwarding as buildPhoneRegisterRequest.
     */
    private Publisher<String> buildRegisterRequest(String accountPhone, String mobile, String code, String email, String password, String clientId) throws Exception {
        return this.apiModel.registerAccount(accountPhone, mobile, code, email, password);
    }

    private void onResetResult(String code, Integer result) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().hideLoadingView();
        // The comparison unboxes result against 0. For example, a reply code of 6014 skips
        // onCodeSent and shows the dedicated failure text from showResetErrorToast.
        if(result == RESULT_SUCCESS){
            getView().onCodeSent(code);
        }else{
            showResetErrorToast(result);
        }
    }

    /**
     * Forwards phone, password and code into sendCaptchaByType's serial, type and trust slots,
     * along with the current captchaMedium.
     */
    private Publisher<String> buildResetRequest(String accountPhone, String accountPwd, String accountCode, String trust) throws Exception {
        return this.apiModel.sendCaptchaByType(accountPhone, accountPwd, accountCode, this.captchaMedium);
    }

    private void onPhoneRegisterSuccess(String account, String password, String result) throws Exception {
        onRegisterResult(result, account, password);
    }

    /**
     * Calls onRegisterResult(result, first, second). The first argument becomes the account name
     * and the second the password, which registerWithPhone fills with phone and password.
     */
    private void onResetSuccess(String code, String account, String result) throws Exception {
        onRegisterResult(result, code, account);
    }

    /**
     * The first parameter holds the response body. The success toast is shown before parsing. If
     * the body is not JSON, for example plain text, the JSONException is only logged and an empty
     * user id is reported, so registration still counts as successful.
     */
    private void onRegisterResult(String code, String accountName, String accountPwd) {
        if (getView() != null) {
            getView().hideLoadingView();
            getView().showToastMessage(R.string.ACCOUNT_REGISTER_SUCCESSFUL);
            String userId = "";
            try {
                JSONObject json = new JSONObject(code);
                userId = JsonRequests.getStringOrEmpty(json, "userid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getView().onRegisterSuccess(accountName, accountPwd, userId);
        }
    }

    private void onRegisterError(Throwable throwable) {

        if (getView() == null) {
            return;
        }
        // Only an ApiException gets a specific message. Its error text is read as JSON for "error"
        // and "message" and mapped by registerErrorMessage. Any other throwable gets the generic
        // failure toast through showRegisterFailed.
        if (throwable instanceof ApiException) {
            getView().hideLoadingView();
            String errorMsg = ((ApiException) throwable).getErrorMsg();
            String error = JsonRequests.getStringFieldFromJson(errorMsg, "error");
            String message = JsonRequests.getStringFieldFromJson(errorMsg, "message");
            String errorText = registerErrorMessage(AppContext.getContext(), error, message);
            getView().showToastMessage(errorText);
        } else {
            showRegisterFailed();
        }
    }

    private void onRegisterFailed(Throwable throwable) throws Exception {
        showRegisterFailed();
    }

    /**
     * Also hides the loading view, so every error path that ends here clears the spinner.
     */
    private void showRegisterFailed() {
        if (getView() != null) {
            getView().hideLoadingView();
            getView().showToastMessage(R.string.ACCOUNT_REGISTER_FAILED);
        }
    }

    /**
     * Known error keys map to fixed strings, and both "user/duplicate_account" and
     * "user/exists_ris" give the same text. For example, an unknown key with message "m" yields
     * the generic failure text followed by "m". With an empty message the raw key is appended
     * instead, and if both are null the text ends in "null".
     */
    private String registerErrorMessage(Context context, String error, String message) {
        if ("parameter/missing_required".equals(error)) {
            return context.getString(R.string.ACCOUNT_REGISTER_FAILED_1004);
        } else if ("parameter/error".equals(error)) {
            return context.getString(R.string.register_error_params);
        } else if ("parameter/invalid_email".equals(error)) {
            return context.getString(R.string.ACCOUNT_REGISTER_FAILED_1011);
        } else if ("parameter/invalid_mobile".equals(error)) {
            return context.getString(R.string.register_error_mobile_invalid);
        } else if ("user/duplicate_account".equals(error) || "user/exists_ris".equals(error)) {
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
        } else if (!TextUtils.isEmpty(message)) {
            return context.getString(R.string.ACCOUNT_REGISTER_FAILED) + message;
        } else {
            return context.getString(R.string.ACCOUNT_REGISTER_FAILED) + error;
        }
    }

    /**
     * A code of 0 gives only the sent toast. Any non-zero code is toasted and also signals
     * ERROR_RESET_VIEW, for example 1015 shows the email-used text.
     */
    private void onEmailCaptchaResult(Integer code) throws Exception {
        if (getView() == null) {
            return;
        }
        showCodeResultToast(code.intValue());
        if (code.intValue() != 0) {
            getView().showErrorCode(ERROR_RESET_VIEW);
        }
    }

    /**
     * Every error is shown as CODE_PHONE_LIMIT (6003). showCodeResultToast has no case for 6003,
     * so the user sees the generic send-failure text.
     */
    private void onEmailCaptchaError(Throwable throwable) throws Exception {
        if (getView() == null) {
            return;
        }
        showCodeResultToast(CODE_PHONE_LIMIT);
        getView().showErrorCode(ERROR_RESET_VIEW);
    }

    /**
     * Focus moves to the captcha field first. Any value other than sms or voice, including null,
     * keeps the previous captchaMedium and shows a neutral sent message.
     */
    private void onPhoneCaptchaSent(String code) throws Exception {
        if (getView() != null) {
            getView().requestFocusOn(R.id.edt_account_register_phone_captcha);
            if ("sms".equalsIgnoreCase(code)) {
                captchaMedium = 1;
                getView().showToastMessage(R.string.message_send);
            } else if ("voice".equalsIgnoreCase(code)) {
                captchaMedium = 2;
                getView().showToastMessage(R.string.send_voice_verification_code_success);
            } else {
                getView().showToastMessage(R.string.forget_password_verification_code_send);
            }
        }
    }

    private void onPhoneCaptchaError(Throwable throwable) throws Exception {
        if (getView() != null) {
            getView().showErrorCode(ERROR_RESET_VIEW);
            getView().showToastMessage(errorMessageFor(AppContext.getContext(), throwable));
        }
    }

    /**
     * An error code of 429, or the key "api/request_frequent", gives the send-too-fast text.
     * "sms/send_failed" and "sms/send_limit" have their own texts. Otherwise the fail text is
     * joined with the message (or the key when the message is empty) and the numeric code. For
     * example, code 500 with message "x" joins fail text, "x" and 500. Non-API throwables get the
     * plain fail text.
     */
    private String errorMessageFor(Context context, Throwable exception) {
        if (exception instanceof ApiException) {
            ApiException err = (ApiException) exception;

            if (err.getErrorCode() == 429) {
                return context.getString(R.string.forget_password_phone_send_fast);
            }
            String errorMsg = err.getErrorMsg();
            String error = JsonRequests.getStringFieldFromJson(errorMsg, "error");
            String message = JsonRequests.getStringFieldFromJson(errorMsg, "message");
            if ("api/request_frequent".equals(error)) {
                return context.getString(R.string.forget_password_phone_send_fast);
            }
            if ("sms/send_failed".equals(error)) {
                return context.getString(R.string.message_send_fail);
            }
            if ("sms/send_limit".equals(error)) {
                return context.getString(R.string.send_sms_code_limit);
            }
            if (!TextUtils.isEmpty(message)) {
                error = message;
            }
            return ViewUtils.concatWithSeparator(context.getString(R.string.message_send_fail),
                    error, err.getErrorCode());
        }
        return context.getString(R.string.message_send_fail);
    }

    /**
     * Shows the sent toast whatever the response body contains.
     */
    private void onVerifyCodeSent(String result) throws Exception {
        if (getView() != null) {
            getView().showToastMessage(R.string.forget_password_verification_code_send);
        }
    }

    /**
     * Signals ERROR_RESET_VIEW before the toast, so the view can undo the countdown state it
     * started.
     */
    private void onPhoneVerifyError(Throwable throwable) throws Exception {
        if (getView() != null) {
            getView().showErrorCode(ERROR_RESET_VIEW);
            getView().showToastMessage(errorMessageFor(AppContext.getContext(), throwable));
        }
    }

    /**
     * Every failure in checkEmailCode is shown as CODE_REGISTER_FAILED, so the user always sees
     * the same dedicated failure text.
     */
    private void onResetError(Throwable throwable) throws Exception {
        if (getView() == null) {
            return;
        }
        getView().hideLoadingView();
        showResetErrorToast(CODE_REGISTER_FAILED);
    }

    /**
     * 0 means sent. 1015, 6001 and 6002 each have their own text. Any other code, such as 6003,
     * gets the generic send-failure text.
     */
    public void showCodeResultToast(int code) {
        if (getView() == null) {
            return;
        }
        if (code != 0) {
            if (code == CODE_EMAIL_USED) {
                getView().showToastMessage(R.string.email_already_used);
            } else if (code == CODE_SEND_LIMIT) {
                getView().showToastMessage(R.string.forget_password_phone_limie_exceeded);
            } else if (code == CODE_SEND_FAST) {
                getView().showToastMessage(R.string.forget_password_phone_send_fast);
            } else {
                getView().showToastMessage(R.string.forget_password_send_code_failure);
            }
        } else {
            getView().showToastMessage(R.string.forget_password_verification_code_send);
        }
    }
    /**
     * Only CODE_REGISTER_FAILED has its own text; every other code passed here shares one fallback
     * message.
     */
    private void showResetErrorToast(int code) {
        if (getView() == null) {
            return;
        }
        if (code == CODE_REGISTER_FAILED ) {
            getView().showToastMessage(R.string.ACCOUNT_REGISTER_FAILED_1014);
        } else {
            getView().showToastMessage(R.string.ERROR_CHECK_CONTROL_COOKIE_FAILED);
        }
    }
}
