/*
 * Completes a login with credentials handed over in the arguments, then opens the device list. The
 * button starts one of two paths. Token login fetches a client id, posts the credentials and logs
 * in with the returned token; account login goes through LoginManager with a callback. A 15-second
 * handler task resets the button if neither path has finished. Success goes to the host list,
 * while failure, missing credentials, back or the right button reopen the matching login screen
 * with the credentials stored in the shared object map.
 */
package app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.ApiClient;
import app.util.AppContext;
import app.util.LoginHelper;
import app.util.LoginManager;
import app.util.MmkvPreferences;
import app.util.RxUtils;

import app.auth2.ClientIdUtil;

import app.fragment.BaseFragment;

import app.devicelist.HostListFragment2;

import app.listener.FailureCallback;

import app.login2.AccountLoginFragment;
import app.login2.PhoneLoginFragment;

import org.reactivestreams.Publisher;

import io.reactivex.disposables.Disposable;

public class HostListLoginFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private String username;
    private String password;
    /**
     * Blocks a second login while one runs; it is cleared by the timeout and by onPause, so
     * returning to the screen allows another try.
     */
    private boolean loggingIn;
    private boolean wechatLogin;
    private Button loginButton;
    private boolean skeyLogin;
    /**
     * Posted on the main handler by startLogin and removed on success, failure and destroy, so it
     * does not fire after a result.
     */
    private Runnable timeoutRunnable;
    private Disposable loginSubscription;
    private boolean releaseAllFragment;

    private void initViews() {
        TextView titletv = rootView.findViewById(R.id.g_headtitle_title_textview);
        titletv.setText(R.string.paypreview_title);

        rootView.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);

        loginButton = rootView.findViewById(R.id.btn_complete_hostlist);
        loginButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.pay_camera_complete_ui, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required here because getArguments() is used without a null check. Missing
        // string keys give null, which startLogin treats as no credentials.
        username = bundle.getString("KEY_USERNAME");
        password = bundle.getString("KEY_PASSWORD");
        wechatLogin = bundle.getBoolean("KEY_WECHAT_LOGIN");
        skeyLogin = bundle.getBoolean("KEY_SKEY_LOGIN");
        releaseAllFragment = bundle.getBoolean("release_all_fragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        loggingIn = false;
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_complete_hostlist) {
            if (!loggingIn) {
                startLogin();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeoutRunnable != null) {
            getMainHandler().removeCallbacks(timeoutRunnable);
        }
        RxUtils.disposeAll(loginSubscription);
    }

    private void startLogin() {
        // Username and password must both be non-empty; otherwise no login is attempted and the
        // user is sent straight to a login screen.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (skeyLogin) {
                loginWithSkey(username, password, wechatLogin);
            } else {
                String appId = AppContext.getContext().getSlapi();
                LoginManager.getInstance().loginAccount(username, password, appId, null, true, getActivity(),
                        false);
                LoginManager.getInstance().setCallback(new FailureCallback() {
                    @Override
                    public void onSuccess() {
                        goToMainAfterLogin();
                    }
                    @Override
                    public void onFailure(Throwable throwable, String code) {
                        returnAfterFailure();
                    }
                });
            }
            // The button text doubles as the in-progress marker that the timeout task compares
            // against.
            loginButton.setText(R.string.g_logining);
            loggingIn = true;
            // 超时处理
            timeoutRunnable = () -> {
                // Only acts while the label still reads as logging in; it then re-enables clicks,
                // shows a toast and restores the label.
                if (loginButton.getText().toString().equals(getString(R.string.g_logining))) {
                    loggingIn = false;
                    showToast(R.string.dlg_title);
                    loginButton.setText(R.string.login_and_addhost);
                }
            };
            getMainHandler().postDelayed(timeoutRunnable, 15 * 1000);
        } else {
            onRightClick();
        }
    }

    private void loginWithSkey(String username, String password, final boolean wechatLogin) {
        // Any previous chain is cancelled first so only one token login runs at a time.
        RxUtils.disposeAll(loginSubscription);
        // Each step feeds the next: the client id, then the token from postRemoteBinding, then a
        // Boolean from LoginHelper. The Boolean's value is ignored, and any error in the chain
        // ends in onLoginError.
        loginSubscription = ClientIdUtil.fetchClientId()
                .flatMap(clientId -> createLoginObservable(username, password, clientId))
                .flatMap(token -> createSkeyLoginObservable(wechatLogin, token))
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onLoginResult, this::onLoginError);
    }

    private Publisher<Boolean> createSkeyLoginObservable(boolean wechatLogin, String token) throws Exception  {
        return LoginHelper.startLoginWithToken(
                token, null, getActivity(), true, wechatLogin, true);
    }

    private static Publisher<String> createLoginObservable(String username, String password, String clientId)
            throws Exception {
        return ApiClient.postRemoteBinding(username, password);
    }

    private void onLoginResult(Boolean ignored) throws Exception {
        goToMainAfterLogin();
    }

    private void onLoginError(Throwable throwable) throws Exception {
        returnAfterFailure();
    }

    /**
     * Clears the pending timeout, resets the stored isLoginToMore flag and opens the host list
     * with release_all_fragment set to true.
     */
    private void goToMainAfterLogin() {
        if (timeoutRunnable != null) {
            getMainHandler().removeCallbacks(timeoutRunnable);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        MmkvPreferences.putBoolean2("isLoginToMore", false, getActivity());
        startFragment(HostListFragment2.class, bundle, 4, true);
    }

    private void returnAfterFailure() {
        if (timeoutRunnable != null) {
            getMainHandler().removeCallbacks(timeoutRunnable);
        }
        onRightClick();
    }

    /**
     * Hands the credentials and the WeChat flag back through the shared object map, then opens the
     * phone login screen after a token login or the account login screen otherwise.
     */
    @Override
    public boolean onRightClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        getObjectMap().put("KEY_USERNAME", username);
        getObjectMap().put("KEY_PASSWORD", password);
        getObjectMap().put("KEY_REGISTER_AUTO_LOGIN", "KEY_REGISTER_AUTO_LOGIN_VALUE");
        getObjectMap().putBoolean(100, wechatLogin);
        startFragment(skeyLogin ? PhoneLoginFragment.class : AccountLoginFragment.class,
                bundle, 3, true, true);
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back behaves like the right button, so leaving this screen always returns to a login
        // screen.
        return onRightClick();
    }

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();
        // This fragment removes the others once its transition ends, but only when its arguments
        // carried release_all_fragment.
        if (releaseAllFragment) {
            removeFragments();
        }
    }
}
