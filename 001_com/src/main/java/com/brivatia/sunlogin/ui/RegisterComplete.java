/*
 * Shows the page that follows a registration in a WebView and decides where the user goes next.
 * The fragment reads the new account's credentials and mode flags from its arguments, requests a
 * login token, then loads a local "regsuccess" page built from those values. The content area
 * stays hidden until the page reports it has finished or a five-second fallback fires. Every way
 * out of the page goes through onRightClick, which either opens a login screen primed for
 * automatic login or, when adding an account, stores the account and returns to the previous
 * screen.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.base.BaseWebViewUI;
import com.brivatia.sunlogin.bean.webview.WebParam;
import com.brivatia.sunlogin.entity.SLCC;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.LoginUI.AccountLoginUIView;
import com.brivatia.sunlogin.ui.LoginUI.LoginUIView;
import com.brivatia.sunlogin.ui.more.RegisterPayCompleteUI;
import com.brivatia.sunlogin.util.LoadingAnimUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WebPackageUtils;
import com.brivatia.sunlogin.util.WebViewUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class RegisterComplete extends BaseWebViewUI {
    private View mContentView;
    private String mUsername;
    private String mPassword;
    private boolean mIsWechatLogin;
    private boolean mIsSKeyLogin;
    private boolean mIsAccountAdd;
    /**
     * Five-second fallback that reveals the content; it is posted in initView and removed in
     * onDestroy.
     */
    private TaskRunnable mTaskRunnable;
    private View mView;
    private final EventListener mEventListener = new EventListener();
    /**
     * Set in onDestroy so a token reply that arrives late does not touch the destroyed WebView.
     */
    private boolean mIsDestroyView;
    private Disposable mTokenDisposable;

    private String mUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments every field keeps its default (null strings, false flags), so the page
        // is built with empty credentials and onRightClick takes the login-screen branch.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUsername = bundle.getString("KEY_USERNAME");
            mPassword = bundle.getString("KEY_PASSWORD");
            mUserId = bundle.getString("KEY_USERID");
            mIsWechatLogin = bundle.getBoolean("KEY_WECHAT_LOGIN");
            mIsSKeyLogin = bundle.getBoolean("KEY_SKEY_LOGIN");
            mIsAccountAdd = bundle.getBoolean("KEY_ACCOUNT_ADD");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView and reused, so initView, the token request and the
        // fallback timer run only on the first onCreateView for this instance.
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.register_complete, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        mIsDestroyView = false;
        LoadingAnimUtil.startAnim(mView);
        mView.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.iv_register_cancel).setOnClickListener(mEventListener);

        mContentView = mView.findViewById(R.id.rl_title_register_complete);
        WebView webView = mView.findViewById(R.id.wv_register_suc);
        ((TextView) mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.register_account);

        TextView accountTextView = mView.findViewById(R.id.tv_register_suc_name);
        accountTextView.setText(mUsername);
        setUserNameAndPassword(mUsername, mPassword);
        setWebView(webView, mView);

        // The page URL is built only after the token request succeeds; on error the expiry dialog
        // is shown and no page loads, leaving the fallback timer as the only thing that reveals
        // the content.
        mTokenDisposable = WebViewUtils
                .loginClientWithToken()
                .subscribe(
                        (String token) -> {
                            if (mIsDestroyView) return;
                            WebParam param = new WebParam();
                            param.setFileName("regsuccess")
                                    .setContext(getActivity()).setUserName(mUsername)
                                    .setPassWord(mPassword).setUserId(mUserId)
                                    .setSKeyLogin(mIsSKeyLogin).setUserAccount(true);
                            // The URL comes from the parameter object, which holds the local page
                            // name together with the username, password, user id and key-login
                            // flag.
                            final String url = WebPackageUtils.getFileUrl(param);
                            Map<String, String> map = WebViewUtils.getHeader();
                            webView.loadUrl(url, map);
                            // The same URL and headers are also passed to the analytics tracker.
                            SensorsDataAutoTrackHelper.loadUrl2(webView, url, map);
                            webView.setVerticalScrollBarEnabled(false);
                        },
                        throwable -> WebViewUtils.showExpireDialog(getMainActivity())
                );

        // Hidden here and shown by whichever comes first: handleLoadingFinish or the TaskRunnable.
        mContentView.setVisibility(View.INVISIBLE);
        mTaskRunnable = new TaskRunnable();
        // Show the content anyway if the page has not finished loading after 5 seconds
        getMainHandler().postDelayed(mTaskRunnable, 5000L);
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

    @Override
    protected void handleLoadingFinish() {
        super.handleLoadingFinish();
        // Guards against a load-finished call before initView has assigned the content view.
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean onRightClick() {
        StatisticUtil.onEvent(getActivity(), "_register_complete_return_register");
        if (!mIsAccountAdd) {
            getObjectMap().put("KEY_USERNAME", mUsername);
            getObjectMap().put("KEY_PASSWORD", mPassword);
            getObjectMap().put("KEY_REGISTER_AUTO_LOGIN", "KEY_REGISTER_AUTO_LOGIN_VALUE");
            getObjectMap().putBoolean(100, mIsWechatLogin);
            startFragment(mIsSKeyLogin ? LoginUIView.class : AccountLoginUIView.class
                    , null, 3, true, true);
        } else {
            // With at least three fragments on the stack, the one at index count-2 is removed
            // before going back; for example, with four fragments, index 2 is dropped. With fewer
            // fragments, only backFragment runs.
            if (getStackFragmentCount() >= 3) {
                removeUI(getStackFragmentCount() - 2);
            }
            showToast(R.string.add_success);
            getAccountManager().addAccount(mUsername, true, 0L, true);
            final Bundle resultData = new Bundle();
            // backFragment hands this bundle to the previous screen with the host-manager update
            // flag set.
            resultData.putBoolean("UPDATE_HOST_MANAGER", true);
            backFragment(resultData);

        }
        return true;
    }

    /**
     * goBack, closeWindow and onBackPressed all delegate to onRightClick, so every way out of the
     * page takes the same route.
     */
    @Override
    protected void goBack() {
        onRightClick();
    }

    @Override
    protected void closeWindow() {
        onRightClick();
    }

    @Override
    public boolean onBackPressed() {
        return onRightClick();
    }

    @Override
    protected void handleJumpUrl(String url) {
        if (!TextUtils.isEmpty(getUserName())) {
            StoreManager.UPDATE_ACCOUNT_MANAGER = true;
            if (SLCC.jumpLocalUrl(url, this, true)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", url);
            startFragment(BaseWebView.class, bundle, true);
        } else {
            onRightClick();
        }
    }

    @Override
    protected void handleSuccess() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_USERNAME", mUsername);
        bundle.putString("KEY_PASSWORD", mPassword);
        bundle.putBoolean("KEY_WECHAT_LOGIN", mIsWechatLogin);
        bundle.putBoolean("KEY_SKEY_LOGIN", mIsSKeyLogin);
        bundle.putBoolean("release_all_fragment", true);
        startFragment(RegisterPayCompleteUI.class, bundle, true);
        showToast(R.string.pay_success);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsDestroyView = true;
        Subscribe.disposable(mTokenDisposable);
        // Removing the pending fallback keeps it from running after the fragment is gone.
        if (mTaskRunnable != null) {
            getMainHandler().removeCallbacks(mTaskRunnable);
        }
    }

    /**
     * The fallback acts only if the content is still hidden, and only in that case does it stop
     * the loading animation here.
     */
    private class TaskRunnable implements Runnable {
        @Override
        public void run() {
            if (mContentView != null && mContentView.getVisibility() != View.VISIBLE) {
                mContentView.setVisibility(View.VISIBLE);
                LoadingAnimUtil.stopAnim(mView);
            }
        }
    }

    /**
     * The cancel icon exits the same way as the back key; every click, whatever the view, is also
     * passed to the analytics tracker.
     */
    class EventListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_register_cancel) {
                onRightClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

}
