/*
 * Runs a security-verification screen: it reads the account, phone and email from its arguments,
 * lets the user choose phone or email, pass a slider check, request a one-time code and submit it.
 * Sending a code disables the send button for a 60-second countdown, and a send error ends the
 * countdown at once. On commit, securityCheckType picks one of three chains: token login for types
 * 0 and 1, an account check for type 3, or a token save plus access-token check for any other
 * value. Each chain shows the loading dialog and keeps its subscription in the base fragment's
 * disposable list. The chains end by hiding the dialog and leaving the screen or showing an error
 * toast.
 */
package app.auth2;

import android.annotation.SuppressLint;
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
import com.brivatia.sunlogin.widget.SlidingVerification;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AppContext;
import app.util.LoginHelper;
import app.util.AnalyticsHelper;
import app.util.NetworkUtils;
import app.util.AccountHelper;
import app.util.RxUtils;
import app.util.LinkOpener;
import app.util.ApiClient;
import app.util.AppLog;

import app.fragment.BaseFragment;

import app.devicelist.HostListFragment;

import java.util.concurrent.TimeUnit;

import app.device2.RemoteAccessOpener;

import org.reactivestreams.Publisher;

import app.parser.JsonRequests;

import io.reactivex.Flowable;

import app.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

import app.ixrolin.SessionState;

/**
 * Handles its own clicks, and the loading dialog calls back into it when a request runs past the
 * dialog's timeout.
 */
public class SecurityVerifyFragment2 extends BaseFragment implements View.OnClickListener,
        LoadingDialog.OnTimeoutListener {

    //额外参数
    public String mobileNumber;
    /**
     * Phone and email drive both the panel choice and the channel choice; an empty or null value
     * counts as absent.
     */
    public String emailAddress;
    public String account;
    /**
     * Read from "security_check_login" with a default of 0, so missing arguments select password
     * mode; 3 selects the device-list path, and any other value selects the mobile path.
     */
    public int securityCheckType;
    //手机验证码、邮箱验证码切换
    public boolean usePhoneVerify;
    /**
     * Client token stored by onTokenReceived and saved with the account in onCheckPassed when the
     * check returns 0.
     */
    public String verifyToken;
    /**
     * Reset to false before a password or mobile submit and set once the first server step emits,
     * so the error handlers can tell a failed submit from a failure in the later step.
     */
    public boolean verifyPassed;

    /**
     * Created in initViews, so showLoading and hideLoading check for null in case they run before
     * the view exists.
     */
    public LoadingDialog loadingDialog;
    /**
     * Cached so that a second onCreateView returns the same tree and initViews runs only once per
     * fragment instance.
     */
    public View rootView;
    public TextView verifyTypeView;
    public TextView phoneNumberView;
    public ImageButton changeTypeButton;
    public View captchaLayout;
    public EditText captchaInput;
    public Button sendCaptchaButton;
    public EditText memoInput;
    public SlidingVerification slideVerification;
    public Button commitButton;
    /**
     * Subscription of the running countdown; stopCountDown disposes it and onCountDownTick checks
     * it on each tick.
     */
    public Disposable countDownDisposable;
    /**
     * Open state of the channel dropdown; refreshVerifyTypeViews turns it into the arrow icon and
     * the visibility of the option view.
     */
    public boolean dropdownExpanded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, every contact field stays null and the type stays 0, so the screen
        // shows the protection panel and uses password mode.
        Bundle args = getArguments();
        if (args != null) {
            emailAddress = args.getString("security_check_email");
            mobileNumber = args.getString("security_check_mobile");
            account = args.getString("security_check_account");
            securityCheckType = args.getInt("security_check_login", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.security_verify_ui, null, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopCountDown();
        // Disposes every request chain still in flight, so no callback reaches views of a
        // destroyed fragment.
        getDisposableList().dispose();
    }

    private void initViews() {
        TextView title = rootView.findViewById(R.id.g_headtitle_title_textview);
        // Exactly one of the two panels is shown: with no phone or email the user sees the
        // bind-mobile panel, otherwise the verification panel.
        boolean hasContact = hasContact();
        int titleId = hasContact ? R.string.security_check : R.string.security_ensure;
        title.setText(getString(titleId));
        // Device-list mode only swaps the hint text; the rest of the layout is the same.
        if (isDeviceListMode()) {
            TextView hint=rootView.findViewById(R.id.verify_hint);
            hint.setText(getString(R.string.device_security_tip));
        }
        setTitleTextColor(title);
        ImageButton backButton = rootView.findViewById(R.id.g_headtitle_leftback_button);
        backButton.setImageResource(R.drawable.g_header_title_back_black);

        rootView.findViewById(R.id.security_protect_view).setVisibility(hasContact ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.bind_mobile).setOnClickListener(this);
        rootView.findViewById(R.id.security_check_view).setVisibility(hasContact ? View.VISIBLE : View.GONE);
        phoneNumberView = rootView.findViewById(R.id.phone_number);
        verifyTypeView = rootView.findViewById(R.id.verify_type);
        verifyTypeView.setOnClickListener(this);
        changeTypeButton = rootView.findViewById(R.id.change_verify_type);
        changeTypeButton.setOnClickListener(this);
        captchaLayout = rootView.findViewById(R.id.get_captcha);
        captchaInput = rootView.findViewById(R.id.captcha_code);
        sendCaptchaButton = rootView.findViewById(R.id.send_phone_captcha);
        sendCaptchaButton.setOnClickListener(this);
        // Keeps the commit button enabled exactly while the code field holds text, so clearing the
        // field disables it again.
        captchaInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                setCommitEnabled(!TextUtils.isEmpty(captchaInput.getText()));
            }
        });
        memoInput = rootView.findViewById(R.id.memo_info);
        commitButton = rootView.findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
        // Commit starts disabled because the code field is empty at first.
        setCommitEnabled(false);
        slideVerification = rootView.findViewById(R.id.slide_view);
        // A completed slide sends the first code and swaps the slider for the code-entry layout.
        slideVerification.setOnSlidingListener(this::onSlideVerified);
        // Phone is the default channel when a mobile number exists. Example: mobile empty and
        // email set gives usePhoneVerify false, the email shown in the number view, and the switch
        // button hidden, because switching needs both contacts.
        usePhoneVerify = hasMobile();
        changeTypeButton.setVisibility(hasMobile() && hasEmail() ? View.VISIBLE : View.GONE);
        phoneNumberView.setText(hasMobile() ? mobileNumber : emailAddress);
        initLoadingDialog();
    }

    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setLoadingText(R.string.requesting);
        // Timeout of 30,000 ms; when it passes, onTimeOut shows a toast.
        loadingDialog.setTimeout(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_mobile) {
            boolean isNetWorkConnected = NetworkUtils.isNetworkAvailable(getActivity());
            if (isNetWorkConnected) {
                LinkOpener.openInBrowser("http://url.example/scGtaa", getActivity());
            } else {
                showToast(R.string.auth_login_get_network_error);
            }
        } else if (id == R.id.change_verify_type) {
            // The arrow button only opens or closes the dropdown; the channel changes only when
            // the option view is tapped.
            dropdownExpanded = !dropdownExpanded;
            refreshVerifyTypeViews();
        } else if (id == R.id.verify_type) {
            // Tapping the option flips the channel, relabels the option with the other choice,
            // shows the chosen contact and closes the dropdown by toggling it again.
            usePhoneVerify = !usePhoneVerify;
            verifyTypeView.setText(getString(usePhoneVerify ? R.string.select_email_view : R.string.select_phone_view));
            phoneNumberView.setText(usePhoneVerify ? mobileNumber : emailAddress);
            dropdownExpanded = !dropdownExpanded;
            refreshVerifyTypeViews();
        } else if (id == R.id.commit) {
            boolean isNetWorkConnected = NetworkUtils.isNetworkAvailable(getActivity());
            if (isNetWorkConnected) {
                String captcha = captchaInput.getText().toString();
                final String memo = memoInput.getText().toString();
                // An empty code does nothing here, which matches the disabled commit button.
                if (!TextUtils.isEmpty(captcha)) {
                    // Password mode is checked first; every type that is neither password nor
                    // device-list falls through to submitMobileVerify.
                    if (isPasswordMode()) {
                        submitPasswordVerify(captcha, memo);
                    } else if (isDeviceListMode()) {
                        submitDeviceVerify(captcha);
                    } else {
                        submitMobileVerify(captcha, memo);
                    }
                }
            } else {
                showToast(R.string.auth_login_get_network_error);
            }
        } else if (id == R.id.send_phone_captcha) {
            sendCaptcha();
        }
        // Reports the click to the analytics SDK after every branch, including the ones that did
        // nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void refreshVerifyTypeViews() {
        changeTypeButton.setImageResource(dropdownExpanded ? R.drawable.pull_normal : R.drawable.drop_normal);
        verifyTypeView.setVisibility(dropdownExpanded ? View.VISIBLE : View.GONE);
    }

    public final boolean hasContact() {
        return hasMobile() || hasEmail();
    }

    public final boolean hasMobile() {
        return !TextUtils.isEmpty(mobileNumber);
    }

    public final boolean hasEmail() {
        return !TextUtils.isEmpty(emailAddress);
    }

    public final boolean isPasswordMode() {
        // Types 0 and 1 share the token-login path; handleVerifyError later treats type 0
        // differently.
        return securityCheckType == 1 || securityCheckType == 0;
    }

    public final boolean isDeviceListMode() {
        return securityCheckType == 3;
    }

    public final void onSlideVerified() {
        sendCaptcha();
        slideVerification.setVisibility(View.GONE);
        captchaLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps only the "medium" field of the send response, which onCaptchaSent uses to pick its
     * toast; it is static so it can serve as a method reference in map.
     */
    public static String desensitize(String json) throws Exception {
        return JsonRequests.getStringFieldFromJson(json, "medium");
    }

    /**
     * The countdown keeps running after a successful send. The medium is compared
     * case-insensitively, and an unrecognised value falls back to a toast chosen by the current
     * channel.
     */
    public final void onCaptchaSent(String medium) throws Exception {
        focusCaptchaInput();
        if ("voice".equalsIgnoreCase(medium)) {
            showToast(R.string.send_voice_verification_code_success);
        } else if ("sms".equalsIgnoreCase(medium)) {
            showToast(R.string.message_send);
        } else {
            showToast(usePhoneVerify ? R.string.message_send : R.string.forget_password_verification_code_send);
        }
    }

    private void focusCaptchaInput() {
        if (captchaInput != null) {
            captchaInput.setFocusable(true);
            captchaInput.setFocusableInTouchMode(true);
            captchaInput.requestFocus();
        }
    }

    /**
     * Reads code, error, message and descriptor from the error message's JSON; the descriptor,
     * when present, replaces error in the log text. In the rate-limit branch, again_minutes is
     * read from the message field parsed as JSON, so a value of 5 gives the minutes toast with 5,
     * while zero or less gives the generic frequency toast.
     */
    public final void onSendCaptchaError(Throwable throwable) throws Exception {
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            int errorCode = exception.getErrorCode();
            String errorMsg = exception.getErrorMsg();
            int code = JsonRequests.getIntField(errorMsg, "code");
            String error = JsonRequests.getStringFieldFromJson(errorMsg, "error");
            String message = JsonRequests.getStringFieldFromJson(errorMsg, "message");
            String descriptor = JsonRequests.getStringFieldFromJson(errorMsg, "descriptor");
            String errorType = TextUtils.isEmpty(descriptor) ? error : descriptor;
            if (code == 150732808 ||
                    "verification/send_code_out_of_limit".equals(error)) {
                int again_minutes = JsonRequests.getIntField(message, "again_minutes");
                String toastMsg = again_minutes > 0 ? getString(R.string.captcha_code_get_frequent, again_minutes)
                        : getString(R.string.frequently_fail);
                showToast(toastMsg);
            } else if (code == 150732807) {
                showToast(R.string.forget_password_send_code_failure);
            } else if (code == 150732801) {
                showToast(R.string.forget_password_send_code_failure);
            } else if (code == 150757377) {
                showToast(R.string.forget_password_send_code_failure);
            } else {
                showToast(R.string.forget_password_send_code_failure);
                // Logs the HTTP-level errorCode when the parsed code is -1, otherwise the parsed
                // code.
                AppLog.error(AppLog.tag, "sendCaptcha error >>>>>>" + (code == -1 ? errorCode : code) + ":" + errorType);
            }
        } else {
            if (throwable != null) {
                AppLog.error(AppLog.tag, "sendCaptcha error >>>>>>" + throwable.getLocalizedMessage());
            }
            showToast(R.string.forget_password_send_code_failure);
        }
        // Ends the countdown so the user can ask for a new code right away after a failure.
        stopCountDown();
    }

    // 60-second countdown before a new code can be requested
    @SuppressLint("SetTextI18n")
    private void startCountDown() {
        setCaptchaButtonEnabled(false);
        // Emits 0, 1, … 60 once a second, starting at once; take(61) bounds the stream so it
        // finishes on its own.
        countDownDisposable = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(61L)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onCountDownTick);
    }

    public final void onCountDownTick(Long time) throws Exception {
        if (time == null) {
            return;
        }
        // Trace: tick 0 shows 60 and tick 59 shows 1, then tick 60 passes 59 and resets the
        // button, so the label counts 60 down to 1. A disposed subscription also ends it early.
        if (countDownDisposable == null || countDownDisposable.isDisposed() || time > 59) {
            stopCountDown();
        } else {
            long tick = 60 - time;
            sendCaptchaButton.setText(tick + getString(R.string.forget_password_time));
        }
    }

    private void stopCountDown() {
        setCaptchaButtonEnabled(true);
        // Re-enables the button and restores its label whether or not a countdown was running.
        RxUtils.disposeAll(countDownDisposable);
        sendCaptchaButton.setText(getString(R.string.forget_password_get_codes));
    }

    /**
     * The pass token is not kept; this only records that the submit step succeeded before the
     * login step runs.
     */
    public final void markVerifyStarted(String passToken) throws Exception {
        verifyPassed = true;
    }

    public final Publisher<Boolean> verifyAuthCode(String authCode) throws Exception {
        // Logs in with the string returned by the submit step; its result is what onVerifyResult
        // receives.
        return LoginHelper.startLoginWithToken(authCode, null, getActivity(), true, false, true);
    }

    public final void onVerifyResult(Boolean response) throws Exception {
        // The login result value is ignored, and any emission counts as success.
        onLoginSuccess();
    }

    public final void onVerifyError(Throwable throwable) throws Exception {
        hideLoading();
        // After a successful submit, failures go to the login-error handling; before that, to the
        // code-error toasts.
        if (verifyPassed) {
            handleVerifyError(throwable);
        } else {
            showVerifyError(throwable);
        }
    }

    /**
     * Stores the token so onCheckPassed can save it once the access check passes.
     */
    public final void onTokenReceived(String clientToken) throws Exception {
        verifyToken = clientToken;
        verifyPassed = true;
    }

    /**
     * Static so it can be passed to flatMap as a method reference; it checks the token against the
     * app's customize id.
     */
    public static Publisher<Integer> buildAccountSession(String clientToken) throws Exception {
        return ClientIdUtil.checkAccessToken(clientToken, AppContext.getContext().getCustomizeId());
    }

    public final void onCheckPassed(int errcode) {
        hideLoading();
        // 0: the check passed and the host can be added
        if (errcode == 0) {
            // Saves the account with the received token and returns a flag so the previous screen
            // knows to refresh its host list.
            getAccountManager().saveAccountWithToken(account, verifyToken, true, 0L, true, "", false, SessionState.isOverseas());
            final Bundle bundle = new Bundle();
            bundle.putBoolean("UPDATE_HOST_MANAGER", true);
            backFragment(bundle);
            showToast(R.string.add_success);
        } else if (errcode == 134225924) {
            showToast(R.string.check_complete);
            backFragment();
        } else {
            showToast(R.string.check_complete);
            backFragment();
        }
    }

    public final void onAddDeviceError(Throwable throwable) throws Exception {
        hideLoading();
        // Once the submit step has succeeded, a later failure still ends the screen with a
        // completion toast instead of an error.
        if (verifyPassed) {
            showToast(R.string.check_complete);
            backFragment();
        } else {
            showVerifyError(throwable);
        }
    }

    public final void handleVerifyError(Throwable error) {
        // A user-not-found error with type 0 returns to the previous screen with a high-risk flag;
        // with any other type it stores the account and an empty password in the object map and
        // opens the real-name relogin dialog.
        if (LoginHelper.isUserNotFoundError(error) && securityCheckType == 0) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("security_check_high_risk", true);
            backFragment(bundle);
        } else if (LoginHelper.isUserNotFoundError(error)) {
            getObjectMap().put("KEY_USERNAME", account);
            getObjectMap().put("KEY_PASSWORD", "");
            AccountHelper.reloginWithDialog(this, getMainActivity(), getUserName(),
                    getPassword(), "REAL_NAME_AUTH_DIALOG");
        } else if (error instanceof ApiException) {
            ApiException apiException = (ApiException) error;
            int errorCode = apiException.getErrorCode();
            // One specific API code opens a different relogin dialog; all other errors return to
            // the previous screen with a completion toast.
            if (errorCode == 134225926) {
                AccountHelper.reloginWithDialog(this, getMainActivity(), getUserName(),
                        getPassword(), "FORMAL_PROHIBITION_DIALOG");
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
     * Chain: submit the code, mark the submit as passed, log in with the returned token, and on
     * success store the user's details; errors are routed by onVerifyError using verifyPassed.
     */
    public final void submitPasswordVerify(String captcha, String memo) {
        showLoading();
        verifyPassed = false;
        String verifyClientId = ClientIdUtil.getClientId();
        Disposable disposable = ApiClient.submitFeedback(verifyClientId, account, memo,
                usePhoneVerify, captcha).doOnNext(this::markVerifyStarted)
                .flatMap(this::verifyAuthCode)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onVerifyResult, this::onVerifyError);
        // Registering the subscription lets onDestroy cancel it if the user leaves mid-request.
        getDisposableList().add(disposable);
    }

    private void onLoginSuccess() {
        // Account, email and phone are saved before moving on, and null contacts are passed as
        // they are.
        AppContext.getContext().getDataManager().saveUserAccount(account);
        AppContext.getContext().getDataManager().saveUserEmail(emailAddress, account);
        AppContext.getContext().getDataManager().saveUserPhone(mobileNumber, account);
        hideLoading();
        showToast(R.string.login_success);
        hideSoftInput();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        // Opens the host list with release_all_fragment set, after hiding the keyboard and the
        // dialog.
        startFragment(HostListFragment.class, bundle, 4, true);
    }

    /**
     * Uses the same submit step as the password path but keeps the returned token and runs an
     * access-token check instead of a login.
     */
    public final void submitMobileVerify(String captcha, String memo) {
        showLoading();
        verifyPassed = false;
        String clientId = ClientIdUtil.getClientId();
        Disposable disposable = ApiClient.submitFeedback(clientId, account, memo,
                usePhoneVerify, captcha).doOnNext(this::onTokenReceived)
                .flatMap(SecurityVerifyFragment2::buildAccountSession)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onCheckPassed, this::onAddDeviceError);
        getDisposableList().add(disposable);
    }

    /**
     * Clears the pending check on the remote-access opener before returning with a
     * device_safe_verify flag.
     */
    public final void onDeviceSafeVerified() {
        hideLoading();
        RemoteAccessOpener.getInstance().setCheckPending(false);
        Bundle bundle = new Bundle();
        bundle.putBoolean("device_safe_verify", true);
        backFragment(bundle);
    }

    public final void onDeviceListError(Throwable throwable) throws Exception {
        hideLoading();
        showVerifyError(throwable);
    }

    /**
     * Does not touch verifyPassed; every error in this chain goes straight to showVerifyError.
     */
    public final void submitDeviceVerify(String captcha) {
        showLoading();
        AnalyticsHelper.recordEventWithParams("设备列表身份验证弹层", "设备列表身份验证弹层_验证身份", "提交");
        Disposable disposable = ApiClient.submitAccountVerify(account, usePhoneVerify, captcha)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onDeviceListSuccess, this::onDeviceListError);
        getDisposableList().add(disposable);
    }

    public final void onDeviceListSuccess(String data) throws Exception {
        onDeviceSafeVerified();
    }

    public final void sendCaptcha() {
        boolean isNetWorkConnected = NetworkUtils.isNetworkAvailable(getActivity());
        if (isNetWorkConnected) {
            Flowable<String> command;
            // The countdown starts before the request is built, so the button is disabled at once
            // even if the request then fails.
            startCountDown();
            if (isDeviceListMode()) {
                // Device-list mode uses its own send endpoint, which takes only the channel and no
                // client id or account.
                command = ApiClient.sendDeviceVerifyCode(usePhoneVerify);
            } else {
                String clientId = ClientIdUtil.getClientId();
                command = ApiClient.sendVerifyCode(clientId, account, usePhoneVerify);
            }
            // Success and failure both arrive on the main scheduler, so the handlers can update
            // views directly.
            Disposable disposable = command.map(SecurityVerifyFragment2::desensitize)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(this::onCaptchaSent, this::onSendCaptchaError);
            getDisposableList().add(disposable);
        } else {
            showToast(R.string.auth_login_get_network_error);
        }
    }

    public final void showVerifyError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            String errorMsg = exception.getErrorMsg();
            int errorCode = exception.getErrorCode();
            int code = JsonRequests.getIntField(errorMsg, "code");
            String error = JsonRequests.getStringFieldFromJson(errorMsg, "error");
            String error_descriptor = JsonRequests.getStringFieldFromJson(errorMsg, "descriptor");
            String errorType = TextUtils.isEmpty(error_descriptor) ? error : error_descriptor;
            // Two codes mean a wrong-code toast and one means a page-timeout toast; "error"
            // strings for lock or frequency failures share a rate-limit toast.
            if (code == 150732801
                    || code == 150732807) {
                showToast(R.string.email_code_erro);
            } else if (code == 150757377) {
                showToast(R.string.page_waiting_too_long);
            } else if ("authentication/get_lock_failed".equals(error)
                    || "authentication/frequent_requests".equals(error)) {
                showToast(R.string.sms_auth_frequent);
            } else {
                // Unmatched API errors are logged with the same code and descriptor rule as
                // onSendCaptchaError.
                AppLog.error(AppLog.tag, "sendCaptcha error >>>>>>" + (code == -1 ? errorCode : code) + ":" + errorType);
                showToast(R.string.security_auth_fail);
            }
        } else {
            if (throwable != null) {
                AppLog.error(AppLog.tag, "sendCaptcha error >>>>>>" + throwable.getLocalizedMessage());
            }
            showToast(R.string.security_auth_fail);
        }
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    /**
     * Colour follows the enabled state so the disabled countdown button looks inactive.
     */
    public final void setCaptchaButtonEnabled(boolean enabled) {
        sendCaptchaButton.setEnabled(enabled);
        sendCaptchaButton.setTextColor(getActivity().getResources().getColor(
                enabled ? R.color.text_orayred_enable : R.color.getCaptch_unclickable));
    }

    /**
     * Switches text colour and background together with the enabled state.
     */
    public final void setCommitEnabled(boolean enabled) {
        commitButton.setEnabled(enabled);
        int textColor = enabled ? R.color.white: R.color.btn_unable_color;
        commitButton.setTextColor(getActivity().getResources().getColor(textColor));
        int resource = enabled ? R.drawable.g_button_login_selector : R.drawable.g_button_login_enable;
        commitButton.setBackgroundResource(resource);
    }

    public final void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    public final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }
}
