/*
 * Drives a security verification screen that sends a code to the user's bound phone or email and
 * checks it. The presenter created in createPresenter decides which of the three prompt methods
 * runs; those methods set mPhone, mEmail and isEmailVerify, which the get-code button, the mode
 * switch and submitVerify then read. Sending a code starts a 60-second countdown on
 * mTimerSubscription that onSendFailed stops. Once onRateLimited sets isVerifySkiped, the verify
 * button no longer needs a code and submitVerify goes straight to onVerifySuccess. onDestroy
 * undoes the presenter subscription, the timer and the keyboard mode set in initViews.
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
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;

import app.auth2.VerifyContract.CodeView;

import app.util.AccountHelper;
import app.util.AnalyticsHelper;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.ViewUtils;

import app.mvp.PresenterActivity;

import app.devicelist.HostListFragment2;

import app.dialog.SendCodeFailDialog;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;

import io.reactivex.disposables.Disposable;

/**
 * 安全验证页面，根据用户的绑定手机、邮箱，展示对应的验证方式，供用户选择验证
 */
public class SecurityVerifyFragment extends PresenterActivity<CodeView, ForgetPasswordPresenter> implements CodeView {

    public static final String TAG = "s0";
    /**
     * Countdown subscription from setSending; updateCountdown treats null or disposed as finished,
     * and onSendFailed and onDestroy dispose it.
     */
    public Disposable mTimerSubscription;
    public View mRootView;
    public boolean isLoginUiView;
    /**
     * Read from the arguments in onCreate; chooses between returning a result bundle and opening
     * the host list after success.
     */
    public boolean isAccountManager;//是否也是账号管理跳转过来的,用于处理账号管理界面，验证成功后的界面恢复
    public TextView mGetCodeView;
    public EditText mCodeEdit;
    public Button mVerifyImmediately;
    /**
     * Selects which address requestCode receives and which code type verifyCode checks; false
     * (phone) unless only an email is bound or the user switches.
     */
    public boolean isEmailVerify;
    public View mEmailVerify;
    public View mPhoneVerify;
    public TextView mEmailVerifyContent;
    public TextView mPhoneVerifyContent;
    public View mPhoneVerifyIcon;
    public View mEmailVerifyIcon;
    public SendCodeFailDialog mSendCodeFailDialog;
    /**
     * Once true, typing no longer toggles the verify button and submitVerify skips the code check.
     */
    public boolean isVerifySkiped;
    public String mPhone;
    public String mEmail;

    @Override
    public ForgetPasswordPresenter createPresenter() {
        return new ForgetPasswordPresenter();
    }


    @Override
    public void showLoadingView() {
        LoadingView.showLoadingWithBackground(mRootView);
    }

    @Override
    public void hideLoadingView() {
        LoadingView.hideLoading();
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    /**
     * 只有手机号
     */
    @Override
    public void showMobilePrompt(String phone) {
        mPhone = phone;
        mPhoneVerify.setVisibility(View.VISIBLE);
        mPhoneVerifyIcon.setVisibility(View.VISIBLE);
        mEmailVerify.setVisibility(View.GONE);
        mPhoneVerifyContent.setText(ViewUtils.maskPhoneNumber(phone));
        isEmailVerify = false;
    }

    /**
     * 只有邮箱，隐藏手机验证方式
     */
    @Override
    public void showEmailPrompt(String email) {
        mEmail = email;
        mPhoneVerify.setVisibility(View.GONE);
        mEmailVerify.setVisibility(View.VISIBLE);
        mEmailVerifyIcon.setVisibility(View.VISIBLE);
        mEmailVerifyContent.setText(maskAccount(email));
        isEmailVerify = true;
    }

    /**
     * 邮箱或手机号
     */
    @Override
    public void showBothAccounts(String phone, String email) {
        // With both bound, phone is preselected: its icon is visible and the email icon only
        // INVISIBLE, so switchVerifyMode can toggle the icons without moving the rows.
        mPhone = phone;
        mEmail = email;
        mPhoneVerify.setVisibility(View.VISIBLE);
        mEmailVerify.setVisibility(View.VISIBLE);
        mPhoneVerifyIcon.setVisibility(View.VISIBLE);
        mEmailVerifyIcon.setVisibility(View.INVISIBLE);
        mPhoneVerifyContent.setText(ViewUtils.maskPhoneNumber(phone));
        mEmailVerifyContent.setText(maskAccount(email));
        isEmailVerify = false;
    }

    private void setGetCodeEnable(boolean enable) {
        mGetCodeView.setEnabled(enable);
        mGetCodeView.setTextColor(enable ?
                getActivity().getResources().getColor(R.color.text_orayred_enable) :
                getActivity().getResources().getColor(R.color.getCaptch_unclickable));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setSending(final boolean isEmail) {
        setGetCodeEnable(false);
        // take(61) emits elapsed values 0 through 60, one per second, the first without delay;
        // updateCountdown shows 60 down to 1 and resets the button on the last value.
        mTimerSubscription = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(61L)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(elapsedSeconds -> updateCountdown(isEmail, elapsedSeconds));
    }

    /**
     * 每秒刷新获取验证码的倒计时，结束后恢复按钮
     */
    public final void updateCountdown(boolean isEmail, Long elapsedSeconds) throws Exception {
        if (elapsedSeconds == null) {
            return;
        }
        // Example: elapsed 59 shows "1" plus the suffix, elapsed 60 restores the button. A tick
        // arriving while the field is still null also resets it.
        if (mTimerSubscription == null || mTimerSubscription.isDisposed() || elapsedSeconds > 59L) {
            onSendFailed(isEmail);
        } else {
            mGetCodeView.setText(60L - elapsedSeconds + getString(R.string.forget_password_time));
        }
    }

    @Override
    public void onSendFailed(boolean isEmail) {
        setGetCodeEnable(true);
        // Also restores the get-code button when the countdown runs out, so this is the single
        // reset path, not only a failure handler.
        RxUtils.disposeAll(mTimerSubscription);
        mGetCodeView.setText(getString(R.string.forget_password_get_codes));
    }

    @Override
    public void onRateLimited() {
        isVerifySkiped = true;
        // Enabled here without any code text; the text watcher will not disable it again because
        // isVerifySkiped is now set.
        setVerifyButtonEnable(true);
        mVerifyImmediately.setText(R.string.skip_verify);
    }

    @Override
    public void onVerifySuccess(boolean isEmail) {
        if (isAccountManager) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("VERIFY_SECURITY_SUCCESS", true);
            backFragment(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("release_all_fragment", true);
            // The 4 and true are passed through as given to startFragment.
            startFragment(HostListFragment2.class, bundle, 4, true);
        }
    }

    @Override
    public void showToastMessage(int strResid) {
        showToast(strResid);
    }

    @Override
    public void showToastMessage(String string) {
        showToast(string);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both flags stay false, so back performs an account switch and success
        // opens the host list.
        if (bundle != null) {
            isLoginUiView = bundle.getBoolean("VERIFY_LOGIN_UI_VIEW");
            isAccountManager = bundle.getBoolean("VERIFY_ACCOUNT_MANAGER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so initViews and its
        // listeners are set up only once per instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.security_verify_view, container, false);
            initViews();
        }
        return mRootView;
    }

    private void initViews() {
        // Paired with setAdjustPan in onDestroy, which restores the window's soft-input mode on
        // leaving.
        ViewUtils.setAdjustNothing(getActivity());
        TextView textView = (TextView) mRootView.findViewById(R.id.g_headtitle_title_textview);
        textView.setText(R.string.security_verify);
        AnalyticsHelper.recordKeyValue("登录注册", "登录注册_安全验证");
        setTitleTextColor(textView);
        mRootView.findViewById(R.id.get_code_fail).setOnClickListener(v -> {
            AnalyticsHelper.recordKeyValue("登录注册", "安全验证_收不到验证码");
            // Created lazily and reused; it is told the current mode on each tap, so switching
            // modes changes the tips shown.
            if (mSendCodeFailDialog == null) {
                mSendCodeFailDialog = new SendCodeFailDialog(getActivity());
            }
            mSendCodeFailDialog.showEmailTips(isEmailVerify);
            mSendCodeFailDialog.show();
        });
        mGetCodeView = (TextView) mRootView.findViewById(R.id.get_codes);
        mGetCodeView.setOnClickListener(v -> {
            // Sends to the email or the phone according to the current mode, so switching modes
            // after sending makes the next request go to the other address.
            presenter.requestCode(getUserName(), isEmailVerify ? mEmail : mPhone, isEmailVerify);
        });
        mCodeEdit = (EditText) mRootView.findViewById(R.id.codes);
        mCodeEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                if (!isVerifySkiped) {
                    setVerifyButtonEnable(!TextUtils.isEmpty(mCodeEdit.getText()));
                }
            }
        });
        KeyBoardResolverHeightLinearLayout root = (KeyBoardResolverHeightLinearLayout) mRootView.findViewById(R.id
                .resolverView);
        mEmailVerify = mRootView.findViewById(R.id.email_verification_view);
        mEmailVerify.setOnClickListener(v -> {
            switchVerifyMode(true);
        });
        mPhoneVerify = mRootView.findViewById(R.id.phone_verification_view);
        mPhoneVerify.setOnClickListener(v -> {
            switchVerifyMode(false);
        });
        mEmailVerifyContent = mRootView.findViewById(R.id.email_verification_textview);
        mPhoneVerifyContent = mRootView.findViewById(R.id.phone_verification_textview);
        mPhoneVerifyIcon = mRootView.findViewById(R.id.phone_verification_icon);
        mEmailVerifyIcon = mRootView.findViewById(R.id.email_verification_icon);
        mVerifyImmediately = mRootView.findViewById(R.id.verify_immediately);
        mVerifyImmediately.setOnClickListener(v -> {
            submitVerify();
        });
        root.setOnKeyProviderHeightChange(getActivity(), mPhoneVerify);
        // Runs after all view lookups, because the prompt methods of this class write to
        // mPhoneVerify, mEmailVerify and their text and icon views.
        presenter.prefillAccount();
        // The verify button starts disabled until the text watcher sees a non-empty code or
        // onRateLimited enables it.
        setVerifyButtonEnable(false);
    }

    /**
     * Only the flag and the check icons change; row visibility set by the prompt methods is left
     * as is.
     */
    public final void switchVerifyMode(boolean configToEmail) {
        isEmailVerify = configToEmail;
        mEmailVerifyIcon.setVisibility(isEmailVerify ? View.VISIBLE : View.INVISIBLE);
        mPhoneVerifyIcon.setVisibility(isEmailVerify ? View.INVISIBLE : View.VISIBLE);
        AnalyticsHelper.recordEventWithParams("登录注册","安全验证_切换验证方式",configToEmail ? "邮箱" : "手机");
    }

    private void setVerifyButtonEnable(boolean enable) {
        mVerifyImmediately.setEnabled(enable);
        mVerifyImmediately.setTextColor(enable ? getActivity().getResources().getColor(R.color.white) :
                getActivity().getResources().getColor(R.color.btn_unable_color));
        mVerifyImmediately.setBackgroundResource(enable ? R.drawable.g_button_login_selector : R
                .drawable.g_button_login_enable);
    }

    /**
     * 确认验证
     */
    public final void submitVerify() {
        hideSoftInput();
        if (isVerifySkiped) {
            // Skipped verification always reports success as email, whatever mode is selected.
            onVerifySuccess(true);
            AnalyticsHelper.recordKeyValue("登录注册","安全验证_跳过验证");
        } else {
            String code = mCodeEdit.getText().toString();
            presenter.verifyCode(getUserName(), code, isEmailVerify);
            AnalyticsHelper.recordKeyValue("登录注册","安全验证_立即验证");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
        RxUtils.disposeAll(mTimerSubscription);
        ViewUtils.setAdjustPan(getActivity());
    }

    /**
     * Always returns true, so the back event counts as handled on both paths; from the login UI it
     * logs out, otherwise it switches back using the current user name and password.
     */
    @Override
    public boolean onBackPressed() {
        if (isLoginUiView) {
            AccountHelper.logoutAndBack(this);
        } else {
            AccountHelper.switchAccount(this, getMainActivity(), getUserName(), getPassword());
        }
        return true;
    }

    public final String maskAccount(String email) {
        if (email == null) {
            return "";
        }
        String maskString = email;
        int firstIndexOfAite = email.indexOf("@");
        if (firstIndexOfAite >= 0) {
            String prefix = email.substring(0, firstIndexOfAite);
            String endfix = email.substring(firstIndexOfAite);
            if (!TextUtils.isEmpty(prefix) && prefix.length() > 6) {
                // email.substring is safe here because the prefix starts at index 0, so its
                // indexes match those in the prefix.
                maskString = email.substring(0, 3) + "***"
                        + email.substring(prefix.length() - 3, prefix.length()) + endfix;
            } else if (!TextUtils.isEmpty(prefix) && prefix.length() > 2) {
                maskString = email.substring(0, 1)
                        + "***" + email.substring(prefix.length() - 1, prefix.length()) + endfix;
            }
        }
        return maskString;
    }
}
