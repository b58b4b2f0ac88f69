/*
 * Screen where a user arriving from WeChat, SMS captcha or an authorization flow sets a password
 * for a fixed phone number and creates the account. Arguments read in onCreate pick the flow.
 * initView wires the inputs and shows the policy dialog, and confirm stays disabled until the
 * agreement box is checked. onClick validates the password and calls registerAccount, which builds
 * flow-specific JSON and sends it once a client id is obtained. On success it hands username and
 * password to RegisterComplete, and the pending request kept in registerDisposable is disposed in
 * onDestroy.
 */
package com.brivatia.sunlogin.ui.thirdlogin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.dialog.UserPolicyDialog;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.RegisterComplete;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.util.TruckMessageUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WeChatUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class AccountRegisterUIView extends FragmentUI implements View.OnClickListener, LoadingDialog.OnTimeoutListener {

    /**
     * Any register_type other than the WeChat and captcha values, including null, takes the
     * authorization-code branch in registerAccount.
     */
    public static final String AUTH_REGISTER_TYPE = "auth_register";
    public static final String WECHAT_REGISTER_TYPE = "wechat_register";
    public static final String CAPTCHA_REGISTER_TYPE = "captcha_register";
    private View mView;
    private Button confirm;
    private ImageButton show_open_eye;
    private LoadingDialog loadingDialog;
    private EditText et_password;
    private String phoneNumber;
    private boolean isShowPassword = false;
    private String authCode;
    private String verifyCode;
    private String registerType;
    /**
     * Holds the in-flight registration chain so onDestroy can dispose it.
     */
    private Disposable registerDisposable;
    private TextView passwordTips;
    private View passwordTipsView;
    private CheckBox agree_privacy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only when getAccountManager returns non-null; otherwise every field
        // stays null, the phone box stays empty and registration takes the authorization branch.
        if (getAccountManager() != null) {
            phoneNumber = getArguments().getString("mobile");
            authCode = getArguments().getString("wechat_auth_code");
            verifyCode = getArguments().getString("verifycode");
            registerType = getArguments().getString("register_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initView, and with it the policy dialog, runs only the
        // first time a view is created for this instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.weixin_register_ui, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView textView = mView.findViewById(R.id.g_headtitle_title_textview);
        passwordTipsView = mView.findViewById(R.id.password_tips_view);
        passwordTips = mView.findViewById(R.id.password_tips);
        textView.setText(R.string.account_secure);
        setTitleTextColor(textView);
        EditText et_phone_num = mView.findViewById(R.id.et_phone_num);
        if (!TextUtils.isEmpty(phoneNumber)) {
            et_phone_num.setText(phoneNumber);
        }
        // The phone box is display-only; registration always uses the argument value in
        // phoneNumber, not the box text.
        et_phone_num.setEnabled(false);
        show_open_eye = mView.findViewById(R.id.show_open_eye);
        confirm = mView.findViewById(R.id.confirm);
        show_open_eye.setOnClickListener(this);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTips(R.string.g_logining);
        loadingDialog.setTimeOut(30000);
        // On timeout the dialog calls onTimeOut, which only shows a toast and does not dispose
        // registerDisposable.
        loadingDialog.setOnTimeoutListener(this);
        et_password = mView.findViewById(R.id.et_password);
        et_password.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error tip shown by showPasswordError.
                clearPwdError();
            }
        });
        et_password.requestFocus();
        TextWatcherPasswordUtils.setPasswordTextWatcher(show_open_eye,et_password);
        agree_privacy = mView.findViewById(R.id.agree_privacy);
        // Checking the agreement box enables confirm and unchecking disables it; the call below
        // sets the disabled style before any change happens.
        agree_privacy.setOnCheckedChangeListener((compoundButton, b) -> {
            setRegisterButtonStatus(b);
            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        });
        setRegisterButtonStatus(false);
        confirm.setOnClickListener(this);
        mView.findViewById(R.id.account_register_link).setOnClickListener(this);
        mView.findViewById(R.id.account_private_policy).setOnClickListener(this);
        // A null listener still marks these rows clickable on Android, so taps on them are
        // consumed without action.
        mView.findViewById(R.id.phone_layout).setOnClickListener(null);
        mView.findViewById(R.id.password_layout).setOnClickListener(null);
        showUserPolicyDialog();
    }

    /**
     * 条款没同意前登录按钮是灰色的，不可操作
     */
    private void setRegisterButtonStatus(boolean isAgree) {
        confirm.setEnabled(isAgree);
        confirm.setTextColor(isAgree ? getActivity().getResources().getColor(R.color.white) :
                getActivity().getResources().getColor(R.color.btn_unable_color));
        confirm.setBackgroundResource(isAgree ? R.drawable.g_button_login_selector : R.drawable.g_button_login_enable);
    }

    private void showUserPolicyDialog() {
        UserPolicyDialog userPolicyDialog = new UserPolicyDialog(getActivity());
        userPolicyDialog.setNegativeButton((dialog, which) -> {
            // Declining the policy hides the keyboard and leaves this screen through
            // backFragment(3).
            hideSoftInput();
            backFragment(3);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        userPolicyDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            String password = et_password.getText().toString();
            // Checks stop at the first failure in this order: network, agreement, empty password,
            // password rules; the first two show toasts, the last two the inline tip.
            if (!NetWorkUtil.hasActiveNet(getActivity())) {
                showToast(R.string.accountlogon_network_noconnect);
            } else if (!agree_privacy.isChecked()) {
                showToast(R.string.please_agree_privacy);
            } else if (TextUtils.isEmpty(password)) {
                showPasswordError(getString(R.string.Password_can_not_be_empty));
            } else if (!UIUtils.isLegalPassword(password)) {
                showPasswordError(getString(R.string.legal_password));
            } else {
                StatisticUtil.sendSensorEvent("微信登录_账号安全", "确定");
                registerAccount(phoneNumber, password);
            }
        } else if (id == R.id.show_open_eye) {
            // The flag flips before UIUtils applies it to the field and eye icon, so each tap
            // alternates the state.
            isShowPassword = !isShowPassword;
            UIUtils.isShowPassword(isShowPassword, et_password, show_open_eye);
        } else if (id == R.id.account_register_link) {
            WebOperationUtils.redirectURL("http://short.vendor.example/register-agreement", getActivity());
        } else if (id == R.id.account_private_policy) {
            WebOperationUtils.redirectURL("http://short.vendor.example/privacy-policy", getActivity());
        }
        // Click tracking runs for every id, including ones no branch handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 表明登录密码注册账号
     */
    private void registerAccount(String username, String password) {
        showLoadingDialog();
        String registerJson = "";
        // WeChat passes the phone number as both name fields plus verify and auth codes; captcha
        // sends the verify code; the fallback sends the MD5 of the phone number in place of the
        // verify code.
        if (WECHAT_REGISTER_TYPE.equalsIgnoreCase(registerType)) {
            // 微信注册，以手机号为用户名
            registerJson = JSONUtils.generationWeChatRegisterJSON(username, username, password, verifyCode, authCode);
        } else if (CAPTCHA_REGISTER_TYPE.equalsIgnoreCase(registerType)) {
            // 手机号验证码注册
            registerJson = JSONUtils.generationMobileRegisterJSON(username, password, verifyCode);
        } else {
            // 授权码注册
            registerJson = JSONUtils.generationMobileRegisterJSON(username, password, MD5.string2Md5(username));
        }
        // Copy needed because registerJson is reassigned above and a lambda may only capture
        // effectively final locals.
        String finalRegisterJson = registerJson;
        // The client id is fetched first but not passed on; the chain only waits for it before
        // sending the JSON, and the "account" value pulled from the reply is only logged.
        registerDisposable = SecurityUtils.getClientIdWithFlow()
                .flatMap(clientId -> RequestServerUtils.weChatRegister(finalRegisterJson))
                .flatMap(result -> JSONUtils.flatMapJSONString(result, "account"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(
                        registerResult -> {
                            LogUtil.i("result", "registerResult>>>" + registerResult);
                            dismissLoadingDialog();
                            doOnRegisterSuccess(username, password);
                        }, throwable -> {
                            // Any failure in the chain, including the client-id step, dismisses
                            // the dialog and shows the same generic toast.
                            dismissLoadingDialog();
                            showToast(R.string.dlg_title);
                        })
        ;
    }

    /**
     * 注册成功登录
     */
    private void doOnRegisterSuccess(String username, String password) {
        Bundle bundle = new Bundle();
        // The WeChat-login flag is set only in the WeChat flow.
        if (WECHAT_REGISTER_TYPE.equalsIgnoreCase(registerType)) {
            WeChatUtils.setWeChatLogin(true);
        }
        // The plain password is passed to RegisterComplete under KEY_PASSWORD, with the phone
        // number as the username.
        bundle.putString("KEY_USERNAME", username);
        bundle.putString("KEY_PASSWORD", password);
        TruckMessageUtils.register(phoneNumber);
        startFragment(RegisterComplete.class, bundle, 3, true);
    }

    private void showLoadingDialog() {
        // loadingDialog is created in initView; these helpers do nothing before that.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    private void showPasswordError(String errorMessage) {
        passwordTipsView.setVisibility(View.VISIBLE);
        passwordTips.setText(errorMessage);
    }

    private void clearPwdError() {
        passwordTipsView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode is set while visible and reset in onPause, so the two calls must stay paired.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelDisposable();
    }

    @Override
    protected boolean onLeftClick() {
        // The title-bar back goes through onBackPressed so both back paths send the same statistic
        // event.
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        StatisticUtil.sendSensorEvent("登录注册", "微信登录_账号安全", "返回");
        return super.onBackPressed();
    }

    private void cancelDisposable() {
        // Hands registerDisposable to Subscribe.disposable on destroy; it is still null if no
        // registration was started.
        Subscribe.disposable(registerDisposable);
    }
}
