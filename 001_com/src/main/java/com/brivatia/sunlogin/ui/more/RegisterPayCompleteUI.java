/*
 * Shows a completion page whose single button logs the account in and opens the host list.
 * Credentials and login flags are read from the fragment arguments in onCreate. A tap runs
 * autoLogin, which takes either an SKey-based reactive chain or the shared account-login helper,
 * and both paths end in loginSuccess or loginFailed. A 15 second main-handler task restores the
 * button if neither result arrives. A failure, a back press or a missing credential goes to
 * onRightClick, which hands the credentials to a login screen through the shared object map.
 */
package com.brivatia.sunlogin.ui.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.interfaces.ILoginResult;
import com.brivatia.sunlogin.ui.LoginUI.AccountLoginUIView;
import com.brivatia.sunlogin.ui.LoginUI.LoginUIView;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.util.CallRelLogin;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LoginUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class RegisterPayCompleteUI extends FragmentUI implements View.OnClickListener {
    private View mView;
    private Button mBtnLogin;
    /**
     * True while a login started by the button is running; it blocks a second autoLogin from the
     * click path and is cleared by the timeout task and by onPause.
     */
    private boolean mIsLogin;
    /**
     * Timeout task posted by autoLogin. loginSuccess and loginFailed remove it so it cannot fire
     * after a result has arrived.
     */
    private Runnable mErrorRunnable;
    private String mUsername;
    private String mPassword;
    private boolean mIsWechatLogin;
    private boolean mIsSKeyLogin;
    /**
     * When the arguments set this, onTransformFinish removes the other fragments once this page's
     * transition has ended.
     */
    private boolean isReleaseAllStack;
    /**
     * Subscription of the SKey login chain, disposed in onDestroy so its callbacks stop once the
     * fragment is destroyed.
     */
    private Disposable mSKeyLoginDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be non-null because nothing checks them. Keys that are absent give
        // null strings and false booleans.
        Bundle bundle = getArguments();
        mUsername = bundle.getString("KEY_USERNAME");
        mPassword = bundle.getString("KEY_PASSWORD");
        mIsWechatLogin = bundle.getBoolean("KEY_WECHAT_LOGIN");
        mIsSKeyLogin = bundle.getBoolean("KEY_SKEY_LOGIN");
        isReleaseAllStack = bundle.getBoolean("release_all_fragment", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once; later calls return the cached view together
        // with its current button text.
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.pay_camera_complete_ui, null);
            initView();
        }
        return mView;
    }

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();
        if (isReleaseAllStack) removeFragments();

    }

    private void initView() {
        TextView tvTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        tvTitle.setText(R.string.paypreview_title);
        mBtnLogin = mView.findViewById(R.id.btn_complete_hostlist);
        mBtnLogin.setOnClickListener(this);
        // INVISIBLE keeps the back arrow's space in the header while hiding it. Leaving the page
        // goes through onBackPressed instead.
        mView.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean onRightClick() {
        // Credentials travel in the shared object map; the bundle only tells the next screen to
        // release the fragment stack. Key 100 carries the WeChat flag. The SKey flag selects
        // LoginUIView, otherwise AccountLoginUIView is used. Returning true marks the action as
        // handled.
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        getObjectMap().put("KEY_USERNAME", mUsername);
        getObjectMap().put("KEY_PASSWORD", mPassword);
        getObjectMap().put("KEY_REGISTER_AUTO_LOGIN", "KEY_REGISTER_AUTO_LOGIN_VALUE");
        getObjectMap().putBoolean(100, mIsWechatLogin);
        startFragment(mIsSKeyLogin ? LoginUIView.class : AccountLoginUIView.class, bundle, 3, true, true);
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled like the header's right action, so leaving this page always starts a
        // login screen with the credentials handed over.
        return onRightClick();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_complete_hostlist) {
            // Taps are ignored while a login is already running, so repeated taps do not start
            // parallel logins.
            if (!mIsLogin) autoLogin();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here lets a tap after returning to the page start a fresh login, even
        // if the earlier one never reported back.
        mIsLogin = false;
        setDefaultMode();
    }

    private void autoLogin() {
        // Without both username and password no automatic login is possible, so the user goes to
        // the manual login screen instead.
        if (TextUtils.isEmpty(mUsername) || TextUtils.isEmpty(mPassword)) {
            onRightClick();
            return;
        }
        if (mIsSKeyLogin) {
            doLoginViaSKey(mUsername, mPassword, mIsWechatLogin);
        } else {
            // The result listener is set on the same singleton right after this call, and its two
            // callbacks route into loginSuccess or loginFailed.
            CallRelLogin.getInstance().doLoginAccount(mUsername, mPassword, ContextHolder.getContext().getPackageConfigId(), null, true, getActivity(), false);
            CallRelLogin.getInstance().setLoginResultListener(new ILoginResult() {
                @Override
                public void onSuccess() {
                    loginSuccess();
                }

                @Override
                public void onError(Throwable e, String message) {
                    loginFailed();
                }
            });
        }
        mBtnLogin.setText(R.string.g_logining);
        mIsLogin = true;
        // Runs after 15 * 1000 ms. It acts only if the button still shows the logging-in text,
        // which means no result has replaced the page. It then re-allows taps, shows a toast and
        // restores the button label.
        mErrorRunnable = () -> {
            if (mBtnLogin.getText().toString().equals(getString(R.string.g_logining))) {
                mIsLogin = false;
                showToast(R.string.dlg_title);
                mBtnLogin.setText(R.string.login_and_addhost);
            }
        };
        getMainHandler().postDelayed(mErrorRunnable, 15 * 1000);
    }

    private void doLoginViaSKey(String username, String password, boolean isWechat) {
        // The chain fetches a client id, discards it and requests an SKey for the credentials,
        // then performs the real login with that SKey and the WeChat flag. An error in any step
        // ends in loginFailed.
        mSKeyLoginDisposable = SecurityUtils.getClientIdWithFlow()
                .flatMap(clientId -> RequestServerUtils.verifySKeyLogin(username, password))
                .flatMap(sKey -> LoginUtils.doRealLogin(sKey, null, getActivity(), true, isWechat, true))
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> loginSuccess(), throwable -> loginFailed());
    }

    private void loginSuccess() {
        // Cancels the timeout so it cannot toast over the host list.
        if (mErrorRunnable != null) {
            getMainHandler().removeCallbacks(mErrorRunnable);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        // The isLoginToMore preference is cleared before the host list opens with a request to
        // release the older fragments.
        SPUtils.putBoolean("isLoginToMore", false, getActivity());
        startFragment(HostListUI.class, bundle, 4, true);
    }

    private void loginFailed() {
        if (mErrorRunnable != null) {
            getMainHandler().removeCallbacks(mErrorRunnable);
        }
        // After a failed login the user falls back to the manual login screen with the same
        // credentials.
        onRightClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Subscribe.disposable(mSKeyLoginDisposable);
    }
}
