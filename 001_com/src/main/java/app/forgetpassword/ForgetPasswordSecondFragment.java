/*
 * Runs the second step of account recovery and of bound-phone checking. It shows which
 * verification methods the account has (phone, email, security question), lets the user pick one,
 * requests a code and submits the code or answer. The mode flags read in onCreate decide where the
 * method list comes from: the arguments, or a fresh request through loadVerifyInfo. Those flags,
 * together with the session's initial-password state, also decide which of two request families is
 * used. verifyType and verifyValue are shared state set by clicks and read by the requests, and a
 * 60-second countdown on the resend button starts on click and is stopped by the error handlers,
 * the last tick or onDestroy. On success the flow either moves on to setting a new password or
 * returns a result bundle to the caller.
 */
package app.forgetpassword;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.VerifyInfo;
import com.brivatia.sunlogin.bean.VerifyPasswordBean;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.RxUtils;
import app.util.LoadingView;
import app.util.ToastUtils;
import app.util.SunloginApi;

import app.fragment.BaseFragment;

import java.util.concurrent.TimeUnit;

import app.parser.JsonRequests;

import io.reactivex.Flowable;

import app.ui.ContactUsFragment;
import app.ui.WechatBindFragment;

import io.reactivex.disposables.Disposable;

import app.ixrolin.SessionState;

/**
 * Handles clicks itself and listens for the keyboard Done action on both input fields, so Done
 * acts like the Next button.
 */
public class ForgetPasswordSecondFragment extends BaseFragment implements View.OnClickListener,
        TextView.OnEditorActionListener {

    /**
     * Argument keys read in onCreate; MODIFY_PASSWORD_KEY is also written into the bundle passed
     * on to SetNewPasswordFragment.
     */
    public static final String MODIFY_PASSWORD_KEY = "MODIFY_PASSWORD";
    public static final String VERIFY_BIND_MOBILE_KEY = "VERIFY_BIND_MOBILE";
    public static final String IS_CHANGE_BIND_MOBILE_KEY = "IS_CHANGE_BIND_MOBILE";
    /**
     * Result keys: VERIFY_SUCCESS_KEY carries the VerifyPasswordBean to the next screen, and
     * VERIFY_BIND_MOBILE_SUCCESS_KEY is set true in the bundle handed back after a bound-phone
     * check succeeds.
     */
    public static final String VERIFY_SUCCESS_KEY = "verify_success";
    public static final String VERIFY_BIND_MOBILE_SUCCESS_KEY = "verify_bind_mobile_success";

    /**
     * Mode flags copied from the arguments; when modifyPassword or verifyBindMobile is true, the
     * account comes from getUserName() and the method list is fetched, otherwise both come from
     * the arguments.
     */
    public boolean modifyPassword;
    public boolean verifyBindMobile;
    public boolean changeBindMobile;
    public VerifyInfo verifyInfo;
    public String account;
    /**
     * Set to true once the server answers 6013 to a question check; from then on, choosing or
     * submitting the security question disables Next, and nothing in this class sets it back.
     */
    public boolean questionLimited = false;

    public RelativeLayout phoneVerificationView;
    public RelativeLayout emailVerificationView;
    public RelativeLayout securityIssuesView;
    public LinearLayout codesView;
    public LinearLayout answerView;
    public LinearLayout contentView;
    public TextView phoneVerificationTextView;
    public TextView emailVerificationTextView;
    public TextView securityIssuesTextView;
    public ImageView phoneVerificationIcon;
    public ImageView emailVerificationIcon;
    public ImageView securityIssuesIcon;
    public Button nextButton;
    public Button getCodesButton;
    public EditText codesEditText;
    public EditText answerEditText;
    public ViewGroup rootView;
    /**
     * Selected method: MOBILE_KEY, EMAIL_KEY, QUESTION_KEY, or empty until a default is picked or
     * the user clicks a row; it is sent with every send and verify request.
     */
    public String verifyType;

    /**
     * Same strings as the parser's JSON field names, and also the method type sent to the server.
     */
    public static final String EMAIL_KEY = "email";
    public static final String MOBILE_KEY = "mobile";
    public static final String QUESTION_KEY = "question";

    /**
     * Kept so onDestroy can dispose whichever requests are still pending.
     */
    public Disposable verifyInfoSubscription;
    public Disposable sendCodeSubscription;
    public Disposable verifyCodeSubscription;
    public Disposable countDownSubscription;

    /**
     * Last code, or trimmed answer, taken from the input when Next is pressed; both verify
     * requests read it.
     */
    public String verifyValue;

    public ForgetPasswordSecondFragment() {
        verifyType = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be started with an
        // arguments bundle.
        modifyPassword = getArguments().getBoolean(MODIFY_PASSWORD_KEY);
        verifyBindMobile = getArguments().getBoolean(VERIFY_BIND_MOBILE_KEY);
        changeBindMobile = getArguments().getBoolean(IS_CHANGE_BIND_MOBILE_KEY);
        // In these two modes the account is the signed-in user and the methods are loaded in
        // initView; otherwise the previous step passed its parsed VerifyInfo as request_result.
        if (modifyPassword || verifyBindMobile) {
            account = getUserName();
        } else {
            verifyInfo = (VerifyInfo) getArguments().getSerializable("request_result");
            account = getArguments().getString("account");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in rootView and reused, so initView and its request run once
        // per fragment instance, not each time the view is recreated.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.forget_password_second, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(ViewGroup rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(getString(verifyBindMobile ? R.string.account_secure : R.string.forget_password_get));
        title.setTextColor(getActivity().getResources().getColor(R.color.dark));

        answerView = (LinearLayout) rootView.findViewById(R.id.answer_view);
        phoneVerificationView = (RelativeLayout) rootView.findViewById(R.id.phone_verification_view);
        emailVerificationView = (RelativeLayout) rootView.findViewById(R.id.email_verification_view);
        securityIssuesView = (RelativeLayout) rootView.findViewById(R.id.security_issues_view);
        codesView = (LinearLayout) rootView.findViewById(R.id.codes_view);
        contentView = (LinearLayout) rootView.findViewById(R.id.content_view);
        // Stays hidden until showVerifyOptions finds at least one method; with none, it never
        // becomes visible.
        contentView.setVisibility(View.INVISIBLE);
        phoneVerificationTextView = (TextView) rootView.findViewById(R.id.phone_verification_textview);
        emailVerificationTextView = (TextView) rootView.findViewById(R.id.email_verification_textview);
        securityIssuesTextView = (TextView) rootView.findViewById(R.id.security_issues_textview);
        nextButton = (Button) rootView.findViewById(R.id.buttonNext);
        getCodesButton = (Button) rootView.findViewById(R.id.get_codes);
        phoneVerificationIcon = (ImageView) rootView.findViewById(R.id.phone_verification_icon);
        emailVerificationIcon = (ImageView) rootView.findViewById(R.id.email_verification_icon);
        securityIssuesIcon = (ImageView) rootView.findViewById(R.id.security_issues_icon);
        codesEditText = (EditText) rootView.findViewById(R.id.codes);
        // Done on either field goes through onEditorAction, which clicks Next.
        codesEditText.setOnEditorActionListener(this);
        answerEditText = (EditText) rootView.findViewById(R.id.answer);
        answerEditText.setOnEditorActionListener(this);

        // The contact-us entry is only shown in bound-phone mode; onClick handles its id.
        if (verifyBindMobile) {
            LinearLayout customerServerView = (LinearLayout) rootView.findViewById(R.id.ll_customer_server);
            customerServerView.setVisibility(View.VISIBLE);
            customerServerView.setOnClickListener(this);
        }

        phoneVerificationView.setOnClickListener(this);
        emailVerificationView.setOnClickListener(this);
        securityIssuesView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        getCodesButton.setOnClickListener(this);

        // Same mode test as onCreate: either verifyInfo was set there, or it arrives later through
        // onVerifyInfoLoaded.
        if (modifyPassword || verifyBindMobile) {
            loadVerifyInfo();
        } else {
            showVerifyOptions(verifyInfo);
        }
    }

    /**
     * Shows a loading overlay, requests the account's methods and parses the body with
     * VerifyResponseParser.parseVerifyInfo. The result goes to onVerifyInfoLoaded or
     * onVerifyInfoError, and both of them hide the overlay.
     */
    public final void loadVerifyInfo() {
        LoadingView.showLoadingWithBackground(rootView);

        verifyInfoSubscription = SunloginApi.sendAccountVerify(account)
                .map(VerifyResponseParser::parseVerifyInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onVerifyInfoLoaded, this::onVerifyInfoError);
    }

    /**
     * Shows one row per non-empty method and preselects in the order mobile, email, question.
     * Preselection only sets verifyType and the check icon; the code or answer panel is switched
     * when a row is clicked. Example: with email and question set and mobile empty, both rows
     * show, the question block skips selection because email is not empty, and the email block
     * selects EMAIL_KEY.
     */
    @SuppressLint("SetTextI18n")
    public final void showVerifyOptions(VerifyInfo verfyInfo) {
        String mobile = verfyInfo.getPhoneNumber();
        String email = verfyInfo.getEmail();
        String question = verfyInfo.getQuestion();

        if (isNotEmpty(question) || isNotEmpty(email) || isNotEmpty(mobile)) {
            contentView.setVisibility(View.VISIBLE);
            // All rows are hidden first, so only the methods present in this VerifyInfo end up
            // visible.
            securityIssuesView.setVisibility(View.GONE);
            emailVerificationView.setVisibility(View.GONE);
            phoneVerificationView.setVisibility(View.GONE);

            if (isNotEmpty(question)) {
                securityIssuesView.setVisibility(View.VISIBLE);
                securityIssuesTextView.setText("(" + question + ")");
                if (!isNotEmpty(email) && !isNotEmpty(mobile)) {
                    verifyType = QUESTION_KEY;
                    showVerifyIcon(QUESTION_KEY);
                }
            }

            if (isNotEmpty(email)) {
                emailVerificationView.setVisibility(View.VISIBLE);
                emailVerificationTextView.setText("(" + email + ")");
                if (!isNotEmpty(mobile)) {
                    verifyType = EMAIL_KEY;
                    showVerifyIcon(EMAIL_KEY);
                }
            }

            // Mobile wins whenever it is present, overwriting any earlier choice.
            if (isNotEmpty(mobile)) {
                phoneVerificationView.setVisibility(View.VISIBLE);
                phoneVerificationTextView.setText("(" + mobile + ")");
                verifyType = MOBILE_KEY;
                showVerifyIcon(MOBILE_KEY);
            }
        }
    }

    public final boolean isNotEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }

    /**
     * Runs even when the parsed code is not 0, since the parser reports failures through the code
     * rather than by throwing; the code is not checked here.
     */
    public final void onVerifyInfoLoaded(VerifyInfo verifyInfo) throws Exception {
        LoadingView.hideLoading();
        showVerifyOptions(verifyInfo);
    }

    /**
     * Stream errors end here; the method list stays hidden behind the error dialog.
     */
    public final void onVerifyInfoError(Throwable error) throws Exception {
        showDialogConfirm(R.string.ERROR_SERVER_ERROR);
        LoadingView.hideLoading();
    }

    /**
     * Used for phone and email, which both take a typed code: it shows the code panel, marks the
     * row and enables Next.
     */
    public final void showSelectedVerify() {
        switchVerifyView(true);
        showVerifyIcon(verifyType);
        nextButton.setEnabled(true);
    }

    /**
     * true shows the code input and hides the answer input, false does the reverse, so only one is
     * visible at a time.
     */
    public final void switchVerifyView(boolean codesState) {
        codesView.setVisibility(codesState ? View.VISIBLE : View.GONE);
        answerView.setVisibility(codesState ? View.GONE : View.VISIBLE);
    }

    /**
     * Any other value, such as an empty type, leaves all icons as they were.
     */
    public final void showVerifyIcon(String type) {
        if (MOBILE_KEY.equals(type)) {
            phoneVerificationIcon.setVisibility(View.VISIBLE);
            emailVerificationIcon.setVisibility(View.INVISIBLE);
            securityIssuesIcon.setVisibility(View.INVISIBLE);
        } else if (EMAIL_KEY.equals(type)) {
            phoneVerificationIcon.setVisibility(View.INVISIBLE);
            emailVerificationIcon.setVisibility(View.VISIBLE);
            securityIssuesIcon.setVisibility(View.INVISIBLE);
        } else if (QUESTION_KEY.equals(type)) {
            phoneVerificationIcon.setVisibility(View.INVISIBLE);
            emailVerificationIcon.setVisibility(View.INVISIBLE);
            securityIssuesIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound-phone mode and accounts flagged as initial password use the session-based check; other
     * accounts verify against the account name via submitAccountMethod.
     */
    public final void verifyCode() {
        if (!verifyBindMobile && !isInitPassword()) {
            verifyPasswordByAccount();
        } else {
            verifyCodeByBind();
        }
    }

    /**
     * Account path: the body's code field is parsed to an Integer and handed to
     * handleSendCodeResult, and any stream error is mapped to 6003 by onSendCodeFailed.
     */
    public final void sendCodeByAccount() {
        sendCodeSubscription = SunloginApi.sendResetCode(verifyType, account)
                .map(ForgetPasswordSecondFragment::parseCode)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::handleSendCodeResult, this::onSendCodeFailed);
    }

    /**
     * Reads the integer under VerifyResponseParser.CODE_KEY; an exception thrown here becomes a
     * stream error and so also reaches onSendCodeFailed.
     */
    public static Integer parseCode(String response) throws Exception {
        return JsonRequests.getIntField(response, VerifyResponseParser.CODE_KEY);
    }

    /**
     * Sends the account, method and entered value; the parsed code goes through
     * onVerifyPasswordSuccess to handleVerifyPasswordResult.
     */
    public final void verifyPasswordByAccount() {
        verifyCodeSubscription = SunloginApi.submitAccountMethod(account, verifyType, verifyValue)
                .map(VerifyResponseParser::parseVerifyPasswordBean)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onVerifyPasswordSuccess, this::onVerifyPasswordError);
    }

    /**
     * Session path: success is any non-error response, and failures arrive as exceptions, so
     * onVerifyCodeError reads an error string from an ApiException instead of a numeric code.
     */
    public final void verifyCodeByBind() {
        verifyCodeSubscription = SunloginApi.postDeviceCommand("", verifyType, verifyValue)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onVerifyCodeSuccess, this::onVerifyCodeError);
    }

    /**
     * Uses the same mode test as verifyCode, so a code sent on one path is checked on the same
     * path as long as the flags do not change in between.
     */
    public final void requestCode() {
        if (verifyBindMobile || isInitPassword()) {
            sendCodeByWay();
        } else {
            sendCodeByAccount();
        }
    }

    /**
     * Response handling mirrors verifyCodeByBind: the success toast depends on the medium, and
     * failures are decoded from ApiException.
     */
    public final void sendCodeByWay() {
        sendCodeSubscription = SunloginApi.postSignedForm(verifyType, "")
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onSendCodeSuccess, this::onSendCodeError);
    }

    public final void disposeCountDown() {
        RxUtils.disposeAll(countDownSubscription);
    }

    // Ticks once a second, 61 times, to drive the resend countdown on the button
    private void startCountDown() {
        // Emits 0 through 60, the first at once; onCountDownTick shows 60 down to 1 for values 0
        // to 59 and restores the button on 60.
        countDownSubscription = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(61L)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onCountDownTick);
    }

    /**
     * Restores the button's text, enabled state and colour, then disposes the timer; it is called
     * from the error paths, the final tick and onDestroy.
     */
    private void stopCountDown() {
        if (getCodesButton != null) {
            getCodesButton.setText(getString(R.string.forget_password_get_codes));
            getCodesButton.setEnabled(true);
            getCodesButton.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
        }
        disposeCountDown();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Phone and email rows switch to the code panel and the question row to the answer panel;
        // each click overwrites verifyType.
        int id = v.getId();
        if (id == R.id.phone_verification_view) {
            verifyType = MOBILE_KEY;
            showSelectedVerify();
            AnalyticsHelper.recordEvent(getActivity(), "_forget_password_second_step_phone_ways");

        } else if (id == R.id.email_verification_view) {
            verifyType = EMAIL_KEY;
            showSelectedVerify();
            AnalyticsHelper.recordEvent(getActivity(), "_forget_password_second_step_email_ways");

        } else if (id == R.id.security_issues_view) {
            // A question locked by an earlier 6013 cannot be submitted again.
            if (questionLimited) {
                nextButton.setEnabled(false);
            }
            verifyType = QUESTION_KEY;
            switchVerifyView(false);
            showVerifyIcon(verifyType);
            AnalyticsHelper.recordEvent(getActivity(), "_forget_password_second_step_answer");

        } else if (id == R.id.get_codes) {
            // The countdown starts before the request, so the button is disabled from the first
            // tick; the failure handlers call stopCountDown to re-enable it.
            startCountDown();
            requestCode();

        } else if (id == R.id.buttonNext) {
            hideSoftInput();
            AnalyticsHelper.recordEvent(getActivity(), "_forget_password_second_step");
            // Which panel is visible decides whether the input counts as a code or an answer; the
            // code is used as typed, while the answer is trimmed.
            if (codesView.getVisibility() == View.VISIBLE) {
                nextButton.setEnabled(true);
                String codeString = codesEditText.getText().toString();
                if (!isNotEmpty(codeString)) {
                    ToastUtils.showShortToastResource(R.string.forget_password_codes_empty, getActivity());
                } else {
                    verifyValue = codeString;
                    // The overlay is shown after the call is made; every verify result and error
                    // handler hides it again.
                    verifyCode();
                    LoadingView.showLoadingWithBackground(rootView);
                }

            } else if (answerEditText.getVisibility() == View.VISIBLE) {
                if (questionLimited) {
                    nextButton.setEnabled(false);
                } else {
                    String answerString = answerEditText.getText().toString().trim();
                    if (!isNotEmpty(answerString)) {
                        ToastUtils.showShortToastResource(R.string.forget_password_empty_answer, getActivity());
                    } else {
                        verifyValue = answerString;
                        verifyCode();
                        LoadingView.showLoadingWithBackground(rootView);
                    }
                }
            }

        } else if (id == R.id.ll_customer_server) {
            AnalyticsHelper.recordEvent(getActivity(), "_more_about_call_me");
            AnalyticsHelper.recordKeyValue("导航-我的", "关于_联系我们");
            // Opens the contact page, reachable only in bound-phone mode, where the entry is
            // visible.
            startFragment(ContactUsFragment.class, null);
        }
        // Reports the click to the analytics auto-tracker for every view id, including unmatched
        // ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Session-path success. In bound-phone mode the result flag goes back to the caller, or to
     * WechatBindFragment when the bound number is being changed. Otherwise the flow moves on to
     * SetNewPasswordFragment without a token, unlike handleVerifyPasswordResult.
     */
    public final void onVerifyCodeSuccess(String response) throws Exception {
        LoadingView.hideLoading();

        Bundle bundle = new Bundle();
        if (verifyBindMobile) {
            bundle.putBoolean(VERIFY_BIND_MOBILE_SUCCESS_KEY, true);
            if (changeBindMobile) {
                backFragment(WechatBindFragment.class, bundle);
            } else {
                backFragment(bundle);
            }
        } else {
            bundle.putBoolean(MODIFY_PASSWORD_KEY, modifyPassword);
            bundle.putString("account", account);
            startFragment(SetNewPasswordFragment.class, bundle, true);
        }
    }

    public final void onVerifyCodeError(Throwable error) throws Exception {
        LoadingView.hideLoading();
        // Stops the countdown so a new code can be requested right away.
        stopCountDown();
        if (error instanceof ApiException) {
            // The error body is JSON whose error field holds a path-like key; matching ignores
            // case, and any unknown key falls back to the generic server error.
            String errorMsg = JsonRequests.getStringFieldFromJson(((ApiException) error).getErrorMsg(), "error");
            if ("verify/empty_code".equalsIgnoreCase(errorMsg)) {
                showToast(R.string.captcha_verify_code_not_exist);
            } else if ("verify/code_error".equalsIgnoreCase(errorMsg)) {
                showToast(R.string.captcha_verify_code_error);
            } else if ("verify/invalid_code".equalsIgnoreCase(errorMsg)) {
                showToast(R.string.captcha_verify_code_invalid);
            } else if ("api/request_frequent".equalsIgnoreCase(errorMsg)) {
                showToast(R.string.str_verify_bind_phone_frequent);
            } else {
                showToast(R.string.ERROR_SERVER_ERROR);
            }
        } else {
            showToast(R.string.ERROR_SERVER_ERROR);
        }
    }

    /**
     * The medium field tells how the code went out; a missing or unknown medium gets the generic
     * sent message.
     */
    public final void onSendCodeSuccess(String response) throws Exception {
        String medium = JsonRequests.getStringFieldFromJson(response, "medium");
        if (TextUtils.isEmpty(medium)) {
            showToast(R.string.forget_password_verification_code_send);
        } else if ("sms".equalsIgnoreCase(medium)) {
            showToast(R.string.message_send);
        } else if ("voice".equalsIgnoreCase(medium)) {
            showToast(R.string.send_voice_verification_code_success);
        } else {
            showToast(R.string.forget_password_verification_code_send);
        }
    }

    /**
     * The send_limit and beyond_limit keys share one message; non-API errors get the generic
     * failure toast.
     */
    public final void onSendCodeError(Throwable error) throws Exception {
        stopCountDown();
        if (error instanceof ApiException) {
            String errorMsg = JsonRequests.getStringFieldFromJson(((ApiException) error).getErrorMsg(), "error");
            if ("api/request_frequent".equalsIgnoreCase(errorMsg)) {
                showToast(R.string.str_send_captcha_frequent);
            } else if ("sms/send_limit".equalsIgnoreCase(errorMsg) || "verify/beyond_limit".equalsIgnoreCase(errorMsg)) {
                showToast(R.string.forget_password_phone_limie_exceeded);
            } else {
                showToast(R.string.get_mitebex_pwd_fail);
            }
        } else {
            showToast(R.string.get_mitebex_pwd_fail);
        }
    }

    /**
     * Reads the shared session login info; when that is null, this is false.
     */
    public final boolean isInitPassword() {
        LoginInfoBean loginInfoBean = SessionState.loginInfo;
        return loginInfoBean != null && loginInfoBean.isIsinitpw();
    }

    /**
     * Always consumes the back press; the analytics event is only sent when leaving the
     * modify-password flow.
     */
    @Override
    public boolean onBackPressed() {
        backFragment();
        if (modifyPassword) {
            AnalyticsHelper.recordEventWithParams("设置", "设置_修改密码", "取消");
        }
        return true;
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onDialogClick(int dialogCode, int which, Bundle data) {
        // Confirming dialog code 1002 leaves this screen; other codes go to the base class.
        if (dialogCode == 1002) {
            backFragment();
            return true;
        }
        return super.onDialogClick(dialogCode, which, data);
    }

    @SuppressLint("SetTextI18n")
    private void updateCountDown(Long countdownValue) {
        if (getCodesButton != null) {
            disableGetCodesButton();
            getCodesButton.setText((60 - countdownValue.intValue()) + getString(R.string.forget_password_time));
        }
    }

    public final void disableGetCodesButton() {
        if (getCodesButton != null) {
            getCodesButton.setEnabled(false);
            getCodesButton.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on either input behaves like tapping Next, which picks the code or the answer by
        // the visible panel.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            nextButton.performClick();
            hideSoftInput();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes pending requests, then stopCountDown resets the button and disposes the timer
        // so no later tick touches this fragment's views.
        RxUtils.disposeAll(sendCodeSubscription, verifyCodeSubscription, verifyInfoSubscription);
        stopCountDown();
    }

    public final void onVerifyPasswordSuccess(VerifyPasswordBean verifyPasswordBean) throws Exception {
        handleVerifyPasswordResult(verifyPasswordBean.getCode(), verifyPasswordBean);
    }

    /**
     * Any stream error on the account verify path ends here with the generic server error.
     */
    public final void onVerifyPasswordError(Throwable error) throws Exception {
        LoadingView.hideLoading();
        showToast(R.string.ERROR_SERVER_ERROR);
        stopCountDown();
    }

    /**
     * A tick after the timer was disposed, or the final value 60, restores the button; values 0 to
     * 59 update the text.
     */
    public final void onCountDownTick(Long countdownValue) throws Exception {
        if (countdownValue == null) {
            return;
        }
        if (countDownSubscription == null || countDownSubscription.isDisposed() || countdownValue > 59) {
            stopCountDown();
        } else {
            updateCountDown(countdownValue);
        }
    }

    // Any failure of the request is reported as a send failure
    public final void onSendCodeFailed(Throwable error) throws Exception {
        // 6003 makes handleSendCodeResult show the send-failure toast and stop the countdown.
        handleSendCodeResult(6003);
    }

    /**
     * Code 0 keeps the countdown running and shows a success toast. Any other code first disables
     * the button; the four listed failure codes then stop the countdown, which re-enables it. Any
     * other non-zero code leaves the button disabled until the countdown ends. Example: 6002
     * disables the button, shows the too-fast toast, then stopCountDown restores it.
     */
    public final void handleSendCodeResult(int code) {
        if (code != 0) {
            disableGetCodesButton();
        }
        switch (code) {
            case 0:
                showToast(R.string.forget_password_verification_code_send);
                break;
            case 6001:
                showToast(R.string.forget_password_phone_limie_exceeded);
                stopCountDown();
                break;
            case 6002:
                showToast(R.string.forget_password_phone_send_fast);
                stopCountDown();
                break;
            case 6003:
                showToast(R.string.forget_password_send_code_failure);
                stopCountDown();
                break;
            case 6015:
                showToast(R.string.forget_password_code_invalid);
                stopCountDown();
                break;
            default:
                break;
        }
    }

    /**
     * Account-path verify result. Code 0 passes the bean, which holds the token, to
     * SetNewPasswordFragment, and 6013 also locks the question method through questionLimited.
     * Other codes, including the parser's -1, only hide the loading overlay.
     */
    public final void handleVerifyPasswordResult(int code, VerifyPasswordBean verifyPasswordBean) {
        LoadingView.hideLoading();
        switch (code) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putSerializable(VERIFY_SUCCESS_KEY, verifyPasswordBean);
                bundle.putBoolean(MODIFY_PASSWORD_KEY, modifyPassword);
                bundle.putString("account", account);
                startFragment(SetNewPasswordFragment.class, bundle, true);
                break;
            case 6013:
                questionLimited = true;
                showToast(R.string.forget_password_safe_question_limie_exceeded);
                break;
            case 6014:
                showToast(R.string.forget_password_code_invalid);
                break;
            case 6012:
                showToast(R.string.forget_password_safe_question_error);
                break;
            case 6015:
                showToast(R.string.forget_password_method_invalid);
                break;
        }
    }
}
