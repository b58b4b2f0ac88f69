/*
 * Shows the post-registration page in a web view and decides where the user goes when they leave
 * it. onCreate reads the registration details from the arguments, and onCreateView builds the view
 * once. The page comes from a remote URL for overseas sessions; otherwise it loads after an
 * asynchronous token-login lookup. A five-second delayed runnable shows the title bar if loading
 * has not already done so. The back button, cancel icon, close-window and pay-success callbacks
 * all end in onRightClick, and onDestroy cancels the pending lookup and the runnable.
 */
package me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.ixrolin.SessionState;
import app.ui.HostListLoginFragment;
import app.login2.AccountLoginFragment;
import app.login2.PhoneLoginFragment;
import app.mvp.SimpleWebFragment;
import app.mvp.WebViewFragment2;
import app.util.AnalyticsHelper;
import app.util.LoadingView;
import app.util.RxUtils;
import app.util.WebPackageManager;
import app.util.WebViewUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.webview.WebParam;
import com.brivatia.sunlogin.entity.SLCC;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.Map;

import io.reactivex.disposables.Disposable;

public class RegisterCompleteFragment extends WebViewFragment2 {

    /**
     * Filled from the fragment arguments in onCreate; they stay null if no arguments were
     * supplied.
     */
    public String userName, password, userId, token;
    /**
     * accountAdd picks the exit path in onRightClick, and skeyLogin picks between the phone and
     * account login screens.
     */
    public boolean wechatLogin, skeyLogin, accountAdd;

    public View rootView;
    public View titleCompleteView;
    public View successView;

    public final String idKey = "id";
    public final String typeKey = "type";
    public WebView webView;

    /**
     * Set in onDestroy so a token-login result that arrives late does not load a page into a
     * torn-down fragment.
     */
    public boolean destroyed;

    /**
     * Kept as a field so onDestroy can remove it from the main handler if it has not run yet.
     */
    public ShowViewRunnable delayedShowRunnable;
    public final RegisterCancelListener clickListener = new RegisterCancelListener();

    public Disposable subscription;

    public class RegisterCancelListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            int viewId = view.getId();
            // Only the cancel icon leaves the page; every click is still passed to the tracking
            // helper.
            if (viewId == R.id.iv_register_cancel) {
                onRightClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    // Shows the title bar if the page has not reported finished loading in time
    public class ShowViewRunnable implements Runnable {
        @Override
        public void run() {
            // If handleLoadingFinish already made the title visible, this does nothing, including
            // leaving the loading view alone.
            if (titleCompleteView != null && titleCompleteView.getVisibility() != View.VISIBLE) {
                titleCompleteView.setVisibility(View.VISIBLE);
                LoadingView.hideLoadingView(rootView);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate runs, so they are already set for anything
        // the superclass does in its onCreate.
        Bundle bundle = getArguments();
        if (null != bundle) {
            userName = bundle.getString("KEY_USERNAME");
            password = bundle.getString("KEY_PASSWORD");
            userId = bundle.getString("KEY_USERID");
            token = bundle.getString("KEY_TOKEN");
            wechatLogin = bundle.getBoolean("KEY_WECHAT_LOGIN");
            skeyLogin = bundle.getBoolean("KEY_SKEY_LOGIN");
            accountAdd = bundle.getBoolean("KEY_ACCOUNT_ADD");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view reuses it and initViews, with its page
        // load and timer, runs once per instance.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.register_complete, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode applies only while the fragment is resumed; onPause restores the default.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public boolean onBackPressed() {
        return onRightClick();
    }

    @Override
    public boolean onRightClick() {
        // Always returns true, so back presses and close actions are treated as consumed.
        AnalyticsHelper.recordEvent(getActivity(), "_register_complete_return_register");
        if (SessionState.isOverseas()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("RESIST_SUCCESS", true);
            backFragment(bundle);
        } else {
            if (!accountAdd) {
                // These credentials, the auto-login marker and the flag under key 100 go into the
                // shared object map for the login screen to read.
                getObjectMap().put("KEY_USERNAME", userName);
                getObjectMap().put("KEY_PASSWORD", password);
                getObjectMap().put("KEY_REGISTER_AUTO_LOGIN", "KEY_REGISTER_AUTO_LOGIN_VALUE");
                getObjectMap().putBoolean(100, wechatLogin);
                startFragment(skeyLogin ? PhoneLoginFragment.class : AccountLoginFragment.class, null, 3, true, true);
            } else {
                // With 5 fragments on the stack this calls removeUI(3); with fewer than 3, nothing
                // is removed before going back.
                int fragmentCount = getStackFragmentCount();
                if (fragmentCount >= 3) {
                    removeUI(fragmentCount - 2);
                }
                showToast(R.string.add_success);
                getAccountManager().saveAccount(userName, true, 0L, true, false);
                Bundle bundle = new Bundle();
                bundle.putBoolean("UPDATE_HOST_MANAGER", true);
                backFragment(bundle);
            }
        }
        return true;
    }

    private void initViews() {
        destroyed = false;
        // The loading view stays until the page finishes loading or the delayed runnable fires.
        LoadingView.showLoadingView(rootView);

        // INVISIBLE rather than GONE, so the title layout keeps the button's space.
        rootView.findViewById(R.id.g_headtitle_leftback_button).setVisibility(View.INVISIBLE);

        titleCompleteView = rootView.findViewById(R.id.rl_title_register_complete);
        webView = rootView.findViewById(R.id.wv_register_suc);
        successView = rootView.findViewById(R.id.rl_register_success);

        TextView title = rootView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.register_account);

        setWebView(webView, rootView);

        if (SessionState.isOverseas()) {
            loadRegSuccessUrl();
        } else {
            // The domestic path hides the title bar until loading finishes; the overseas path
            // leaves it as laid out.
            initLoginSession();
        }

        delayedShowRunnable = new ShowViewRunnable();
        // Fallback after 5000 ms in case the page never reports that it has finished loading.
        getMainHandler().postDelayed(delayedShowRunnable, 5000L);
    }

    public final void loadRegSuccessUrl() {
        // The overseas page draws its own content, so the native success panel is hidden.
        successView.setVisibility(View.GONE);
        String languageQuery = WebViewUtils.getLangQuery();
        // Java string concatenation turns a null userId or token into the literal text "null" in
        // the query.
        String regSuccessUrl = "https://cc-global.remote-desktop.example/appclient.html#/regsuccess?platform=mobile&" + languageQuery + "&userid=" + userId + "&token=" + token;
        Map<String, String> headers = WebViewUtils.getHeaders(regSuccessUrl);
        JSHookAop.loadUrl(webView, regSuccessUrl, headers);
        webView.loadUrl(regSuccessUrl, headers);
        webView.setVerticalScrollBarEnabled(false);
    }

    public final void initLoginSession() {
        TextView account = rootView.findViewById(R.id.tv_register_suc_name);
        // The registered name is shown natively, and the credentials are passed to the web view
        // base before the page loads.
        account.setText(userName);
        setUserNameAndPassword(userName, password);
        // Errors from the lookup go to onSessionError, so a failed lookup shows the expiry dialog
        // instead of a page.
        subscription = WebViewUtils.getTokenLoginUrl()
                .subscribe(this::loadLocalRegSuccessPage, this::onSessionError);
        titleCompleteView.setVisibility(View.INVISIBLE);
    }

    public final void loadLocalRegSuccessPage(final String sessionId) throws Exception {
        // Skips the load if onDestroy has already run.
        if (!destroyed) {
            WebParam webParam = new WebParam();
            webParam.setFileName("regsuccess")
                    .setContext(getActivity()).setUserName(userName).setPassWord(password)
                    .setUserId(userId).setSKeyLogin(skeyLogin).setUserAccount(true);
            // The start URL is resolved from the packaged page named in webParam, together with
            // the user and login details.
            String startPageUrl = WebPackageManager.resolveInitUrl(webParam);
            Map<String, String> headers = WebViewUtils.getHeaders(startPageUrl);
            JSHookAop.loadUrl(webView, startPageUrl, headers);
            webView.loadUrl(startPageUrl, headers);
            webView.setVerticalScrollBarEnabled(false);
        }
    }

    public final void onSessionError(Throwable throwable) throws Exception {
        WebViewUtils.showExpireDialog(getMainActivity());
    }

    @Override
    public boolean goBack() {
        // Every web-side back request leaves the page and is reported as handled.
        onRightClick();
        return true;
    }

    @Override
    public void handleLoadingFinish() {
        super.handleLoadingFinish();
        // Once this has shown the title, the delayed runnable sees it visible and does nothing.
        if (titleCompleteView != null) {
            titleCompleteView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void closeWindow() {
        onRightClick();
    }

    @Override
    public void handleSuccess() {
        // The credentials and login flags go to the host list screen, with release_all_fragment
        // set in the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_USERNAME", userName);
        bundle.putString("KEY_PASSWORD", password);
        bundle.putBoolean("KEY_WECHAT_LOGIN", wechatLogin);
        bundle.putBoolean("KEY_SKEY_LOGIN", skeyLogin);
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListLoginFragment.class, bundle, true);
        showToast(R.string.pay_success);
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void handlePaySuccess() {
        onRightClick();
    }

    @Override
    public void handleJumpUrl(String url) {
        // Without a user name, the jump is treated as leaving the page.
        if (!TextUtils.isEmpty(getUserName())) {
            SessionState.fromWebJump = true;
            // If jumpLocalUrl returns false, the URL opens in a plain web fragment instead.
            if (!SLCC.jumpLocalUrl(url, this, true)) {
                Bundle bundle = new Bundle();
                bundle.putString("web_view_url", url);
                startFragment(SimpleWebFragment.class, bundle, true);
            }
        } else {
            onRightClick();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before disposing, so a result the disposed subscription may still deliver is ignored
        // by loadLocalRegSuccessPage.
        destroyed = true;
        RxUtils.disposeAll(subscription);
        // Null only if initViews never ran, for example when no view was ever created.
        if (delayedShowRunnable != null) {
            getMainHandler().removeCallbacks(delayedShowRunnable);
        }
    }
}
