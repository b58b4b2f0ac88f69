/*
 * Final step of password recovery or change. It reads the verification token, the account and a
 * modify flag from the fragment arguments, and lets the user type a new password with clear and
 * show/hide controls. The password is checked locally, then sent to the server: the
 * set-initial-password request when the stored login info marks the account for it, otherwise the
 * reset request with account, token and password, whose numeric code decides the outcome. Either
 * success path opens the account login screen with the account and password in the shared object
 * map, and the request subscription is disposed in onDestroy.
 */
package com.brivatia.sunlogin.ui.password;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.VerifyPasswordBean;
import com.brivatia.sunlogin.hostmanager.bean.LoginInfoBean;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.LoginUI.AccountLoginUIView;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.PolicyDialogManagerUtils;
import com.brivatia.sunlogin.util.RegisterVerifyUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

/**
 * 完成设置密码界面
 */
public class ForgetPasswordComplete extends FragmentUI implements View.OnClickListener, TextView.OnEditorActionListener {


    /**
     * Root view inflated once and reused, so returning to this fragment keeps the entered text and
     * the registered listeners; it also hosts the loading animation.
     */
    private ViewGroup mView;
    private String mAccount;
    /**
     * Text form of the token from the verify-success argument; stays null when that argument is
     * absent.
     */
    private String mToken;
    /**
     * Trimmed password captured on each Complete click and read later by both request paths and by
     * the success handler.
     */
    private String mPassword;
    private EditText etNewPassword;
    private ImageButton mIvDelete;
    private Button mBtnComplete;

    private ImageButton mIvShowOpenEye;
    private boolean isShowPassword = false;
    private View mContentView;
    /**
     * True when opened from the modify-password flow; it enables the sensor events and the policy
     * status clearing, and is forwarded to the login screen.
     */
    private boolean isModifyPassword;
    private Disposable mResetPasswordDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取验证token
        VerifyPasswordBean verifyPasswordBean = (VerifyPasswordBean) getArguments().getSerializable("verify_success");
        if (verifyPasswordBean != null) {
            mToken = String.valueOf(verifyPasswordBean.getToken());
        }
        //获取账号
        mAccount = getArguments().getString(ForgetPasswordFirst.ACCOUNT);
        // Defaults to false, so the plain forget-password flow needs no extra argument.
        isModifyPassword = getArguments().getBoolean("MODIFY_PASSWORD", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire listeners only on the first call; later calls return the same view,
        // which keeps the text watcher from being added twice.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.forget_password_complete, container, false);
            initView(mView);
            initListener();
        }
        return mView;
    }

    private void initView(ViewGroup contentView) {
        TextView title_textview = contentView.findViewById(R.id.g_headtitle_title_textview);
        title_textview.setText(getString(R.string.forget_password_get));
        title_textview.setTextColor(getActivity().getResources().getColor(R.color.dark));
        mContentView = contentView.findViewById(R.id.content_view);
        etNewPassword = contentView.findViewById(R.id.new_password);
        mIvDelete = contentView.findViewById(R.id.password_delete_icon);
        mIvShowOpenEye = contentView.findViewById(R.id.show_open_eye);
        TextWatcherPasswordUtils.setEditTextStatus(etNewPassword);
        mBtnComplete = contentView.findViewById(R.id.buttonComplete);
    }


    private void initListener() {
        etNewPassword.setOnEditorActionListener(this);
        mIvDelete.setOnClickListener(this);
        mIvShowOpenEye.setOnClickListener(this);
        mBtnComplete.setOnClickListener(this);
        TextWatcher textWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon shows only while the field has text; INVISIBLE keeps its layout
                // space so the row does not shift.
                int length = etNewPassword.getText() == null ? 0 : etNewPassword.getText().toString().length();
                mIvDelete.setVisibility(length > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Hands the current text to the shared helper, which updates the eye icon.
                TextWatcherPasswordUtils.handleTextChangeAdapter(ForgetPasswordComplete.this.mIvShowOpenEye, s);
            }
        };
        etNewPassword.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.password_delete_icon) {
            //清除密码
            etNewPassword.setText("");
        } else if (id == R.id.show_open_eye) {
            //点击睁眼闭眼
            isShowPassword = !isShowPassword;
            // The new flag is applied to the field and the icon together so they stay in step.
            UIUtils.isShowPassword(isShowPassword, etNewPassword, mIvShowOpenEye);
        } else if (id == R.id.buttonComplete) {
            StatisticUtil.onEvent(getActivity(), "_forget_password_third_step");
            hideSoftInput();
            // Trimmed, so a password of only spaces counts as empty and edge spaces are never
            // sent.
            mPassword = etNewPassword.getText().toString().trim();
            // Checks run in order and stop at the first failure: empty, equal to the account, the
            // shared local rule, then the legality rule. For example, account "alice" with
            // password "alice" stops at the second check and sends nothing.
            if (TextUtils.isEmpty(mPassword)) {
                showSingleToast(R.string.forget_password_enter_password);
            } else if (TextUtils.equals(mPassword, mAccount)) {
                // 密码不能和账号相同
                showSingleToast(R.string.forget_password_password_same_with_account);
                //校验安全
            } else if (!RegisterVerifyUtils.passwordLocalValidate(etNewPassword, mAccount)) {
                showSingleToast(R.string.ACCOUNT_REGISTER_PASSWORD_SAME_ACCOUNT);
                //校验安全
            } else if (!UIUtils.isLegalPassword(mPassword)) {
                showSingleToast(R.string.legal_password);
            } else {
                // The form is hidden behind the loading animation until a request callback makes
                // it visible again.
                LoadingAnimUtil.setBackgroundAndStartAnim(mView);
                mContentView.setVisibility(View.INVISIBLE);
                //请求设置新密码
                requestNewPasswordVerify();
            }
            // Sent on every Complete click in the modify flow, whether or not validation passed.
            if (isModifyPassword) {
                StatisticUtil.sendSensorEvent("\u8bbe\u7f6e", "\u8bbe\u7f6e_\u4fee\u6539\u5bc6\u7801", "\u5b8c\u6210");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void requestNewPasswordVerify() {
        // Login info is a shared static store; when it is missing or its initial-password flag is
        // false, the token-based reset path is used.
        LoginInfoBean loginInfoBean = StoreManager.loginInfo;
        if (loginInfoBean != null && loginInfoBean.isIsinitpw()) {
            // Initial-password path: any emitted result counts as success, and the response body
            // is not inspected.
            mResetPasswordDisposable = RequestServerUtils.setInitPassword(mPassword)
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(result -> {
                        LoadingAnimUtil.stopAnim(mView);
                        mContentView.setVisibility(View.VISIBLE);
                        handleResetPasswordSuccess();
                    }, throwable -> {
                        LoadingAnimUtil.stopAnim(mView);
                        mContentView.setVisibility(View.VISIBLE);
                        if (throwable instanceof ApiException) {
                            // The error message is parsed as JSON and its error field compared
                            // case-insensitively; an invalid authorization shows a toast and goes
                            // back a screen, other failures only show a toast.
                            String errorCode = JSONUtils.parseJsonString(((ApiException) throwable).getErrorMsg(), "error");
                            if ("verify/invalid_authorize".equalsIgnoreCase(errorCode)) {
                                showToast(R.string.str_bind_verify_invalid);
                                backFragment();
                            } else {
                                showToast(R.string.str_set_password_failed);
                            }
                        } else {
                            showToast(R.string.str_set_password_failed);
                        }
                    });
        } else {
            // Reset path: the response is reduced to its integer code field, and any error,
            // including one thrown by that mapping, becomes -1, which lands in the default branch.
            mResetPasswordDisposable = RequestServerUtils.resetPassword(mAccount, mToken, mPassword)
                    .map(s -> {
                        return JSONUtils.parseJsonInt(s, "code");
                    })
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(result -> {
                        handlerResult(result);
                    }, throwable -> {
                        handlerResult(-1);
                    });
        }
    }

    /**
     * Restores the form before the switch so every outcome leaves it usable; only code 0 leads on
     * to the login screen.
     */
    private void handlerResult(int result) {
        LoadingAnimUtil.stopAnim(mView);
        mContentView.setVisibility(View.VISIBLE);
        switch (result) {
            case 0:
                //成功
                showToast(R.string.str_set_password_success);
                handleResetPasswordSuccess();
                break;
            case 6017:
                //错误：密码长度无效
                showToast(R.string.forget_password_password_length_invalid);
                break;
            case 6016:
                //错误：token 失效
                showToast(R.string.forget_password_token_invalid);
                break;
            case 6018:
                //错误：密码和用户名相同
                showToast(R.string.forget_password_password_same_with_account);
                break;
            default:
                //其他
                showToast(R.string.ERROR_SERVER_ERROR);
                break;
        }
    }

    /**
     * Shared by both request paths, so the modify-flow handling and the hand-off to login are the
     * same for each.
     */
    private void handleResetPasswordSuccess() {
        if (isModifyPassword) {
            PolicyDialogManagerUtils.clearStatus(ForgetPasswordComplete.this);
        }
        Bundle bundle = new Bundle();
        //关闭所有页面
        bundle.putBoolean("release_all_fragment", true);
        bundle.putBoolean("MODIFY_PASSWORD", isModifyPassword);
        //设置密码成功,跳转至账号登录，
        getObjectMap().put("KEY_USERNAME", mAccount);
        getObjectMap().put("KEY_PASSWORD", mPassword);
        startFragment(AccountLoginUIView.class, bundle, 3, true, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode is set on resume and reset on pause, so it applies only while this screen is
        // in front.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }


    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The keyboard Done action runs the same path as tapping Complete, validation
            // included.
            mBtnComplete.performClick();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onLeftClick() {
        // The header back button goes through onBackPressed so the cancel event is recorded there
        // as well.
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        if (isModifyPassword) {
            // In the modify flow a cancel event is sent before the default back handling.
            StatisticUtil.sendSensorEvent("\u8bbe\u7f6e", "\u8bbe\u7f6e_\u4fee\u6539\u5bc6\u7801", "\u53d6\u6d88");
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the pending request so its callbacks stop once the fragment is gone; the field
        // is still null if Complete never sent a request.
        Subscribe.disposable(mResetPasswordDisposable);
    }
}
