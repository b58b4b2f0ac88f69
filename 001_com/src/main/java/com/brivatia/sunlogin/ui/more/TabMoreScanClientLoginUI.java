/*
 * Confirms a login that was scanned from a QR code shown by another client. The auth code and
 * platform name come from the arguments, and the screen shows a prompt that fits the platform; the
 * login button sends a grant request for that code. A loading dialog covers the request and, after
 * 30 seconds, disposes it and shows the timeout view. On success it shows a toast and goes back;
 * on error it reads the error code from the exception message and picks the timeout, invalid-code
 * or general failure view. Each of these goes through handleLoginView, which sets isAuthFinish, so
 * the login button afterwards only closes the screen.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.StatusBarUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class TabMoreScanClientLoginUI extends FragmentUI implements View.OnClickListener, LoadingDialog.OnTimeoutListener {
    private View mView;
    private String authCode;
    private Disposable disposable;
    private Button btnClose;
    private Button btnLogin;
    /**
     * False until a timeout or failure is shown; once true, the login button no longer sends a
     * request and only leaves the screen.
     */
    private boolean isAuthFinish;
    private LoadingDialog loadingDialog;
    /**
     * Read from the arguments and set to "Windows" in initView when empty; used in the prompt
     * text, the icon choice and the success toast.
     */
    private String platform;

    private ImageView login_prepare_icon;
    private TextView login_prepare_tips;

    /**
     * Error codes compared with the "error" field parsed from a failed request.
     */
    private static final String LOGIN_CODE_EMPTY = "authorize/code_get_empty";
    private static final String LOGIN_CODE_TIMEOUT = "authorize/code_expired";
    private static final String LOGIN_CODE_INVALID = "authorize/code_data_invalid";

    /**
     * Platform names are compared ignoring case.
     */
    private static final String SCAN_WINDOWS_PLATFORM = "Windows";
    private static final String SCAN_ANDROID_PLATFORM = "Android";
    private static final String SCAN_IOS_PLATFORM = "IOS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // "SCAN_RESULT" carries the scanned auth code that is sent with the grant request.
            authCode = bundle.getString("SCAN_RESULT");
            platform = bundle.getString("platform");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflated once per instance, with attachToRoot false so the fragment framework adds
            // the view itself.
            mView = inflater.inflate(R.layout.login_client_ui, container, false);
            initView();
        }
        return mView;
    }

    @Override
    protected void setStatusBar(View view) {
        super.setStatusBar(view);
        StatusBarUtil.setLightMode(getActivity());
    }

    private void initView() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTips(getString(R.string.host_logining));
        // 30 * 1000 gives a 30000 ms limit before onTimeOut runs.
        loadingDialog.setTimeOut(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);
        mView.findViewById(R.id.close).setOnClickListener(this);
        btnClose = mView.findViewById(R.id.btn_cancel);
        btnClose.setOnClickListener(this);
        btnLogin = mView.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        login_prepare_icon = mView.findViewById(R.id.login_prepare_icon);
        login_prepare_tips = mView.findViewById(R.id.login_prepare_tips);
        // Defaulting the platform keeps the prompt text and icon from being built with an empty
        // name.
        if (TextUtils.isEmpty(platform)) {
            platform = "Windows";
        }
        login_prepare_icon.setImageResource(getLoginAuthorizationDrawable(platform));
        login_prepare_tips.setText(getString(R.string.login_client_prepare_tips, platform));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close || id == R.id.btn_cancel) {
            // Close and cancel leave with backFragment(3), the same call used for the back key.
            backFragment(3);
            StatisticUtil.sendSensorEvent("扫一扫", "扫码登录_授权登录_PC", "取消");
        } else if (id == R.id.btn_login) {
            if (!isAuthFinish) {
                loadingDialog.show();
                StatisticUtil.sendSensorEvent("扫一扫", "扫码登录_授权登录_PC", "确定");
                // The endpoint is the access-token login host followed by "/authorize/code", over
                // https.
                String loginUrl = "https://" + RefreshTokenUtils.getInstance().getAccessTokenLoginUrl() + "/authorize/code";
                disposable = RequestServerUtils.loginClient(loginUrl, authCode, "grant")
                        .compose(Subscribe.switchSchedulers())
                        .subscribe((sResponse) -> handleAuthSuccess(),
                                throwable -> {
                                    // The exception message is parsed as JSON; for a message whose
                                    // "error" field is "authorize/code_expired", the timeout view
                                    // is shown.
                                    String error = JSONUtils.parseJsonString(throwable.getMessage(), "error");
                                    // An empty code and an expired code both end in the timeout
                                    // view.
                                    if (LOGIN_CODE_EMPTY.equals(error) || LOGIN_CODE_TIMEOUT.equals(error)) {
                                        handleTimeOut();
                                    } else if (LOGIN_CODE_INVALID.equals(error)) {
                                        handleAuthFail();
                                    } else {
                                        handleLoginFail();
                                    }
                                });
            } else {
                // After a failure the confirm button leaves the same way as a success: with 3 or
                // more fragments on the stack, the one at index count minus 2 is removed first;
                // with 4 fragments that is index 2.
                if (getStackFragmentCount() >= 3) {
                    removeUI(getStackFragmentCount() - 2);
                }
                backFragment(3);
            }
        }
        // Click tracking runs for every click, including the ones that start a request.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onBackPressed() {
        backFragment(3);
        return true;
    }

    /**
     * 等待授权登录的icon
     * @param name 不同平台
     */
    private static int getLoginAuthorizationDrawable(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (SCAN_WINDOWS_PLATFORM.equalsIgnoreCase(name)) {
                return R.drawable.login_client_auth_prepare;
            } else if (SCAN_ANDROID_PLATFORM.equalsIgnoreCase(name) || SCAN_IOS_PLATFORM.equalsIgnoreCase(name)) {
                return R.drawable.icon_login_phone_auth_prepare;
            } else {
                return R.drawable.login_client_auth_prepare;
            }
        } else {
            return R.drawable.login_client_auth_prepare;
        }
    }

    /**
     * 授权登录成功的icon
     * @param name 平台
     */
    private static int getLoginSuccessDrawable(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (SCAN_WINDOWS_PLATFORM.equalsIgnoreCase(name)) {
                return R.drawable.login_client_auth_success;
            } else if (SCAN_ANDROID_PLATFORM.equalsIgnoreCase(name) || SCAN_IOS_PLATFORM.equalsIgnoreCase(name)) {
                return R.drawable.icon_login_phone_auth_success;
            } else {
                return R.drawable.login_client_auth_success;
            }
        } else {
            return R.drawable.login_client_auth_success;
        }
    }

    /**
     * 超时
     */
    private void handleTimeOut() {
        // handleLoginView runs first so the dialog is closed and the buttons are switched before
        // the result icon and text are shown.
        handleLoginView();
        login_prepare_icon.setImageResource(R.drawable.login_client_auth_timeout);
        login_prepare_tips.setText(R.string.login_client_time_out);
    }

    /**
     * 授权失败
     */
    private void handleAuthFail() {
        handleLoginView();
        login_prepare_icon.setImageResource(R.drawable.login_client_auth_fail);
        login_prepare_tips.setText(R.string.login_client_auth_fail);
    }

    /**
     * 登录失败
     */
    private void handleLoginFail() {
        handleLoginView();
        login_prepare_icon.setImageResource(R.drawable.login_client_auth_fail);
        login_prepare_tips.setText(R.string.login_client_login_fail);
    }

    /**
     * 授权成功
     */
    private void handleAuthSuccess() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
        showToast(getString(R.string.login_client_auth_success, platform));
        // Same stack trimming and exit as the confirm button after a failure.
        if (getStackFragmentCount() >= 3) {
            removeUI(getStackFragmentCount() - 2);
        }
        backFragment(3);
    }

    /**
     * 结束loading
     */
    private void handleLoginView() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
        // Marks the flow as finished, turns the login button into a confirm button and hides
        // cancel, leaving one way out.
        isAuthFinish = true;
        btnLogin.setText(R.string.Confirm);
        btnClose.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Light status bar mode is applied on resume and undone on pause, so it holds only while
        // this screen is visible.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onTimeOut() {
        // The request is disposed first so a late reply cannot also run the success or error
        // handler after the timeout view is shown.
        Subscribe.disposable(disposable);
        handleTimeOut();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops a pending request from updating views after the fragment is
        // destroyed.
        Subscribe.disposable(disposable);
    }
}
