/*
 * Runs the confirm-login step after a scanned code, using the code and platform name from the
 * fragment arguments. Pressing login sends the code with the action "grant" to the server and
 * shows a loading dialog with a timeout. Success shows a toast, trims the fragment stack and goes
 * back. An error code or a timeout switches the screen to a failure view through resetState, and
 * from then on the login button only leaves the screen.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;

import app.util.AnalyticsHelper;
import app.util.TokenManager;
import app.util.DisplayUtils;
import app.util.RxUtils;
import app.util.ApiClient;

import app.fragment.BaseFragment;

import app.parser.JsonRequests;

import io.reactivex.disposables.Disposable;

import app.dialog.LoadingDialog;

/**
 * 扫一扫登录
 */
public class LoginClientFragment extends BaseFragment implements View.OnClickListener, LoadingDialog.OnTimeoutListener {

    public final static String EMPTY_CODE_ERROR = "authorize/code_get_empty";//无二维码数据
    public final static String INVALID_CODE_ERROR = "authorize/code_data_invalid";//二维码异常

    public final static String EXPIRED_CODE_ERROR = "authorize/code_expired";//二维码过期

    public final static String PLATFORM_WINDOWS = "Windows";
    public final static String PLATFORM_ANDROID = "Android";
    public final static String PLATFORM_IOS = "IOS";
    public View rootView;
    public Button cancelButton, loginButton;
    public ImageView prepareIcon;
    public TextView tipsText;
    public Disposable requestDisposable;
    public String scanResult;
    public String platform;
    public boolean confirmMode;

    public LoadingDialog loadingDialog;

    /**
     * Only "Android" or "IOS", compared without case, get the phone icon. Windows, any other name,
     * null or empty all get the client icon, so "ios" gives the phone icon and "Mac" the client
     * one.
     */
    public static int getPrepareIcon(String pf) {
        if (!TextUtils.isEmpty(pf)) {
            if (PLATFORM_WINDOWS.equalsIgnoreCase(pf)) {
                return R.drawable.login_client_auth_prepare;
            } else if (PLATFORM_ANDROID.equalsIgnoreCase(pf) || PLATFORM_IOS.equalsIgnoreCase(pf)) {
                return R.drawable.icon_login_phone_auth_prepare;
            } else {
                return R.drawable.login_client_auth_prepare;
            }
        } else {
            return R.drawable.login_client_auth_prepare;
        }
    }

    /**
     * Uses the same platform mapping as getPrepareIcon, but returns the success artwork.
     */
    public static int getSuccessIcon(String pf) {
        if (!TextUtils.isEmpty(pf)) {
            if (PLATFORM_WINDOWS.equalsIgnoreCase(pf)) {
                return R.drawable.login_client_auth_success;
            } else if (PLATFORM_ANDROID.equalsIgnoreCase(pf) || PLATFORM_IOS.equalsIgnoreCase(pf)) {
                return R.drawable.icon_login_phone_auth_success;
            } else {
                return R.drawable.login_client_auth_success;
            }
        } else {
            return R.drawable.login_client_auth_success;
        }
    }

    private void initView() {

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipText(getString(R.string.host_logining));
        loadingDialog.setTimeoutSeconds(30000);
        loadingDialog.setOnTimeoutListener(this);

        rootView.findViewById(R.id.close).setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        loginButton = rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        prepareIcon = rootView.findViewById(R.id.login_prepare_icon);
        tipsText = rootView.findViewById(R.id.login_prepare_tips);

        // A missing platform falls back to Windows, and that value is also used in the tip text
        // and the success toast.
        if (TextUtils.isEmpty(platform)) {
            platform = PLATFORM_WINDOWS;
        }
        prepareIcon.setImageResource(getPrepareIcon(platform));
        tipsText.setText(getString(R.string.login_client_prepare_tips, platform));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.login_client_ui, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed by returning true and leads to the same backFragment(3) call
        // as close and cancel.
        backFragment(3);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the pending request stops its success or error handler from running after the
        // fragment is destroyed.
        RxUtils.disposeAll(requestDisposable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close || id == R.id.btn_cancel) {
            backFragment(3);
            AnalyticsHelper.recordEventWithParams("扫一扫", "扫码登录_授权登录_PC", "取消");
        } else if (id == R.id.btn_login) {
            // confirmMode is false until a failure runs resetState, so the first press sends the
            // grant request and any later press only leaves.
            if (!confirmMode) {
                loadingDialog.show();
                AnalyticsHelper.recordEventWithParams("扫一扫", "扫码登录_授权登录_PC", "确定");
                // The endpoint is the path /authorize/code over https on the server host currently
                // held by TokenManager.
                String url = "https://" + TokenManager.getInstance().getServer() + "/authorize/code";
                requestDisposable = ApiClient.submitVerifyAction(url, scanResult, "grant")
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(result -> onAuthorized(result),error -> onAuthError(error));
            } else {
                // With at least three fragments on the stack, the one at index count minus two is
                // removed first; with four fragments that is removeUI(2).
                if (getStackFragmentCount() >= 3) {
                    removeUI(getStackFragmentCount()-2);
                }
                backFragment(3);
            }

        }

    }

    @Override
    public void setStatusBar(View rootView) {
        super.setStatusBar(rootView);
        DisplayUtils.applyStatusBarStyle(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    /**
     * The arguments are read here, before onCreateView calls initView, so platform is already set
     * when the icon and tip are chosen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            scanResult = getArguments().getString("SCAN_RESULT");
            platform = getArguments().getString("platform");
        }
    }

    public final void onAuthError(Throwable throwable) throws Exception {
        // The error code is read from the "error" field of the JSON in the exception message.
        // Expired and empty codes both show the timeout view, an invalid code shows the
        // authorisation failure, and any other value shows the login failure.
        String code = JsonRequests.getStringFieldFromJson(throwable.getMessage(), "error");
        if (EXPIRED_CODE_ERROR.equals(code) || EMPTY_CODE_ERROR.equals(code)) {
            showTimeout();
        } else if (INVALID_CODE_ERROR.equals(code)) {
            showAuthFail();
        } else {
            showLoginFail();
        }
    }

    @Override
    public void onTimeOut() {
        // The in-flight request is cancelled first, so a late reply cannot replace the timeout
        // view with a success or another failure.
        RxUtils.disposeAll(requestDisposable);
        showTimeout();
    }

    /**
     * All three failure views share this method. It closes the dialog and its timer, turns the
     * login button into Confirm and hides cancel, so the screen offers only one way out.
     */
    public final void resetState() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
        confirmMode = true;
        loginButton.setText(R.string.Confirm);
        cancelButton.setVisibility(View.GONE);
    }
    
    public final void showAuthFail() {
        resetState();
        prepareIcon.setImageResource(R.drawable.login_client_auth_fail);
        tipsText.setText(R.string.login_client_auth_fail);
    }
    
    public final void showLoginFail() {
        resetState();
        prepareIcon.setImageResource(R.drawable.login_client_auth_fail);
        tipsText.setText(R.string.login_client_login_fail);
    }

    public final void showTimeout() {
        resetState();
        prepareIcon.setImageResource(R.drawable.login_client_auth_timeout);
        tipsText.setText(R.string.login_client_time_out);
    }

    /**
     * The success path trims the stack in the same way as the confirm-mode click before going
     * back.
     */
    public final void showAuthSuccess() {
        if (loadingDialog != null){
            loadingDialog.dismissAndCancelTimeout();
        }
        showToast(getString(R.string.login_client_auth_success, platform));
        if (getStackFragmentCount() >= 3) {
            removeUI(getStackFragmentCount()-2);
        }
        backFragment(3);
    }


    /**
     * The response body is not inspected, so any successful emission counts as authorised.
     */
    public final void onAuthorized(String result) throws Exception {
        showAuthSuccess();
    }

}
