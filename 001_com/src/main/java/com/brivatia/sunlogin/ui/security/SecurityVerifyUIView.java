/*
 * Fragment for the security verification step. It shows the masked phone number and/or email, lets
 * the user choose one, request a code and submit it. Requesting a code starts a 60-second
 * countdown on the get-code button, and the presenter stops it early if the send fails. A 6001
 * reply puts the screen into skip mode, where the verify button goes straight to success. Success
 * either returns a result bundle to the account-manager caller or opens the host list. The back
 * target depends on the arguments read in onCreate.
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
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.dialog.SendCodeFailDialog;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SecurityVerifyUIView extends BaseMVPFragmentUI<SecurityVerifyUIContract.ISecurityVerifyUIView, SecurityVerifyUIPresenter>
        implements SecurityVerifyUIContract.ISecurityVerifyUIView {

    private static final String TAG = "SecurityVerifyUIView";
    private View mView;
    private TextView getCodes;
    private EditText codes;
    private Button verify_immediately;
    private TextView email_verification_text;
    private TextView phone_verification_text;
    private View email_verification_view;
    private View phone_verification_view;
    private View phone_verification_icon;
    private View email_verification_icon;
    /**
     * This is the selected channel. The show* callbacks and changeVerifyView set it, and both
     * presenter requests read it.
     */
    private boolean isEmailVerify;
    private boolean isLoginUIView;
    private Disposable startTimeDisposable;
    private String mobile;
    private String email;
    /**
     * Once set by skipVerify it stays true for this fragment. It keeps the verify button enabled
     * whatever is typed.
     */
    private boolean isSkipVerify;
    private boolean isAccountManager;
    /**
     * Created on first tap and reused afterwards. Its content is refreshed for the current channel
     * on each show.
     */
    private SendCodeFailDialog sendCodeFailDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // VERIFY_LOGIN_UI_VIEW chooses the back target and VERIFY_ACCOUNT_MANAGER chooses the
            // success target. Both stay false when no arguments are passed.
            isLoginUIView = bundle.getBoolean("VERIFY_LOGIN_UI_VIEW");
            isAccountManager = bundle.getBoolean("VERIFY_ACCOUNT_MANAGER");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and returned again if the view is recreated. This way
        // initView and the listener wiring run once per fragment instance.
        if(mView == null){
            mView = inflater.inflate(R.layout.security_verify_view, container,false);
            initView();
        }
        return  mView;
    }

    private void initView() {
        UIUtils.setWindowManagerUnChange(getActivity());
        TextView headtitle_title = mView.findViewById(R.id.g_headtitle_title_textview);
        headtitle_title.setText(R.string.security_verify);
        //神策统计
        StatisticUtil.sendSensorEvent("登录注册", "登录注册_安全验证");
        setTitleTextColor(headtitle_title);
        TextView get_code_fail = mView.findViewById(R.id.get_code_fail);
        get_code_fail.setOnClickListener(v -> {
            StatisticUtil.sendSensorEvent("登录注册", "安全验证_收不到验证码");
            if(sendCodeFailDialog == null) {
                sendCodeFailDialog = new SendCodeFailDialog(getActivity());
            }
            sendCodeFailDialog.sendTipEmail(isEmailVerify);
            sendCodeFailDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        getCodes = mView.findViewById(R.id.get_codes);
        getCodes.setOnClickListener(v -> {
            // The stored email or mobile, filled in earlier by the show* callbacks, goes into the
            // presenter's password argument for the selected channel.
            presenter.sendVerifyCode(getUserName(),
                    isEmailVerify? email: mobile, isEmailVerify);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        codes = mView.findViewById(R.id.codes);
        codes.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // In skip mode, clearing the input must not disable the button.
                if(!isSkipVerify) {
                    setVerifyButtonEnable(!TextUtils.isEmpty(codes.getText()));
                }
            }
        });
        //减小第三方键盘弹起的压缩效果
        KeyBoardResolverHeightLinearLayout keyBoardResolverHeightLinearLayout = mView.findViewById(R.id.resolverView);
        email_verification_view = mView.findViewById(R.id.email_verification_view);
        email_verification_view.setOnClickListener(v -> {
            changeVerifyView(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        phone_verification_view = mView.findViewById(R.id.phone_verification_view);
        phone_verification_view.setOnClickListener(v -> {
            changeVerifyView(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        email_verification_text = mView.findViewById(R.id.email_verification_textview);
        phone_verification_text = mView.findViewById(R.id.phone_verification_textview);
        phone_verification_icon = mView.findViewById(R.id.phone_verification_icon);
        email_verification_icon = mView.findViewById(R.id.email_verification_icon);
        verify_immediately = mView.findViewById(R.id.verify_immediately);
        verify_immediately.setOnClickListener(v -> {
            sendSecurityVerify();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        keyBoardResolverHeightLinearLayout.setOnKeyProviderHeightChange(getActivity(), phone_verification_view);
        // This must come after every view lookup, because it calls the show* callbacks, which
        // touch those views.
        presenter.getVerifyWays();
        // The verify button starts disabled until a code is typed or skip mode turns on.
        setVerifyButtonEnable(false);
    }

    @Override
    public void showToastMessage(int stringId) {
        showToast(stringId);
    }

    @Override
    public void showToastMessage(String message) {
        showToast(message);
    }

    @Override
    public void showLoadingView() {
        LoadingAnimUtil.setBackgroundAndStartAnim(mView);
    }

    @Override
    public void hideLoadingView() {
        LoadingAnimUtil.stopAnim();
    }

    /**
     * @param isEmailVerify 是否是邮箱验证
     */
    @Override
    public void startTime(boolean isEmailVerify) {
        setEnableTextColor(false);
        // Ticks 0 to 60 arrive one second apart, starting at once, because take(61) allows 61
        // values. For tick n below 60 the label shows 60 - n, counting from 60 down to 1; for
        // example, tick 59 shows 1.
        startTimeDisposable = Flowable.interval(0,1, TimeUnit.SECONDS)
                .take(61L)
                .compose(Subscribe.switchSchedulers())
                .subscribe(aLong -> {
                    if (aLong == null) {
                        return;
                    }
                    // Tick 60 restores the button. So does a subscription that has already been
                    // disposed or not yet stored.
                    if (startTimeDisposable == null || startTimeDisposable.isDisposed() || aLong > 59L ) {
                        cancelTime(isEmailVerify);
                    } else {
                        getCodes.setText((60L - aLong) + getString(R.string.forget_password_time));
                    }
                });
    }

    private void setEnableTextColor(boolean isEnable) {
        getCodes.setEnabled(isEnable);
        // The enabled state and the colour change together, so the button looks inactive during
        // the countdown.
        getCodes.setTextColor(getActivity().getResources().getColor(isEnable ? R.color.text_orayred_enable : R.color.getCaptch_unclickable));
    }

    private void setVerifyButtonEnable(boolean isEnable) {
        verify_immediately.setEnabled(isEnable);
        verify_immediately.setTextColor(isEnable ? getActivity().getResources().getColor(R.color.white) :
                getActivity().getResources().getColor(R.color.btn_unable_color));
        verify_immediately.setBackgroundResource(isEnable ? R.drawable.g_button_login_selector : R.drawable.g_button_login_enable);
    }

    /**
     * Only the selection and the icons change. A running countdown continues, because it is shared
     * by both channels.
     */
    private void changeVerifyView(boolean isEmail) {
        isEmailVerify = isEmail;
        if (isEmail) {
            email_verification_icon.setVisibility(View.VISIBLE);
            phone_verification_icon.setVisibility(View.INVISIBLE);
        } else {
            phone_verification_icon.setVisibility(View.VISIBLE);
            email_verification_icon.setVisibility(View.INVISIBLE);
        }
        StatisticUtil.sendSensorEvent("登录注册", "安全验证_切换验证方式", isEmail ? "邮箱" : "手机");
    }

    @Override
    public void cancelTime(boolean isEmailVerify) {
        setEnableTextColor(true);
        Subscribe.disposable(startTimeDisposable);
        getCodes.setText(getString(R.string.forget_password_get_codes));
    }

    @Override
    public void skipVerify() {
        isSkipVerify = true;
        setVerifyButtonEnable(true);
        // The verify button's label and its behaviour change together. After this,
        // sendSecurityVerify skips the server check.
        verify_immediately.setText(R.string.skip_verify);
    }

    private void sendSecurityVerify() {
        hideSoftInput();
        // In skip mode no request is sent; securitySuccess(true) navigates directly.
        if(isSkipVerify) {
            securitySuccess(true);
            StatisticUtil.sendSensorEvent("登录注册", "安全验证_跳过验证");
        } else {
            String code = codes.getText().toString();
            presenter.sendVerifyResult(getUserName(), code, isEmailVerify);
            StatisticUtil.sendSensorEvent("登录注册", "安全验证_立即验证");
        }

    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // The method always returns true, so the back event is always consumed. The destination
        // depends on VERIFY_LOGIN_UI_VIEW.
        if(isLoginUIView) {
            PolicyDialogManagerUtils.backToLoginUI(this);
        } else {
            PolicyDialogManagerUtils.exit(this,getMainActivity(), getUserName(), getPassword());
        }
        return true;
    }


    @Override
    public void securitySuccess(boolean isNormal) {
        // The target depends only on isAccountManager; isNormal is not read here.
        if (isAccountManager) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("VERIFY_SECURITY_SUCCESS", true);
            backFragment(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("release_all_fragment", true);
            // The release_all_fragment flag goes to the host list screen together with the extra
            // arguments 4 and true.
            startFragment(HostListUI.class, bundle, 4, true);
        }
    }

    @Override
    public void showPhoneView(String mobile) {
        this.mobile = mobile;
        phone_verification_view.setVisibility(View.VISIBLE);
        phone_verification_icon.setVisibility(View.VISIBLE);
        email_verification_view.setVisibility(View.GONE);
        phone_verification_text.setText(UIUtils.sensitivityMobile(mobile));
        // A screen with one channel selects that channel, so later requests use it.
        isEmailVerify = false;
    }

    @Override
    public void showEmailView(String email) {
        this.email = email;
        phone_verification_view.setVisibility(View.GONE);
        email_verification_view.setVisibility(View.VISIBLE);
        email_verification_icon.setVisibility(View.VISIBLE);
        email_verification_text.setText(formatEmail(email));
        isEmailVerify = true;

    }

    @Override
    public void showPhoneAndEmail(String mobile, String email) {
        this.mobile = mobile;
        this.email = email;
        phone_verification_view.setVisibility(View.VISIBLE);
        email_verification_view.setVisibility(View.VISIBLE);
        phone_verification_icon.setVisibility(View.VISIBLE);
        email_verification_icon.setVisibility(View.INVISIBLE);
        phone_verification_text.setText(UIUtils.sensitivityMobile(mobile));
        email_verification_text.setText(formatEmail(email));
        // When both channels are shown, the phone starts out selected.
        isEmailVerify = false;

    }

    private String formatEmail(String email) {
        if (email == null) {
            return "";
        }
        int index = email.indexOf("@");
        if(index >= 0) {
            String emailPre = email.substring(0, index);
            String emailNex = email.substring(index, email.length());
            if(!TextUtils.isEmpty(emailPre) && emailPre.length() > 6) {
                emailPre =  email.substring(0, 3)  + "***" + email.substring(emailPre.length() - 3, emailPre.length());
                email = emailPre + emailNex;
            } else if(!TextUtils.isEmpty(emailPre) && emailPre.length() > 2) {
                emailPre =  email.substring(0, 1)  + "***" + email.substring(emailPre.length() - 1, emailPre.length());
                email = emailPre + emailNex;
            }
        }
        return email;
    }



    @Override
    public SecurityVerifyUIPresenter createPresenter() {
        return new SecurityVerifyUIPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.cancelDisposable();
        Subscribe.disposable(startTimeDisposable);
        UIUtils.setWindowManagerAdjustPan(getActivity());
    }
}
