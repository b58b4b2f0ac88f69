/*
 * Runs a security check against a remote host before its timing screen opens, and remembers the
 * credentials that pass. onCreate looks up the host from the remote id argument. initView wires
 * the form and calls initLoginType, which picks the last-used verification mode and prefills its
 * saved credentials. On confirm, an RxJava chain resolves the host's remote address and then logs
 * on. Success saves the credentials for the current mode and opens MelnoRiaMainUIView. The
 * Disposable and both dialogs are released in onDestroy.
 */
package com.brivatia.sunlogin.ui.melnoria;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.nohttp.OkHttpDns;
import com.brivatia.sunlogin.popup.HostFunctionPop;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.HostLoginUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.OKHttpRequestUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.util.hostconfig.RequestDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

/**
 * @Description 主机定时账号验证界面
 */

public class MelnoRiaAuthUIView extends FragmentUI implements LoadingDialog.OnTimeoutListener {

    private static final String TAG = "MelnoRiaAuthUIView";
    /**
     * Mode values held in currentCheckWays, which decide whether an account is sent and where
     * credentials are saved.
     */
    public static final int CUSTOM_PASSWORD = 0;
    public static final int WINDOW_ACCOUNT_PASSWORD = 1;

    private View mView;
    private TextView verificationMode;
    private View windowAccountView;
    private ImageButton showOpenEye;
    private EditText etWindowAccount;
    private EditText etPassword;
    private HostFunctionPop hostFunctionPop;
    /**
     * Starts at 0, equal to CUSTOM_PASSWORD, so a first changeCheckWays(CUSTOM_PASSWORD) changes
     * no view and only keeps the value.
     */
    private int currentCheckWays;//当前选择的验证方式
    private RemoteDevice mHost;
    private String remoteId;
    private boolean isShowOpenEye; //是否显示密码
    private LoadingDialog mLoadingDialog;
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry KEY_REMOTE_ID. The same id keys every saved setting below, and
        // mHost is resolved from RemoteDeviceStore with it.
        remoteId = getArguments().getString("KEY_REMOTE_ID");
        mHost = RemoteDeviceStore.getRemoteDevice(remoteId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later calls, so listeners and prefilled
        // fields are set up only once.
        if (mView == null) {
            mView = inflater.inflate(R.layout.host_timing_view, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        ((TextView) mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.security_check);

        verificationMode = mView.findViewById(R.id.verification_mode);
        mView.findViewById(R.id.confirm).setOnClickListener(v -> {
            confirmCheck();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mView.findViewById(R.id.change_verification_mode).setOnClickListener(this::showChooseCheckDialog);

        windowAccountView = mView.findViewById(R.id.account_view);
        etPassword = mView.findViewById(R.id.password);
        etWindowAccount = mView.findViewById(R.id.window_account);
        showOpenEye = mView.findViewById(R.id.show_open_eye);
        TextWatcherPasswordUtils.setPasswordTextWatcher(showOpenEye, etPassword);
        showOpenEye.setOnClickListener(v -> {
            isShowOpenEye = !isShowOpenEye;
            UIUtils.isShowPassword(isShowOpenEye, etPassword, showOpenEye);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setTips(R.string.authing);
        mLoadingDialog.setOnTimeoutListener(this);
        // After 40 * 1000 ms (40 seconds) the dialog calls onTimeOut on this fragment.
        mLoadingDialog.setTimeOut(40 * 1000);

        initLoginType();
    }

    private void initLoginType() {
        // -1 means no mode was saved for this remote id, so the host's own login type from
        // HostLoginUtils is used instead.
        int type = SPUtils.getInt("last_login_type" + remoteId, -1, getActivity());
        if (type == -1) {
            type = HostLoginUtils.getLoginType(mHost);
        }

        // Only 0 selects the account-and-password mode; any other value, including 1 written by
        // saveCustomToConfig, selects the access password.
        if (type == 0) {  //上一次是windows登录
            // changeCheckWays may clear both inputs, so the mode must be switched before the saved
            // credentials are filled in.
            changeCheckWays(WINDOW_ACCOUNT_PASSWORD);
            String pswd = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.PSWD);
            String name = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.NAME);
            etWindowAccount.setText(name);
            etPassword.setText(pswd);
        } else { //上一次是自定义登录
            changeCheckWays(CUSTOM_PASSWORD);
            String customPswd = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.CUSTOMPSWD);
            etPassword.setText(customPswd);
        }
    }

    private void showChooseCheckDialog(View anchorView) {
        UIUtils.hideSoftInput(anchorView);
        // The popup and its two button labels are built only on first use. The listener is set
        // again on every show.
        if (hostFunctionPop == null) {
            hostFunctionPop = new HostFunctionPop(getActivity());
            hostFunctionPop.showTwoButton(R.string.access_password, R.string.window_account_password);
        }
        hostFunctionPop.setOnHostFunctionListener(new HostFunctionPop.OnHostFunctionListener() {
            @Override
            public void onUpClick() {
                // The upper button is the access password and maps to CUSTOM_PASSWORD; the lower
                // one is the account and password.
                changeCheckWays(CUSTOM_PASSWORD);
                dismissChooseDialog();
            }

            @Override
            public void onDownClick() {
                changeCheckWays(WINDOW_ACCOUNT_PASSWORD);
                dismissChooseDialog();
            }

            @Override
            public void onMiddleClick() {

            }
        });
        hostFunctionPop.show(mView);
        SensorsDataAutoTrackHelper.trackViewOnClick(anchorView);
    }

    private void confirmCheck() {
        // In CUSTOM_PASSWORD mode the account is an empty string and only the password field is
        // sent.
        String account = getWindowAccount();
        String password = getCustomPassword();
        StatisticUtil.sendSensorEvent("\u4e3b\u673a\u5b9a\u65f6", "\u4e3b\u673a\u5b9a\u65f6_\u5b89\u5168\u9a8c\u8bc1");
        showLoadingDialog();
        // Cookies are cleared before the request chain starts.
        OKHttpRequestUtils.clearCookie();
        // First asks for the host's remote address with the entered credentials, then parses it.
        // When no origin server IP comes back, the remote address is mapped to the returned server
        // IP in the DNS cache before logon. The Disposable is kept so onDestroy can cancel it.
        disposable = RequestServerUtils.getRemoteAddr(account, password, RemoteDeviceUtils.getRemoteId(mHost), false)
                .map(HostLoginUtils::parseRemoteAddrInfo)
                .flatMap(remoteAddrInfo -> {
                    if (TextUtils.isEmpty(remoteAddrInfo.getOriginServerIp())) {
                        OkHttpDns.getInstance(ContextHolder.getContext()).cacheDNS(remoteAddrInfo.getRemoteAddr(), remoteAddrInfo.getRemoteServerIp());
                    }

                    return RequestDeviceUtils.logon(ContextHolder.getContext().getUserName(), account, password,
                            RemoteDeviceUtils.getRemoteAddr(mHost), RemoteDeviceUtils.getRemoteId(mHost), remoteAddrInfo.getRemoteAddr(), remoteAddrInfo.getOriginServerIp());
                }).compose(Subscribe.switchSchedulers()).subscribe(result -> {
                    if (JSONUtils.parseJsonInt(result, "code") == 0) {
                        showToast(R.string.check_success);
                        saveInfo();
                    } else {
                        showDialogConfirm(R.string.check_fail);
                    }

                    dismissLoadingDialog();
                }, e -> {
                    showDialogConfirm(R.string.check_fail);
                    dismissLoadingDialog();
                });
    }

    private void showLoadingDialog() {
        // The isShowing check keeps repeated confirms from calling show on a dialog that is
        // already visible.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open mode popup and only otherwise leaves the fragment. Returning
        // true marks the press as handled in both cases.
        if (hostFunctionPop != null && hostFunctionPop.isShowing()) {
            hostFunctionPop.dismiss();
        } else {
            backFragment();
        }

        return true;
    }

    private void saveInfo() {
        // Credentials are saved only for the mode that was just verified, then the main screen is
        // opened with the same remote id.
        if (currentCheckWays == WINDOW_ACCOUNT_PASSWORD) {
            saveWindowToConfig();
        } else if (currentCheckWays == CUSTOM_PASSWORD) {
            saveCustomToConfig();
        }

        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
        startFragment(MelnoRiaMainUIView.class, bundle, true);
    }

    private String getWindowAccount() {
        String account = "";
        // The account field is read only in account mode, so saved or sent values stay empty in
        // the other mode.
        if (currentCheckWays == WINDOW_ACCOUNT_PASSWORD) {
            account = etWindowAccount.getText().toString();
        }
        return account;
    }

    private String getCustomPassword() {
        return etPassword.getText().toString();
    }

    private void changeCheckWays(int when) {
        // Inputs are cleared and the account row is toggled only when the mode really changes.
        // Picking the current mode again keeps what was typed.
        if (currentCheckWays != when) {
            if (when == CUSTOM_PASSWORD) {
                verificationMode.setText(R.string.access_password);
                clearInputInfo();
                showWindowView(false);
            } else if (when == WINDOW_ACCOUNT_PASSWORD) {
                verificationMode.setText(R.string.window_account_password);
                clearInputInfo();
                showWindowView(true);
            }
        }

        currentCheckWays = when;
    }

    private void clearInputInfo() {
        if (etWindowAccount != null) {
            etWindowAccount.setText("");
        }

        if (etPassword != null) {
            etPassword.setText("");
        }
    }

    private void showWindowView(boolean isShow) {
        if (windowAccountView != null) {
            windowAccountView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void dismissChooseDialog() {
        if (hostFunctionPop != null && hostFunctionPop.isShowing()) {
            hostFunctionPop.dismiss();
        }
    }

    private void saveWindowToConfig() {
        // The 0 written here is the value initLoginType reads back to restore account mode next
        // time.
        SPUtils.putInt("last_login_type" + remoteId, 0, getActivity());
        getConfig().setWindowAutoLogin(remoteId, true);
        getConfig().SetRemberHostPswd(remoteId, Config.REMBERFIELD.WINDOWLOGIN, true);
        getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.NAME, getWindowAccount());
        // The password field holds the account password in this mode.
        getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.PSWD, getCustomPassword());
        getConfig().save();
    }

    private void saveCustomToConfig() {
        getConfig().setCustomAutoLogin(remoteId, true);
        SPUtils.putInt("last_login_type" + remoteId, 1, getActivity());
        getConfig().SetRemberHostPswd(remoteId, Config.REMBERFIELD.CUSTOMLOGIN, true);
        getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.CUSTOMPSWD, getCustomPassword());
        // Hosts that RemoteDeviceUtils flags this way also get the password under their own device
        // key in SPUtils.
        if (RemoteDeviceUtils.isOrayKvm(mHost)) {
            SPUtils.putString(RemoteDeviceUtils.getKvmPasswordKey(mHost), getCustomPassword(), getActivity());
        }
        // Nothing set on the config is kept until save is called.
        getConfig().save();
    }

    @Override
    public void onTimeOut() {
        // Only a toast is shown on timeout; the request itself is left running.
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the request chain from calling back into a destroyed fragment, and both
        // dialogs are closed so none stays attached to the window.
        Subscribe.disposable(disposable);
        dismissChooseDialog();
        dismissLoadingDialog();
    }
}
