/*
 * Collects a password for a mobile number that arrives already filled in, validates it, and sends
 * a registration request whose body depends on the register type read from the fragment arguments.
 * onCreate reads the arguments, onCreateView inflates the layout once and wires the views, and a
 * confirm click runs network, privacy-consent and password checks before calling registerAccount.
 * registerAccount chains a client-id fetch, the register post and an account request into one Rx
 * pipeline. It keeps the Disposable in registerRequest so onDestroy can dispose it, and sends the
 * outcome to onRegisterSuccess or onRegisterError. On success goToNextStep hands the username and
 * password to RegisterCompleteFragment.
 */
package app.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.auth2.ClientIdUtil;
import app.dialog.LoadingDialog;
import app.dialog.PrivacyPolicyDialog;
import app.fragment.BaseFragment;
import me.RegisterCompleteFragment;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import app.parser.JsonRequests;

import app.util.AppLog;
import app.util.AnalyticsHelper;
import app.util.EditTextHelper;
import app.util.HashUtils;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.UmengStats;
import app.util.ViewUtils;
import app.util.WeChatLogin;
import app.util.LinkOpener;

import org.reactivestreams.Publisher;

import io.reactivex.disposables.Disposable;

/**
 * Sets a password for the mobile number passed in the arguments, then continues to
 * RegisterCompleteFragment. The register type chooses which request body is sent.
 */
public class AccountRegisterFragment extends BaseFragment implements View.OnClickListener, LoadingDialog.OnTimeoutListener {
    /**
     * The three register types. registerType is compared against them ignoring case, and any other
     * value, including null, takes the default branch in registerAccount and goToNextStep.
     */
    public static final String WECHAT_REGISTER = "wechat_register";
    public static final String CAPTCHA_REGISTER = "captcha_register";
    public static final String AUTH_REGISTER = "auth_register";

    public View rootView;
    public EditText passwordEdit;
    public String mobile;
    public ImageButton eyeButton;
    public Button confirmButton;
    public CheckBox privacyCheckBox;
    /**
     * Flipped by each eye-button click; starts false, so the password begins hidden.
     */
    public boolean passwordVisible = false;
    /**
     * Holds the running registration chain so that disposeRequest, called from onDestroy, can
     * cancel it.
     */
    public Disposable registerRequest;
    public LoadingDialog loadingDialog;

    // 手机注册，密码提示
    public View passwordTipsLayout;
    public TextView passwordTipsText;

    public String wechatAuthCode;
    // 验证码
    public String verifyCode;
    // 注册类型
    public String registerType;

    /**
     * Second network step: the string emitted by the register post arrives here as token, and the
     * string this emits reaches onRegisterSuccess as registerResult.
     */
    public static Publisher<String> fetchAccountInfo(String token) throws Exception {
        return JsonRequests.getStringObservable(token, "account");
    }

    /**
     * Posts the prepared register body; its emitted string is passed on to fetchAccountInfo.
     */
    public static Publisher<String> requestRegister(String registerData, String clientId) throws Exception {
        return SunloginApi.postEncodedPayload(registerData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read only when getAccountManager() is non-null; otherwise every field
        // stays null, and a null registerType selects the default register body.
        if (getAccountManager() != null) {
            mobile = getArguments().getString("mobile");
            wechatAuthCode = getArguments().getString("wechat_auth_code");
            verifyCode = getArguments().getString("verifycode");
            registerType = getArguments().getString("register_type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with setDefaultMode in onPause, so light mode is in effect only while this
        // fragment is resumed.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept on the fragment, so when the view is created again the same layout is
        // returned and initViews runs only once per instance, which keeps the listeners and the
        // loading dialog from being created twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.weixin_register_ui, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeRequest();
    }

    private void initViews() {
        TextView titleTextView = rootView.findViewById(R.id.g_headtitle_title_textview);
        passwordTipsLayout = rootView.findViewById(R.id.password_tips_view);
        passwordTipsText = rootView.findViewById(R.id.password_tips);

        // 标题
        titleTextView.setText(R.string.account_secure);
        setTitleTextColor(titleTextView);

        EditText phoneEdit = rootView.findViewById(R.id.et_phone_num);
        if (!TextUtils.isEmpty(mobile)) {
            phoneEdit.setText(mobile);
        }
        // The number is shown but cannot be edited; registerAccount sends the mobile field from
        // the arguments, not this text.
        phoneEdit.setEnabled(false);
        eyeButton = rootView.findViewById(R.id.show_open_eye);
        confirmButton = rootView.findViewById(R.id.confirm);

        eyeButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipTextRes(R.string.g_logining);
        loadingDialog.setTimeoutSeconds(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);

        passwordEdit = rootView.findViewById(R.id.et_password);
        // Any edit to the password hides a password error that is already shown.
        passwordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                hidePasswordTipView();
            }
        });
        passwordEdit.requestFocus();

        EditTextHelper.bindClearButton(eyeButton, passwordEdit);

        privacyCheckBox = rootView.findViewById(R.id.agree_privacy);
        privacyCheckBox.setOnCheckedChangeListener(this::onPrivacyChecked);
        // Confirm starts disabled and is enabled only through onPrivacyChecked when the box is
        // checked.
        setConfirmEnabled(false);

        confirmButton.setOnClickListener(this);
        rootView.findViewById(R.id.account_register_link).setOnClickListener(this);
        rootView.findViewById(R.id.account_private_policy).setOnClickListener(this);

        // Passing null still marks these rows clickable in Android, so taps on them are consumed
        // by the rows and do nothing.
        rootView.findViewById(R.id.phone_layout).setOnClickListener(null);
        rootView.findViewById(R.id.password_layout).setOnClickListener(null);

        // The policy dialog appears each time the views are built; rejecting it hides the keyboard
        // and goes back with backFragment(3).
        showExitDialog();
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        new PrivacyPolicyDialog(getActivity())
                .setRejectListener((dialog, which) -> {
                    hideSoftInput();
                    backFragment(3);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .show();
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    /**
     * Text colour and background change together with the enabled flag, so the button's look
     * always matches whether it can be pressed.
     */
    private void setConfirmEnabled(boolean value) {
        confirmButton.setEnabled(value);
        confirmButton.setTextColor(value ? getActivity().getResources().getColor(R.color.white) : getActivity().getResources().getColor(R.color.btn_unable_color));
        confirmButton.setBackgroundResource(value ? R.drawable.g_button_login_selector : R.drawable.g_button_login_enable);
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        AnalyticsHelper.recordEventWithParams("登录注册", "微信登录_账号安全", "返回");
        return super.onBackPressed();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Checks run in a fixed order and only the first failure is reported: offline with an
        // empty password shows the network toast, not the empty-password error.
        if (id == R.id.confirm) {
            final String password = passwordEdit.getText().toString();
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showToast(R.string.accountlogon_network_noconnect);
            } else if (!privacyCheckBox.isChecked()) {
                showToast(R.string.please_agree_privacy);
            } else if (TextUtils.isEmpty(password)) {
                showPasswordError(getString(R.string.Password_can_not_be_empty));
            } else if (!ViewUtils.isValidPassword(password)) {
                showPasswordError(getString(R.string.legal_password));
            } else {
                AnalyticsHelper.recordKeyValue("微信登录_账号安全", "确定");
                registerAccount(mobile, password);
            }
        } else if (id == R.id.show_open_eye) {
            passwordVisible = !passwordVisible;
            ViewUtils.setPasswordVisible(passwordVisible, passwordEdit, eyeButton);
        } else if (id == R.id.account_register_link) {
            LinkOpener.openInBrowser("http://links.example/rqWrqs", getActivity());
        } else if (id == R.id.account_private_policy) {
            LinkOpener.openInBrowser("http://links.example/Hdqaaq", getActivity());
        }

        // Every click is tracked, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onPrivacyChecked(CompoundButton buttonView, boolean isChecked) {
        setConfirmEnabled(isChecked);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * The username is the mobile number. For WECHAT_REGISTER the number fills two fields, together
     * with verifyCode and wechatAuthCode. For CAPTCHA_REGISTER verifyCode is sent. In the default
     * case the MD5 text of the number takes the place of the code.
     */
    public final void registerAccount(final String username, final String password) {
        showLoadingDialog();
        String registerData;
        if (WECHAT_REGISTER.equalsIgnoreCase(registerType)) {
            registerData = JsonRequests.generateMobileLoginJson(username, username, password, verifyCode, wechatAuthCode);
        } else if (CAPTCHA_REGISTER.equalsIgnoreCase(registerType)) {
            registerData = JsonRequests.generateMobileRegisterJson(username, password, verifyCode);
        } else {
            registerData = JsonRequests.generateMobileRegisterJson(username, password, HashUtils.md5Text(username));
        }
        // The loading dialog shown above is dismissed by both end handlers, so each path out of
        // the chain closes it.
        registerRequest = ClientIdUtil.fetchClientId()
                .flatMap(clientId -> requestRegister(registerData, clientId))
                .flatMap(AccountRegisterFragment::fetchAccountInfo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(result -> onRegisterSuccess(username, password, result), this::onRegisterError);
    }

    /**
     * Any failure in the three steps ends here with a generic toast; the throwable itself is not
     * shown.
     */
    public final void onRegisterError(Throwable throwable) throws Exception {
        dismissLoadingDialog();
        showToast(R.string.dlg_title);
    }

    /**
     * registerResult is only logged; moving on depends solely on the chain finishing without
     * error.
     */
    public final void onRegisterSuccess(String username, String password, String registerResult) throws Exception {
        AppLog.info("result", "registerResult>>>" + registerResult);
        dismissLoadingDialog();
        goToNextStep(username, password);
    }

    private void disposeRequest() {
        RxUtils.disposeAll(registerRequest);
    }

    /**
     * For WeChat registration, turns on auto-login before handing the new credentials to
     * RegisterCompleteFragment.
     */
    public final void goToNextStep(String username, String password) {
        Bundle data = new Bundle();
        // Auto-login is saved only for WeChat registration; the other types move on without it.
        if (WECHAT_REGISTER.equalsIgnoreCase(registerType)) {
            WeChatLogin.saveAutoLoginPref(true);
        }
        data.putString("KEY_USERNAME", username);
        data.putString("KEY_PASSWORD", password);
        // Called with the mobile field, which is the same value as username when reached from
        // registerAccount.
        UmengStats.register(mobile);
        startFragment(RegisterCompleteFragment.class, data, 3, true);
    }

    /**
     * 显示设置密码错误提示
     */
    public final void showPasswordError(String errorMsg) {
        // The tip stays visible until the password text changes, which calls hidePasswordTipView.
        passwordTipsLayout.setVisibility(View.VISIBLE);
        passwordTipsText.setText(errorMsg);
    }

    /**
     * 隐藏密码设置提示
     */
    public static void hidePasswordTips(AccountRegisterFragment fragment) {
        // Static entry that forwards to the instance method on the given fragment.
        fragment.hidePasswordTipView();
    }

    /**
     * 隐藏密码设置提示
     */
    public final void hidePasswordTipView() {
        passwordTipsLayout.setVisibility(View.GONE);
    }

}
