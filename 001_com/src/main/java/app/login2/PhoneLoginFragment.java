/*
 * Runs a phone-number login screen: the user enters a number, passes a slide-block check, receives
 * an SMS or voice code and signs in with it, and can also branch to WeChat, quick, account and
 * company logins. Every click goes through one ClickListener, and most login entries first need
 * the privacy check box; when it is unchecked, showPrivacyDialog holds the requested action and
 * replays it once the user accepts. Network work runs as RxJava chains that usually fetch a client
 * id, call SunloginApi and deliver to success and error methods on the main thread, and their
 * Disposables are released in onDestroy. A Timer feeds countdown ticks through a main-looper
 * LoginHandler, while onResume and onStart decide whether stored credentials start an automatic
 * login, guarded by autoLoginStarted and the static canNotAutoLogin.
 */
package app.login2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ads.AdvertManager;
import app.login.EnterpriseLoginFragment;
import app.ui.WechatBindFragment;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightRelativeLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.AppInitializer;
import app.util.AppLog;
import app.util.LoginHelper;
import app.util.LoginManager;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.HashUtils;
import app.util.RxUtils;
import app.util.SharedPrefsUtils;
import app.util.SunloginApi;
import app.util.TokenManager;
import app.util.UmengStats;
import app.util.VersionProhibitionUtils;
import app.util.VersionUtils;
import app.util.ViewUtils;
import app.util.WeChatLogin;
import app.util.LinkOpener;

import app.mvp.PresenterActivity;
import app.mvp.SimpleWebFragment;
import app.devicelist.HostListFragment2;
import app.config3.ApiConfigFragment;
import app.auth2.ClientIdUtil;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.parser.JsonRequests;
import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;
import app.dialog.LoginPolicyDialog;
import app.dialog.SlideBlockDialog;
import popup.PermissionPopup;
import popup.UserPolicyDialog;
import me.RegisterCompleteFragment;

import org.reactivestreams.Publisher;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the view for LoginPresenter and as the timeout listener of its own loading dialog, so
 * presenter callbacks such as applyLoginSuccess and showLoadingView arrive here.
 */
public class PhoneLoginFragment extends PresenterActivity<LoginContract.LoginView, LoginPresenter> implements LoginContract.LoginView, LoadingDialog.OnTimeoutListener {
    public static final String TAG = "r0";
    private ViewGroup contentView;
    private String username;
    private LoadingDialog loadingDialog;
    /**
     * Time of the last quick-login tap, in milliseconds; onQuickLoginClick ignores a tap that
     * comes 500 ms or less after it.
     */
    private long lastTapTime = 0;
    private PermissionPopup permissionPopup;
    /**
     * The number used for sending and verifying codes. It is copied from the input when the code
     * button or login button is pressed, or set by showPhoneInput, and request builders read it
     * when the chain runs.
     */
    private String phone;
    private Timer countDownTimer;
    private final ClickListener clickListener = new ClickListener();
    private SlideBlockDialog captchaHelper;
    /**
     * Medium sent with the code verification JSON. It starts as "sms", takes the "medium" field of
     * a successful send response, and becomes "voice" when the user accepts the voice offer.
     */
    private String verifyMedium = "sms";
    private Button captchaButton;
    private Button connectButton;
    private LoadingDialog switchingDialog;
    /**
     * Start of the current logo-tap window, with 0 meaning no window is open; tapCount counts the
     * taps inside that window.
     */
    private long firstTapTime = 0;
    private int tapCount = 0;
    private Handler countDownHandler;
    /**
     * Set by the first onLoginDone so navigateAfterLogin runs only once per instance; onCreate
     * resets it.
     */
    private boolean loginSucceeded;
    private Activity activity;
    private LoginPolicyDialog privacyDialog;
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_WECHAT = 1;
    public static final int ACTION_QUICK_LOGIN = 2;
    public static final int ACTION_COMPANY_LOGIN = 3;
    private CheckBox privacyCheckBox;
    /**
     * -1 when no dialog choice is expected, 1 after the voice-code offer is shown; onDialogClick
     * acts only when it is 1.
     */
    private int pendingDialogAction = -1;
    private UserPolicyDialog policyPopup;
    /**
     * While true, dispatchTouchEvent swallows every touch and onBackPressed consumes back, so
     * nothing can be edited or clicked during a request.
     */
    private boolean isLoading = false;
    /**
     * Whether the user policy has been accepted. It is loaded in onCreate and set by the policy
     * popup, and automatic logins in onResume and onStart require it.
     */
    private boolean hasAgreedPolicy = false;
    /**
     * True when the latest saved account has no password but a token that TokenManager accepts.
     * onStart then starts the token login, and showAccountError or the skey login clears it.
     */
    private boolean hasPendingAutoLogin = false;
    /**
     * Keeps onResume and onStart from launching an automatic login more than once per instance;
     * onDestroy clears it.
     */
    private boolean autoLoginStarted = false;
    private ViewGroup rootView;
    private Disposable initSubscription;
    private Disposable captchaSubscription;
    private Disposable loginSubscription;
    private Disposable verifySubscription;
    private Disposable passwordLoginSubscription;
    private Disposable voiceSubscription;
    /**
     * Window coordinates of the login button, refreshed on each ACTION_DOWN by dispatchTouchEvent;
     * the username fields below hold the input area computed by isTouchOutsideInputs.
     */
    private int buttonLeft;
    private int buttonTop;
    private int buttonBottom;
    private int buttonRight;
    private int usernameTop;
    private int usernameLeft;
    private int usernameRight;
    private int usernameBottom;
    /**
     * Seconds left before another code can be requested. The Timer thread decrements it, and the
     * main thread only receives it as a message argument.
     */
    private int countDown;
    private EditText usernameEdit;
    private EditText captchaEdit;
    private ActionDialog policyCancelDialog;
    /**
     * Once the voice offer is accepted, the code button label uses the voice text and the offer is
     * not shown again after later countdowns.
     */
    private boolean useVoiceCode = false;
    private boolean releaseAllFragments = false;
    /**
     * Set just before the SDK login starts, so canLoginNow refuses any later attempt from the same
     * instance.
     */
    private boolean loginTipShown = false;
    /**
     * Static, so it is shared by every instance. It is set from the "can_not_auto_login" argument,
     * cleared by a register auto-login in onResume and by onDestroy, and blocks both automatic
     * paths in onStart and onResume.
     */
    private static boolean canNotAutoLogin;
    /**
     * One-shot dialog request from the arguments; onResume shows the matching dialog and then
     * empties it so later resumes do not repeat it.
     */
    private String showDialogType;

    /**
     * Looks up the inputs and buttons, hides the aboard-login entry while still giving it a
     * listener, lets the keyboard-height layout track the username field, builds the policy links,
     * and prepares the loading dialog used by every login request.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews() {
        AnalyticsHelper.recordPageView("登录注册", "登录注册_界面", "登录");
        usernameEdit = rootView.findViewById(R.id.editUsername);
        captchaEdit = rootView.findViewById(R.id.et_captcha);
        captchaButton = rootView.findViewById(R.id.btn_get_captcha);
        connectButton = rootView.findViewById(R.id.buttonConnect);
        View aboardLoginView = rootView.findViewById(R.id.aboard_login);
        aboardLoginView.setVisibility(View.GONE);
        aboardLoginView.setOnClickListener(clickListener);
        KeyBoardResolverHeightRelativeLayout resolverView = rootView.findViewById(R.id.resolverView);
        resolverView.setOnKeyProviderHeightChange(getActivity(), usernameEdit);
        initPrivacyLinks();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeoutSeconds(30000);
        loadingDialog.setTipTextRes(R.string.g_logining);
    }

    // True when the touch is outside both the input area and the login button.
    private boolean isTouchOutsideInputs(MotionEvent ev) {
        // The bounds are measured again on each call only when both inputs exist; otherwise the
        // last stored values are used, which start at 0 and give an empty area.
        if (usernameEdit != null && captchaEdit != null) {
            int[] usernameLocation = {0, 0};
            usernameEdit.getLocationInWindow(usernameLocation);
            usernameLeft = usernameLocation[0];
            usernameTop = usernameLocation[1];
            usernameRight = usernameLocation[0] + usernameEdit.getWidth();
            int[] locationValue = {0, 0};
            captchaEdit.getLocationInWindow(locationValue);
            // The bottom edge is the code field's top plus the username field's height, so the
            // area runs from the top of the username field to about one field height below the top
            // of the code field. For example, username top 300, code top 420 and height 100 give
            // 300..520.
            usernameBottom = locationValue[1] + usernameEdit.getHeight();
        }
        boolean touchUsernameArea = ev.getX() > usernameLeft && ev.getX() < usernameRight && ev.getY() > usernameTop && ev.getY() < usernameBottom;
        boolean touchButtonArea = ev.getX() > buttonLeft && ev.getX() < buttonRight && ev.getY() > buttonTop && ev.getY() < buttonBottom;
        return !touchUsernameArea && !touchButtonArea;
    }

    /**
     * Wires listeners on the alternate login entries, the logo, the code and login buttons and
     * both IME actions, then pre-fills the phone field from the most recently used account.
     */
    private void initData() {
        TextView.OnEditorActionListener editorAction = this::onEditorAction;
        View authLoginButton = rootView.findViewById(R.id.tv_auth_login);
        View wechatButton = rootView.findViewById(R.id.iv_login_wechat);
        authLoginButton.setOnClickListener(clickListener);
        wechatButton.setOnClickListener(clickListener);
        View nameLoginButton = rootView.findViewById(R.id.iv_login_account);
        nameLoginButton.setOnClickListener(clickListener);
        View companyLoginButton = rootView.findViewById(R.id.iv_login_company);
        companyLoginButton.setOnClickListener(clickListener);
        View logoBigs = rootView.findViewById(R.id.logo_bigs);
        logoBigs.setOnClickListener(clickListener);
        captchaButton.setOnClickListener(clickListener);
        connectButton.setOnClickListener(clickListener);
        captchaEdit.setOnEditorActionListener(editorAction);
        usernameEdit.setOnEditorActionListener(editorAction);
        String latestUserName = getAccountManager().getFilteredLatestAccountName(true, false);
        // The latest account is read only when WeChat auto-login is off and a name exists, so the
        // WeChat path in onStart never meets a pending token login set up here.
        if (!WeChatLogin.isAutoLoginEnabled() && !android.text.TextUtils.isEmpty(latestUserName)) {
            AccountEntity am = getAccountManager().getAccount(latestUserName);
            this.username = am.getUsername();
            // Example: a stored account with an empty password, token "t" and a usable token gives
            // true; any stored password, or a missing or unusable token, gives false.
            hasPendingAutoLogin = android.text.TextUtils.isEmpty(am.getPassword()) && !android.text.TextUtils.isEmpty(am.getToken()) && TokenManager.getInstance().isUsableToken(am.getToken());
            // Only phone-shaped names go into the field, because this screen signs in by phone
            // number; other account names still count for hasPendingAutoLogin.
            if (!android.text.TextUtils.isEmpty(this.username) && ViewUtils.isValidPhone(this.username)) {
                usernameEdit.setText(this.username);
                usernameEdit.setSelected(true);
            }
        }
    }

    /**
     * Done on the code field acts as a login click and hides the keyboard, and Next on the phone
     * field moves focus to the code field. Any other view or action returns false, so the IME's
     * own handling goes ahead.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.et_captcha && actionId == EditorInfo.IME_ACTION_DONE) {
            connectButton.performClick();
            hideSoftInput();
            return true;
        }
        if (v.getId() != R.id.editUsername || actionId != EditorInfo.IME_ACTION_NEXT) return false;
        focusCaptchaInput();
        return true;
    }

    // Seven taps on the logo within 1.5 seconds open the API configuration page.
    private void onLogoTapped() {
        // The first tap opens a window and clears the count, so the same tap becomes tap 1 below.
        if (firstTapTime == 0) {
            firstTapTime = System.currentTimeMillis();
            tapCount = 0;
        }
        // Example: taps at 0, 200, 400, 600, 800, 1000 and 1200 ms reach seven inside 1500 ms and
        // open the page. A tap at 1600 ms instead closes the window without counting, and the next
        // tap starts over.
        if (System.currentTimeMillis() - firstTapTime < 1500) {
            tapCount++;
            if (tapCount >= 7) {
                firstTapTime = 0;
                tapCount = 0;
                startFragment(ApiConfigFragment.class, null);
            }
        } else {
            firstTapTime = 0;
            tapCount = 0;
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    /**
     * Runs once the policy is accepted. Outside the overseas mode it fetches the ad content,
     * starts app initialization with the consent flag, and runs the LoginHelper flow, whose
     * callback decides in onLoginFlowReady whether the SDK login may start.
     */
    private void startLoginFlow(boolean hasCachedAuth) {
        if (!SessionState.isOverseas()) {
            initSubscription = AdvertManager.fetchHeartRaiders(null);
        }
        AppInitializer.startTasks(AppContext.getContext(), hasAgreedPolicy, getMainActivity());
        LoginHelper.startLoginFlowWithCallback(null, getLocalManager(), this, true, false, null, () -> onLoginFlowReady(hasCachedAuth));
    }

    private void onLoginFlowReady(boolean hasCachedAuth) {
        // Uses the same gate as the accepted branch of checkPolicyThenLogin, and sets
        // loginTipShown before starting so a later resume cannot start it again.
        if (canLoginNow(hasCachedAuth)) {
            loginTipShown = true;
            presenter.startSdkLogin(getActivity(), false);
        }
    }

    /**
     * Called on every resume with the register auto-login flag. Without consent it shows the
     * policy popup; otherwise it may start the SDK login directly.
     */
    private void checkPolicyThenLogin(boolean hasCachedAuth) {
        if (!hasAgreedPolicy) {
            // The popup is created once, but its listener is replaced on each call so the
            // callbacks use the current hasCachedAuth.
            if (policyPopup == null) {
                policyPopup = new UserPolicyDialog(getActivity());
            }
            policyPopup.setListener(new UserPolicyDialog.PolicyListener() {
                @Override
                public void onAgree() {
                    PhoneLoginFragment.this.hasAgreedPolicy = true;
                    // Consent is stored before any follow-up, so it is kept even if the permission
                    // popup is dismissed with back.
                    SharedPrefsUtils.putBooleanPref("REQUEST_USER_POLICY", true, PhoneLoginFragment.this.getActivity());
                    if (VersionUtils.isPermissionTipRequired()) {
                        permissionPopup = new PermissionPopup(PhoneLoginFragment.this.getActivity());
                        // Confirming the permission popup continues into the same startLoginFlow
                        // as the branch without that popup.
                        permissionPopup.setOnPermissionPopListener(() -> confirmPermission(hasCachedAuth));
                        permissionPopup.showAtAnchor(contentView);
                    } else {
                        PhoneLoginFragment.this.startLoginFlow(hasCachedAuth);
                    }
                }

                @Override
                public void onCancel() {
                    PhoneLoginFragment.this.showPolicyCancelDialog();
                }

                @Override
                public void openUrl(String url) {
                    // A policy link opens in the in-app web page only when the network is up, and
                    // the policy popup is dismissed; without a network only a toast appears and
                    // the popup stays.
                    if (NetworkUtils.isNetworkAvailable(PhoneLoginFragment.this.getActivity())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("web_view_url", url);
                        bundle.putBoolean("web_view_close", true);
                        PhoneLoginFragment.this.startFragment(SimpleWebFragment.class, bundle);
                        PhoneLoginFragment.this.dismissPolicyPopup();
                    } else {
                        PhoneLoginFragment.this.showToast(R.string.accountlogon_network_noconnect);
                    }
                }

                private void confirmPermission(boolean hasCachedAuth) {
                    PhoneLoginFragment.this.startLoginFlow(hasCachedAuth);
                }
            });
            // Showing only when it is not already visible keeps repeated resumes from stacking the
            // popup.
            if (policyPopup != null && !policyPopup.isShowing()) {
                policyPopup.showAtAnchor(contentView);
            }
        } else if (canLoginNow(hasCachedAuth)) {
            loginTipShown = true;
            presenter.startSdkLogin(getActivity(), false);
        }
    }

    /**
     * True only outside the overseas mode, before any earlier attempt, with customerFlagP clear
     * and no register auto-login pending. For example, hasCachedAuth true always gives false, so
     * onResume's skey login runs alone.
     */
    private boolean canLoginNow(boolean hasCachedAuth) {
        return !SessionState.isOverseas() && !loginTipShown && !SessionState.customerFlagP && !hasCachedAuth;
    }

    /**
     * Builds the two policy links and gives the check box focus, so the screen does not open with
     * the phone field focused.
     */
    private void initPrivacyLinks() {
        privacyCheckBox = rootView.findViewById(R.id.cb_agree_privacy);
        privacyCheckBox.setFocusable(true);
        privacyCheckBox.setFocusableInTouchMode(true);
        privacyCheckBox.requestFocus();
        TextView privacyText = rootView.findViewById(R.id.tv_register_link);
        TextView policyText = rootView.findViewById(R.id.tv_register_private_policy);
        String userPolicy = getActivity().getString(R.string.oray_user_policy);
        SpannableStringBuilder userPolicySpanned = new SpannableStringBuilder(userPolicy);
        PolicySpan userSpan = new PolicySpan(getActivity(), true);
        // The clickable span covers characters 1 to length-1, so the first and last characters are
        // shown in link color but do not react; a 6-character string gets clickable indices 1 to
        // 4.
        userPolicySpanned.setSpan(userSpan, 1, userPolicy.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
        userPolicySpanned.setSpan(colorSpan, 0, userPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(userPolicySpanned);
        // A ClickableSpan gets clicks only when the TextView uses LinkMovementMethod.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        String privacyPolicy = getActivity().getString(R.string.private_policy);
        SpannableStringBuilder privacySpanned = new SpannableStringBuilder(privacyPolicy);
        PolicySpan privacySpan = new PolicySpan(getActivity(), false);
        privacySpanned.setSpan(privacySpan, 1, privacyPolicy.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
        privacySpanned.setSpan(privacyColorSpan, 0, privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyText.setText(privacySpanned);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void showPhoneInput(String phoneNumber) {
        showLoadingView();
        phone = phoneNumber;
        requestSkeyWithCode(HashUtils.md5Text(phoneNumber));
    }

    /**
     * Starts at 60 and fires at once, then every second on the Timer thread. Each tick decrements
     * and posts the new value to LoginHandler, so the first message carries 59 and the message
     * carrying 0 arrives after about a minute, when updateCountDown stops the timer.
     */
    private void startCountDown() {
        countDown = 60;
        countDownTimer = new Timer();
        countDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countDown--;
                Message message = Message.obtain(countDownHandler);
                message.what = 0;
                message.arg1 = countDown;
                message.sendToTarget();
            }
        }, 0, 1000);
    }

    /**
     * Runs after the slide-block check passes and does nothing when no number is set. The
     * countdown starts before the response, so the button stays locked unless onCaptchaSendError
     * calls showMiteBexError.
     */
    private void sendCaptchaRequest(String sessionId, String signatureToken) {
        if (android.text.TextUtils.isEmpty(phone)) return;
        startCountDown();
        captchaSubscription = SunloginApi.postLoginCode(phone, sessionId, useVoiceCode, signatureToken)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onCaptchaSent, this::onCaptchaSendError);
    }

    private void resetCaptchaButton() {
        if (captchaButton != null) {
            // The label follows useVoiceCode, so after the voice offer is accepted the button asks
            // for a voice code.
            captchaButton.setText(getString(useVoiceCode ? R.string.get_captcha_voice : R.string.get_captcha));
            captchaButton.setTextColor(getActivity().getResources().getColor(R.color.custom_keycode_press_color));
            captchaButton.setEnabled(true);
        }
    }

    /**
     * Chain: client id, then the code verification request built from phone, code and
     * verifyMedium, whose JSON result feeds the token login. The typed code goes to the error
     * handler so a 202 can retry through the register path.
     */
    private void loginWithCaptcha(String code) {
        if (android.text.TextUtils.isEmpty(phone)) return;
        showLoadingView();
        loginSubscription = ClientIdUtil.fetchClientId().flatMap(clientId -> requestCaptchaVerify(code, clientId)).flatMap(this::requestPhoneLogin).compose(RxUtils.applyMainSchedulers()).subscribe(this::onCaptchaLoginSuccess, error -> onCaptchaLoginError(code, error));
    }

    /**
     * Posts the register JSON for the current phone and the given code, and onSkeyResponse reads
     * account and skey from the reply. Callers pass either the number's MD5 from showPhoneInput or
     * the typed code after a 202.
     */
    private void requestSkeyWithCode(String code) {
        verifySubscription = ClientIdUtil.fetchClientId().flatMap(clientId -> requestCaptcha(code, clientId)).compose(RxUtils.applyMainSchedulers()).subscribe(this::onSkeyResponse, this::onSkeyError);
    }

    /**
     * Automatic login with credentials left by another screen: the remote binding returns a token,
     * which is used to log in with shouldVerify passed as the auto-start argument.
     */
    private void loginWithSkey(String username, String skey, boolean shouldVerify) {
        showLoadingView();
        passwordLoginSubscription = ClientIdUtil.fetchClientId().flatMap(clientId -> requestSkeyLogin(username, skey, clientId)).flatMap(token -> requestAutoLogin(shouldVerify, token)).compose(RxUtils.applyMainSchedulers()).subscribe(this::onLoginComplete, this::onLoginError);
    }

    private static Publisher<String> requestSkeyLogin(String username, String skey, String clientId) throws Exception {
        return SunloginApi.postRemoteBinding(username, skey);
    }

    /**
     * Shared failure cleanup: it clears the code input, ends the loading state, shows the toast
     * only when the text is non-empty, and cancels presenter work. Callers pass "" when they show
     * their own dialog or notice.
     */
    private void onLoginFailed(String toast) {
        AppLog.info(TAG, " >>> cancelObservable >>> doCaptchaLoginFail  ");
        if (captchaEdit != null) captchaEdit.setText("");
        hideLoadingView();
        if (!android.text.TextUtils.isEmpty(toast)) showToast(toast);
        if (presenter != null) presenter.cancelAll();
    }

    private void onLoginComplete(Boolean success) throws Exception {
        onLoginDone();
    }

    /**
     * 429 gives the too-frequent text. Error 134225926 ends quietly and shows the prohibition
     * notice. Every other API error and every non-API error gives the generic title text.
     */
    private void onLoginError(Throwable error) throws Exception {
        if (error instanceof ApiException) {
            ApiException e = (ApiException) error;
            int errorCode = e.getErrorCode();
            if (errorCode == 429) onLoginFailed(getString(R.string.login_failed_error_frequent));
            else if (errorCode == 134225926) {
                onLoginFailed("");
                VersionProhibitionUtils.showNotice(getActivity(), VersionProhibitionUtils.TYPE_PROHIBITION, VersionProhibitionUtils.getUserId());
            } else onLoginFailed(getString(R.string.dlg_title));
        } else onLoginFailed(getString(R.string.dlg_title));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super drops the event, so no view gets touches while a
        // request is running.
        if (isLoading) return true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] location = {0, 0};
            if (connectButton != null) {
                // The button bounds are refreshed only when the button exists, before
                // isTouchOutsideInputs compares the touch with them.
                connectButton.getLocationInWindow(location);
                buttonLeft = location[0];
                buttonTop = location[1];
                buttonBottom = buttonTop + connectButton.getHeight();
                buttonRight = buttonLeft + connectButton.getWidth();
                if (isTouchOutsideInputs(ev)) hideSoftInput();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Without privacy consent the dialog is shown and this action is replayed after acceptance.
     */
    private void onQuickLoginClick() {
        if (privacyCheckBox != null && !privacyCheckBox.isChecked()) {
            showPrivacyDialog(ACTION_QUICK_LOGIN);
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // lastTapTime is updated even for ignored taps, so steady tapping keeps being
            // suppressed. Example: taps at 0, 400 and 800 ms start one login, because the second
            // and third are each 400 ms after the one before.
            if (currentTimeMillis - lastTapTime > 500) presenter.startAuthLoginWithToast(getActivity());
            lastTapTime = currentTimeMillis;
        }
    }

    /**
     * Automatic path from onStart for a pending token login. It does real work only while
     * customerFlagN is set: it refills a phone-shaped username, asks the presenter for a timed
     * loading state, and clears the flag so it runs once.
     */
    private void onLoginButtonClick() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            hideSoftInput();
            AnalyticsHelper.recordKeyValue("登录注册", "登录注册_登录");
            AnalyticsHelper.recordEvent(getActivity(), "_login_login_click");
            if (SessionState.customerFlagN) {
                if (!android.text.TextUtils.isEmpty(username) && ViewUtils.isValidPhone(username)) {
                    if (usernameEdit != null) usernameEdit.setText(username);
                }
                presenter.showLoadingWithTimeout(false);
                SessionState.customerFlagN = false;
            }
        } else showToast(R.string.accountlogon_network_noconnect);
    }

    /**
     * Used by onStart when WeChat auto-login is on. If customerFlagN is set it shows the
     * presenter's timed loading with true and clears the flag; otherwise the presenter starts the
     * auth login flow.
     */
    private void onAutoLoginClick() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (SessionState.customerFlagN) {
                hideSoftInput();
                presenter.showLoadingWithTimeout(true);
                SessionState.customerFlagN = false;
            } else presenter.startAuthLoginFlow(getActivity());
        } else showToast(R.string.accountlogon_network_noconnect);
    }

    @Override
    public void applyLoginFail(Throwable error) {
        super.applyLoginFail(error);
        AppLog.info(TAG, "applyLoginFail");
        LoginHelper.showLoginFailure("", this, error, false, 0);
        // Non-phone usernames are removed from the field, because the field should hold only phone
        // numbers.
        if (!android.text.TextUtils.isEmpty(username) && !ViewUtils.isValidPhone(username) && usernameEdit != null) usernameEdit.setText("");
        // An auth error clears the code input and drops any pending token login through
        // showAccountError.
        if (LoginManager.getInstance().isAuthError(error)) showAccountError();
        hideLoadingView();
        AppLog.info(TAG, " >>> cancelObservable >>> applyLoginFail  " + error.getMessage());
        if (presenter != null) presenter.cancelAll();
        if (error instanceof ApiException) {
            int errorCode = ((ApiException) error).getErrorCode();
            // The same code that onLoginError treats as a prohibition also shows the notice here,
            // after the general failure handling.
            if (errorCode == 134225926) {
                VersionProhibitionUtils.showNotice(getActivity(), VersionProhibitionUtils.TYPE_PROHIBITION, VersionProhibitionUtils.getUserId());
            }
        }
    }

    @Override
    public void applyLoginSuccess() {
        super.applyLoginSuccess();
        AppLog.info(TAG, "applyLoginSuccess");
        AppLog.info(TAG, " >>> cancelObservable >>> applyLoginSuccess  ");
        getMainHandler().postDelayed(this::onLoginDone, 200);
        if (usernameEdit != null) usernameEdit.setCursorVisible(false);
        if (captchaEdit != null) captchaEdit.setCursorVisible(false);
        if (presenter != null) presenter.cancelAll();
    }

    @Override
    public void showLoadingView() {
        // Sets the flag that blocks touches and back, then shows the dialog and the logging-in
        // label; hideLoadingView undoes all three.
        isLoading = true;
        showLoadingDialog();
        if (connectButton != null) connectButton.setText(R.string.g_logining);
    }

    @Override
    public void hideLoadingView() {
        isLoading = false;
        dismissLoadingDialog();
        if (connectButton != null) connectButton.setText(R.string.Login_BT_Login);
    }

    @Override
    public void hideAuthPage() {
        if (switchingDialog != null) switchingDialog.dismissAndCancelTimeout();
    }

    @Override
    public void showAuthPage() {
        if (switchingDialog == null) switchingDialog = new LoadingDialog(getActivity());
        switchingDialog.setTipTextRes(R.string.switching);
        switchingDialog.setTimeoutSeconds(15000);
        switchingDialog.setOnTimeoutListener(this::onSwitchTimeout);
        switchingDialog.show();
    }

    private void onSwitchTimeout() {
        presenter.setRequesting(false);
        showToast(R.string.str_not_support_auth_login);
    }

    @Override
    public boolean onBackPressed() {
        if (isLoading) return true;
        if (permissionPopup != null && permissionPopup.isShowing()) {
            permissionPopup.dismiss();
            return true;
        }
        hideSoftInput();
        activity.showDialog(1000);
        return true;
    }

    @Override
    public void showWechatLogin() {
        if (privacyCheckBox != null && !privacyCheckBox.isChecked()) {
            showPrivacyDialog(ACTION_WECHAT);
        } else {
            if (WeChatLogin.isWeChatInstalled(getActivity())) {
                AnalyticsHelper.recordKeyValue("登录注册", "登录注册_微信登录");
                presenter.loginWithCachedAuth(getActivity());
            } else showToast(R.string.install_weixin);
        }
    }

    /**
     * Requires privacy consent, then fetches the web login URL and opens it in
     * EnterpriseLoginFragment. On failure it shows the unknown-error toast and logs the message;
     * the Disposable is released in onDestroy.
     */
    private void onCompanyLoginClick() {
        if (privacyCheckBox != null && !privacyCheckBox.isChecked()) {
            showPrivacyDialog(ACTION_COMPANY_LOGIN);
        } else {
            hideSoftInput();
            voiceSubscription = LoginHelper.fetchWebLoginUrl(getActivity(), 1).compose(RxUtils.applyMainSchedulers()).subscribe(this::openWebView, this::onAuthLoginError);
        }
    }

    @SensorsDataInstrumented
    private void onExitDialogConfirm(DialogInterface dialog, int which) {
        if (activity != null) {
            activity.finish();
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void showAccountError() {
        // Acts only while a token login is pending. It clears the code input and the flag, so
        // onStart will not try the token login again.
        if (hasPendingAutoLogin) {
            if (captchaEdit != null) {
                captchaEdit.setText("");
            }
            hasPendingAutoLogin = false;
        }
    }

    private void openWebView(String url) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("web_view_url", url);
        startFragment(EnterpriseLoginFragment.class, bundle);
    }

    private void onAuthLoginError(Throwable error) throws Exception {
        showToastMessage(R.string.unknow_error);
        AppLog.error(AppLog.tag, error.getMessage());
    }

    @Override
    public void showAccountLogin() {
        startFragment(AccountLoginFragment.class, null);
    }

    @Override
    public void showNicknameDialog(String code, String nickname) {
        Bundle bundle = new Bundle();
        bundle.putString("wechat_auth_code", code);
        bundle.putString("wechat_nickname", nickname);
        startFragment(WechatBindFragment.class, bundle);
    }

    private void focusCaptchaInput() {
        captchaEdit.setFocusable(true);
        captchaEdit.setFocusableInTouchMode(true);
        captchaEdit.requestFocus();
    }

    private void showPolicyCancelDialog() {
        // Built once and reused, and shown only if not already visible.
        if (policyCancelDialog == null) {
            policyCancelDialog = new ActionDialog(getActivity());
            policyCancelDialog.setTitleText(getString(R.string.g_dialog_title));
            policyCancelDialog.setMessage(getString(R.string.policy_cancel_tips));
            policyCancelDialog.setPositiveText(getString(R.string.dialog_view_agreement));
            policyCancelDialog.setNegativeButton(getString(R.string.dialog_not_used_temporarily), this::onExitDialogConfirm);
        }
        if (policyCancelDialog != null && !policyCancelDialog.isShowing()) {
            policyCancelDialog.show();
        }
    }

    private void dismissPolicyPopup() {
        if (policyPopup != null && policyPopup.isShowing()) {
            policyPopup.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }
        if (intent.getBoolean("login_via_wechat")) {
            showWechatLogin();
        } else if (intent.getBoolean("security_check_high_risk")) {
            showAccountLoginState(true);
        } else if ("WECHAT_AUTO_LOGIN".equals(intent.getString("auto_re_login"))) {
            String code = intent.getString("wechat_auth_code");
            if (!android.text.TextUtils.isEmpty(code)) {
                presenter.startLoginFromProvider(Flowable.just(code), getActivity());
            }
        }
    }

    /**
     * Reads phone and verifyMedium when the chain runs, so it uses the values current at that
     * moment.
     */
    private Publisher<String> requestCaptchaVerify(String code, String clientId) throws Exception {
        String json = JsonRequests.generateSecureCodeAuthorizationJson(phone, code, verifyMedium);
        return SunloginApi.requestNewAccount(json);
    }

    private Publisher<Boolean> requestPhoneLogin(String json) throws Exception {
        return LoginHelper.startLoginWithToken(json, null, getActivity(), true, false, true);
    }

    /**
     * Same call as requestPhoneLogin except that the fifth argument comes from the caller rather
     * than being false.
     */
    private Publisher<Boolean> requestAutoLogin(boolean autoStart, String token) throws Exception {
        return LoginHelper.startLoginWithToken(token, null, getActivity(), true, autoStart, true);
    }

    private void onCaptchaLoginSuccess(Boolean success) throws Exception {
        // The phone is saved with an empty account before navigation.
        AppContext.getContext().getDataManager().saveUserPhone(phone, "");
        onLoginDone();
    }

    /**
     * Maps code-login errors. For 403 the server message selects one of four texts, compared
     * ignoring case, with a fallback that joins title, message and code. 202 retries through the
     * register path. Other codes check the error type, 429 and user-not-found, and finally the
     * generic LoginHelper failure.
     */
    private void onCaptchaLoginError(String code, Throwable error) throws Exception {
        if (error instanceof ApiException) {
            ApiException e = (ApiException) error;
            int errorCode = e.getErrorCode();
            String errorMsg = e.getErrorMsg();
            String message = JsonRequests.getStringFieldFromJson(errorMsg, "message");
            boolean errorFlag = errorCode == 403;
            // Example: a 403 with message "verify code error" shows the code-error text; a 403
            // with an unknown message shows title, message and 403 joined.
            if (errorFlag) onLoginFailed("verify code not exist".equalsIgnoreCase(message) ? getString(R.string.captcha_verify_code_not_exist) : "verify code error".equalsIgnoreCase(message) ? getString(R.string.captcha_verify_code_error) : "verify code not avaliable".equalsIgnoreCase(message) ? getString(R.string.captcha_verify_code_invalid) : "invalid account".equalsIgnoreCase(message) ? getString(R.string.captcha_login_account_invalid, phone) : ViewUtils.concatWithSeparator(getActivity().getString(R.string.dlg_title), message, errorCode));
            else if (errorCode == 202) requestSkeyWithCode(code);
            else {
                String errorType = JsonRequests.getStringFieldFromJson(errorMsg, "error");
                if ("authorize/request_api_error".equalsIgnoreCase(errorType)) onLoginFailed(getString(R.string.str_login_api_exception));
                else if (errorCode == 429) onLoginFailed(getString(R.string.login_failed_error_frequent));
                else if (LoginHelper.isUserNotFoundCode(errorCode, errorMsg)) {
                    onLoginFailed("");
                    // A user-not-found error ends loading and shows the real-name dialog without
                    // the skip-login flags.
                    showAccountLoginState(false);
                } else {
                    onLoginFailed("");
                    LoginHelper.showLoginFailure(phone, this, error, false, 0);
                }
            }
        } else onLoginFailed(getString(R.string.dlg_title));
    }

    /**
     * Builds the register JSON from the current phone and the given code.
     */
    private Publisher<String> requestCaptcha(String code, String clientId) throws Exception {
        String json = JsonRequests.generateInternalRegisterJson(phone, code);
        return SunloginApi.postEncodedPayload(json);
    }

    /**
     * Success needs "interior.skey" and "account" to be non-empty. Anything else gives the generic
     * failure. JSONObject.getString throws when "account" is absent.
     */
    private void onSkeyResponse(String json) throws Exception {
        String account;
        String skey;
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("interior")) {
            JSONObject interior = jsonObject.getJSONObject("interior");
            if (interior.has("skey")) {
                skey = interior.getString("skey");
                account = jsonObject.getString("account");
                if (!android.text.TextUtils.isEmpty(skey) && !android.text.TextUtils.isEmpty(account)) {
                    // Stores the account and links the phone to it before leaving this screen.
                    AppContext.getContext().getDataManager().saveUserAccount(account);
                    AppContext.getContext().getDataManager().saveUserPhone(phone, account);
                    hideLoadingView();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_USERNAME", account);
                    // The skey travels as the password, and KEY_SKEY_LOGIN marks it as an skey for
                    // the completion page.
                    bundle.putString("KEY_PASSWORD", skey);
                    bundle.putBoolean("KEY_SKEY_LOGIN", true);
                    // optString gives "" when "userid" is absent, so the key is added only when
                    // the reply carries a user id.
                    String userId = jsonObject.optString("userid");
                    if (!android.text.TextUtils.isEmpty(userId)) bundle.putString("KEY_USERID", userId);
                    UmengStats.register(phone);
                    startFragment(RegisterCompleteFragment.class, bundle, 3, true);
                } else onLoginFailed(getString(R.string.dlg_title));
            } else onLoginFailed(getString(R.string.dlg_title));
        } else onLoginFailed(getString(R.string.dlg_title));
    }

    /**
     * Every register failure shows the generic title text after the shared cleanup.
     */
    private void onSkeyError(Throwable error) throws Exception {
        onLoginFailed(getString(R.string.dlg_title));
    }

    @Override
    public void showToastMessage(int msgId) {
        showSingleToast(msgId);
    }

    @Override
    public void showToastMessage(String msg) {
        showSingleToast(msg);
    }

    @Override
    public void showAccountLoginState(boolean skipLogin) {
        ActionDialog realNameDialog = new ActionDialog(getActivity());
        realNameDialog.setTitleText(getString(R.string.g_dialog_title));
        realNameDialog.setMessage(getString(R.string.str_realname_auth_content));
        realNameDialog.setPositiveButton(getString(R.string.str_realname_auth_btn), (dialog, which) -> onRealNameAuthConfirm(skipLogin, dialog, which));
        realNameDialog.setNegativeText(getString(R.string.Cancel));
        if (!realNameDialog.isShowing()) {
            realNameDialog.show();
        }
    }

    @SensorsDataInstrumented
    private void onRealNameAuthConfirm(boolean skipLogin, DialogInterface dialog, int which) {
        Bundle bundle = new Bundle();
        bundle.putString("web_view_url", "http://links.example/GXZHJb");
        bundle.putBoolean("web_view_close", true);
        // With skipLogin the web page also gets the skip-login and clear-cache flags; the
        // high-risk result and the dialog-type argument use this form.
        if (skipLogin) {
            bundle.putBoolean("web_view_skip_login", true);
            bundle.putBoolean("web_view_clear_cache", true);
        }
        startFragment(SimpleWebFragment.class, bundle);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Besides the toast, it stops the countdown and re-enables the code button so the user can ask
     * again at once.
     */
    private void showMiteBexError() {
        showToast(R.string.get_mitebex_pwd_fail);
        stopCountDown();
        resetCaptchaButton();
    }

    private void onCaptchaSent(String json) throws Exception {
        // A missing response or missing "medium" gives the generic "code sent" toast and leaves
        // verifyMedium as it was.
        if (android.text.TextUtils.isEmpty(json) || android.text.TextUtils.isEmpty(JsonRequests.getStringFieldFromJson(json, "medium"))) {
            showToast(R.string.forget_password_verification_code_send);
        } else {
            // Example: a reply with "medium":"voice" shows the voice toast and makes the next
            // verify JSON carry "voice". Values other than sms and voice are stored but get the
            // generic toast.
            verifyMedium = JsonRequests.getStringFieldFromJson(json, "medium");
            if ("sms".equalsIgnoreCase(verifyMedium)) {
                showToast(R.string.message_send);
            } else if ("voice".equalsIgnoreCase(verifyMedium)) {
                showToast(R.string.send_voice_verification_code_success);
            } else {
                showToast(R.string.forget_password_verification_code_send);
            }
        }
        // Focus moves to the code field in every case.
        focusCaptchaInput();
    }

    private void onCaptchaSendError(Throwable error) throws Exception {
        if (error instanceof ApiException) {
            ApiException e = (ApiException) error;
            String errorMsg = e.getErrorMsg();
            String errorType = JsonRequests.getStringFieldFromJson(errorMsg, "error");
            String message = JsonRequests.getStringFieldFromJson(errorMsg, "message");
            // The first type is compared ignoring case and the second exactly.
            if ("api/request_frequent".equalsIgnoreCase(errorType) || "limiter/seccode_send".equals(errorType)) {
                showToast(R.string.str_send_captcha_frequent);
            } else if ("sms/send_limit".equalsIgnoreCase(errorType) || "verify/beyond_limit".equalsIgnoreCase(errorType)) {
                showToast(R.string.forget_password_phone_limie_exceeded);
            } else if (!android.text.TextUtils.isEmpty(message)) {
                // A server message is shown after the failure prefix with code 0. This branch and
                // the two above leave the countdown running; only the last branches reset the
                // button.
                showToast(ViewUtils.concatWithSeparator(getString(R.string.forget_password_send_code_failure), message, 0));
            } else {
                showMiteBexError();
            }
        } else {
            showMiteBexError();
        }
    }

    /**
     * Runs on the main thread through LoginHandler. Each tick shows the seconds with a suffix and
     * disables the button, so 59 shows "59" plus the suffix. At 0 or below it stops the timer,
     * restores the button and, unless voice is already chosen, offers voice codes.
     */
    private void updateCountDown(int countDown) {
        captchaButton.setText(countDown + getString(R.string.forget_password_time));
        captchaButton.setTextColor(getActivity().getResources().getColor(R.color.color_common_gray));
        captchaButton.setEnabled(false);
        if (countDown <= 0) {
            stopCountDown();
            resetCaptchaButton();
            if (!useVoiceCode) {
                showVoiceSwitchDialog();
            }
        }
    }

    private void stopCountDown() {
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Shows the offer as dialog 1000 and sets the marker that onDialogClick checks, because that
     * id alone does not identify this dialog.
     */
    private void showVoiceSwitchDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_EXIT_TITLE", getString(R.string.login_send_sms_switch_voice));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.login_send_sms_switch_voice_desc));
        bundle.putString("DIALOG_BUTTON_POSITIVE_TEXT", getString(R.string.confirm));
        bundle.putString("DIALOG_BUTTON_NEGATIVE_TEXT", getString(R.string.Cancel));
        showDialog(1000, bundle);
        pendingDialogAction = 1;
    }

    @Override
    public boolean onDialogClick(int dialogId, int which, Bundle bundle) {
        // Accepting switches later sends to voice and resets the marker, so the offer is handled
        // once.
        if (1000 == dialogId && DialogInterface.BUTTON_POSITIVE == which && 1 == pendingDialogAction) {
            pendingDialogAction = -1;
            useVoiceCode = true;
            verifyMedium = "voice";
            resetCaptchaButton();
            return true;
        }
        // Other dialog ids, buttons or markers return false and are not handled here.
        return false;
    }

    @Override
    public BaseFragment getHostContext() {
        return this;
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onLoginDone() {
        AppLog.info(TAG, "loginSuccess");
        getObjectMap().remove("KEY_SWITCH_USERNAME");
        if (!loginSucceeded) {
            loginSucceeded = true;
            navigateAfterLogin();
        }
    }

    /**
     * Ends loading and opens the host list with release_all_fragment set.
     */
    private void navigateAfterLogin() {
        hideLoadingView();
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, bundle, 4, true);
    }

    /**
     * The dialog is reused, but its positive listener is replaced on each call, so accepting
     * replays the most recently requested action.
     */
    private void showPrivacyDialog(final int pendingAction) {
        if (privacyDialog == null) privacyDialog = new LoginPolicyDialog(getActivity());
        privacyDialog.setPositiveButton((dialog, which) -> onPrivacyDialogChoice(pendingAction, dialog, which));
        if (privacyDialog != null && !privacyDialog.isShowing()) privacyDialog.show();
    }

    @SensorsDataInstrumented
    private void onPrivacyDialogChoice(int pendingAction, DialogInterface dialog, int which) {
        // The box is checked first, so the replayed action passes its own privacy check instead of
        // opening this dialog again.
        if (privacyCheckBox != null) {
            privacyCheckBox.setChecked(true);
        }
        if (pendingAction == ACTION_LOGIN) {
            onLoginClick();
        } else if (ACTION_WECHAT == pendingAction) {
            showWechatLogin();
        } else if (ACTION_QUICK_LOGIN == pendingAction) {
            onQuickLoginClick();
        } else if (ACTION_COMPANY_LOGIN == pendingAction) {
            onCompanyLoginClick();
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Requires privacy consent, then copies the phone from the input and checks in order: network,
     * empty phone, phone format, empty code. Only when all pass does it call loginWithCaptcha.
     */
    private void onLoginClick() {
        if (privacyCheckBox != null && !privacyCheckBox.isChecked()) {
            showPrivacyDialog(ACTION_LOGIN);
        } else {
            hideSoftInput();
            AnalyticsHelper.recordKeyValue("登录注册", "登录注册_登录");
            AnalyticsHelper.recordEvent(getActivity(), "_login_login_click");
            phone = usernameEdit.getText().toString();
            String code = captchaEdit.getText().toString();
            if (!NetworkUtils.isNetworkAvailable(getActivity())) showToast(R.string.accountlogon_network_noconnect);
            else if (android.text.TextUtils.isEmpty(phone)) showToast(R.string.phone_empty);
            else if (!ViewUtils.isValidPhone(phone)) showToast(getString(R.string.phone_error));
            else if (android.text.TextUtils.isEmpty(code)) showToast(R.string.empty_code);
            else loginWithCaptcha(code);
        }
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        autoLoginStarted = false;
        canNotAutoLogin = false;
        dismissPolicyPopup();
        dismissLoadingDialog();
        hideAuthPage();
        if (permissionPopup != null) {
            permissionPopup.dismiss();
        }
        if (captchaHelper != null && captchaHelper.isShowing()) {
            captchaHelper.dismiss();
        }
        ViewUtils.setAdjustPan(getActivity());
        stopCountDown();
        RxUtils.disposeAll(initSubscription, captchaSubscription, loginSubscription, verifySubscription, passwordLoginSubscription, voiceSubscription);
        presenter.cancelAuthLogin();
    }

    @Override
    public void onCreate(Bundle bundle) {
        ViewUtils.setAdjustNothing(getActivity());
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            releaseAllFragments = arguments.getBoolean("release_all_fragment");
            canNotAutoLogin = arguments.getBoolean("can_not_auto_login");
            showDialogType = arguments.getString("SHOW_DIALOG_TYPE");
        }
        loginSucceeded = false;
        activity = getActivity();
        contentView = getActivity().findViewById(android.R.id.content);
        countDownHandler = new LoginHandler(this);
        hasAgreedPolicy = AppInitializer.isUserPolicyAccepted(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only once; later calls return the same tree, so typed
        // text and listeners are kept.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.phone_num_login_ui, container, false);
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
        // These values are left in the shared object map by another screen, for example after
        // registration, and carry the credentials for the skey login below.
        String username = (String) getObjectMap().get("KEY_USERNAME");
        String password = (String) getObjectMap().get("KEY_PASSWORD");
        String key = (String) getObjectMap().get("KEY_REGISTER_AUTO_LOGIN");
        boolean shouldVerify = getObjectMap().getBoolean(100);
        boolean isAutoLogin = "KEY_REGISTER_AUTO_LOGIN_VALUE".equals(key);
        // Runs on every resume: it shows the policy popup when consent is missing, otherwise it
        // may start the SDK login unless a register auto-login is pending.
        checkPolicyThenLogin(isAutoLogin);
        ViewUtils.setAdjustNothing(getActivity());
        if (!android.text.TextUtils.isEmpty(showDialogType)) {
            boolean isRealType = "REAL_NAME_AUTH_DIALOG".equalsIgnoreCase(showDialogType);
            if (isRealType) showAccountLoginState(true);
            else if ("FORMAL_PROHIBITION_DIALOG".equalsIgnoreCase(showDialogType)) VersionProhibitionUtils.showNotice(getActivity(), VersionProhibitionUtils.TYPE_PROHIBITION, VersionProhibitionUtils.getUserId());
            showDialogType = "";
        }
        // A register auto-login overrides the static block, so a blocked screen still signs in
        // right after registration.
        if (isAutoLogin) canNotAutoLogin = false;
        // Starts at most once per instance, only with both credentials, no block and policy
        // consent; it clears the phone field and drops the pending token login so onStart does not
        // also start one.
        if (!android.text.TextUtils.isEmpty(username) && !android.text.TextUtils.isEmpty(password) && !canNotAutoLogin && !autoLoginStarted && hasAgreedPolicy) {
            AppLog.info(TAG, "LoginUIView>>>doLoginViaSKey>>>");
            hasPendingAutoLogin = false;
            autoLoginStarted = true;
            usernameEdit.setText("");
            loginWithSkey(username, password, shouldVerify);
        }
        // When customerFlagO is set, the screen goes straight to the success path.
        if (SessionState.customerFlagO) applyLoginSuccess();
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean isLogout = MmkvPreferences.getBoolean2("isLogout", false, activity);
        if (WeChatLogin.isAutoLoginEnabled() && !canNotAutoLogin) {
            onAutoLoginClick();
        } else if (!canNotAutoLogin && !autoLoginStarted && !isLogout && hasPendingAutoLogin && hasAgreedPolicy) {
            autoLoginStarted = true;
            onLoginButtonClick();
        }
    }

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();
        // When opened with release_all_fragment, other fragments are removed only after the
        // transition ends.
        if (releaseAllFragments) removeFragments();
    }

    /**
     * Static and holding only a weak reference, so queued countdown ticks do not keep the screen
     * alive. It uses the main looper, so updateCountDown changes views on the UI thread. Ticks
     * arriving after the screen is collected are dropped, and only message 0 is handled.
     */
    private static class LoginHandler extends Handler {

        private final WeakReference<PhoneLoginFragment> ownerRef;

        LoginHandler(PhoneLoginFragment activity) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(activity);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (ownerRef != null) {
                PhoneLoginFragment activity = ownerRef.get();
                if (activity == null) return;
                if (msg.what == 0) {
                    activity.updateCountDown(msg.arg1);
                }
            }
        }
    }

    /**
     * Routes every click by view id and records each click with the analytics helper after
     * handling it.
     */
    private class ClickListener implements View.OnClickListener {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.buttonConnect) {
                onLoginClick();
            } else if (v.getId() == R.id.btn_get_captcha) {
                // The code button validates the number like the login button does, then runs the
                // slide-block check before any code is sent.
                phone = usernameEdit.getText().toString();
                if (!NetworkUtils.isNetworkAvailable(getActivity())) showToast(R.string.accountlogon_network_noconnect);
                else if (android.text.TextUtils.isEmpty(phone)) showToast(R.string.phone_empty);
                else if (!ViewUtils.isValidPhone(phone)) showToast(getString(R.string.phone_error));
                else {
                    if (captchaHelper == null) {
                        // The dialog is created on first use and later only reloaded. Success
                        // sends the code request; an error shows the dialog again; cancel
                        // re-enables the button; a timeout takes the send-failure path.
                        captchaHelper = new SlideBlockDialog(getActivity(), new SlideBlockDialog.SlideBlockCallback() {
                            @Override
                            public void onVerifySuccess(String sessionId, String signatureToken) {
                                dismissLoadingDialog();
                                sendCaptchaRequest(sessionId, signatureToken);
                            }

                            @Override
                            public void onError() {
                                dismissLoadingDialog();
                                captchaHelper.show();
                            }

                            @Override
                            public void onCancel() {
                                dismissLoadingDialog();
                                captchaButton.setEnabled(true);
                            }

                            @Override
                            public void onTimeOut() {
                                dismissLoadingDialog();
                                showMiteBexError();
                            }
                        });
                    } else captchaHelper.reloadCaptcha();
                    // The loading tip is hidden and the button disabled until a slide-block
                    // callback ends the loading state.
                    if (loadingDialog != null) loadingDialog.setTipVisibility(View.GONE);
                    showLoadingDialog();
                    captchaButton.setEnabled(false);
                }
            } else if (vId == R.id.iv_login_wechat) {
                showWechatLogin();
            } else if (vId == R.id.tv_auth_login) {
                onQuickLoginClick();
            } else if (vId == R.id.iv_login_account) {
                showAccountLogin();
            } else if (vId == R.id.iv_login_company) {
                onCompanyLoginClick();
            } else if (vId == R.id.logo_bigs) {
                onLogoTapped();
            } else if (vId == R.id.aboard_login) {
                LoginHelper.startLoginFlow(Boolean.TRUE, getLocalManager(), PhoneLoginFragment.this, false, false, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Policy link span holding only a weak reference to the activity; it does nothing once the
     * activity is gone.
     */
    private static class PolicySpan extends ClickableSpan {
        private final WeakReference<Activity> activityRef;
        private final boolean isUserPolicy;

        PolicySpan(Activity activity, boolean isUserPolicy) {
            activityRef = new WeakReference<>(activity);
            this.isUserPolicy = isUserPolicy;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(@NonNull View widget) {
            if (activityRef != null && activityRef.get() != null) {
                AnalyticsHelper.recordKeyValue("登录注册", "登录注册_查看协议");
                // The flag picks the user-policy page or the privacy page, opened in the browser.
                LinkOpener.openInBrowser(isUserPolicy ? "http://links.example/rqWrqs" : "http://links.example/Hdqaaq", activityRef.get());
                AnalyticsHelper.recordEvent(activityRef.get(), "_register_register_policy");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (activityRef != null && activityRef.get() != null) {
                // Link color without an underline, kept only while the activity is alive;
                // otherwise the default link drawing stays.
                ds.setColor(activityRef.get().getResources().getColor(R.color.g_link_text_color_no_skin));
                ds.setUnderlineText(false);
            }
        }
    }
}
