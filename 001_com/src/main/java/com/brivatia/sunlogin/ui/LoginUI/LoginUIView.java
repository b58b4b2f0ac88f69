/*
 * Runs a phone-number login screen where the user enters a mobile number, requests a one-time code
 * and logs in with it. Alternate entries cover WeChat, an authorization login, account login and
 * enterprise login, and all but account login first require the privacy checkbox. Lifecycle
 * callbacks decide on automatic login: onStart tries a WeChat or stored-token login, and onResume
 * tries an skey login from values taken out of the shared object map. Local RxJava chains and the
 * presenter callbacks (applyLoginSuccess/applyLoginFail) both end in loginSuccess or
 * doCaptchaLoginFail, and onDestroy disposes every chain's Disposable. A Timer feeding a
 * main-looper Handler drives the 60-second resend countdown, while isLogin blocks touches and the
 * back key during a request.
 */
package com.brivatia.sunlogin.ui.LoginUI;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.nohttp.throwable.ApiException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adver.AdvertisementRequestUtils;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.databasemanager.AccountManager;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.dialog.LoginUserPolicyDialog;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.popup.RequestPermissionPopup;
import com.brivatia.sunlogin.popup.UserPolicyPermissionDialog;
import com.brivatia.sunlogin.ui.RegisterComplete;
import com.brivatia.sunlogin.ui.configHost.ConfigHostUI;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.security.SecurityUtils;
import com.brivatia.sunlogin.ui.thirdlogin.EnterpriseLoinUIView;
import com.brivatia.sunlogin.ui.thirdlogin.PhoneAuthUIView;
import com.brivatia.sunlogin.util.AppHelper;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.CallRelLogin;
import com.brivatia.sunlogin.util.CheckVersionProhibitionUtils;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.LoginUtils;
import com.brivatia.sunlogin.utils.MD5;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.SharedPreferenceUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TruckMessageUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WeChatUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightRelativeLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the contract view for LoginUIPresenter, which createPresenter supplies and which is
 * reached through the inherited presenter field. It also receives onTimeOut from mLoadingDialog as
 * its timeout listener.
 */
public class LoginUIView extends BaseMVPFragmentUI<LoginUIContract.ILoginUIView, LoginUIPresenter> implements LoginUIContract.ILoginUIView, LoadingDialog.OnTimeoutListener {

    private static final String TAG = LoginUIView.class.getSimpleName();

    /**
     * These codes are passed to showLoginUserPolicyDialog so that, once the user accepts the
     * policy there, the positive button can replay the login path that the unchecked checkbox had
     * blocked.
     */
    private static final int CAPTCHA_LOGIN_TYPE = 0;
    private static final int WECHAT_LOGIN_TYPE = 1;
    private static final int AUTH_LOGIN_TYPE = 2;
    private static final int COMPANY_LOGIN_TYPE = 3;
    /**
     * Used for login requests, with a 30 s timeout set in initView. mSwitchLoadingDialog is
     * created lazily in showSwitchLoadingDialog and given a 15 s timeout.
     */
    private LoadingDialog mLoadingDialog;
    private LoadingDialog mSwitchLoadingDialog;
    private Button mBtnGetCaptcha;
    private Button mBtnLogin;
    /**
     * 验证码类型
     */
    private String currentCaptchaType = "sms";

    private EditText mEditName;
    private EditText mEditCaptcha;

    /**
     * Set by showLoadingView and cleared by hideLoadingView. While it is true, onBackPressed
     * consumes the back key and dispatchTouchEvent swallows every touch, so the user cannot start
     * a second request mid-flight.
     */
    private boolean isLogin = false;
    /**
     * True when the most recent account has no stored password but has a token that
     * RefreshTokenUtils reports valid. It is one of the conditions onStart needs for
     * autoTokenLogin, and clearTokenInfo and the skey path in onResume reset it.
     */
    private boolean isUserToken = false;

    /**
     * 手机号
     */
    private String phoneNumber;
    /**
     * 账号名(手机号或邮箱)
     */
    private String userName;
    /**
     * 是否释放全部生命周期
     */
    private boolean isReleaseAllStack = false;
    /**
     * Time of the previous authorization-login tap, used by doLoginViaAuth to ignore taps that
     * come within 500 ms of it.
     */
    private long lastClickTime = 0;
    private LoginUserPolicyDialog mLoginUserPolicyDialog;
    private CheckBox mCbAgreePrivacy;
    /**
     * Inflated once in onCreateView and then kept, so a fragment that gets its view recreated
     * reuses this hierarchy without running initView or initData again.
     */
    private ViewGroup mView;
    private UserPolicyPermissionDialog mUserPolicyPermissionDialog;
    private RequestPermissionPopup mRequestPermissionDialog;
    /**
     * The activity's android.R.id.content root, used as the anchor when the policy and permission
     * popups are shown.
     */
    private ViewGroup mContentView;
    private Activity mActivity;
    private CustomDialog mConfirmDialog;
    /**
     * Mirrors the "REQUEST_USER_POLICY" preference: it is loaded in onCreate and set by
     * onAgreePolicy. The token auto-login in onStart and the skey auto-login in onResume both
     * require it, and doRequestPermission keeps showing the policy dialog while it is false.
     */
    private boolean isAcceptUserPolicy;
    /**
     * Makes loginSuccess run doLoginSuccess at most once per instance, even though loginSuccess
     * can be reached from the captcha chain, the skey chain and the delayed post in
     * applyLoginSuccess.
     */
    private boolean isLoginSuccess;
    /**
     * Each Disposable holds one request chain; onDestroy passes all of them to a single
     * Subscribe.disposable call so that no callback reaches this fragment after it is destroyed.
     */
    private Disposable getPromotionList;
    private Disposable getHeartRaiders;
    private Disposable requestAdvert;
    private Disposable enterpriseLogin;
    private Disposable sendCodeDisposable;
    private Disposable captchaLoginDisposable;
    private Disposable registerCaptchaDisposable;
    private Disposable sKeyLoginDisposable;
    /**
     * Window coordinates of the login button, refreshed on each ACTION_DOWN in dispatchTouchEvent.
     * The account_* fields and pwd_bottom below hold the region of the two input fields and are
     * refreshed in isShouldHideInput.
     */
    private int login_top;
    private int login_bottom;
    private int login_left;
    private int login_right;
    private int account_top;
    private int account_left;
    private int account_right;
    private int pwd_bottom;
    /**
     * A TimeHandler bound to the main looper. The countdown TimerTask runs on the timer thread and
     * posts to this handler, so updateTimer changes the button on the UI thread.
     */
    private Handler mHandler;
    /**
     * Comes from the "SHOW_DIALOG_TYPE" argument. onResume shows the matching dialog once and then
     * sets this to "", so later resumes skip it.
     */
    private String dialogType;
    /**
     * Set when a token or skey auto-login starts, which keeps onStart and onResume from starting
     * another one. It is reset only in onDestroy.
     */
    private boolean startLogin = false;

    /**
     * This belongs to each instance. It is set from the arguments in onCreate,
     * may be cleared by the register auto-login flag in onResume, and is reset in onDestroy.
     */
    private boolean notAutoLogin = false;

    /**
     * Reads the launch arguments and the stored policy acceptance before any view exists, because
     * onStart and onResume use them to decide on automatic login.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        UIUtils.setWindowManagerUnChange(getActivity());
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the two flags stay false and dialogType stays null, so automatic login
        // is allowed and no dialog is forced on resume.
        if (bundle != null) {
            isReleaseAllStack = bundle.getBoolean("release_all_fragment");
            notAutoLogin = bundle.getBoolean("can_not_auto_login");
            dialogType = bundle.getString("SHOW_DIALOG_TYPE");
        }

        isLoginSuccess = false;
        mActivity = getActivity();
        mContentView = getActivity().findViewById(android.R.id.content);
        // The handler holds this fragment weakly, so pending countdown messages do not keep it
        // alive.
        mHandler = new TimeHandler(this);
        isAcceptUserPolicy = SharedPreferenceUtils.getBoolean("REQUEST_USER_POLICY", false, getActivity());
    }

    /**
     * Inflates the layout and wires the views on the first call only; later calls return the
     * cached mView as it is, which keeps the listeners and the prefilled number from being set
     * twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.phone_num_login_ui, container, false);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {

        // Records an analytics event when the view is built; because of the mView check in
        // onCreateView, this happens once per instance.
        StatisticUtil.sendSensorEvent("\u767b\u5f55\u6ce8\u518c", "\u767b\u5f55\u6ce8\u518c_\u754c\u9762", "\u767b\u5f55");

        mEditName = mView.findViewById(R.id.editUsername);
        mEditCaptcha = mView.findViewById(R.id.et_captcha);
        mBtnGetCaptcha = mView.findViewById(R.id.btn_get_captcha);
        mBtnLogin = mView.findViewById(R.id.buttonConnect);
        KeyBoardResolverHeightRelativeLayout resolverHeightRelativeLayout = mView.findViewById(R.id.resolverView);
        // Gives the activity and the number field to the custom root layout, which reacts when the
        // soft keyboard height changes.
        resolverHeightRelativeLayout.setOnKeyProviderHeightChange(getActivity(), mEditName);

        initPolicyLink();

        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setOnTimeoutListener(this);
        // After 30000 ms (30 s) the dialog calls onTimeOut, which only shows the request-timeout
        // toast.
        mLoadingDialog.setTimeOut(30000);
        mLoadingDialog.setTips(R.string.g_logining);
    }

    /**
     * Builds the two tappable policy texts next to the checkbox. Focus is moved to the checkbox at
     * start, so neither input field is focused when the screen opens.
     */
    private void initPolicyLink() {
        mCbAgreePrivacy = mView.findViewById(R.id.cb_agree_privacy);
        mCbAgreePrivacy.setFocusable(true);
        mCbAgreePrivacy.setFocusableInTouchMode(true);
        mCbAgreePrivacy.requestFocus();

        TextView tvRegisterLink = mView.findViewById(R.id.tv_register_link);
        TextView tvRegisterPrivatePolicy = mView.findViewById(R.id.tv_register_private_policy);

        String policyText = getActivity().getString(R.string.oray_user_policy);
        SpannableStringBuilder spannableStringBuilder;
        ClickableSpanPolicy clickableSpanPolicy;
        spannableStringBuilder = new SpannableStringBuilder(policyText);
        //设置点击监听事件
        clickableSpanPolicy = new ClickableSpanPolicy(getActivity(), true);
        // The clickable range runs from index 1 to length-1 (exclusive end). For an 8-character
        // text, characters 1 to 6 are tappable, while the first and last characters are only
        // coloured by the span below. The text must be at least 2 characters long.
        spannableStringBuilder.setSpan(clickableSpanPolicy, 1, policyText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin)), 0, policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRegisterLink.setText(spannableStringBuilder);
        // A ClickableSpan receives taps only when the TextView has LinkMovementMethod; without it
        // the text would look like a link but do nothing.
        tvRegisterLink.setMovementMethod(LinkMovementMethod.getInstance());

        policyText = getActivity().getString(R.string.private_policy);
        spannableStringBuilder = new SpannableStringBuilder(policyText);
        //设置点击监听事件
        clickableSpanPolicy = new ClickableSpanPolicy(getActivity(), false);
        spannableStringBuilder.setSpan(clickableSpanPolicy, 1, policyText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin)), 0, policyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRegisterPrivatePolicy.setText(spannableStringBuilder);
        tvRegisterPrivatePolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initData() {

        // Pressing Done on the code field submits through performClick, the same path as tapping
        // the login button. Next on the number field moves focus to the code field. Returning
        // false for any other action leaves it to the default handling.
        TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
            if (v.getId() == R.id.et_captcha && actionId == EditorInfo.IME_ACTION_DONE) {
                mBtnLogin.performClick();
                hideSoftInput();
                return true;
            } else if (v.getId() == R.id.editUsername && actionId == EditorInfo.IME_ACTION_NEXT) {
                mEditCaptcha.setFocusable(true);
                mEditCaptcha.setFocusableInTouchMode(true);
                mEditCaptcha.requestFocus();
                return true;
            }
            return false;
        };

        mView.findViewById(R.id.tv_auth_login).setOnClickListener(mEventListener);
        mView.findViewById(R.id.iv_login_wechat).setOnClickListener(mEventListener);
        mView.findViewById(R.id.iv_login_account).setOnClickListener(mEventListener);
        mView.findViewById(R.id.iv_login_company).setOnClickListener(mEventListener);
        mView.findViewById(R.id.logo_bigs).setOnClickListener(mEventListener);
        mBtnGetCaptcha.setOnClickListener(mEventListener);
        mBtnLogin.setOnClickListener(mEventListener);
        mEditCaptcha.setOnEditorActionListener(onEditorActionListener);
        mEditName.setOnEditorActionListener(onEditorActionListener);

        // Prefills the number from the most recent account unless a WeChat login is in progress.
        // An email-type account still sets userName and isUserToken but leaves the field empty,
        // because only a valid mobile number is shown.
        AccountManager accountManager = getAccountManager();
        String recentName = accountManager.getRecentLoginAccount(true, false);


        if (!WeChatUtils.isWeChatLogin()) {
            if (!TextUtils.isEmpty(recentName)) {
                AccountEntity accountEntity = getAccountManager().getAccountEntity(recentName);
                userName = accountEntity.getUsername();
                // All three checks must pass: an empty stored password, a non-empty token, and a
                // token that the refresh utility considers valid.
                isUserToken = TextUtils.isEmpty(accountEntity.getPassword()) && !TextUtils.isEmpty(accountEntity.getToken())
                        && RefreshTokenUtils.getInstance().checkAccessTokenValid(accountEntity.getToken());

                if (!TextUtils.isEmpty(userName)) {
                    if (UIUtils.checkMobilePhone(userName)) {
                        mEditName.setText(userName);
                        mEditName.setSelected(true);
                    }
                }
            }
        }

    }


    /**
     * One listener instance serves every clickable view and dispatches by view id.
     */
    private final EventListener mEventListener = new EventListener();

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();

        // When this screen was opened with "release_all_fragment", removeFragments runs only after
        // the transition has finished, so this screen is already in place at that point.
        if (isReleaseAllStack) {
            removeFragments();
        }
    }

    /**
     * Clears the pending switch-user entry and resets the free-advertise preference on every call.
     * isLoginSuccess lets navigation happen once even if this is called again, for example by the
     * 200 ms post in applyLoginSuccess after a chain already succeeded.
     */
    @Override
    public void loginSuccess() {
        LogUtil.i(TAG, "loginSuccess");

        getObjectMap().remove("KEY_SWITCH_USERNAME");
        SPUtils.putBoolean("CLOSE_DEVICE_LIST_FREE_ADVERTISE", false, mActivity);

        if (!isLoginSuccess) {
            isLoginSuccess = true;
            doLoginSuccess();
        }
    }

    /**
     * Acts only when the prefill came from a token. It empties the code field and clears
     * isUserToken, so a later onStart does not try the token login again.
     */
    @Override
    public void clearTokenInfo() {
        if (isUserToken) {
            if (mEditCaptcha != null) {
                mEditCaptcha.setText("");
            }
            isUserToken = false;
        }
    }

    /**
     * Hides the loading state before leaving, then opens the host list with the same
     * "release_all_fragment" key that this screen reads in onCreate.
     */
    private void doLoginSuccess() {
        hideLoadingView();

        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListUI.class, bundle, 4, true);
    }

    @Override
    public void startWeiXinBind(String authorizationCode, String result) {
        Bundle bundle = new Bundle();
        bundle.putString("wechat_auth_code", authorizationCode);
        bundle.putString("wechat_nickname", result);
        startFragment(PhoneAuthUIView.class, bundle);
    }

    @Override
    public void showRealNameAuthDialog(boolean isSkipLogin) {
        CustomDialog customDialog = new CustomDialog(getActivity());
        customDialog.setTitleText(getString(R.string.g_dialog_title));
        customDialog.setMessageText(getString(R.string.str_realname_auth_content));
        customDialog.setPositiveButton(getString(R.string.str_realname_auth_btn), (dialog, which) -> {
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", "http://links.vendor.example/realname-auth");
            bundle.putBoolean("web_view_close", true);
            if (isSkipLogin) {
                bundle.putBoolean("web_view_skip_login", true);
                bundle.putBoolean("web_view_clear_cache", true);
            }
            startFragment(BaseWebView.class, bundle);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        customDialog.setCancelText(getString(R.string.Cancel));
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    /**
     * Passes the policy gate, then builds the enterprise login URL with argument 1 off the main
     * thread and opens it in EnterpriseLoinUIView. Any failure ends in the unknown-error toast.
     */
    private void doLoginViaCompany() {
        if (mCbAgreePrivacy != null && !mCbAgreePrivacy.isChecked()) {
            showLoginUserPolicyDialog(COMPANY_LOGIN_TYPE);
            return;
        }
        hideSoftInput();
        enterpriseLogin = LoginUtils.generateEnterpriseLoginUrl(getActivity(), 1)
                .compose(Subscribe.switchSchedulers())
                .subscribe(url -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_view_url", url);
                    startFragment(EnterpriseLoinUIView.class, bundle);
                }, throwable -> {
                    showToastMessage(R.string.unknow_error);
                    LogUtil.e(LogUtil.TAG, throwable.getMessage());
                });
    }

    /**
     * Checks run in a fixed order — network, empty number, number format, empty code — and only
     * the first failure is toasted. The number is stored in the phoneNumber field because
     * doCaptchaLogin and registerPhoneTypeAccount read it from there.
     */
    private void doLoginViaCaptcha() {
        if (mCbAgreePrivacy != null && !mCbAgreePrivacy.isChecked()) {
            showLoginUserPolicyDialog(CAPTCHA_LOGIN_TYPE);
            return;
        }

        hideSoftInput();

        StatisticUtil.sendSensorEvent("\u767b\u5f55\u6ce8\u518c", "\u767b\u5f55\u6ce8\u518c_\u767b\u5f55");
        StatisticUtil.onEvent(getActivity(), "_login_login_click");

        phoneNumber = mEditName.getText().toString();
        String captcha = mEditCaptcha.getText().toString();

        if (!NetWorkUtil.hasActiveNet(getActivity())) {
            showToast(R.string.accountlogon_network_noconnect);
        } else if (TextUtils.isEmpty(phoneNumber)) {
            showToast(R.string.phone_empty);
        } else if (!UIUtils.checkMobilePhone(phoneNumber)) {
            showToast(getString(R.string.phone_error));
        } else {
            if (TextUtils.isEmpty(captcha)) {
                showToast(R.string.empty_code);
            } else {
                doCaptchaLogin(captcha);
            }
        }
    }

    /**
     * EventListener validates the number before calling this, so the empty check is a last guard.
     * The countdown starts before the request, so the button is disabled at once and stays
     * disabled unless handleSendError restores it.
     */
    private void sendCode() {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        /*倒计时*/
        startCountDown();

        sendCodeDisposable = RequestServerUtils.requestPublicCaptchaLoginCode(phoneNumber)
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    // The response's "medium" value is stored in currentCaptchaType, which
                    // doCaptchaLogin later sends with the code. "sms" and "voice" each get their
                    // own toast, and any other value gets a generic toast. A response without
                    // "medium" leaves the previous type, initially "sms".
                    if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(JSONUtils.parseJsonString(result, "medium"))) {
                        currentCaptchaType = JSONUtils.parseJsonString(result, "medium");
                        if ("sms".equalsIgnoreCase(currentCaptchaType)) {
                            showToast(R.string.message_send);
                        } else if ("voice".equalsIgnoreCase(currentCaptchaType)) {
                            showToast(R.string.send_voice_verification_code_success);
                        } else {
                            showToast(R.string.forget_password_verification_code_send);
                        }
                    } else {
                        showToast(R.string.forget_password_verification_code_send);
                    }
                }, throwable -> {
                    // Rate-limit errors and send-limit errors, as well as API errors that carry a
                    // message, only toast and leave the countdown running. Only an API error
                    // without a message, or a non-API error, goes to handleSendError, which stops
                    // the timer and re-enables the button.
                    if (throwable instanceof ApiException) {
                        String errorMsg = ((ApiException) throwable).getErrorMsg();
                        String error = JSONUtils.parseJsonString(errorMsg, "error");
                        String msg = JSONUtils.parseJsonString(errorMsg, "message");

                        /*发送验证码频繁*/
                        if ("api/request_frequent".equalsIgnoreCase(error)
                                || "limiter/seccode_send".equals(error)) {
                            showToast(R.string.str_send_captcha_frequent);
                            /*发送次数达到上限*/
                        } else if ("sms/send_limit".equalsIgnoreCase(error)
                                || "verify/beyond_limit".equalsIgnoreCase(error)) {
                            showToast(R.string.forget_password_phone_limie_exceeded);
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                showToast(UIUtils.formatErrorString(getString(R.string.forget_password_send_code_failure), msg, 0));
                            } else {
                                handleSendError();
                            }
                        }
                    } else {
                        handleSendError();
                    }
                });
    }

    /**
     * Starts a count of 60 with ticks every 1000 ms, the first at 0 ms. The first tick decrements
     * to 59, so the button shows 59 at once, and the tick about 59 s later sends 0, which stops
     * the timer and restores the button.
     */
    private void startCountDown() {
        countTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                countTime--;
                // The message targets mHandler with what 0, which TimeHandler routes to
                // updateTimer with arg1 as the remaining seconds.
                Message message = Message.obtain(mHandler);
                message.what = 0;
                message.arg1 = countTime;
                message.sendToTarget();
            }
        }, 0, 1000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startCountDown creates a new Timer
     * each time.
     */
    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    /**
     * Shows the failure toast, stops the countdown and puts the button back to its initial text,
     * colour and enabled state.
     */
    private void handleSendError() {
        showToast(R.string.get_mitebex_pwd_fail);

        /*倒计时*/
        stopCountDown();
        if (mBtnGetCaptcha != null) {
            mBtnGetCaptcha.setText(getString(R.string.get_captcha));
            mBtnGetCaptcha.setTextColor(getActivity().getResources().getColor(R.color.custom_keycode_press_color));
            mBtnGetCaptcha.setEnabled(true);
        }
    }

    /**
     * Decremented on the timer thread; updateTimer receives its value through the message's arg1
     * rather than reading this field.
     */
    private int countTime;
    private Timer mTimer;

    /**
     * For 42 the button shows "42" followed by the suffix string, grey and disabled. At 0 or
     * below, that text is replaced at once by the original label and colour and the button is
     * re-enabled.
     */
    private void updateTimer(int countTime) {
        mBtnGetCaptcha.setText(countTime + getString(R.string.forget_password_time));
        mBtnGetCaptcha.setTextColor(getActivity().getResources().getColor(R.color.color_common_gray));
        mBtnGetCaptcha.setEnabled(false);

        if (countTime <= 0) {
            // 关闭后台倒计时
            stopCountDown();
            mBtnGetCaptcha.setText(getString(R.string.get_captcha));
            mBtnGetCaptcha.setTextColor(getActivity().getResources().getColor(R.color.custom_keycode_press_color));
            mBtnGetCaptcha.setEnabled(true);
        }
    }

    /**
     * Chain: get a client id, build the authorization JSON from phoneNumber, the code and
     * currentCaptchaType, call the third-type login, then finish with doRealLogin. The result is
     * delivered on the main thread, where success records the phone number and calls loginSuccess.
     */
    private void doCaptchaLogin(String captcha) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        showLoadingView();

        captchaLoginDisposable = SecurityUtils.getClientIdWithFlow()
                .flatMap(clientId -> {
                    String loginJson = JSONUtils.generationCaptchaAuthorizationJSON(phoneNumber, captcha, currentCaptchaType);
                    return RequestServerUtils.loginWithThirdType(loginJson);
                })
                .flatMap(result -> LoginUtils.doRealLogin(result, null, getActivity(), true, false, true))
                .compose(Subscribe.switchSchedulers())
                .subscribe(tokenRepsEntity -> {
                    ContextHolder.getContext().getInfoCollectManager().collectUserPhone(phoneNumber, "");
                    loginSuccess();
                }, throwable -> {
                    // A 403 is resolved by its message text before the
                    // "authorize/request_api_error" check, so that error string only matters for
                    // other codes. For example, a 429 that is not that error gets the too-frequent
                    // toast, and an unmatched code goes to LoginUtils.doLoginError after the
                    // loading state is cleared.
                    if (throwable instanceof ApiException) {
                        int errorCode = ((ApiException) throwable).getErrorCode();
                        String errorMsg = ((ApiException) throwable).getErrorMsg();
                        String message = JSONUtils.parseJsonString(errorMsg, "message");

                        if (errorCode == 403) {
                            if ("verify code not exist".equalsIgnoreCase(message)) {
                                doCaptchaLoginFail(getString(R.string.captcha_verify_code_not_exist));
                            } else if ("verify code error".equalsIgnoreCase(message)) {
                                doCaptchaLoginFail(getString(R.string.captcha_verify_code_error));
                            } else if ("verify code not avaliable".equalsIgnoreCase(message)) {
                                doCaptchaLoginFail(getString(R.string.captcha_verify_code_invalid));
                            } else if ("invalid account".equalsIgnoreCase(message)) {
                                doCaptchaLoginFail(getString(R.string.captcha_login_account_invalid, phoneNumber));
                            } else {
                                doCaptchaLoginFail(UIUtils.formatErrorString(getActivity().getString(R.string.dlg_title), message, errorCode));
                            }
                        } else if (errorCode == 202) {
                            // A 202 response leads to registering the number with the same code
                            // the user typed. On success the flow continues to RegisterComplete
                            // instead of the host list.
                            registerPhoneTypeAccount(captcha);
                        } else if ("authorize/request_api_error".equalsIgnoreCase(JSONUtils.parseJsonString(errorMsg, "error"))) {
                            doCaptchaLoginFail(getString(R.string.str_login_api_exception));
                        } else if (errorCode == 429) {
                            doCaptchaLoginFail(getString(R.string.login_failed_error_frequent));
                        } else if (LoginUtils.isHighRisk(errorCode, errorMsg)){
                            /*安全检测，高危*/
                            doCaptchaLoginFail("");
                            showRealNameAuthDialog(false);
                        } else {
                            doCaptchaLoginFail("");
                            LoginUtils.doLoginError(phoneNumber, this, throwable, false, 0);
                        }

                    } else {
                        doCaptchaLoginFail(getString(R.string.dlg_title));
                    }
                });
    }

    /**
     * Common failure exit: empties the code field, ends the loading state, toasts only a non-empty
     * message and cancels the presenter's observable. Callers pass "" when a dialog is shown next.
     */
    private void doCaptchaLoginFail(String msg) {
        LogUtil.i(TAG, " >>> cancelObservable >>> doCaptchaLoginFail  ");
        if (mEditCaptcha != null) {
            mEditCaptcha.setText("");
        }
        hideLoadingView();

        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }

        if (presenter != null) {
            presenter.cancelObservable();
        }
    }

    /**
     * Success requires interior.skey and account to be non-empty. Anything else ends in
     * doCaptchaLoginFail. getString throws when account is missing, and RxJava routes an
     * exception thrown in onNext to the error consumer, so that case also fails.
     */
    private void registerPhoneTypeAccount(String code) {
        // The registration body is built from phoneNumber and the given code; the result is parsed
        // as JSON on the main thread.
        registerCaptchaDisposable = SecurityUtils.getClientIdWithFlow()
                .flatMap(clientId -> RequestServerUtils.weChatRegister(JSONUtils.generationMobileRegisterJSON(phoneNumber, code)))
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("interior")) {
                        JSONObject interior = jsonObject.getJSONObject("interior");
                        if (interior.has("skey")) {
                            String skey = interior.getString("skey");
                            String account = jsonObject.getString("account");
                            if (!TextUtils.isEmpty(skey) && !TextUtils.isEmpty(account)) {
                                ContextHolder.getContext().getInfoCollectManager().collectUserAccount(account);
                                ContextHolder.getContext().getInfoCollectManager().collectUserPhone(phoneNumber, account);
                                // The loading state ends here because the next screen takes over.
                                // The bundle carries the account and skey with KEY_SKEY_LOGIN set,
                                // and "userid" is added only when the response has a non-empty
                                // value.
                                hideLoadingView();
                                Bundle bundle = new Bundle();
                                bundle.putString("KEY_USERNAME", account);
                                bundle.putString("KEY_PASSWORD", skey);
                                bundle.putBoolean("KEY_SKEY_LOGIN", true);
                                String userId = jsonObject.optString("userid");
                                if (!TextUtils.isEmpty(userId)) {
                                    bundle.putString("KEY_USERID", userId);
                                }
                                TruckMessageUtils.register(phoneNumber);
                                startFragment(RegisterComplete.class, bundle, 3, true);
                            } else {
                                doCaptchaLoginFail(getString(R.string.dlg_title));
                            }
                        } else {
                            doCaptchaLoginFail(getString(R.string.dlg_title));
                        }
                    } else {
                        doCaptchaLoginFail(getString(R.string.dlg_title));
                    }
                }, throwable -> doCaptchaLoginFail(getString(R.string.dlg_title)));
    }

    @Override
    public void doLoginViaWeChat() {
        if (mCbAgreePrivacy != null && !mCbAgreePrivacy.isChecked()) {
            showLoginUserPolicyDialog(WECHAT_LOGIN_TYPE);
            return;
        }

        if (WeChatUtils.isInstallWeChat(getActivity())) {
            StatisticUtil.sendSensorEvent("\u767b\u5f55\u6ce8\u518c", "\u767b\u5f55\u6ce8\u518c_\u5fae\u4fe1\u767b\u5f55");
            presenter.loginWithWeChat(getActivity());
        } else {
            showToast(R.string.install_weixin);
        }
    }

    /**
     * Ignores a tap that comes within 500 ms of the previous one. For taps at 1000 and 1300 ms,
     * the second is ignored. lastClickTime is updated even for ignored taps, so a steady stream of
     * quick taps keeps being ignored.
     */
    private void doLoginViaAuth() {
        if (mCbAgreePrivacy != null && !mCbAgreePrivacy.isChecked()) {
            showLoginUserPolicyDialog(AUTH_LOGIN_TYPE);
            return;
        }

        long click = System.currentTimeMillis();
        if (click - lastClickTime > 500) {
            presenter.initAuthLogin(getActivity());
        }
        lastClickTime = click;
    }

    /**
     * Opens the account login screen without the privacy checkbox gate that the other entries
     * have.
     */
    private void doLoginViaAccount() {
        startFragment(AccountLoginUIView.class, null);
    }

    /**
     * When StoreManager.isPrepareLogin is set, it runs presenter.prepareLogin(true) and clears the
     * static flag, so the prepare step happens once for all instances. Otherwise the presenter
     * runs its own WeChat auto-login.
     */
    private void autoWeChatLogin() {
        if (NetWorkUtil.hasActiveNet(getActivity())) {
            if (StoreManager.isPrepareLogin) {
                hideSoftInput();
                presenter.prepareLogin(true);
                StoreManager.isPrepareLogin = false;
            } else {
                presenter.autoWeChatLogin(getActivity());
            }
        } else {
            showToast(R.string.accountlogon_network_noconnect);
        }
    }

    /**
     * Analytics is sent whenever the network is up, but the presenter is called only while
     * StoreManager.isPrepareLogin is set; otherwise nothing more happens. The number field is
     * refilled only for a userName that is a valid mobile number.
     */
    private void autoTokenLogin() {
        if (NetWorkUtil.hasActiveNet(getActivity())) {
            hideSoftInput();
            /*收集用户登录的行为*/
            StatisticUtil.sendSensorEvent("\u767b\u5f55\u6ce8\u518c", "\u767b\u5f55\u6ce8\u518c_\u767b\u5f55");
            StatisticUtil.onEvent(getActivity(), "_login_login_click");
            if (StoreManager.isPrepareLogin) {
                if (!TextUtils.isEmpty(userName)) {
                    if (UIUtils.checkMobilePhone(userName)) {
                        if (mEditName != null) {
                            mEditName.setText(userName);
                        }
                    }
                }
                presenter.prepareLogin(false);
                StoreManager.isPrepareLogin = false;
            }
        } else {
            showToast(R.string.accountlogon_network_noconnect);
        }
    }

    /**
     * Verifies the skey for the username, then finishes with doRealLogin using the remember flag.
     * A 429 error gets the too-frequent toast, code 134225926 clears the loading state and shows
     * the prohibition dialog, and any other failure shows the generic title message.
     */
    private void doLoginViaSKey(String username, String signKey, boolean remember) {
        showLoadingView();
        sKeyLoginDisposable = SecurityUtils.getClientIdWithFlow()
                .flatMap(clientId -> RequestServerUtils.verifySKeyLogin(username, signKey))
                .flatMap(skeyResult -> LoginUtils.doRealLogin(skeyResult, null, getActivity(), true, remember, true))
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> loginSuccess(),
                        throwable -> {
                            if (throwable instanceof ApiException) {
                                int errorCode = ((ApiException) throwable).getErrorCode();
                                if (errorCode == 429) {
                                    doCaptchaLoginFail(getString(R.string.login_failed_error_frequent));
                                } else if (errorCode == 134225926) {
                                    doCaptchaLoginFail("");
                                    CheckVersionProhibitionUtils.showProhibitionDialog(getActivity(), CheckVersionProhibitionUtils.FORMAL_PROHIBITION_NOTICE_TYPE, CheckVersionProhibitionUtils.getUserId());
                                } else {
                                    doCaptchaLoginFail(getString(R.string.dlg_title));
                                }
                            } else {
                                doCaptchaLoginFail(getString(R.string.dlg_title));
                            }
                        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
        super.onActivityResult(requestCode, resultCode, bundle);
        if (bundle != null && bundle.getBoolean("login_via_wechat")) {
            doLoginViaWeChat();
        } else if (bundle != null && bundle.getBoolean("security_check_high_risk")){
            showRealNameAuthDialog(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (isLogin) {
            return true;
        }
        if (mRequestPermissionDialog != null && mRequestPermissionDialog.isShowing()) {
            mRequestPermissionDialog.dismiss();
            return true;
        }
        hideSoftInput();
        mActivity.showDialog(1000);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean isLogout = SPUtils.getBoolean("isLogout", false, mActivity);
        boolean isWeChatLogin = WeChatUtils.isWeChatLogin() && !notAutoLogin;
        if (isWeChatLogin) {
            autoWeChatLogin();
        } else if ((!notAutoLogin && !startLogin && !isLogout && isUserToken && isAcceptUserPolicy)) {
            startLogin = true;
            autoTokenLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
        doRequestPermission();
        UIUtils.setWindowManagerUnChange(getActivity());

        if (!TextUtils.isEmpty(dialogType)) {
            if ("REAL_NAME_AUTH_DIALOG".equalsIgnoreCase(dialogType)) {
                showRealNameAuthDialog(true);
            } else if ("FORMAL_PROHIBITION_DIALOG".equalsIgnoreCase(dialogType)) {
                CheckVersionProhibitionUtils.showProhibitionDialog(getActivity(), CheckVersionProhibitionUtils.FORMAL_PROHIBITION_NOTICE_TYPE, CheckVersionProhibitionUtils.getUserId());
            }
            dialogType = "";
        }

        // getAndRemove consumes these entries, so one set of credentials leads to at most one
        // attempt. The remember flag read with key 100 is not removed.
        String autoLoginName = (String) getObjectMap().getAndRemove("KEY_USERNAME");
        String autoLoginPwd = (String) getObjectMap().getAndRemove("KEY_PASSWORD");
        String autoLoginFlag = (String) getObjectMap().getAndRemove("KEY_REGISTER_AUTO_LOGIN");
        boolean isRemember = getObjectMap().getBoolean(100);

        // The register auto-login flag lifts notAutoLogin, so a screen opened with
        // "can_not_auto_login" still logs in with the credentials that registration left.
        if ("KEY_REGISTER_AUTO_LOGIN_VALUE".equals(autoLoginFlag)) {
            notAutoLogin = false;
        }

        //skey自动登录
        if (!TextUtils.isEmpty(autoLoginName) && !TextUtils.isEmpty(autoLoginPwd) && !notAutoLogin && !startLogin && isAcceptUserPolicy) {
            LogUtil.i(TAG, "LoginUIView>>>doLoginViaSKey>>>");
            // Clearing isUserToken and the number field shows that this login uses the passed
            // credentials rather than the prefilled token account.
            isUserToken = false;
            startLogin = true;
            mEditName.setText("");
            doLoginViaSKey(autoLoginName, autoLoginPwd, isRemember);
        }
    }


    /**
     * Called on each resume, it shows the policy dialog while the policy is not accepted. The
     * listener is set again each time, and on agreement the preference is saved before the lazy
     * SDK work starts, directly or after the permission popup, depending on BuildConfig.hashM().
     */
    private void doRequestPermission() {
        /*隐私策略授权*/
        if (!isAcceptUserPolicy) {
            if (mUserPolicyPermissionDialog == null) {
                mUserPolicyPermissionDialog = new UserPolicyPermissionDialog(getActivity());
            }
            mUserPolicyPermissionDialog.setOnUserPolicyListener(new UserPolicyPermissionDialog.UserPolicyListener() {
                @Override
                public void onAgreePolicy() {
                    isAcceptUserPolicy = true;
                    SharedPreferenceUtils.putBoolean("REQUEST_USER_POLICY", true, getActivity());
                    if (BuildConfig.hashM()) {
                        mRequestPermissionDialog = new RequestPermissionPopup(getActivity());
                        mRequestPermissionDialog.setOnPermissionPopListener(() -> initLazyRequest());
                        mRequestPermissionDialog.show(mContentView);
                    } else {
                        initLazyRequest();
                    }
                }

                @Override
                public void onCancelPolicy() {
                    showPolicyCancelDialog();
                }

                @Override
                public void doRequestPolicy(String url) {
                    // The policy page opens only with a network connection, and the dialog is
                    // dismissed. Returning to this screen runs doRequestPermission again through
                    // onResume, so the dialog comes back if the policy is still not accepted.
                    if (NetWorkUtil.hasActiveNet(getActivity())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("web_view_url", url);
                        bundle.putBoolean("web_view_close", true);
                        startFragment(BaseWebView.class, bundle);
                        dismissPolicyPermissionDialog();
                    } else {
                        showToast(R.string.accountlogon_network_noconnect);
                    }
                }
            });
            if (mUserPolicyPermissionDialog != null && !mUserPolicyPermissionDialog.isShowing()) {
                mUserPolicyPermissionDialog.show(mContentView);
            }
        }
    }

    /**
     * Runs only after the user agrees to the policy; the advert request's Disposable is kept so
     * onDestroy can dispose it.
     */
    private void initLazyRequest() {
        /*广告投放*/
        getHeartRaiders = AdvertisementRequestUtils.getHeartRaiders(null, getActivity());
        AppHelper.initLazyThirdSDK(ContextHolder.getContext(), isAcceptUserPolicy, getMainActivity());
    }

    private void dismissPolicyPermissionDialog() {
        if (mUserPolicyPermissionDialog != null && mUserPolicyPermissionDialog.isShowing()) {
            mUserPolicyPermissionDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and reused. Its negative button finishes the host activity, so
     * declining the policy closes the app screen.
     */
    private void showPolicyCancelDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = new CustomDialog(getActivity());
            mConfirmDialog.setTitleText(getString(R.string.g_dialog_title));
            mConfirmDialog.setMessageText(getString(R.string.policy_cancel_tips));
            mConfirmDialog.setOKText(getString(R.string.dialog_view_agreement));

            mConfirmDialog.setNegativeButton(getString(R.string.dialog_not_used_temporarily), (dialog, which) -> {
                if (mActivity != null) {
                    mActivity.finish();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
        }
        if (mConfirmDialog != null && !mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }

    @Override
    protected void applyLoginSuccess() {
        super.applyLoginSuccess();
        LogUtil.i(TAG, "applyLoginSuccess");
        LogUtil.i(TAG, " >>> cancelObservable >>> applyLoginSuccess  ");
        getMainHandler().postDelayed(this::loginSuccess, 200);
        if (mEditName != null) {
            mEditName.setCursorVisible(false);
        }
        if (mEditCaptcha != null) {
            mEditCaptcha.setCursorVisible(false);
        }

        if (presenter != null) {
            presenter.cancelObservable();
        }
    }

    @Override
    protected void applyLoginFail(Throwable throwable) {
        super.applyLoginFail(throwable);
        LogUtil.i(TAG, "applyLoginFail");
        LoginUtils.doLoginError("", this, throwable, false, 0);
        if (!TextUtils.isEmpty(userName) && !UIUtils.checkMobilePhone(userName) && mEditName != null) {
            mEditName.setText("");
        }

        if (CallRelLogin.getInstance().isClearTokenPassword(throwable)) {
            clearTokenInfo();
        }

        hideLoadingView();
        LogUtil.i(TAG, " >>> cancelObservable >>> applyLoginFail  " + throwable.getMessage());
        if (presenter != null) {
            presenter.cancelObservable();
        }

        if (throwable instanceof ApiException && ((ApiException) throwable).getErrorCode() == 134225926) {
            CheckVersionProhibitionUtils.showProhibitionDialog(getActivity(), CheckVersionProhibitionUtils.FORMAL_PROHIBITION_NOTICE_TYPE, CheckVersionProhibitionUtils.getUserId());
        }
    }

    @Override
    public void jumpToAccountRegister(String phoneNumber) {
        showLoadingView();
        this.phoneNumber = phoneNumber;
        registerPhoneTypeAccount(MD5.string2Md5(phoneNumber));
    }

    @Override
    public void jumpToAccountLogin() {
        startFragment(AccountLoginUIView.class, null);
    }

    @Override
    public void showSwitchLoadingDialog() {
        if (mSwitchLoadingDialog == null) {
            mSwitchLoadingDialog = new LoadingDialog(getActivity());
        }
        mSwitchLoadingDialog.setTips(R.string.switching);
        mSwitchLoadingDialog.setTimeOut(15000);
        mSwitchLoadingDialog.setOnTimeoutListener(() -> {
            presenter.doAutoCheck(false);
            showToast(R.string.str_not_support_auth_login);
        });
        mSwitchLoadingDialog.show();
    }

    @Override
    public void dismissSwitchLoadingDialog() {
        if (mSwitchLoadingDialog != null) {
            mSwitchLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public void showToastMessage(int resId) {
        showSingleToast(resId);
    }

    @Override
    public void showToastMessage(String msg) {
        showSingleToast(msg);
    }

    @Override
    public void showLoadingView() {
        isLogin = true;
        showLoadingDialog();
        if (mBtnLogin != null) {
            mBtnLogin.setText(R.string.g_logining);
        }
    }

    @Override
    public void hideLoadingView() {
        isLogin = false;
        dismissLoadingDialog();
        if (mBtnLogin != null) {
            mBtnLogin.setText(R.string.Login_BT_Login);
        }
    }

    private void showLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }


    /**
     * The dialog is reused, but its positive listener is replaced on each call, so it replays the
     * latest blocked login type. Checking the box first lets the replayed method pass its gate
     * instead of reopening this dialog.
     */
    private void showLoginUserPolicyDialog(int policy) {
        if (mLoginUserPolicyDialog == null) {
            mLoginUserPolicyDialog = new LoginUserPolicyDialog(getActivity());
        }
        mLoginUserPolicyDialog.setPositiveButton((dialog, which) -> {
            if (mCbAgreePrivacy != null) {
                mCbAgreePrivacy.setChecked(true);
            }
            if (policy == CAPTCHA_LOGIN_TYPE) {
                doLoginViaCaptcha();
            } else if (WECHAT_LOGIN_TYPE == policy) {
                doLoginViaWeChat();
            } else if (AUTH_LOGIN_TYPE == policy) {
                doLoginViaAuth();
            } else if (COMPANY_LOGIN_TYPE == policy) {
                doLoginViaCompany();
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        if (mLoginUserPolicyDialog != null && !mLoginUserPolicyDialog.isShowing()) {
            mLoginUserPolicyDialog.show();
        }
    }

    @Override
    public LoginUIPresenter createPresenter() {
        return new LoginUIPresenter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isLogin) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int locations[] = {0, 0};
            if (mBtnLogin != null) {
                mBtnLogin.getLocationInWindow(locations);
                login_left = locations[0];
                login_top = locations[1];
                login_bottom = login_top + mBtnLogin.getHeight();
                login_right = login_left + mBtnLogin.getWidth();
                if (isShouldHideInput(ev)) {
                    hideSoftInput();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the touch is outside both rectangles; the comparisons are strict, so a
     * point exactly on an edge counts as outside. For a number field at x 40 to 640 starting at y
     * 300, and a code field at y 420 with height 100, pwd_bottom is 520, so a touch at (100, 450)
     * lies inside and returns false.
     */
    private boolean isShouldHideInput(MotionEvent event) {
        if (mEditName != null && mEditCaptcha != null) {
            int locationsName[] = {0, 0};
            int locationsCaptcha[] = {0, 0};

            /**
             * 获取控件在屏幕上的位置
             */
            mEditName.getLocationInWindow(locationsName);
            account_left = locationsName[0];
            account_top = locationsName[1];
            account_right = account_left + mEditName.getWidth();

            mEditCaptcha.getLocationInWindow(locationsCaptcha);
            pwd_bottom = locationsCaptcha[1] + mEditName.getHeight();

        }
        boolean flag1 = event.getX() > account_left && event.getX() < account_right
                && event.getY() > account_top && event.getY() < pwd_bottom;

        boolean flag3 = event.getX() > login_left && event.getX() < login_right
                && event.getY() > login_top && event.getY() < login_bottom;
        return !flag1 && !flag3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The per-instance auto-login flags are reset here.
        startLogin = false;
        notAutoLogin = false;
        dismissPolicyPermissionDialog();
        dismissLoadingDialog();
        dismissSwitchLoadingDialog();

        if (mRequestPermissionDialog != null) {
            mRequestPermissionDialog.dismiss();
        }
        UIUtils.setWindowManagerAdjustPan(getActivity());

        stopCountDown();
        Subscribe.disposable(getPromotionList, getHeartRaiders, requestAdvert, sendCodeDisposable, captchaLoginDisposable, registerCaptchaDisposable, sKeyLoginDisposable, enterpriseLogin);
        presenter.cancelMessage();

    }

    /*--------------------------------BuildConfig模式显示入口(s)--------------------------------*/

    private long continueClickTime = 0;
    private int continueClickCount = 0;

    /**
     * Seven taps on the logo within 1500 ms of the first open ConfigHostUI. The first tap sets the
     * start time and counts as 1. A tap after the window has passed only resets the start and
     * count without counting itself, so the tap after it starts a new series.
     */
    private void continuousClick() {
        if (continueClickTime == 0) {
            continueClickTime = System.currentTimeMillis();
            continueClickCount = 0;
        }
        if ((System.currentTimeMillis() - continueClickTime) < 1500) {
            continueClickCount++;
            if (continueClickCount >= 7) {
                continueClickTime = 0;
                continueClickCount = 0;
                startFragment(ConfigHostUI.class, null);
            }
        } else {
            continueClickTime = 0;
            continueClickCount = 0;
        }
    }
    /*--------------------------------BuildConfig模式显示入口(e)--------------------------------*/


    private static class TimeHandler extends Handler {

        /**
         * A weak reference keeps the handler from holding the fragment; a message that arrives
         * after the fragment is collected is dropped.
         */
        private final WeakReference<LoginUIView> loginUIViewWeakReference;

        public TimeHandler(LoginUIView loginUIView) {
            super(Looper.getMainLooper());
            loginUIViewWeakReference = new WeakReference<>(loginUIView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int timer = msg.arg1;
                if (loginUIViewWeakReference != null && loginUIViewWeakReference.get() != null) {
                    loginUIViewWeakReference.get().updateTimer(timer);
                }
            }
        }
    }

    @Override
    public FragmentUI getCurrentFragmentUI() {
        return this;
    }

    /**
     * A policy link span that holds the activity weakly. It draws in the link colour without an
     * underline, opens the user or privacy policy page according to isUserPolicy, and reports the
     * click to analytics.
     */
    private static class ClickableSpanPolicy extends ClickableSpan {
        private final WeakReference<Activity> activityWeakReference;
        private final boolean isUserPolicy;

        public ClickableSpanPolicy(Activity activity, boolean isUerPolicy) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.isUserPolicy = isUerPolicy;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // With the activity gone, the paint is left unchanged and no page is opened, but the
            // click is still reported to the view-click tracker.
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                ds.setColor(activityWeakReference.get().getResources().getColor(R.color.g_link_text_color_no_skin));
                ds.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                StatisticUtil.sendSensorEvent("\u767b\u5f55\u6ce8\u518c", "\u767b\u5f55\u6ce8\u518c_\u67e5\u770b\u534f\u8bae");
                String url = isUserPolicy ? "http://links.vendor.example/user-policy" : "http://links.vendor.example/privacy-policy";
                WebOperationUtils.redirectURL(url, activityWeakReference.get());
                StatisticUtil.onEvent(activityWeakReference.get(), "_register_register_policy");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Dispatches by view id, and every click is reported to the tracker after it is handled.
     */
    class EventListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonConnect) {
                doLoginViaCaptcha();
            } else if (v.getId() == R.id.btn_get_captcha) {
                // The number is read again here, and doLoginViaCaptcha reads it once more, so
                // editing the field after requesting a code changes the number used at login. The
                // checks match the login path's order before sendCode runs.
                phoneNumber = mEditName.getText().toString();
                if (!NetWorkUtil.hasActiveNet(getActivity())) {
                    showToast(R.string.accountlogon_network_noconnect);
                } else if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(R.string.phone_empty);
                } else if (!UIUtils.checkMobilePhone(phoneNumber)) {
                    showToast(getString(R.string.phone_error));
                } else {
                    sendCode();
                }
            } else if (v.getId() == R.id.iv_login_wechat) {
                doLoginViaWeChat();
            } else if (v.getId() == R.id.tv_auth_login) {
                doLoginViaAuth();
            } else if (v.getId() == R.id.iv_login_account) {
                doLoginViaAccount();
            } else if (v.getId() == R.id.iv_login_company) {
                doLoginViaCompany();
            } else if (v.getId() == R.id.logo_bigs) {
                continuousClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
