/*
 * Runs the last step of a password reset: it checks a new password locally, then sends it through
 * one of two server calls. When SessionState.loginInfo reports isIsinitpw, it uses
 * updateSystemConfig, and failures are read from an ApiException's JSON "error" field. Otherwise
 * it uses loginWithToken with the account and token from the arguments, and the reply's JSON
 * "code" picks the message. onCreate reads those arguments before the view exists, and onClick
 * stores password, which navigateToSuccess later hands to AccountLoginFragment along with
 * accountName. In modify-password mode it records analytics events and logs the user out before
 * navigating.
 */
package app.forgetpassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.VerifyPasswordBean;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AccountHelper;
import app.util.AnalyticsHelper;
import app.util.EditTextHelper;
import app.util.InputValidator2;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.ViewUtils;

import app.fragment.BaseFragment;

import app.parser.JsonRequests;

import app.ixrolin.SessionState;

import app.login2.AccountLoginFragment;

import io.reactivex.disposables.Disposable;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

/**
 * 设置新密码，忘记密码的最后一步
 */
public class SetNewPasswordFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    public EditText passwordEdit;
    public ImageButton deleteIcon;
    public ImageButton eyeIcon;
    /**
     * Starts false, matching the masking applied by initView; each eye-icon tap flips it.
     */
    public boolean passwordVisible = false;
    /**
     * Filled from the "verify_success" argument only when that bean is present; otherwise it stays
     * null and is sent as is by loginWithToken.
     */
    public String token;
    public String accountName;
    public Button completeButton;
    public ViewGroup rootView;
    public View contentView;
    public boolean modifyPassword;
    /**
     * Set by onClick before submitPassword, and reused by navigateToSuccess to prefill the login
     * screen.
     */
    public String password;

    public Disposable disposable;

    /**
     * Must run after initView because it uses the fields found there; onCreateView calls the two
     * in that order.
     */
    private void initListener() {
        passwordEdit.setOnEditorActionListener(this);
        deleteIcon.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        TextWatcherAdapter passwordTextWatcher = new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or null text gives length 0, which hides the delete icon; any character
                // shows it.
                int length=(passwordEdit.getText()==null?0:passwordEdit.getText().toString().length());
                deleteIcon.setVisibility(length > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                EditTextHelper.updateClearButton(eyeIcon, s);
            }
        };
        passwordEdit.addTextChangedListener(passwordTextWatcher);
    }

    private void initView(ViewGroup rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(getString(R.string.forget_password_get));
        title.setTextColor(getActivity().getResources().getColor(R.color.dark));
        contentView = rootView.findViewById(R.id.content_view);
        passwordEdit = (EditText) rootView.findViewById(R.id.new_password);
        deleteIcon = (ImageButton) rootView.findViewById(R.id.password_delete_icon);
        eyeIcon = (ImageButton) rootView.findViewById(R.id.show_open_eye);
        EditTextHelper.maskPassword(passwordEdit);
        completeButton = (Button) rootView.findViewById(R.id.buttonComplete);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.password_delete_icon) {
            passwordEdit.setText("");
        } else if (viewId == R.id.show_open_eye) {
            passwordVisible = !passwordVisible;
            ViewUtils.setPasswordVisible(passwordVisible, passwordEdit, eyeIcon);
        } else if (viewId == R.id.buttonComplete) {
            AnalyticsHelper.recordEvent(getActivity(), "_forget_password_third_step");
            hideSoftInput();
            // Checks run in order: empty, same as account, the InputValidator2 comparison, then
            // ViewUtils.isValidPassword. The first failure shows one toast and skips submission.
            password = passwordEdit.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showSingleToast(R.string.forget_password_enter_password);
            } else if (TextUtils.equals(password, accountName)) {
                showSingleToast(R.string.forget_password_password_same_with_account);
            } else if (!InputValidator2.isNotEqualText(passwordEdit, accountName)) {
                showSingleToast(R.string.ACCOUNT_REGISTER_PASSWORD_SAME_ACCOUNT);
            } else if(!ViewUtils.isValidPassword(password)){
                showSingleToast(R.string.legal_password);
            }else {
                LoadingView.showLoadingWithBackground(rootView);
                contentView.setVisibility(View.INVISIBLE);
                submitPassword();
            }
            // Runs in modify mode on every Complete tap, including taps whose validation failed.
            if (modifyPassword) {
                AnalyticsHelper.recordEventWithParams("设置", "设置_修改密码", "完成");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void submitPassword() {
        LoginInfoBean loginInfoBean = SessionState.loginInfo;
        // The choice depends on global session state rather than on the arguments, so a logged-in
        // session with isIsinitpw set takes the config path even when a token exists.
        if (loginInfoBean != null && loginInfoBean.isIsinitpw()) {
            disposable = SunloginApi.updateSystemConfig(password)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::onVerifySuccess, this::onVerifyError);
        } else {
            disposable = SunloginApi.loginWithToken(accountName, token, password)
                        .map(SetNewPasswordFragment::parseCode)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::onSetPasswordResult, this::onSetPasswordError);
        }
    }

    /**
     * Reads the integer "code" field of the reply; any exception it throws is routed by RxJava to
     * onSetPasswordError.
     */
    public static Integer parseCode(String response) throws Exception {
        return JsonRequests.getIntField(response, "code");
    }

    public final void onSetPasswordError(Throwable throwable) throws Exception {
        // Every failure becomes -1, which falls to the default branch and shows the generic server
        // error.
        onSetPasswordResult(-1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were supplied; only the verification bean may be missing.
        VerifyPasswordBean bean = (VerifyPasswordBean) getArguments().getSerializable("verify_success");
        if (bean != null) {
            token = String.valueOf(bean.getToken());
        }
        accountName = getArguments().getString(ForgetPasswordFragment.ACCOUNT_KEY);
        // Defaults to false, which selects the plain forgot-password behaviour without logout or
        // modify-password analytics.
        modifyPassword = getArguments().getBoolean("MODIFY_PASSWORD", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.forget_password_complete, container, false);
            initView(rootView);
            initListener();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes only the most recent submission, because each submit overwrites the field.
        RxUtils.disposeAll(disposable);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            completeButton.performClick();
            return true;
        }
        return false;
    }

    @Override
    public boolean onLeftClick() {
        // The header's left button goes through onBackPressed, so the cancel event is recorded
        // there too.
        return onBackPressed();
    }



    @Override
    public boolean onBackPressed() {
        if (modifyPassword) {
            AnalyticsHelper.recordEventWithParams("设置", "设置_修改密码", "取消");
        }
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    public final void onSetPasswordResult(int errorCode) {
        LoadingView.hideLoadingView(rootView);
        contentView.setVisibility(View.VISIBLE);
        if (errorCode == 0) {
            showToast(R.string.str_set_password_success);
            navigateToSuccess();
            return;
        }
        // Maps server codes to messages; for example, 6017 shows the length error, and an unknown
        // code such as 6020 shows the generic error.
        switch (errorCode) {
            case 6016:
                showToast(R.string.forget_password_token_invalid);
                break;
            case 6017:
                showToast(R.string.forget_password_password_length_invalid);
                break;
            case 6018:
                showToast(R.string.forget_password_password_same_with_account);
                break;
            default:
                showToast(R.string.ERROR_SERVER_ERROR);
                break;
        }
    }

    /**
     * The response body is not inspected; any successful emission counts as success.
     */
    public final void onVerifySuccess(String responseData) throws Exception {
        LoadingView.hideLoadingView(rootView);
        contentView.setVisibility(View.VISIBLE);
        navigateToSuccess();
    }

    public final void onVerifyError(Throwable throwable) throws Exception {
        LoadingView.hideLoadingView(rootView);
        contentView.setVisibility(View.VISIBLE);

        if (throwable instanceof ApiException) {
            final String errorType = "error";
            // The "error" field parsed from the exception's message is compared case-insensitively
            // with this value. A match shows the invalid-authorization toast and returns to the
            // previous fragment; anything else shows the generic failure.
            final String errorCode = "verify/invalid_authorize";
            ApiException apiException = (ApiException) throwable;
            String errorMsg = apiException.getErrorMsg();
            String type = JsonRequests.getStringFieldFromJson(errorMsg, errorType);
            if (errorCode.equalsIgnoreCase(type)) {
                showToast(R.string.str_bind_verify_invalid);
                backFragment();
            } else {
                showToast(R.string.str_set_password_failed);
            }
        } else {
            showToast(R.string.str_set_password_failed);
        }
    }

    public final void navigateToSuccess() {
        if (modifyPassword) {
            // In modify mode the current session is logged out before the login screen opens with
            // the new credentials.
            AccountHelper.logout(this);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        bundle.putBoolean("MODIFY_PASSWORD", modifyPassword);
        // Credentials travel through the shared object map rather than the bundle, under
        // KEY_USERNAME and KEY_PASSWORD.
        getObjectMap().put("KEY_USERNAME", accountName);
        getObjectMap().put("KEY_PASSWORD", password);
        startFragment(AccountLoginFragment.class, bundle, 3, true, true);
    }
}
