/*
 * Runs the second step of identity verification. It shows which of three methods the account has
 * (phone, email, security question), lets the user pick one, requests a code when the method needs
 * one, and submits the code or answer to the server. In modify-password and bind-mobile modes the
 * method list is fetched from the server; otherwise it comes from the fragment arguments. The
 * chosen method lives in currentWays, and both the code request and the verification call pick
 * between two server endpoints from the bind-mobile flag and the stored login info. A 60-second
 * countdown on the get-code button runs on an RxJava interval and is reset when sending or
 * verifying fails.
 */
package com.brivatia.sunlogin.ui.password;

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
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.VerifyInfo;
import com.brivatia.sunlogin.bean.VerifyPasswordBean;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import app.ui.WechatBindFragment;
import com.brivatia.sunlogin.ui.more.TabMoreContactUI;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class ForgetPasswordSecond extends FragmentUI implements View.OnClickListener, TextView.OnEditorActionListener {
    private LinearLayout llCodeView;
    private RelativeLayout rlPhoneVerificationView;
    private RelativeLayout rlEmailVerificationView;
    private RelativeLayout rlSecurityIssuesView;
    private LinearLayout llAnswerView;
    private TextView tvPhoneNum;
    private TextView tvEmailAddress;
    private TextView tvIssues;
    private Button get_codes;
    /**
     * Subscription of the running countdown; each tick checks that it is still live, and
     * cancelCountDown disposes it.
     */
    private Disposable startTimer;
    private Disposable sendCode;
    private Disposable sendVerify;
    private Disposable getVerifyWays;
    private EditText edit_sms_codes;
    private EditText etAnswer;
    private Button buttonNext;
    /**
     * Code or trimmed answer taken from the input when Next is tapped; both verification requests
     * send it as the value to check.
     */
    private String value;
    private ImageView ivPhoneVerification;
    private ImageView ivEmailVerification;
    private ImageView ivSecurityIssues;
    private String account;
    private boolean isModifyPassword;
    private boolean isBindMobile;
    /**
     * Argument and result bundle keys shared with the fragments that open this one or receive its
     * result.
     */
    public static final String MODIFY_PASSWORD = "MODIFY_PASSWORD";
    public static final String VERIFY_BIND_MOBILE = "VERIFY_BIND_MOBILE";
    public static final String VERIFY_BIND_MOBILE_SUCCESS = "verify_bind_mobile_success";
    public static final String VERIFY_SUCCESS = "verify_success";
    public static final String IS_CHANGE_BIND_MOBILE = "IS_CHANGE_BIND_MOBILE";
    private VerifyInfo verifyInfo;
    private ViewGroup rootView;
    private LinearLayout llContentView;

    private static final String QUESTION_WAYS = "question";
    private static final String MOBILE_WAYS = "mobile";
    private static final String EMAIL_WAYS = "email";

    /**
     * Set when the server answers 6013 to a security answer; after that, choosing or submitting
     * the question method only disables Next.
     */
    private boolean isLimitExceeded = false;
    /**
     * Method in use, one of the three *_WAYS values, or empty until applyData or a row click picks
     * one; it is sent to the server as the method name.
     */
    private String currentWays = "";
    private boolean isChangeBindMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle.
        isModifyPassword = getArguments().getBoolean(MODIFY_PASSWORD);
        isBindMobile = getArguments().getBoolean(VERIFY_BIND_MOBILE);
        isChangeBindMobile = getArguments().getBoolean(IS_CHANGE_BIND_MOBILE);
        // In modify-password and bind-mobile modes the logged-in user name is the account and the
        // methods are fetched later; otherwise the previous step supplies both the parsed
        // VerifyInfo and the account.
        if (isModifyPassword || isBindMobile) {
            account = getUserName();
        } else {
            verifyInfo = (VerifyInfo) getArguments().getSerializable("request_result");
            account = getArguments().getString("account");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again, so initView and its method request run
        // only once per fragment instance.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.forget_password_second, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @SuppressWarnings("deprecation")
    private void initView(ViewGroup rootView) {
        TextView tvTitle = rootView.findViewById(R.id.g_headtitle_title_textview);
        String strTitle = isBindMobile ? getString(R.string.account_secure) : getString(R.string.forget_password_get);
        tvTitle.setText(strTitle);
        tvTitle.setTextColor(getActivity().getResources().getColor(R.color.dark));

        llAnswerView = rootView.findViewById(R.id.answer_view);
        rlPhoneVerificationView = rootView.findViewById(R.id.phone_verification_view);
        rlEmailVerificationView = rootView.findViewById(R.id.email_verification_view);
        rlSecurityIssuesView = rootView.findViewById(R.id.security_issues_view);
        llCodeView = rootView.findViewById(R.id.codes_view);
        llContentView = (LinearLayout) rootView.findViewById(R.id.content_view);
        // The content stays invisible until applyData finds at least one non-empty method.
        llContentView.setVisibility(View.INVISIBLE);

        tvPhoneNum = rootView.findViewById(R.id.phone_verification_textview);
        tvEmailAddress = rootView.findViewById(R.id.email_verification_textview);
        tvIssues = rootView.findViewById(R.id.security_issues_textview);
        buttonNext = rootView.findViewById(R.id.buttonNext);
        get_codes = rootView.findViewById(R.id.get_codes);
        ivPhoneVerification = rootView.findViewById(R.id.phone_verification_icon);
        ivEmailVerification = rootView.findViewById(R.id.email_verification_icon);
        ivSecurityIssues = rootView.findViewById(R.id.security_issues_icon);

        edit_sms_codes = rootView.findViewById(R.id.codes);
        edit_sms_codes.setOnEditorActionListener(this);
        etAnswer = rootView.findViewById(R.id.answer);
        etAnswer.setOnEditorActionListener(this);

        //绑定手机时显示联系客服入口
        if (isBindMobile) {
            // The customer-service entry is shown only in bind-mobile mode; its click opens the
            // contact screen in onClick.
            LinearLayout customerServer = (LinearLayout) rootView.findViewById(R.id.ll_customer_server);
            customerServer.setVisibility(View.VISIBLE);
            customerServer.setOnClickListener(this);
        }

        rlPhoneVerificationView.setOnClickListener(this);
        rlEmailVerificationView.setOnClickListener(this);
        rlSecurityIssuesView.setOnClickListener(this);
        buttonNext.setOnClickListener(this);
        get_codes.setOnClickListener(this);
        // Same branch as onCreate: the fetched methods are applied asynchronously, the passed-in
        // ones right away.
        if (isModifyPassword || isBindMobile) {
            requestVerifyWays();
        } else {
            applyData(verifyInfo);
        }
    }

    /**
     * Starts the loading animation, fetches the account's methods, parses them with
     * ForgotParseUtils.getVerifyInfo and applies them. Any error shows a server-error dialog. A
     * reply whose code is not 0 still reaches applyData, but without method fields set.
     */
    private void requestVerifyWays() {
        LoadingAnimUtil.setBackgroundAndStartAnim(rootView);
        getVerifyWays = RequestServerUtils.getIdentifyWays(account)
                .map(ForgotParseUtils::getVerifyInfo)
                .compose(Subscribe.switchSchedulers())
                .subscribe(verifyInfo -> {
                    LoadingAnimUtil.stopAnim();
                    applyData(verifyInfo);
                }, throwable -> {
                    showDialogConfirm(R.string.ERROR_SERVER_ERROR);
                    LoadingAnimUtil.stopAnim();
                });
    }

    /**
     * Shows one row per non-empty method and preselects one. Phone beats email and email beats the
     * question, because each later check overwrites currentWays. Example: question and email
     * present, phone empty: the question row shows but is not selected because mail is non-empty,
     * and the email row shows and is selected. Only the tick icon is set here; the code and answer
     * inputs are not switched.
     */
    private void applyData(VerifyInfo verifyInfo) {
        String phone = verifyInfo.getPhoneNumber();
        String mail = verifyInfo.getEmail();
        String security = verifyInfo.getQuestion();
        // If all three are empty, nothing is shown and currentWays stays empty.
        if (isNotEmpty(security) || isNotEmpty(mail) || isNotEmpty(phone)) {
            llContentView.setVisibility(View.VISIBLE);
            rlSecurityIssuesView.setVisibility(View.GONE);
            rlEmailVerificationView.setVisibility(View.GONE);
            rlPhoneVerificationView.setVisibility(View.GONE);

            if (isNotEmpty(security)) {
                rlSecurityIssuesView.setVisibility(View.VISIBLE);
                tvIssues.setText("(" + security + ")");
                if (!isNotEmpty(mail) && !isNotEmpty(phone)) {
                    currentWays = QUESTION_WAYS;
                    setVerificationIcon(QUESTION_WAYS);
                }
            }
            if (isNotEmpty(mail)) {
                rlEmailVerificationView.setVisibility(View.VISIBLE);
                tvEmailAddress.setText("(" + mail + ")");
                if (!isNotEmpty(phone)) {
                    currentWays = EMAIL_WAYS;
                    setVerificationIcon(EMAIL_WAYS);
                }
            }
            if (isNotEmpty(phone)) {
                rlPhoneVerificationView.setVisibility(View.VISIBLE);
                tvPhoneNum.setText("(" + phone + ")");
                currentWays = MOBILE_WAYS;
                setVerificationIcon(MOBILE_WAYS);
            }
        }
    }

    /**
     * Shows the tick only on the row that matches the given method; an empty or unknown value
     * leaves all three icons as they were.
     */
    private void setVerificationIcon(String currentWays) {
        if (MOBILE_WAYS.equals(currentWays)) {
            ivPhoneVerification.setVisibility(View.VISIBLE);
            ivEmailVerification.setVisibility(View.INVISIBLE);
            ivSecurityIssues.setVisibility(View.INVISIBLE);
        } else if (EMAIL_WAYS.equals(currentWays)) {
            ivPhoneVerification.setVisibility(View.INVISIBLE);
            ivEmailVerification.setVisibility(View.VISIBLE);
            ivSecurityIssues.setVisibility(View.INVISIBLE);
        } else if (QUESTION_WAYS.equals(currentWays)) {
            ivPhoneVerification.setVisibility(View.INVISIBLE);
            ivEmailVerification.setVisibility(View.INVISIBLE);
            ivSecurityIssues.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean onDialogClick(int checkId, int which, Bundle data) {
        switch (checkId) {
            // Dialog id 1002 leaves this step; other ids go to the base class.
            case 1002:
                backFragment();
                return true;
            default:
                return super.onDialogClick(checkId, which, data);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing the keyboard's Done key in either input acts like tapping Next and then hides
        // the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            buttonNext.performClick();
            hideSoftInput();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Phone and email both switch to the code input and re-enable Next; the code is requested
        // separately through get_codes.
        if (id == R.id.phone_verification_view) {
            currentWays = MOBILE_WAYS;
            setVerify();
            StatisticUtil.onEvent(getActivity(), "_forget_password_second_step_phone_ways");

        } else if (id == R.id.email_verification_view) {
            currentWays = EMAIL_WAYS;
            setVerify();
            StatisticUtil.onEvent(getActivity(), "_forget_password_second_step_email_ways");

        } else if (id == R.id.security_issues_view) {
            // Switching to the question shows the answer input, but Next stays disabled once the
            // answer limit was reached.
            if (isLimitExceeded) {
                buttonNext.setEnabled(false);
            }
            currentWays = QUESTION_WAYS;
            setVerification(false);
            setVerificationIcon(currentWays);
            StatisticUtil.onEvent(getActivity(), "_forget_password_second_step_answer");

        } else if (id == R.id.get_codes) {
            // The countdown starts before the request, so a double tap is blocked at once; failure
            // paths call stopCountDown to give the button back.
            startCountDown();
            //发送请求
            requestCodes();

        } else if (id == R.id.buttonNext) {
            hideSoftInput();
            StatisticUtil.onEvent(getActivity(), "_forget_password_second_step");
            //验证验证码提交请求
            if (llCodeView.getVisibility() == View.VISIBLE) {
                buttonNext.setEnabled(true);
                String phoneCodes = edit_sms_codes.getText().toString();
                // The code is checked unchanged, while the answer below is trimmed first, so an
                // answer of only spaces counts as empty.
                if (!isNotEmpty(phoneCodes)) {
                    ToastUtils.showSingleToast(R.string.forget_password_codes_empty, getActivity());
                } else {
                    value = phoneCodes;
                    // The loading animation starts right after the request is made; every result
                    // path of both verify requests stops it.
                    sendVeritySuccess();
                    LoadingAnimUtil.setBackgroundAndStartAnim(rootView);
                }
            } else if (etAnswer.getVisibility() == View.VISIBLE) {
                if (isLimitExceeded) {
                    buttonNext.setEnabled(false);
                } else {
                    String answer = etAnswer.getText().toString().trim();
                    if (!isNotEmpty(answer)) {
                        ToastUtils.showSingleToast(R.string.forget_password_empty_answer, getActivity());
                    } else {
                        value = answer;
                        sendVeritySuccess();
                        LoadingAnimUtil.setBackgroundAndStartAnim(rootView);
                    }
                }
            }
        }else if(R.id.ll_customer_server == v.getId()){
            StatisticUtil.onEvent(getActivity(),"_more_about_call_me");
            StatisticUtil.sendSensorEvent("导航-我的", "关于_联系我们");
            startFragment(TabMoreContactUI.class,null);
        }
        // Reports every click to the analytics SDK, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * true shows the code input and hides the answer input; false does the reverse.
     */
    private void setVerification(boolean enable) {
        llCodeView.setVisibility(enable ? View.VISIBLE : View.GONE);
        llAnswerView.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    private void setVerify() {
        setVerification(true);
        setVerificationIcon(currentWays);
        buttonNext.setEnabled(true);
    }

    /**
     * 发送验证码的网络请求
     */
    private void requestCodes() {
        // Bind-mobile mode, or stored login info whose isIsinitpw flag is set, uses the public
        // captcha request without an account; otherwise the account-based request is used.
        if (isBindMobile || isInitPw()) {
            sendPublicCaptcha();
        } else {
            sendSlApiCaptcha();
        }
    }

    private boolean isInitPw() {
        // False when no login info is stored.
        return StoreManager.loginInfo != null && StoreManager.loginInfo.isIsinitpw();
    }

    /**
     * 发送验证码的网络请求
     */
    private void sendPublicCaptcha() {
        // On success, the reply's medium field picks the toast: sms, voice, or a generic sent
        // message when it is missing or has any other value.
        sendCode = RequestServerUtils.requestPublicCaptcha(currentWays, "")
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    String medium = JSONUtils.parseJsonString(result, "medium");
                    if (!TextUtils.isEmpty(medium)) {
                        if ("sms".equalsIgnoreCase(medium)) {
                            showToast(R.string.message_send);
                        } else if ("voice".equalsIgnoreCase(medium)) {
                            showToast(R.string.send_voice_verification_code_success);
                        } else {
                            showToast(R.string.forget_password_verification_code_send);
                        }
                    } else {
                        showToast(R.string.forget_password_verification_code_send);
                    }
                }, throwable -> {
                    // Any failure gives the button back at once. The error field of an
                    // ApiException picks the message: frequent-request, the two limit errors, or a
                    // generic failure for anything else.
                    stopCountDown();
                    if (throwable instanceof ApiException) {
                        String error = JSONUtils.parseJsonString(((ApiException) throwable).getErrorMsg(), "error");
                        if ("api/request_frequent".equalsIgnoreCase(error)) {
                            showToast(R.string.str_send_captcha_frequent);
                        } else if ("sms/send_limit".equalsIgnoreCase(error) || "verify/beyond_limit".equalsIgnoreCase(error)) {
                            showToast(R.string.forget_password_phone_limie_exceeded);
                        } else {
                            showToast(R.string.get_mitebex_pwd_fail);
                        }
                    } else {
                        showToast(R.string.get_mitebex_pwd_fail);
                    }
                });
    }

    /**
     * 发送验证码的网络请求
     */
    private void sendSlApiCaptcha() {
        // The reply is reduced to its integer code. Any error is turned into 6003, so the same
        // handler resets the button and shows the send-failure toast.
        sendCode = RequestServerUtils.requestCode(currentWays, account)
                .map(result -> JSONUtils.parseJsonInt(result, "code"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(this::sendMsgCode, throwable -> {
                    sendMsgCode(6003);
                });
    }

    private void sendMsgCode(int code) {
        // A non-zero code disables the button. Codes 6001, 6002, 6015 and 6003 then re-enable it
        // through stopCountDown. Any other non-zero code, say 6009, shows nothing and leaves the
        // button disabled until the countdown ends on its own.
        if (code != ForgotParseUtils.SUCCESS_CODE) setEnableGetCode();

        if (code == ForgotParseUtils.SUCCESS_CODE) {
            showToast(R.string.forget_password_verification_code_send);

        } else {
            switch (code) {
                case 6001:
                    showToast(R.string.forget_password_phone_limie_exceeded);
                    stopCountDown();
                    break;
                case 6002:
                    showToast(R.string.forget_password_phone_send_fast);
                    stopCountDown();
                    break;
                case 6015:
                    showToast(R.string.forget_password_code_invalid);
                    stopCountDown();
                    break;
                case 6003:
                    showToast(R.string.forget_password_send_code_failure);
                    stopCountDown();
                    break;
                default:
                    break;
            }
        }
    }

    private void sendVeritySuccess() {
        // Uses the same endpoint choice as requestCodes, so the code is checked by the service
        // that sent it.
        if (isBindMobile || isInitPw()) {
            sendPublicVerify();
        } else {
            sendSlApiVerify();
        }
    }

    private void sendPublicVerify() {
        // The value is checked without an account. In bind-mobile mode, success returns with
        // VERIFY_BIND_MOBILE_SUCCESS, back to WechatBindFragment when changing the bound mobile;
        // otherwise it opens ForgetPasswordComplete with the mode flag and the account.
        sendVerify = RequestServerUtils.requestVerifyPublicCaptcha("", currentWays, value)
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    LoadingAnimUtil.stopAnim();
                    Bundle bundle = new Bundle();
                    if (isBindMobile) {
                        bundle.putBoolean(VERIFY_BIND_MOBILE_SUCCESS, true);
                        if (isChangeBindMobile) {
                            backFragment(WechatBindFragment.class, bundle);
                        } else {
                            backFragment(bundle);
                        }
                    } else {
                        bundle.putBoolean(MODIFY_PASSWORD, isModifyPassword);
                        bundle.putString("account", account);
                        startFragment(ForgetPasswordComplete.class, bundle, true);
                    }
                }, throwable -> {
                    // A failure stops the animation and resets the countdown; the ApiException
                    // error field is mapped to a missing, wrong or expired code, or a
                    // frequent-request message.
                    LoadingAnimUtil.stopAnim();
                    stopCountDown();
                    if (throwable instanceof ApiException) {
                        String error = JSONUtils.parseJsonString(((ApiException) throwable).getErrorMsg(), "error");
                        if ("verify/empty_code".equalsIgnoreCase(error)) {
                            showToast(R.string.captcha_verify_code_not_exist);
                        } else if ("verify/code_error".equalsIgnoreCase(error)) {
                            showToast(R.string.captcha_verify_code_error);
                        } else if ("verify/invalid_code".equalsIgnoreCase(error)) {
                            showToast(R.string.captcha_verify_code_invalid);
                        } else if ("api/request_frequent".equalsIgnoreCase(error)) {
                            showToast(R.string.str_verify_bind_phone_frequent);
                        } else {
                            showToast(R.string.ERROR_SERVER_ERROR);
                        }
                    } else {
                        showToast(R.string.ERROR_SERVER_ERROR);
                    }
                });
    }

    private void sendSlApiVerify() {
        // The reply is parsed into a VerifyPasswordBean. JSON problems do not throw here but
        // become code -1, so only transport errors reach the error handler.
        sendVerify = RequestServerUtils.sendVeritySuccess(account, currentWays, value)
                .map(ForgotParseUtils::getVerifyResult)
                .compose(Subscribe.switchSchedulers())
                .subscribe(verifyPasswordBean -> {
                    sendVerifyResult(verifyPasswordBean.getCode(), verifyPasswordBean);
                }, throwable -> {
                    LoadingAnimUtil.stopAnim();
                    showToast(R.string.ERROR_SERVER_ERROR);
                    stopCountDown();
                });
    }

    /**
     * Success passes the whole bean, including its token, on to the completion fragment. Code 6013
     * sets isLimitExceeded, which blocks later question submits. Unlisted codes, including -1,
     * only stop the animation.
     */
    private void sendVerifyResult(int code, VerifyPasswordBean bean) {
        LoadingAnimUtil.stopAnim();
        switch (code) {
            case ForgotParseUtils.SUCCESS_CODE:
                Bundle bundle = new Bundle();
                bundle.putSerializable(VERIFY_SUCCESS, bean);
                bundle.putBoolean(MODIFY_PASSWORD, isModifyPassword);
                bundle.putString("account", account);
                startFragment(ForgetPasswordComplete.class, bundle, true);
                break;
            case 6012:
                showToast(R.string.forget_password_safe_question_error);
                break;
            case 6013:
                isLimitExceeded = true;
                showToast(R.string.forget_password_safe_question_limie_exceeded);
                break;
            case 6014:
                showToast(R.string.forget_password_code_invalid);
                break;
            case 6015:
                showToast(R.string.forget_password_method_invalid);
                break;
            default:
                break;
        }
    }

    /**
     * 开始倒数计时
     */
    private void startCountDown() {
        // Emits ticks 0 to 60 one second apart, the first at once: 61 ticks in all. Ticks 0 to 59
        // show 60 down to 1 remaining seconds, for example tick 15 shows 45, and tick 60 restores
        // the button.
        startTimer = Flowable.interval(0, 1, TimeUnit.SECONDS).take(61)
                .compose(Subscribe.switchSchedulers())
                .subscribe(time -> {
                    if (time == null) {
                        return;
                    }
                    // If a tick arrives while startTimer is null or already disposed, the button
                    // is restored instead of updated.
                    if (null != startTimer && !startTimer.isDisposed()) {
                        if (time <= 59) {
                            countDown(time);
                        } else {
                            stopCountDown();
                        }
                    } else {
                        stopCountDown();
                    }
                });
    }

    /**
     * 显示再次发送验证码的时间
     */
    private void countDown(Long time) {
        if (null != get_codes) {
            // Keeps the button disabled on every tick. The label is the remaining seconds followed
            // by the localized suffix, so tick 0 shows 60.
            setEnableGetCode();
            get_codes.setText(60 - time.intValue() + getString(R.string.forget_password_time));
        }
    }

    /**
     * 设置按钮产生的颜色
     */
    @SuppressWarnings("deprecation")
    private void setEnableGetCode() {
        if (null != get_codes) {
            get_codes.setEnabled(false);
            get_codes.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
        }
    }

    /**
     * 结束倒数计时
     */
    @SuppressWarnings("deprecation")
    private void stopCountDown() {
        // Restores the default label, enables and recolours the button, then disposes the timer;
        // it is called from the error paths, the last tick and onDestroy.
        if (null != get_codes) {
            get_codes.setText(getString(R.string.forget_password_get_codes));
            get_codes.setEnabled(true);
            get_codes.setTextColor(getActivity().getResources().getColor(R.color.text_orayred_enable));
        }
        cancelCountDown();
    }

    /**
     * 取消倒数计时
     */
    private void cancelCountDown() {
        Subscribe.disposable(startTimer);
    }

    /**
     * 判断字符串不为空
     */
    private boolean isNotEmpty(String data) {
        return !TextUtils.isEmpty(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode is applied while this screen is visible, and default mode is restored when it
        // is paused.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    protected boolean onLeftClick() {
        // The header's left button behaves like the back key.
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Always navigates back and consumes the event; in modify-password mode it also sends a
        // cancel analytics event.
        backFragment();
        if (isModifyPassword) {
            //sm埋点 - 取消
            StatisticUtil.sendSensorEvent("设置", "设置_修改密码", "取消");
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending network requests are disposed along with the timer, so their callbacks do not
        // run against this destroyed fragment.
        Subscribe.disposable(sendCode,sendVerify,getVerifyWays);
        stopCountDown();
    }

}
