/*
 * Fragment screen for adding another account: the user enters a name and password, the input is
 * checked on the device, and the server then verifies it before the account is stored. One
 * EventListener handles all button clicks and keyboard actions. The add button runs the checks and
 * then an RxJava chain that gets a client id, verifies the password to get a token, and requests
 * the account's status for this package configuration. applyLoginResult acts on that status,
 * storing the account and going back on success. The account and token fields carry values from
 * the click and the chain to applyLoginResult, and onDestroy releases the chain's Disposable.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.ui.RegisterUI.RegisterUIView;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LoginUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class AccountAddUI extends FragmentUI {
    private View mainView;
    private EditTextView editText_account;
    private EditTextView editText_password;
    private ImageButton show_open_eye;
    private Button button_add;
    private TextView forgetPassword;
    private Button register;
    private String account, token;
    private boolean isShowPassword = false;
    /**
     * Kept so that onDestroy can pass the running verification to Subscribe.disposable.
     */
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so initView and its listeners run
        // only once for each fragment instance.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.account_add_ui, container, false);
            initView(mainView);
        }
        return mainView;
    }

    private void initView(View mainView) {
        UIUtils.hideDoubleEditTextSoft(mainView, getActivity());
        TextView title = (TextView) mainView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.account_addaccount);
        TextView right = (TextView) mainView.findViewById(R.id.g_headtitle_right_button);
        right.setVisibility(View.INVISIBLE);
        editText_account = (EditTextView) mainView.findViewById(R.id.account_add_editUsername);
        editText_password = (EditTextView) mainView.findViewById(R.id.account_add_password);
        button_add = (Button) mainView.findViewById(R.id.account_add_button_add);
        forgetPassword = (TextView) mainView.findViewById(R.id.account_add_forgetpassword_textview);
        register = (Button) mainView.findViewById(R.id.account_add_register_textview);
        show_open_eye = mainView.findViewById(R.id.show_open_eye);
        TextWatcherPasswordUtils.setPasswordTextWatcher(show_open_eye, editText_password);
        // Custom packages show their own icon and hide password reset and registration.
        if (getPackageConfig().isCustomed()) {
            ImageView iv_logo = mainView.findViewById(R.id.iv_logo);
            iv_logo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon));
            forgetPassword.setVisibility(View.GONE);
            register.setVisibility(View.GONE);
        }
        initListener();
    }

    private void initListener() {
        EventListener eventListener = new EventListener();
        editText_account.setOnEditorActionListener(eventListener);
        editText_password.setOnEditorActionListener(eventListener);
        show_open_eye.setOnClickListener(eventListener);
        register.setOnClickListener(eventListener);
        button_add.setOnClickListener(eventListener);
        forgetPassword.setOnClickListener(eventListener);
    }

    private class EventListener implements View.OnClickListener, TextView.OnEditorActionListener {

        @Override
        public void onClick(View v) {
            // Each branch that returns early calls trackViewOnClick first, and so does the end of
            // the method, so every click is reported once.
            int ID = v.getId();
            if (ID == R.id.show_open_eye) {
                isShowPassword = !isShowPassword;
                UIUtils.isShowPassword(isShowPassword, editText_password, show_open_eye);
            } else if (ID == R.id.account_add_register_textview) {
                hideSoftInput();
                StatisticUtil.sendSensorEvent("\u8bbe\u7f6e",
                        "\u8bbe\u7f6e_\u6211\u7684\u8d26\u53f7_\u6dfb\u52a0_\u6ce8\u518c");
                StatisticUtil.onEvent(getActivity(), "_more_setting_add_account_register");
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_ACCOUNT_ADD", true);
                startFragment(RegisterUIView.class, bundle, 2);
            } else if (ID == R.id.account_add_button_add) {
                StatisticUtil.onEvent(getActivity(), "_more_setting_add_account_add");
                StatisticUtil.sendSensorEvent("\u8bbe\u7f6e",
                        "\u8bbe\u7f6e_\u6211\u7684\u8d26\u53f7_\u6dfb\u52a0_\u6dfb\u52a0");
                hideSoftInput();
                // Checks run in this order: network, empty name, empty password, name already
                // managed. The first failure shows its message and stops, so no request is sent.
                if (!NetWorkUtil.hasActiveNet(getActivity())) {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ArrayList<String> accountLists = getAccountManager().getAccounts();
                // Stored in the field instead of a local, because applyLoginResult reads it after
                // the asynchronous check has finished.
                account = editText_account.getText().toString();
                String password = editText_password.getText().toString();

                if (TextUtils.isEmpty(account)) {
                    showToast(R.string.account_name_can_not_be_empty);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    showToast(R.string.PwdNotEmpty);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // ArrayList.contains uses exact string equality, so a name that differs from a
                // stored one only in letter case passes this check.
                if (accountLists.contains(account)) {
                    showToast(R.string.username_is_already_in_account_management);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                checkAccountCanLogon(account, password, ContextHolder.getContext().getPackageConfigId());
            } else if (ID == R.id.account_add_forgetpassword_textview) {
                StatisticUtil.onEvent(getActivity(), "_more_setting_add_account_forget_password");
                Bundle webArgs = new Bundle();
                webArgs.putString("web_view_url", "https://url.example/reset-password");
                webArgs.putBoolean("web_view_close", true);
                startFragment(BaseWebView.class, webArgs);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // On the name field only the Next action is handled, and it moves focus to the
            // password. Any action on the password field clicks the add button, which runs the
            // same checks as a tap.
            if (v.getId() == R.id.account_add_editUsername) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    editText_password.setFocusable(true);
                    editText_password.setFocusableInTouchMode(true);
                    editText_password.requestFocus();
                    return true;
                }
            } else if (v.getId() == R.id.account_add_password) {
                button_add.performClick();
                return true;
            }
            // Returning false leaves any other action to the default handling.
            return false;
        }
    }

    /**
     * 检查定制包账号是否可登录
     */
    private void checkAccountCanLogon(final String username, String password, String id) {
        // Each step waits for the one before. The client id is fetched before verifyPassword
        // starts. The token from verifyPassword is saved to the token field, then sent with the
        // package config id to doRequestCustomizeInfo, whose int status goes to applyLoginResult.
        // Any error in the chain goes to LoginUtils.doLoginError instead.
        disposable = SecurityUtils.getClientIdWithFlow().flatMap(s -> RequestServerUtils.verifyPassword(username, password))
                .doOnNext(s -> token = s)
                .flatMap(s -> SecurityUtils.doRequestCustomizeInfo(s, id))
                .compose(Subscribe.switchSchedulers())
                .subscribe(this::applyLoginResult, e -> LoginUtils.doLoginError(username, AccountAddUI.this, e, true, 2));
    }

    /**
     * Status 0 stores the account with the token saved by the chain, records the account, and goes
     * back with UPDATE_HOST_MANAGER set to true. Every other status only shows a toast.
     */
    private void applyLoginResult(int status) {
        if (status == 0) {
            getAccountManager().addAccountWithToken(account, token, true, 0L, true, "", false);
            ContextHolder.getContext().getInfoCollectManager().collectUserAccount(account);
            Bundle bundle = new Bundle();
            bundle.putBoolean("UPDATE_HOST_MANAGER", true);
            backFragment(bundle);
            showToast(R.string.add_success);
        } else if (status == 134225924) {
            // 定制包账号不匹配
            showToast(R.string.account_custom_error);
        } else {
            showToast(R.string.add_account_fail);
        }
    }

    @Override
    protected boolean onLeftClick() {
        // Hides the keyboard before the base class handles the left title button.
        hideSoftInput();
        return super.onLeftClick();
    }

    private void clearFocus() {
        hideSoftInput();
        // The null checks cover a fragment destroyed before its view was built, when initView
        // never ran.
        if (editText_account != null) {
            editText_account.clearFocus();
        }
        if (editText_password != null) {
            editText_password.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearFocus();
        Subscribe.disposable(disposable);
    }
}
