/*
 * Shows a security check screen that verifies a device by a code sent to the account's mobile or
 * email. The contact details, account and flow type come from the fragment arguments. A slide
 * gesture or a button sends the code and starts a 60-second countdown, and submitting the code
 * verifies it on the server. When securityType is 0 or 1, a verified code leads to a real login
 * and the host list. Any other type requests customize info and adds the account with the returned
 * token. Server errors are read from the JSON in ApiException messages and shown as toasts, and
 * pending requests join the fragment's disposable list.
 */
package com.brivatia.sunlogin.ui.security;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LoginUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.widget.SlidingVerification;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * @Description 发送邮箱验证码
 */
public class SecurityUIView extends FragmentUI implements View.OnClickListener, LoadingDialog.OnTimeoutListener {
    /**
     * Inflated once and cached, so returning to this fragment reuses the view and initView runs
     * only once.
     */
    private View mView;
    private TextView phone_number;
    private TextView verify_type;
    private ImageButton change_verify_type;
    private View get_captcha_view;
    private EditText captcha_code;
    private Button send_phone_captcha;
    private SlidingVerification slidingVerification;
    private EditText memo_info;
    private Button submit;
    /**
     * Remain null when no arguments were passed; null or empty values count as missing contact
     * info.
     */
    private String email, mobile, account;
    /**
     * Whether the menu for picking the other channel is open; changeArrow keeps the icon and the
     * verify_type row in step with it.
     */
    private boolean isOpenArrow;
    /**
     * Defaults to 0 when absent; 0 and 1 select the login flow in isLoginAccount.
     */
    private int securityType;
    private Disposable startTimeDisposable;
    private LoadingDialog mLoadingDialog;
    /**
     * true : 手机号
     */
    private boolean isMobile;
    /**
     * The raw verify result, kept so applyLoginResult can add the account with it.
     */
    private String tokenInfo;
    //权限校验成功
    private boolean authCheckSuccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            email = bundle.getString("security_check_email");
            mobile = bundle.getString("security_check_mobile");
            account = bundle.getString("security_check_account");
            // A missing key gives 0, which takes the login flow.
            securityType = bundle.getInt("security_check_login", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.security_verify_ui, null, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        // Without a mobile or email, the title changes and only the protect section with the bind
        // button is shown; otherwise only the check section is shown.
        boolean hasVerifyInfo = hasVerifyInfo();
        title.setText(getString(hasVerifyInfo ? R.string.security_check : R.string.security_ensure));
        setTitleTextColor(title);

        ((ImageButton) mView.findViewById(R.id.g_headtitle_leftback_button)).setImageResource(R.drawable.g_header_title_back_black);
        mView.findViewById(R.id.security_protect_view).setVisibility(hasVerifyInfo ? View.GONE : View.VISIBLE);
        mView.findViewById(R.id.bind_mobile).setOnClickListener(this);

        mView.findViewById(R.id.security_check_view).setVisibility(hasVerifyInfo ? View.VISIBLE : View.GONE);
        phone_number = (TextView) mView.findViewById(R.id.phone_number);
        verify_type = (TextView) mView.findViewById(R.id.verify_type);
        verify_type.setOnClickListener(this);
        change_verify_type = (ImageButton) mView.findViewById(R.id.change_verify_type);
        change_verify_type.setOnClickListener(this);


        get_captcha_view = mView.findViewById(R.id.get_captcha);
        captcha_code = (EditText) mView.findViewById(R.id.captcha_code);
        send_phone_captcha = (Button) mView.findViewById(R.id.send_phone_captcha);
        send_phone_captcha.setOnClickListener(this);
        // Keeps submit enabled exactly while the code field is non-empty.
        captcha_code.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setVerifyButtonEnable(!TextUtils.isEmpty(captcha_code.getText()));
            }
        });
        memo_info = (EditText) mView.findViewById(R.id.memo_info);
        submit = (Button) mView.findViewById(R.id.commit);
        submit.setOnClickListener(this);
        // Submit starts disabled to match the empty field, since the watcher only runs on a text
        // change.
        setVerifyButtonEnable(false);

        slidingVerification = (SlidingVerification) mView.findViewById(R.id.slide_view);
        // A completed slide sends the first code and swaps the slider for the code input row.
        slidingVerification.setOnSlidingListener(() -> {
            sendCaptcha();
            slidingVerification.setVisibility(View.GONE);
            get_captcha_view.setVisibility(View.VISIBLE);
        });
        isMobile = hasMobile();
        // The channel switch appears only when both a mobile and an email exist.
        change_verify_type.setVisibility(hasMobile() && hasEmail() ? View.VISIBLE : View.GONE);
        phone_number.setText(hasMobile() ? mobile : email);

        initLoadingDialog();
    }

    private void initLoadingDialog() {
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTips(R.string.requesting);
        // Thirty seconds; when it expires, onTimeOut shows a toast.
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setOnTimeoutListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_mobile) {
            if (NetWorkUtil.hasActiveNet(getActivity())) {
                WebOperationUtils.redirectURL("http://link.example/bind", getActivity());
            } else {
                showToast(R.string.network_error);
            }
        } else if (id == R.id.change_verify_type) {
            isOpenArrow = !isOpenArrow;
            changeArrow();
        } else if (id == R.id.verify_type) {
            // Swaps the channel and relabels the option to offer the other one, then toggles
            // isOpenArrow again to close the menu.
            isMobile = !isMobile;
            verify_type.setText(getString(isMobile ? R.string.select_email_view : R.string.select_phone_view));
            phone_number.setText(isMobile ? mobile : email);
            isOpenArrow = !isOpenArrow;
            changeArrow();
        } else if (id == R.id.commit) {
            if (NetWorkUtil.hasActiveNet(getActivity())) {
                String verifyCode = captcha_code.getText().toString();
                String memo = memo_info.getText().toString();
                // An empty code does nothing; the watcher normally keeps submit disabled in that
                // case anyway.
                if (!TextUtils.isEmpty(verifyCode)) {
                    if (isLoginAccount()) {
                        sendCheckVerify(verifyCode, memo);
                    } else {
                        sendCheckVerifyManager(verifyCode, memo);
                    }
                }
            } else {
                showToast(R.string.network_error);
            }
        } else if (id == R.id.send_phone_captcha) {
            sendCaptcha();
        }
        // Reports every click to the analytics helper, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private boolean isLoginAccount() {
        return securityType == 1 || securityType == 0;
    }

    private void sendCaptcha() {
        if (NetWorkUtil.hasActiveNet(getActivity())) {
            // The countdown starts before the request; the error handler calls stopCountDown to
            // re-enable the button.
            startCountDown();
            Disposable disposable = RequestServerUtils.sendDeviceSms(SecurityUtils.getClientId(), account, isMobile)
                    .map(result -> JSONUtils.parseJsonString(result, "medium"))
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(medium -> {
                        // The response's medium field picks the toast: sms, voice, or, when
                        // neither matches, a message chosen by the current channel.
                        if ("sms".equalsIgnoreCase(medium)) {
                            showToast(R.string.message_send);
                        } else if ("voice".equalsIgnoreCase(medium)) {
                            showToast(R.string.send_voice_verification_code_success);
                        } else {
                            showToast(isMobile ? R.string.message_send : R.string.forget_password_verification_code_send);
                        }
                    }, throwable -> {
                        // The error message is parsed as JSON; a non-empty descriptor replaces the
                        // error text in the fallback message.
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            int rawErrorCode = apiException.getErrorCode();
                            String errorMsg = apiException.getErrorMsg();
                            int errorCode = JSONUtils.parseJsonInt(errorMsg, "code");
                            String errorString = JSONUtils.parseJsonString(errorMsg, "error");
                            String message = JSONUtils.parseJsonString(errorMsg, "message");
                            String descriptor = JSONUtils.parseJsonString(errorMsg, "descriptor");
                            if (!TextUtils.isEmpty(descriptor)) {
                                errorString = descriptor;
                            }
                            // This code reads again_minutes from the nested message JSON. For
                            // example, 5 gives the "too frequent" text with 5 filled in, while 0
                            // or less gives the generic frequent-failure text.
                            if (errorCode == 150732808) {
                                int minute = JSONUtils.parseJsonInt(message, "again_minutes");
                                String result = minute > 0
                                        ? getString(R.string.captcha_code_get_frequent, minute) : getString(R.string.frequently_fail);
                                showToast(result);
                            } else if (errorCode == 150732807) {
                                showToast(R.string.forget_password_send_code_failure);
                            } else if (errorCode == 150732801) {
                                showToast(R.string.forget_password_send_code_failure);
                            } else if (errorCode == 150757377) {
                                showToast(R.string.forget_password_send_code_failure);
                            } else {
                                // Codes not listed above get a formatted message; the parsed code
                                // is used unless it equals -1, in which case the exception's raw
                                // code is used.
                                String message1 = UIUtils.formatErrorString(
                                        getString(R.string.forget_password_send_code_failure),
                                        errorString, errorCode != -1 ? errorCode : rawErrorCode);
                                showToast(message1);
                            }
                        } else {
                            showToast(R.string.forget_password_send_code_failure);
                        }
                        // Every failure restores the send button at once, instead of leaving it
                        // locked for the rest of the countdown.
                        stopCountDown();
                    });
            getDisposableList().add(disposable);
        } else {
            showToast(R.string.network_error);
        }
    }

    private void startCountDown() {
        setEnableTextColor(false);
        // Emits ticks 0 to 60. Tick 0 shows 60, tick 59 shows 1, and tick 60 calls stopCountDown,
        // so the button unlocks after about 60 seconds.
        startTimeDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS)
                .take(61).compose(Subscribe.switchSchedulers())
                .subscribe(time -> {
                    if (null == time) {
                        return;
                    }
                    // Also stops the countdown if the disposable was already disposed while a tick
                    // was still pending.
                    if (startTimeDisposable != null && !startTimeDisposable.isDisposed() && time <= 59) {
                        long remainTime = 60 - time;
                        send_phone_captcha.setText(remainTime + getString(R.string.forget_password_time));
                    } else {
                        stopCountDown();
                    }
                });
    }

    private void stopCountDown() {
        setEnableTextColor(true);
        // Disposes the timer through Subscribe.disposable, then resets the button label; this also
        // runs from onDestroy and after errors.
        Subscribe.disposable(startTimeDisposable);
        send_phone_captcha.setText(getString(R.string.forget_password_get_codes));
    }

    private void setEnableTextColor(boolean isEnabled) {
        send_phone_captcha.setEnabled(isEnabled);
        send_phone_captcha.setTextColor(getActivity().getResources().getColor(isEnabled ? R.color.text_orayred_enable : R.color.getCaptch_unclickable));
    }

    private void setVerifyButtonEnable(boolean isEnable) {
        submit.setEnabled(isEnable);
        submit.setTextColor(isEnable ? getActivity().getResources().getColor(R.color.white) : getActivity().getResources().getColor(R.color.btn_unable_color));
        // The background and text colour follow the enabled state, so a disabled submit looks
        // inactive.
        submit.setBackgroundResource(isEnable ? R.drawable.g_button_login_selector : R.drawable.g_button_login_enable);
    }

    private void startLoadingView() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    private void stopLoadingView() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * 校验验证码
     *
     * @param verifyCode 验证码
     * @param memo       备注
     */
    private void sendCheckVerify(String verifyCode, String memo) {
        // Verifies the code, then logs in with the verify result. On failure, authCheckSuccess
        // chooses between handling a login error and showing verification-failure tips.
        startLoadingView();
        authCheckSuccess = false;
        Disposable disposable = RequestServerUtils.verifyDeviceResult(SecurityUtils.getClientId(), account, memo, isMobile, verifyCode)
                .doOnNext(result -> authCheckSuccess = true)
                .flatMap(result -> LoginUtils.doRealLogin(result, null, getActivity(), true, false, true))
                .compose(Subscribe.switchSchedulers())
                .subscribe(aBoolean -> {
                    loginSuccess();
                }, throwable -> {
                    stopLoadingView();
                    if (authCheckSuccess) {
                        handleCheckVerify(throwable);
                    } else {
                        showAuthFailTips(throwable);
                    }
                });
        getDisposableList().add(disposable);
    }

    /**
     * Handles failures that happen after a successful verification. A high-risk result returns to
     * the previous screen with a flag when securityType is 0. For other types, it stores the
     * account with an empty password and exits with the real-name dialog. One specific
     * ApiException code exits with the prohibition dialog, and every other failure returns with a
     * "check complete" toast.
     */
    private void handleCheckVerify(Throwable throwable) {
        if (LoginUtils.isHighRisk(throwable)) {
            if (securityType == 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("security_check_high_risk", true);
                backFragment(bundle);
            } else {
                getObjectMap().put("KEY_USERNAME", account);
                getObjectMap().put("KEY_PASSWORD", "");
                PolicyDialogManagerUtils.exit(this, getMainActivity(),
                        getUserName(), getPassword(), "REAL_NAME_AUTH_DIALOG");
            }
        } else if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            int errorCode = apiException.getErrorCode();
            if (errorCode == 134225926) {
                PolicyDialogManagerUtils.exit(this, getMainActivity(),
                        getUserName(), getPassword(), "FORMAL_PROHIBITION_DIALOG");
            } else {
                backFragment();
                showToast(R.string.check_complete);
            }
        } else {
            backFragment();
            showToast(R.string.check_complete);
        }
    }

    /**
     * The non-login flow: it verifies the code, keeps the result as tokenInfo, then requests
     * customize info for the package config id. The int result goes to applyLoginResult, and a
     * failure after verification still returns with "check complete".
     */
    private void sendCheckVerifyManager(String verifyCode, String memo) {
        startLoadingView();
        authCheckSuccess = false;
        Disposable disposable = RequestServerUtils.verifyDeviceResult(SecurityUtils.getClientId(), account, memo, isMobile, verifyCode)
                .doOnNext(result -> {
                    tokenInfo = result;
                    authCheckSuccess = true;
                })
                .flatMap(result -> SecurityUtils.doRequestCustomizeInfo(result, ContextHolder.getContext().getPackageConfigId()))
                .compose(Subscribe.switchSchedulers())
                .subscribe(this::applyLoginResult, throwable -> {
                    stopLoadingView();
                    if (authCheckSuccess) {
                        showToast(R.string.check_complete);
                        backFragment();
                    } else {
                        showAuthFailTips(throwable);
                    }
                });
        getDisposableList().add(disposable);
    }


    /**
     * 显示校验失败提示
     *
     * @param throwable
     */
    private void showAuthFailTips(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            String errorMsg = apiException.getErrorMsg();
            int rawErrorCode = apiException.getErrorCode();
            int errorCode = JSONUtils.parseJsonInt(errorMsg, "code");
            String errorString = JSONUtils.parseJsonString(errorMsg, "error");
            String descriptor = JSONUtils.parseJsonString(errorMsg, "descriptor");
            if (!TextUtils.isEmpty(descriptor)) {
                errorString = descriptor;
            }
            if (errorCode == 150732801 || errorCode == 150732807) {
                showToast(R.string.forget_password_code_invalid);
            } else if (errorCode == 150757377) {
                showToast(R.string.page_waiting_too_long);
            } else {
                String message = UIUtils.formatErrorString(getString(R.string.security_auth_fail),
                        errorString, errorCode != -1 ? errorCode : rawErrorCode);
                showToast(message);
            }
        } else {
            showToast(R.string.security_auth_fail);
        }
    }

    /**
     * Only 0 adds the account with the saved token and returns with UPDATE_HOST_MANAGER set. Any
     * other value just shows "check complete" and goes back.
     */
    private void applyLoginResult(int result) {
        stopLoadingView();
        if (result == 0) {
            getAccountManager().addAccountWithToken(account, tokenInfo, true, 0, true, "", false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("UPDATE_HOST_MANAGER", true);
            backFragment(bundle);
            showToast(R.string.add_success);
        } else if (result == 134225924) {
            showToast(R.string.check_complete);
            backFragment();
        } else {
            showToast(R.string.check_complete);
            backFragment();
        }
    }

    /**
     * Records the account, email and phone for info collection. It then opens the host list with
     * release_all_fragment set, using the request code 4 and true as passed here.
     */
    private void loginSuccess() {
        ContextHolder.getContext().getInfoCollectManager().collectUserAccount(account);
        ContextHolder.getContext().getInfoCollectManager().collectUserEmail(email, account);
        ContextHolder.getContext().getInfoCollectManager().collectUserPhone(mobile, account);

        stopLoadingView();
        showToast(R.string.login_success);
        hideSoftInput();
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListUI.class, bundle, 4, true);
    }

    private void changeArrow() {
        change_verify_type.setImageResource(isOpenArrow ? R.drawable.pull_normal : R.drawable.drop_normal);
        verify_type.setVisibility(isOpenArrow ? View.VISIBLE : View.GONE);
    }

    private boolean hasVerifyInfo() {
        return hasMobile() || hasEmail();
    }

    private boolean hasMobile() {
        return !TextUtils.isEmpty(mobile);
    }

    private boolean hasEmail() {
        return !TextUtils.isEmpty(email);
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and disposes every pending request, so no callback touches this
        // fragment's views after it is destroyed.
        super.onDestroy();
        stopCountDown();
        getDisposableList().dispose();
    }
}
