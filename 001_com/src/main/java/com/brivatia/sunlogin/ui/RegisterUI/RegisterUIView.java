/*
 * Drives a registration screen with two forms: one takes a phone number, an SMS captcha and a
 * password, and the other takes an account name, a password and a phone or email verification
 * target. Only one included layout is shown at a time. A single EventListener receives clicks and
 * keyboard actions, routes them by view id and hands the input fields to the presenter. The
 * presenter calls back through the contract methods to start captcha countdowns, report send
 * errors, show the loading dialog and report success. Countdowns run on a java.util.Timer whose
 * ticks go as messages to a main-looper Handler, so the button updates happen on the main thread.
 */
package com.brivatia.sunlogin.ui.RegisterUI;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.dialog.UserPolicyDialog;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.ui.RegisterComplete;
import com.brivatia.sunlogin.utils.DisplayUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PushManagerUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.Status2String;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.util.TruckMessageUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the view half of the register contract: the presenter made in createPresenter is reached
 * through the inherited presenter field, and LoadingDialog reports its timeout back through
 * onTimeOut.
 */
public class RegisterUIView extends BaseMVPFragmentUI<RegisterUIContract.IRegisterUIView, RegisterUIPresenter> implements RegisterUIContract.IRegisterUIView, LoadingDialog.OnTimeoutListener {


    /**
     * Handler Memeber
     */
    private Handler handler;

    /**
     * Phone form widgets; all are looked up once in initPhoneRegView and stay null until initView
     * has run.
     */
    private EditTextView edtPhoneRegNumber;
    private EditText edtPhoneRegCaptcha;
    private EditText edtPhoneRegPwd;
    private ImageButton imbPhoneRegPwdVisible;
    private Button btnPhoneRegSendCaptcha;


    private Button rightButton;
    private Button btnRegister;
    private CheckBox cbAgreePrivacy;

    /**
     * Account form widgets, bound in initAccountRegView; the phone captcha button here serves
     * either a phone or an email target depending on accountRegVerifyType.
     */
    private Button btnAccountRegPhoneCaptchaSend;
    private EditTextView edtAccountRegEmailCaptcha;
    private Button btnAccountRegEmailCaptchaSend;
    private EditText edtAccountRegPwd;
    private ImageButton imbAccountRegPwdVisible;
    private EditTextView edtAccountRegVerifyAccount;
    private ImageButton imbAccountRegSelectVerifyWay;
    private RelativeLayout rlAccountRegShowVerifyView;
    private EditText edtAccountRegPhoneCaptcha;
    private TextView tvAccountRegVerifyFun;

    private LinearLayout llAccountRegEmailCaptchaView;
    private LinearLayout llAccountRegPhoneCaptcha;


    private EditTextView edtAccountRegAccount;
    private EditTextView edtAccountRegNickname;
    private LoadingDialog loadingDialog;
    /**
     * Created anew by each countDown call; cancelTime stops it but keeps the reference, so a later
     * cancelTime only repeats a cancel that has no further effect.
     */
    private Timer timer;
    private Activity mActivity;
    private AnalyticsManager mAnalyticsManager;
    /**
     * Holds REGISTER_PHONE_VERIFY or REGISTER_EMAIL_VERIFY; set only by choosePhoneVerify and
     * chooseEmailVerify, and read when sending a captcha or registering from the account form.
     */
    private int accountRegVerifyType = 0;//手机号注册
    /**
     * One listener instance serves every click and editor action on the screen and tells sources
     * apart by view id, so a new widget needs both a listener registration and a matching id
     * branch.
     */
    private EventListener mEventListener = new EventListener();

    //手机号注册View
    private View phoneRegView;
    private View accountRegView;
    /**
     * Seconds left in the running countdown; it is decremented on the Timer's background thread,
     * and only its snapshot in arg1 reaches the UI.
     */
    private int time;
    /**
     * These two values serve both as the Message.what codes that handleMessage switches on and as
     * the values of accountRegVerifyType.
     */
    private static final int REGISTER_PHONE_VERIFY = 0;
    private static final int REGISTER_EMAIL_VERIFY = 1;

    /**
     * Stays 0 until initView sets PHONE_REGISTER_WAYS; onRightClick then flips it between the two
     * constants below.
     */
    private int currentRegisterWays = 0;
    private static final int PHONE_REGISTER_WAYS = 1;
    private static final int ACCOUNT_REGISTER_WAYS = 2;
    /**
     * Read from the KEY_ACCOUNT_ADD argument in initView and passed unchanged to RegisterComplete
     * on success.
     */
    private boolean isAccountAdd = false;
    /**
     * Visibility flags for the two password fields, flipped on each tap of their eye buttons.
     */
    private boolean isShowPassword = false;
    private boolean isShowAccountPwd = false;

    /**
     * Inflated once and cached, so onCreateView hands back the same tree, with its listeners and
     * typed text, whenever the fragment view is requested again.
     */
    private ViewGroup mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UIUtils.setWindowManagerUnChange(getActivity());
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mAnalyticsManager = getAnalyticsManager();
        // Bound to the main looper because countdown ticks are sent from the Timer thread; each
        // message carries the remaining seconds in arg1 and the form kind in what.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REGISTER_PHONE_VERIFY://手机号注册
                        int num1 = msg.arg1;
                        // Both phone captcha buttons, on the phone form and on the account form,
                        // show the same count; for example, arg1 59 shows 59 followed by the
                        // forget_password_time string. Both buttons stay disabled while the count
                        // runs.
                        btnPhoneRegSendCaptcha.setText(num1 + getString(R.string.forget_password_time));
                        btnAccountRegPhoneCaptchaSend.setText(num1 + getString(R.string.forget_password_time));
                        // Greys all three captcha buttons, the email one included, on every tick.
                        setOnEnableColor();
                        btnPhoneRegSendCaptcha.setEnabled(false);
                        btnAccountRegPhoneCaptchaSend.setEnabled(false);
                        if (num1 <= 0) {//倒计时结束时,恢复初始值
                            // Stopping the Timer here means no count below zero is posted after
                            // the buttons are restored.
                            cancelTime();
                            btnAccountRegPhoneCaptchaSend.setEnabled(true);
                            btnAccountRegPhoneCaptchaSend.setText(getString(R.string.get_captcha));

                            btnPhoneRegSendCaptcha.setEnabled(true);
                            btnPhoneRegSendCaptcha.setText(getString(R.string.get_captcha));
                            setEnableColor();
                        }
                        break;
                    case REGISTER_EMAIL_VERIFY://邮箱注册
                        // Email ticks change only the email captcha button's text and enabled
                        // state, but the colour calls still apply to all three buttons.
                        int num = msg.arg1;
                        btnAccountRegEmailCaptchaSend.setText(num + getString(R.string.forget_password_time));
                        setOnEnableColor();
                        btnAccountRegEmailCaptchaSend.setEnabled(false);
                        if (num <= 0) {//倒计时结束时,恢复初始值
                            cancelTime();
                            btnAccountRegEmailCaptchaSend.setEnabled(true);
                            btnAccountRegEmailCaptchaSend.setText(getString(R.string.get_captcha));
                            setEnableColor();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.account_register_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard before leaving and returns true, so the back press counts as handled
        // by this screen.
        hideSoftInput();
        backFragment(3);
        return true;
    }

    @Override
    public RegisterUIPresenter createPresenter() {
        return new RegisterUIPresenter();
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
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: dismiss any loading dialog, stop the countdown Timer so it posts no more
        // ticks, then let the presenter release its work.
        hideLoadingView();
        cancelTime();
        presenter.unDisposable();
    }


    private void initView(ViewGroup view) {
        // Arguments are optional; without them isAccountAdd stays false.
        if (getArguments() != null) {
            isAccountAdd = getArguments().getBoolean("KEY_ACCOUNT_ADD");
        }
        loadingDialog = new LoadingDialog(getActivity());
        // 30 * 1000 ms gives a 30 second limit; when it passes, the dialog calls onTimeOut on this
        // fragment, which shows a timeout toast.
        loadingDialog.setTimeOut(30 * 1000);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTips(R.string.registering);
        TextView titleView = view.findViewById(R.id.g_headtitle_title_textview);
        titleView.setText(getString(R.string.register_new_account));

        titleView.setTextColor(getActivity().getResources().getColor(R.color.dark));

        // 20 dp converted to pixels for the screen density, e.g. 40 px at density 2, used as the
        // right button's right padding.
        final int margin = DisplayUtils.dp2px(20, getActivity());
        rightButton = view.findViewById(R.id.g_headtitle_right_button);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.other_ways));
        rightButton.setPadding(0, 0, margin, 0);

        phoneRegView = view.findViewById(R.id.include_phone_register_view);
        accountRegView = view.findViewById(R.id.include_account_register_view);

        // Marks the phone way as current; prepareKeyBoardViewFilter, run at the end of initView,
        // hides the phone form and shows the account form without changing this value.
        currentRegisterWays = PHONE_REGISTER_WAYS;

        btnRegister = view.findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(mEventListener);

        cbAgreePrivacy = view.findViewById(R.id.cb_agree_privacy);

        cbAgreePrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setRegisterButtonStatus(isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        // Starts disabled; only the checkbox listener above enables it, and the click handler
        // checks the box again before registering.
        setRegisterButtonStatus(false);

        cbAgreePrivacy.setFocusable(true);
        cbAgreePrivacy.setFocusableInTouchMode(true);
        // Giving the checkbox focus at start keeps any text field from taking the initial focus.
        cbAgreePrivacy.requestFocus();

        edtAccountRegNickname = view.findViewById(R.id.edt_account_register_nickname);

        TextView tvRegisterLink = view.findViewById(R.id.tv_register_link);
        TextView tvPrivatePolicyLink = view.findViewById(R.id.tv_register_private_policy);

        String register_policy = getActivity().getString(R.string.register_policy);
        SpannableStringBuilder ssb = new SpannableStringBuilder(register_policy);

        // The clickable range runs from index 1 to length - 1, so the first and last characters
        // are left out; a 10-character string is clickable over indices 1 to 8, with end index 9
        // exclusive. The string needs at least two characters for this range to be valid.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                StatisticUtil.sendSensorEvent("登录注册", "登录注册_查看协议");
                onRegisterPolicyClicked(widget);
                StatisticUtil.onEvent(getActivity(), "_register_register_policy");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 1, register_policy.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the whole string in the link colour, including the two characters outside the
        // clickable span.
        ssb.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin)), 0, register_policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvRegisterLink.setText(ssb);
        // LinkMovementMethod is what lets taps on a ClickableSpan reach its onClick.
        tvRegisterLink.setMovementMethod(LinkMovementMethod.getInstance());

        String private_policy = getActivity().getString(R.string.private_policy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(private_policy);
        // Built the same way as the register-policy span, but its click opens the privacy policy
        // page.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                StatisticUtil.sendSensorEvent("登录注册", "登录注册_查看协议");
                onPrivatePolicyClicked(widget);
                StatisticUtil.onEvent(getActivity(), "_register_register_policy");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 1, private_policy.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin)), 0, private_policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPrivatePolicyLink.setText(spannableStringBuilder);
        tvPrivatePolicyLink.setMovementMethod(LinkMovementMethod.getInstance());

        // The policy dialog appears each time the view tree is first built, before the forms are
        // wired.
        showUserPolicyDialog();

        // Both forms must be bound before prepareKeyBoardViewFilter, which empties the phone form
        // fields and hands edtPhoneRegNumber to the keyboard-aware layout.
        initPhoneRegView(phoneRegView);
        initAccountRegView(accountRegView);
        prepareKeyBoardViewFilter();
    }

    private void onEmptyLinkClicked(View view) {
        WebOperationUtils.redirectURL("", getActivity());
    }

    private void onRegisterPolicyClicked(View view) {
        WebOperationUtils.redirectURL("http://url.vendor.example/rqWrqs", getActivity());
    }

    private void onPrivatePolicyClicked(View view) {
        WebOperationUtils.redirectURL("http://url.vendor.example/Hdqaaq", getActivity());
    }

    private void setRegisterButtonStatus(boolean status) {
        btnRegister.setEnabled(status);
    }

    private void prepareKeyBoardViewFilter() {
        KeyBoardResolverHeightLinearLayout scrollViewTmp = (KeyBoardResolverHeightLinearLayout) mView.findViewById(R.id.resolverView);
        // Switches the screen to the account form with the phone fields emptied, hides the header
        // right button, then passes edtPhoneRegNumber to the layout through
        // setOnKeyProviderHeightChange.
        clearPhoneRegisterView();
        rightButton.setVisibility(View.GONE);
        scrollViewTmp.setOnKeyProviderHeightChange(getActivity(), edtPhoneRegNumber);
    }


    private void showUserPolicyDialog() {
        // Accepting ticks the privacy checkbox only when the install channel is non-empty and
        // differs, ignoring case, from one listed channel; with that channel or no channel, the
        // user must tick the box by hand. Declining leaves the screen the same way back does.
        new UserPolicyDialog(getActivity())
                .setPositiveButton((dialog, which) -> {
                    String channelName = PushManagerUtils.getChannel(getActivity());
                    if (!TextUtils.isEmpty(channelName) && !"huawei".equalsIgnoreCase(channelName)) {
                        if (cbAgreePrivacy != null) {
                            cbAgreePrivacy.setChecked(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).setNegativeButton((dialog, which) -> {
            hideSoftInput();
            backFragment(3);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }).show();
    }

    /**
     * @param view 手机号注册布局
     * @function 初始化注册View
     */
    private void initPhoneRegView(View view) {
        // Number, captcha and password fields are chained through the keyboard's Next and Done
        // keys in EventListener.onEditorAction.
        edtPhoneRegNumber = view.findViewById(R.id.edt_phone_register_phone_number);
        edtPhoneRegNumber.setOnEditorActionListener(mEventListener);

        edtPhoneRegCaptcha = view.findViewById(R.id.edt_phone_register_captcha);
        edtPhoneRegCaptcha.setOnEditorActionListener(mEventListener);

        btnPhoneRegSendCaptcha = view.findViewById(R.id.btn_phone_register_send_captcha);
        btnPhoneRegSendCaptcha.setOnClickListener(mEventListener);

        edtPhoneRegPwd = view.findViewById(R.id.edt_phone_register_pwd);
        edtPhoneRegPwd.setOnEditorActionListener(mEventListener);

        imbPhoneRegPwdVisible = view.findViewById(R.id.imb_phone_register_pwd_visible);
        imbPhoneRegPwdVisible.setOnClickListener(mEventListener);

        TextWatcherPasswordUtils.setPasswordTextWatcher(imbPhoneRegPwdVisible, edtPhoneRegPwd);
    }

    /**
     * @param view 注册布局
     * @function 初始化注册View
     */
    private void initAccountRegView(View view) {
        edtAccountRegAccount = view.findViewById(R.id.edt_account_register_account);
        edtAccountRegEmailCaptcha = view.findViewById(R.id.edt_account_register_email_captcha);
        rlAccountRegShowVerifyView = view.findViewById(R.id.rl_account_register_show_verify);
        // Tapping the drop-down row switches the verification method; see the
        // rl_account_register_show_verify branch in onClick.
        rlAccountRegShowVerifyView.setOnClickListener(mEventListener);
        edtAccountRegPwd = view.findViewById(R.id.edt_account_register_pwd);
        tvAccountRegVerifyFun = view.findViewById(R.id.tv_verify_name);

        imbAccountRegSelectVerifyWay = view.findViewById(R.id.imb_account_register_select_verify);
        imbAccountRegSelectVerifyWay.setOnClickListener(mEventListener);

        llAccountRegPhoneCaptcha = view.findViewById(R.id.ll_account_register_phone_captcha);
        llAccountRegEmailCaptchaView = view.findViewById(R.id.ll_account_register_email_captcha_view);

        edtAccountRegPhoneCaptcha = view.findViewById(R.id.edt_account_register_phone_captcha);
        btnAccountRegPhoneCaptchaSend = view.findViewById(R.id.btn_account_register_send_phone_captcha);
        btnAccountRegPhoneCaptchaSend.setOnClickListener(mEventListener);

        btnAccountRegEmailCaptchaSend = view.findViewById(R.id.btn_account_register_send_email_captcha);
        btnAccountRegEmailCaptchaSend.setOnClickListener(mEventListener);

        imbAccountRegPwdVisible = view.findViewById(R.id.imb_account_register_pwd_visible);
        imbAccountRegPwdVisible.setOnClickListener(mEventListener);

        edtAccountRegVerifyAccount = view.findViewById(R.id.edt_account_register_verify_account);
        // A tap on the verify field only closes an open verification drop-down.
        edtAccountRegVerifyAccount.setOnClickListener(mEventListener);
        edtAccountRegAccount.setOnEditorActionListener(mEventListener);
        edtAccountRegPwd.setOnEditorActionListener(mEventListener);
        edtAccountRegVerifyAccount.setOnEditorActionListener(mEventListener);
        edtAccountRegPhoneCaptcha.setOnEditorActionListener(mEventListener);

        TextWatcherPasswordUtils.setPasswordTextWatcher(imbAccountRegPwdVisible, edtAccountRegPwd);
    }

    @Override
    public void setEnableView(int viewId, boolean isEnable) {
        // Looks the id up in the whole inflated tree, so any view in either form can be toggled;
        // an id with no matching view is ignored.
        View tmpView = mView.findViewById(viewId);
        if (tmpView != null) {
            tmpView.setEnabled(isEnable);
        }
    }

    @Override
    public void countDown(int type, int num) {
        // A countdown still running is stopped, its pending ticks dropped and its buttons reset
        // before the new one starts.
        handleSendError(9090);
        handler.removeCallbacksAndMessages(null);
        // The task decrements before it sends and first runs with no delay. So num 60 shows 59 at
        // once, then one less about every 1050 ms, and reaches 0 after 59 more ticks, about 62
        // seconds, when the handler stops the Timer.
        time = num;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time--;
                Message message = Message.obtain(handler);
                // what must be REGISTER_PHONE_VERIFY or REGISTER_EMAIL_VERIFY for handleMessage to
                // change any button; Message.obtain(handler) sets the target that sendToTarget
                // delivers to.
                message.what = type;
                message.arg1 = time;
                message.sendToTarget();
            }
        }, 0, 1050);
    }

    @Override
    public void cancelTime() {
        // Null until the first countDown; cancel stops future runs, while messages already queued
        // stay until countDown removes them or the handler processes them.
        if (timer != null) {
            //倒计时
            timer.cancel();
        }
    }

    @Override
    public void handleSendError(int errcode) {
        // Code 6001 returns at once and leaves any running countdown and the button state
        // untouched. Code 9090 resets all three captcha buttons without a toast, which is how
        // countDown clears a previous run. Any other code resets the buttons and toasts the status
        // text from Status2String.
        if (errcode == 6001) {
            return;
        } else {
            cancelTime();
            btnAccountRegPhoneCaptchaSend.setEnabled(true);
            btnAccountRegPhoneCaptchaSend.setText(getString(R.string.get_captcha));

            btnPhoneRegSendCaptcha.setEnabled(true);
            btnPhoneRegSendCaptcha.setText(getString(R.string.get_captcha));

            btnAccountRegEmailCaptchaSend.setEnabled(true);
            btnAccountRegEmailCaptchaSend.setText(getString(R.string.get_captcha));

            if (errcode != 9090) {
                showSingleToast(Status2String.getStatusInfo(errcode));
            }
            setEnableColor();
        }
    }

    @Override
    public void handleRegisterSuccess(String username, String password, String ucode) {
        // Credentials go both into the shared object map and into the Bundle for RegisterComplete,
        // together with the user id and the account-add flag taken from the arguments.
        showSingleToast(getString(R.string.ACCOUNT_REGISTER_SUCCESSFUL));
        hideSoftInput();
        getObjectMap().put("KEY_USERNAME", username);
        getObjectMap().put("KEY_PASSWORD", password);
        //注册成功进入注册完成界面RegisterComplete
        Bundle bun = new Bundle();
        bun.putString("KEY_USERNAME", username);
        bun.putString("KEY_PASSWORD", password);
        bun.putString("KEY_USERID", ucode);
        bun.putBoolean("KEY_ACCOUNT_ADD", isAccountAdd);
        TruckMessageUtils.register(username);
        startFragment(RegisterComplete.class, bun, 3, true);
    }

    /**
     * 认证成功
     */
    @Override
    public void securitySuccess(String result) {
        // Continues with the email-verified registration once the presenter reports verification
        // success; the register button makes the same call in email mode.
        accountRegisterVerifyEmailFun();
    }


    class EventListener implements View.OnClickListener, TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Phone form order: number, then Next to the captcha, then Next to the password, where
            // Done presses the register button.
            if (v.getId() == R.id.edt_phone_register_phone_number) {//点击回车键之后
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    requestFocus(edtPhoneRegCaptcha);
                    return true;
                }
            }

            if (v.getId() == R.id.edt_phone_register_captcha) {//点击回车键之后
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    requestFocus(edtPhoneRegPwd);
                    return true;
                }
            }
            if (v.getId() == R.id.edt_phone_register_pwd) {//点击回车键之后
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //触发注册事件
                    btnRegister.performClick();
                    return true;
                }
            }

            // Account form order: account, Next to password, Next to verify account. From the
            // verify account field, Done registers in email mode and Next moves to the phone
            // captcha in phone mode, matching the IME options that chooseEmailVerify and
            // choosePhoneVerify set.
            if (v.getId() == R.id.edt_account_register_account) {//点击回车键之后
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    requestFocus(edtAccountRegPwd);
                    return true;
                }
            }
            if (v.getId() == R.id.edt_account_register_pwd) {//点击回车键之后
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    requestFocus(edtAccountRegVerifyAccount);
                    return true;
                }
            }
            if (v.getId() == R.id.edt_account_register_verify_account) {//点击回车键之后
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //触发注册事件
                    btnRegister.performClick();
                    return true;
                }
            }
            if (v.getId() == R.id.edt_account_register_verify_account) {//点击回车键之后
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    requestFocus(edtAccountRegPhoneCaptcha);
                }
            } else if (v.getId() == R.id.edt_account_register_phone_captcha) {//点击回车键之后
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //触发注册事件
                    btnRegister.performClick();
                    return true;
                }
            }
            // Any action not matched above is left to the editor's default handling.
            return false;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imb_account_register_pwd_visible) {
                // Each eye tap flips the flag and applies it through UIUtils.isShowPassword, then
                // sets the IME action again: Next for the account password, Done for the phone
                // password.
                isShowAccountPwd = !isShowAccountPwd;
                StatisticUtil.sendSensorEvent("登录注册", "登录注册_显示密码", isShowAccountPwd ? "明文" : "密文");
                UIUtils.isShowPassword(isShowAccountPwd, edtAccountRegPwd, imbAccountRegPwdVisible);
                edtAccountRegPwd.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            } else if (v.getId() == R.id.imb_phone_register_pwd_visible) {
                isShowPassword = !isShowPassword;
                UIUtils.isShowPassword(isShowPassword, edtPhoneRegPwd, imbPhoneRegPwdVisible);
                edtPhoneRegPwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else if (v.getId() == R.id.btn_phone_register_send_captcha) {
                // Every network action first checks for an active connection; without one it shows
                // a no-connection dialog and does not call the presenter.
                if (NetWorkUtil.hasActiveNet(getActivity())) {
                    StatisticUtil.sendSensorEvent("登录注册", "登录注册_获取验证码");
                    presenter.accountRegSendPhoneCaptcha(edtPhoneRegNumber);
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            } else if (v.getId() == R.id.btn_account_register_send_phone_captcha) {
                if (NetWorkUtil.hasActiveNet(getActivity())) {
                    StatisticUtil.sendSensorEvent("登录注册", "登录注册_获取验证码");
                    // On the account form this button sends to the verify-account field: an SMS
                    // captcha in phone mode, an email in email mode.
                    if (accountRegVerifyType == REGISTER_PHONE_VERIFY) {
                        presenter.accountRegSendPhoneCaptcha(edtAccountRegVerifyAccount);
                    } else {
                        presenter.accountRegisterSendEmail(edtAccountRegVerifyAccount);
                    }
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            } else if (v.getId() == R.id.btn_account_register_send_email_captcha) {
                if (NetWorkUtil.hasActiveNet(getActivity())) {
                    StatisticUtil.sendSensorEvent("登录注册", "登录注册_获取邮箱验证码");
                    // The email captcha request passes getUserName() together with the account
                    // field.
                    presenter.accountRegSendEmailCaptcha(getUserName(), edtAccountRegAccount);
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            } else if (v.getId() == R.id.btn_register) {
                if (NetWorkUtil.hasActiveNet(mActivity)) {
                    // The checkbox is checked again here, even though the button is enabled only
                    // while the box is ticked.
                    if (!cbAgreePrivacy.isChecked()) {
                        showToast(R.string.please_agree_privacy);
                    } else {
                        // isShown picks the form: phone registration when the phone layout is
                        // visible, otherwise account registration by accountRegVerifyType, with
                        // email mode going through accountRegisterVerifyEmailFun.
                        if (phoneRegView.isShown()) {
                            presenter.phoneRegisterFun(edtPhoneRegNumber, edtPhoneRegCaptcha, edtPhoneRegPwd);
                            StatisticUtil.onEvent(getActivity(), "_register_register_phone");
                            StatisticUtil.sendSensorEvent("登录注册", "登录注册_注册");
                        } else {
                            if (accountRegVerifyType == REGISTER_PHONE_VERIFY) {
                                presenter.accountRegisterVerifyPhoneFun(edtAccountRegAccount, edtAccountRegPwd, edtAccountRegVerifyAccount, edtAccountRegPhoneCaptcha);
                                StatisticUtil.onEvent(getActivity(), "_register_register_account");
                                StatisticUtil.sendSensorEvent("登录注册", "登录注册_注册");
                            } else {
                                accountRegisterVerifyEmailFun();
                            }
                        }
                    }
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            } else if (v.getId() == R.id.imb_account_register_select_verify) {
                // The arrow toggles the verification drop-down and swaps the icon between the drop
                // and pull images to match.
                if (rlAccountRegShowVerifyView.getVisibility() == View.VISIBLE) {
                    rlAccountRegShowVerifyView.setVisibility(View.GONE);
                    imbAccountRegSelectVerifyWay.setImageResource(R.drawable.drop_normal);
                } else {
                    rlAccountRegShowVerifyView.setVisibility(View.VISIBLE);
                    //根据不同的状态直接设置不同的背景图片
                    imbAccountRegSelectVerifyWay.setImageResource(R.drawable.pull_normal);
                }
            } else if (v.getId() == R.id.edt_account_register_verify_account) {
                if (rlAccountRegShowVerifyView.getVisibility() == View.VISIBLE) {
                    rlAccountRegShowVerifyView.setVisibility(View.GONE);
                    imbAccountRegSelectVerifyWay.setImageResource(R.drawable.drop_normal);
                }
            } else if (v.getId() == R.id.rl_account_register_show_verify) {
                // The row's label always names the method not in use, so comparing it with the two
                // strings picks which method to switch to. Each choose method then writes the
                // opposite label, so after chooseEmailVerify the label reads select_phone_view and
                // the next tap goes back to phone.
                imbAccountRegSelectVerifyWay.setImageResource(R.drawable.drop_normal);
                //根据选择的情况切换不同的Register控件
                if (tvAccountRegVerifyFun.getText().toString().equals(getString(R.string.select_phone_view))) {
                    choosePhoneVerify();
                } else if (tvAccountRegVerifyFun.getText().toString().equals(getString(R.string.select_email_view))) {
                    chooseEmailVerify();
                }
            }
            // Every click, matched or not, is reported to the Sensors tracker.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private void accountRegisterVerifyEmailFun() {
        // Passes five fields in this order: verify account, phone captcha, account, password,
        // nickname.
        presenter.accountRegisterVerifyEmailFun(edtAccountRegVerifyAccount, edtAccountRegPhoneCaptcha,
                edtAccountRegAccount, edtAccountRegPwd, edtAccountRegNickname);
        StatisticUtil.onEvent(getActivity(), "_register_register_email");
        StatisticUtil.sendSensorEvent("登录注册", "登录注册_注册");
    }

    /**
     * Greyed text colour for all three captcha buttons; setEnableColor below restores the active
     * colour to all three at once.
     */
    private void setOnEnableColor() {
        btnPhoneRegSendCaptcha.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
        btnAccountRegPhoneCaptchaSend.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
        btnAccountRegEmailCaptchaSend.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
    }

    private void setEnableColor() {
        btnPhoneRegSendCaptcha.setTextColor(getActivity().getResources().getColor(R.color.custom_keycode_press_color));
        btnAccountRegPhoneCaptchaSend.setTextColor(getActivity().getResources().getColor(R.color.custom_keycode_press_color));
        btnAccountRegEmailCaptchaSend.setTextColor(getActivity().getResources().getColor(R.color.custom_keycode_press_color));
    }

    /**
     * Window-coordinate bounds written by isShouldHideInput and dispatchTouchEvent; they keep
     * their last values whenever a refresh is skipped.
     */
    private int account_left,
            account_right,
            account_top,
            pwd_bottom;
    private int login_left,
            login_right,
            login_top,
            login_bottom;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first down of a gesture is tested, so a drag that starts in a field does not
        // hide the keyboard partway through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int location[] = {0, 0};
            // Register button bounds are refreshed on every down; if the button is not bound yet,
            // the event passes through untouched.
            if (btnRegister != null) {
                btnRegister.getLocationInWindow(location);
                login_left = location[0];
                login_top = location[1];
                login_bottom = login_top + btnRegister.getHeight();
                login_right = login_left + btnRegister.getWidth();
            } else {
                return super.dispatchTouchEvent(ev);
            }
            if (isShouldHideInput(ev)) {
                hideSoftInput();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean onRightClick() {
        // Flips between the two ways; the button then names the other way, and the form being left
        // is hidden with its fields emptied while the other form is shown.
        currentRegisterWays = currentRegisterWays == ACCOUNT_REGISTER_WAYS ? PHONE_REGISTER_WAYS : ACCOUNT_REGISTER_WAYS;
        rightButton.setText(currentRegisterWays == ACCOUNT_REGISTER_WAYS ? getString(R.string.phone_regist) : getString(R.string.other_ways));
        StatisticUtil.sendSensorEvent("登录注册", "登录注册_切换注册方式", currentRegisterWays == ACCOUNT_REGISTER_WAYS ? "账号" : "手机");
        if (currentRegisterWays == ACCOUNT_REGISTER_WAYS) {
            clearPhoneRegisterView();
        } else {
            clearAccountRegisterView();
        }
        return true;
    }

    private boolean isShouldHideInput(MotionEvent ev) {
        // The area that keeps the keyboard open spans the account field's width and runs from that
        // field's top to the bottom of a second field. The second field is the password on the
        // phone form, the phone captcha when that row is visible, otherwise the verify account
        // field.
        EditText account, pwd;
        if (!accountRegView.isShown()) {
            account = edtPhoneRegNumber;
            pwd = edtPhoneRegPwd;
        } else {
            if (llAccountRegPhoneCaptcha.getVisibility() == View.VISIBLE) {
                account = edtAccountRegAccount;
                pwd = edtAccountRegPhoneCaptcha;
            } else {
                account = edtAccountRegAccount;
                pwd = edtAccountRegVerifyAccount;
            }
        }
        if (account != null && pwd != null) {
            int location1[] = {0,0};
            account.getLocationInWindow(location1);
            account_left = location1[0];
            account_top = location1[1];
            account_right = account_left + account.getWidth();
            int location2[] = {0,0};
            pwd.getLocationInWindow(location2);
            pwd_bottom = location2[1] + pwd.getHeight();
        }
        // touches inside the input area or on the register button keep the keyboard open
        if (ev.getX() > account_left && ev.getX() < account_right && ev.getY() > account_top && ev.getY() < pwd_bottom) {
            return false;
        }
        // Returns true, so the keyboard hides, when the touch falls outside the register button;
        // the comparisons are strict, so a touch exactly on an edge counts as outside. For
        // example, with the account field at x 40 to 680 from y 300 and the second field ending at
        // y 620, a down at (100, 500) keeps the keyboard, while one at (100, 700) hides it unless
        // it lands on the button.
        return !(ev.getX() > login_left) || !(ev.getX() < login_right) || !(ev.getY() > login_top) || !(ev.getY() < login_bottom);
    }

    @Override
    protected boolean onLeftClick() {
        // The left header button leaves the screen the same way back does, and also sends an
        // analytics event.
        hideSoftInput();
        backFragment(3);
        StatisticUtil.onEvent(getActivity(), "_register_back_login");
        return true;
    }

    private void clearPhoneRegisterView() {
        // Hides the phone form, empties its three fields and shows the account form.
        phoneRegView.setVisibility(View.GONE);
        edtPhoneRegNumber.setText("");
        edtPhoneRegCaptcha.setText("");
        edtPhoneRegPwd.setText("");
        accountRegView.setVisibility(View.VISIBLE);
    }

    private void clearAccountRegisterView() {
        // Mirror of clearPhoneRegisterView: hides the account form, empties the account, password,
        // verify account and phone captcha fields, and shows the phone form.
        accountRegView.setVisibility(View.GONE);
        edtAccountRegAccount.setText("");
        edtAccountRegPwd.setText("");
        edtAccountRegVerifyAccount.setText("");
        edtAccountRegPhoneCaptcha.setText("");
        phoneRegView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimeOut() {
        showSingleToast(R.string.register_time_out);
    }

    private void requestFocus(EditText editText) {
        // Makes the field focusable first, so requestFocus can succeed even when it was not
        // focusable before.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * @function 根据选择的邮箱或手机，显示不同的内容
     */
    //选择邮箱验证
    private void chooseEmailVerify() {
        // Email mode: Done on the verify field triggers register, input becomes plain text, the
        // field is cleared and given the email hint, the label changes to offer phone, and the
        // drop-down closes.
        accountRegVerifyType = REGISTER_EMAIL_VERIFY;
        edtAccountRegVerifyAccount.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtAccountRegVerifyAccount.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        edtAccountRegVerifyAccount.setText("");
        edtAccountRegVerifyAccount.setHint(getString(R.string.ACCOUNT_REGISTER_EMAIL));
        tvAccountRegVerifyFun.setText(getString(R.string.select_phone_view));
        rlAccountRegShowVerifyView.setVisibility(View.GONE);
        mAnalyticsManager.sendClickEvent("注册帐号", "切换邮箱注册", "帐号注册");
        StatisticUtil.sendSensorEvent("登录注册", "登录注册_切换验证方式", "邮箱");
    }

    //选择手机验证
    private void choosePhoneVerify() {
        // Phone mode: Next moves on to the phone captcha, input switches to the phone keypad, the
        // field is cleared, and the label changes to offer email.
        accountRegVerifyType = REGISTER_PHONE_VERIFY;
        edtAccountRegVerifyAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edtAccountRegVerifyAccount.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        edtAccountRegVerifyAccount.setHint(getString(R.string.phone));
        edtAccountRegVerifyAccount.setText("");
        tvAccountRegVerifyFun.setText(getString(R.string.select_email_view));
        rlAccountRegShowVerifyView.setVisibility(View.GONE);
        mAnalyticsManager.sendClickEvent("注册帐号", "切换手机注册", "帐号注册");
        StatisticUtil.sendSensorEvent("登录注册", "登录注册_切换验证方式", "手机");
    }

    @Override
    public void showToastMessage(int resid) {
        showSingleToast(resid);
    }

    @Override
    public void showToastMessage(String content) {
        showSingleToast(content);
    }


    @Override
    public void showLoadingView() {
        // Guarded for calls that arrive before initView has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingView() {
        // onDestroy also calls this, so a dialog still showing is dismissed along with the screen.
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }
}
