/*
 * Drives a registration screen that offers a phone form (number, captcha, password) and an account
 * form (name, password, and phone or email verification), and hands each submission to a
 * RegisterPresenter. Views are inflated once; initView wires one RegisterActionListener to every
 * button and editor, shows a privacy consent dialog and ends on the account form. Clicks pass
 * network and consent checks before becoming presenter calls, and the presenter reports back
 * through the view interface with progress, errors, countdowns and success. SMS sends first go
 * through a slide-block check, and captcha countdowns tick on a Timer thread that posts to a
 * main-looper Handler.
 */
package app.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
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
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.mvp.PresenterActivity;
import app.tracking.EventReporter;
import app.util.AnalyticsHelper;
import app.util.UmengStats;
import app.util.ConnectStatusMessages;
import app.util.EditTextHelper;
import app.util.LinkOpener;
import app.util.NetworkUtils;
import app.util.PushHelper;
import app.ads2.ScreenUtils;
import app.util.ViewUtils;
import app.dialog.LoadingDialog;
import app.dialog.PrivacyPolicyDialog;
import app.dialog.SlideBlockDialog;
import me.RegisterCompleteFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 帐号注册页面
 */
public class AccountRegisterFragment extends
        PresenterActivity<RegisterContracts.RegisterView, RegisterPresenter> implements
        RegisterContracts.RegisterView, LoadingDialog.OnTimeoutListener {

    /**
     * Mode values shared by registerType and layoutMode; MODE_EMAIL and MODE_EMAIL_SHOWN are both
     * 1, so a layoutMode set to MODE_EMAIL_SHOWN compares equal to MODE_EMAIL.
     */
    public static final int MODE_PHONE = 0;
    public static final int MODE_EMAIL = 1;
    public static final int MODE_ACCOUNT = 2;

    /**
     * Chooses the account form's verification: MODE_PHONE means SMS captchas and
     * registerAccountWithPhone, any other value means registration through registerWithEmail.
     * Changed only by switchToPhoneRegister and switchToEmailRegister.
     */
    private int registerType = MODE_PHONE;
    /**
     * Which form onRightClick shows; it toggles between MODE_ACCOUNT (account form) and MODE_EMAIL
     * (phone form).
     */
    private int layoutMode = MODE_PHONE;

    /**
     * Read from the KEY_ACCOUNT_ADD argument and passed on unchanged to the completion screen
     * after a successful registration.
     */
    private boolean accountAdd = false;

    /**
     * Main-looper handler created in onCreate; countdown ticks are posted to it from the timer
     * thread so the button updates run on the UI thread.
     */
    private Handler handler;
    /**
     * Set by startCountdown and cancelled by clearState, which the handler calls once the count
     * reaches zero and onDestroy calls on teardown.
     */
    private Timer timer;
    /**
     * Seconds left; decremented on the timer thread and delivered to the handler as each message's
     * arg1.
     */
    private int countdown;

    public static final int MODE_EMAIL_SHOWN = 1;

    /**
     * Current plain-text state of each password field; each eye-button click flips its flag.
     */
    private boolean showPhonePwd = false;
    private boolean showAccountPwd = false;

    /**
     * Two included form layouts; only one is visible at a time, and the visible one decides both
     * the register branch and the input block used for hiding the keyboard.
     */
    private View phoneRegisterView;
    private View accountRegisterView;

    private LinearLayout emailCaptchaLayout;
    private LinearLayout phoneCaptchaLayout;
    private Button registerButton;
    private Button accountSendPhoneCaptchaButton;
    private Button accountSendEmailCaptchaButton;

    private Button phoneSendCaptchaButton;
    private EditTextView phoneNumberEdit;
    private EditText phoneRegisterCaptchaEdit;
    private EditText phonePwdEdit;
    private ImageButton phonePwdVisibleButton;

    private EditTextView accountNameEdit;
    private EditText accountPwdEdit;
    private EditText accountPhoneCaptchaEdit;
    private ImageButton accountPwdVisibleButton;

    private Button rightTitleButton;
    private RelativeLayout verifyTypeLayout;
    private ImageButton selectVerifyButton;
    private EditTextView accountInput;
    private EditTextView accountEmailCaptchaEdit;
    private TextView verifyNameText;

    /**
     * One instance serves as both click and editor-action handler for every wired view,
     * dispatching on view id.
     */
    private RegisterActionListener clickListener = new RegisterActionListener();

    private Activity activity;

    /**
     * Created in initView; showLoadingView and hideLoadingView null-check it, so they do nothing
     * before it exists.
     */
    private LoadingDialog loadingDialog;
    private ViewGroup rootView;
    private EventReporter analyticsManager;

    private CheckBox agreeCheckBox;

    /**
     * Slide-block check created by the first resetCountdown and reused, with a reloaded captcha,
     * on later calls.
     */
    private SlideBlockDialog verifyDialog;

    /**
     * Window-coordinate bounds of the register button, refreshed on every ACTION_DOWN.
     */
    private int touchRight;
    private int touchLeft;
    private int touchTop;
    private int touchBottom;
    /**
     * Bounds of the visible input block: left, top and right come from the main input, bottom from
     * the secondary input below it. They keep their last values, initially zero, when either input
     * is null.
     */
    private int viewRight;
    private int viewLeft;
    private int viewTop;
    private int viewBottom;

    /**
     * On each finger-down, remeasures the register button and hides the soft keyboard if the touch
     * is outside both that button and the input block. The event always continues to super
     * afterwards, so hiding the keyboard never consumes the touch. Nothing is measured while
     * registerButton is null.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            int[] pos = {0, 0};
            if (registerButton != null) {
                registerButton.getLocationInWindow(pos);
                touchLeft = pos[0];
                touchTop = pos[1];
                touchBottom = registerButton.getHeight() + touchTop;
                touchRight = touchLeft + registerButton.getWidth();
                if (isTouchOutsideRegion(event)) {
                    hideSoftInput();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 触摸点既不在输入区域内也不在注册按钮上时返回true
    private boolean isTouchOutsideRegion(MotionEvent event) {
        EditTextView mainEditView;
        EditText secondaryEditText;
        // Picks the input pair for the visible form: the phone form uses number and password; the
        // account form uses the account name and either the phone-captcha field or the verify
        // input, depending on whether the phone-captcha row is visible.
        if (!accountRegisterView.isShown()) {
            mainEditView = phoneNumberEdit;
            secondaryEditText = phonePwdEdit;
        } else {
            if (phoneCaptchaLayout.getVisibility() == View.VISIBLE) {
                mainEditView = accountNameEdit;
                secondaryEditText = accountPhoneCaptchaEdit;
            } else {
                mainEditView = accountNameEdit;
                secondaryEditText = accountInput;
            }
        }
        if (mainEditView != null && secondaryEditText != null) {
            int[] pos = {0, 0};
            mainEditView.getLocationInWindow(pos);
            viewLeft = pos[0];
            viewTop = pos[1];
            viewRight = viewLeft + mainEditView.getWidth();

            pos = new int[]{0, 0};
            secondaryEditText.getLocationInWindow(pos);
            viewBottom = pos[1] + secondaryEditText.getHeight();
        }
        // A touch in the input block counts as inside. Example: a block spanning x 40–680 and y
        // 300–900 makes a touch at (100, 500) return false at once, without checking the button.
        if (event.getX() > viewLeft && event.getX() < viewRight
                && event.getY() > viewTop && event.getY() < viewBottom) {
            return false;
        }
        // Otherwise the result is true unless the point lies strictly inside the button bounds; a
        // point exactly on an edge counts as outside.
        return !(event.getX() > touchLeft && event.getX() < touchRight
                && event.getY() > touchTop && event.getY() < touchBottom);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so the soft-input adjustment is in place before the base
        // class sets anything up.
        ViewUtils.setAdjustNothing(getActivity());
        super.onCreate(savedInstanceState);
        activity = getActivity();
        analyticsManager = getAnalyticsManager();
        // Message what 0 drives both SMS send buttons and what 1 the email send button, with arg1
        // as the seconds left. Each tick disables the buttons and shows the count; a tick carrying
        // 0 or less cancels the timer and restores the buttons.
        handler = new Handler(Looper.getMainLooper()) {
            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
                        // 短信验证码倒计时
                        int count = msg.arg1;
                        // Example: a countdown started at 60 gives a first tick of 59, because the
                        // timer task decrements before sending, and the tick of 0 puts back the
                        // get-captcha text.
                        phoneSendCaptchaButton.setText(count + getString(R.string.forget_password_time));
                        accountSendPhoneCaptchaButton.setText(count + getString(R.string.forget_password_time));
                        disableCaptchaColors();
                        phoneSendCaptchaButton.setEnabled(false);
                        accountSendPhoneCaptchaButton.setEnabled(false);
                        if (count <= 0) {
                            clearState();
                            accountSendPhoneCaptchaButton.setEnabled(true);
                            accountSendPhoneCaptchaButton.setText(getString(R.string.get_captcha));
                            phoneSendCaptchaButton.setEnabled(true);
                            phoneSendCaptchaButton.setText(getString(R.string.get_captcha));
                            enableCaptchaColors();
                        }
                        break;
                    case 1:
                        // 邮箱验证码倒计时
                        count = msg.arg1;
                        accountSendEmailCaptchaButton.setText(count + getString(R.string.forget_password_time));
                        disableCaptchaColors();
                        accountSendEmailCaptchaButton.setEnabled(false);
                        if (count <= 0) {
                            clearState();
                            accountSendEmailCaptchaButton.setEnabled(true);
                            accountSendEmailCaptchaButton.setText(getString(R.string.get_captcha));
                            enableCaptchaColors();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Restores the clickable text color on all three send buttons; disableCaptchaColors below
     * applies the greyed color on every tick.
     */
    private void enableCaptchaColors() {
        phoneSendCaptchaButton.setTextColor(getActivity().getResources().getColor(R.color.custom_keycode_press_color));
        accountSendPhoneCaptchaButton.setTextColor(getActivity().getResources().getColor(R.color.custom_keycode_press_color));
        accountSendEmailCaptchaButton.setTextColor(getActivity().getResources().getColor(R.color.custom_keycode_press_color));
    }

    private void disableCaptchaColors() {
        phoneSendCaptchaButton.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
        accountSendPhoneCaptchaButton.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
        accountSendEmailCaptchaButton.setTextColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates and binds only on the first call; later calls return the same root, so initView
        // and its listener wiring run once per instance.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.account_register_ui, container, false);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Teardown order: dismiss the progress dialog, stop any running countdown timer, then
        // cancel the presenter's pending requests.
        super.onDestroy();
        hideLoadingView();
        clearState();
        presenter.cancelRequests();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true after navigating back, so the back press is reported as handled.
        super.onBackPressed();
        hideSoftInput();
        backFragment(3);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    /**
     * 绑定手机注册的View
     *
     * @param phoneRegisterView
     */
    private void bindPhoneRegisterViews(View phoneRegisterView) {
        // Every editor here reports IME actions to clickListener, which moves focus from number to
        // captcha to password and submits on done.
        phoneNumberEdit = (EditTextView) phoneRegisterView
                .findViewById(R.id.edt_phone_register_phone_number);
        phoneNumberEdit.setOnEditorActionListener(clickListener);

        phoneRegisterCaptchaEdit = (EditText) phoneRegisterView
                .findViewById(R.id.edt_phone_register_captcha);
        phoneRegisterCaptchaEdit.setOnEditorActionListener(clickListener);

        phoneSendCaptchaButton = (Button) phoneRegisterView
                .findViewById(R.id.btn_phone_register_send_captcha);
        phoneSendCaptchaButton.setOnClickListener(clickListener);

        phonePwdEdit = (EditText) phoneRegisterView
                .findViewById(R.id.edt_phone_register_pwd);
        phonePwdEdit.setOnEditorActionListener(clickListener);

        phonePwdVisibleButton = (ImageButton) phoneRegisterView
                .findViewById(R.id.imb_phone_register_pwd_visible);
        phonePwdVisibleButton.setOnClickListener(clickListener);

        EditTextHelper.bindClearButton(phonePwdVisibleButton, phonePwdEdit);
    }

    /**
     * 绑定账号邮箱注册的View
     *
     * @param accountRegisterView
     */
    private void bindAccountRegisterViews(View accountRegisterView) {
        // Besides name and password, the account form holds the verification selector:
        // verifyTypeLayout is the dropdown row, selectVerifyButton opens it, and accountInput
        // takes the phone number or email chosen there.
        accountNameEdit = (EditTextView) accountRegisterView
                .findViewById(R.id.edt_account_register_account);
        accountEmailCaptchaEdit = (EditTextView) accountRegisterView.findViewById(R.id.edt_account_register_email_captcha);

        verifyTypeLayout = (RelativeLayout) accountRegisterView.findViewById(R.id.rl_account_register_show_verify);
        verifyTypeLayout.setOnClickListener(clickListener);

        accountPwdEdit = (EditText) accountRegisterView
                .findViewById(R.id.edt_account_register_pwd);
        verifyNameText = (TextView) accountRegisterView.findViewById(R.id.tv_verify_name);

        selectVerifyButton = (ImageButton) accountRegisterView.findViewById(R.id.imb_account_register_select_verify);
        selectVerifyButton.setOnClickListener(clickListener);

        phoneCaptchaLayout = (LinearLayout) accountRegisterView.findViewById(R.id.ll_account_register_phone_captcha);
        emailCaptchaLayout = (LinearLayout) accountRegisterView.findViewById(R.id.ll_account_register_email_captcha_view);

        accountPhoneCaptchaEdit = (EditText) accountRegisterView.findViewById(R.id.edt_account_register_phone_captcha);
        accountSendPhoneCaptchaButton = (Button) accountRegisterView.findViewById(R.id.btn_account_register_send_phone_captcha);
        accountSendPhoneCaptchaButton.setOnClickListener(clickListener);

        accountSendEmailCaptchaButton = (Button) accountRegisterView.findViewById(R.id.btn_account_register_send_email_captcha);
        accountSendEmailCaptchaButton.setOnClickListener(clickListener);

        accountPwdVisibleButton = (ImageButton) accountRegisterView
                .findViewById(R.id.imb_account_register_pwd_visible);
        accountPwdVisibleButton.setOnClickListener(clickListener);

        accountInput = (EditTextView) accountRegisterView.findViewById(R.id.edt_account_register_verify_account);
        // A click on the verify input closes the dropdown if it is open.
        accountInput.setOnClickListener(clickListener);

        accountNameEdit.setOnEditorActionListener(clickListener);
        accountPwdEdit.setOnEditorActionListener(clickListener);
        accountInput.setOnEditorActionListener(clickListener);
        accountPhoneCaptchaEdit.setOnEditorActionListener(clickListener);

        EditTextHelper.bindClearButton(accountPwdVisibleButton, accountPwdEdit);
    }

    private void initView(ViewGroup rootView) {
        if (getArguments() != null) {
            // Missing arguments leave accountAdd false.
            accountAdd = getArguments().getBoolean("KEY_ACCOUNT_ADD");
        }
        
        loadingDialog = new LoadingDialog(this.getActivity());
        loadingDialog.setTimeoutSeconds(30 * 1000);
        // The dialog's timeout is delivered to onTimeOut here, which shows a timeout toast.
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTipTextRes(R.string.registering);


        TextView tvTitle = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        tvTitle.setText(getString(R.string.register_new_account));
        tvTitle.setTextColor(getActivity().getResources().getColor(R.color.dark));

        View reLogonBtn = rootView.findViewById(R.id.aboard_register);
        reLogonBtn.setOnClickListener(clickListener);

        rightTitleButton = (Button) rootView.findViewById(R.id.g_headtitle_right_button);
        rightTitleButton.setVisibility(View.VISIBLE);
        rightTitleButton.setText(getString(R.string.other_ways));
        rightTitleButton.setPadding(0, 0, ScreenUtils.dpToPx(20, getActivity()), 0);

        phoneRegisterView = rootView.findViewById(R.id.include_phone_register_view);
        accountRegisterView = rootView.findViewById(R.id.include_account_register_view);

        // Starts at MODE_EMAIL_SHOWN, equal to MODE_EMAIL, so the first onRightClick moves to
        // MODE_ACCOUNT.
        layoutMode = MODE_EMAIL_SHOWN;

        // Must be found before the checkbox listener and setRegisterButtonEnabled below, both of
        // which use it.
        registerButton = (Button) rootView.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(clickListener);


        agreeCheckBox = (CheckBox) rootView.findViewById(R.id.cb_agree_privacy);
        // Checking the box enables the register button and unchecking disables it; onClick still
        // re-reads the box before submitting.
        agreeCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            setRegisterButtonEnabled(b);
            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        });

        // Register starts disabled until the privacy box is ticked, either by the user or by the
        // privacy dialog's agree handler.
        setRegisterButtonEnabled(false);

        // 设置获得焦点
        agreeCheckBox.setFocusable(true);
        agreeCheckBox.setFocusableInTouchMode(true);
        // Initial focus goes to the checkbox, so no input field starts focused.
        agreeCheckBox.requestFocus();

        nicknameEdit = (EditTextView) rootView.findViewById(R.id.edt_account_register_nickname);

        TextView regPolicyTextView = (TextView) rootView.findViewById(R.id.tv_register_link);
        TextView privacyPolicyTextView = (TextView) rootView.findViewById(R.id.tv_register_private_policy);

        // 点击处理
        String content = getActivity().getString(R.string.register_policy);
        //处理下划线
        SpannableStringBuilder stringSpanBuilder = new SpannableStringBuilder(content);
        // The clickable span covers indices 1 to length-1, leaving out the first and last
        // characters; for a 10-character string it spans characters 1 through 8. Tapping it
        // records analytics and opens the registration policy in a browser.
        stringSpanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
                ds.setUnderlineText(false); //去掉下划线
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AnalyticsHelper.recordKeyValue("登录注册", "登录注册_查看协议");
                LinkOpener.openInBrowser("http://links.example/rqWrqs", getActivity());
                AnalyticsHelper.recordEvent(getActivity(), "_register_register_policy");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }, 1,
                content.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置字体颜色
        ForegroundColorSpan style = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
        // The color span covers the whole string, including the two end characters outside the
        // clickable range, so all the text shares the link color.
        stringSpanBuilder.setSpan(style, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //显示
        regPolicyTextView.setText(stringSpanBuilder);
        // LinkMovementMethod routes taps to the ClickableSpan; without it the span would draw but
        // not respond.
        regPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        content = getActivity().getString(R.string.private_policy);
        SpannableStringBuilder privacyPolicyBuilder = new SpannableStringBuilder(content);

        // Same span layout as the registration policy above, opening the privacy policy instead.
        privacyPolicyBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
                ds.setUnderlineText(false); //去掉下划线
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AnalyticsHelper.recordKeyValue("登录注册", "登录注册_查看协议");
                LinkOpener.openInBrowser("http://links.example/Hdqaaq", getActivity());
                AnalyticsHelper.recordEvent(getActivity(), "_register_register_policy");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }, 1,
                content.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置字体颜色
        style = new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
        privacyPolicyBuilder.setSpan(style, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //显示
        privacyPolicyTextView.setText(privacyPolicyBuilder);
        privacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Both forms must be bound before setupKeyboardResolver, which clears fields of the phone
        // form through showAccountRegisterView and hands phoneNumberEdit to the resolver.
        showPrivacyConfirmDialog();
        bindPhoneRegisterViews(phoneRegisterView);
        bindAccountRegisterViews(accountRegisterView);
        setupKeyboardResolver();
    }

    private void onOpenPrivacyStatement(View view) {
        LinkOpener.openInBrowser("", getActivity());
    }

    private void openRegisterPolicy(View view) {
        LinkOpener.openInBrowser("http://links.example/rqWrqs", getActivity());
    }

    private void openPrivacyPolicy(View view) {
        LinkOpener.openInBrowser("http://links.example/Hdqaaq", getActivity());
    }


    /**
     * Shared handler for clicks and IME actions on both forms, the selector and the register
     * button.
     */
    private class RegisterActionListener implements View.OnClickListener, TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Maps IME actions onto a field order: phone form number, captcha, password, then
            // submit; account form name, password, verify input, then submit on done or move to
            // the phone captcha on next, which submits on done. Returning true marks the action
            // handled.
            if (v.getId() == R.id.edt_phone_register_phone_number
                    && actionId == EditorInfo.IME_ACTION_NEXT) {
                requestFocusOnEditText(phoneRegisterCaptchaEdit);
                return true;
            } else if (v.getId() == R.id.edt_phone_register_captcha
                    && actionId == EditorInfo.IME_ACTION_NEXT) {
                requestFocusOnEditText(phonePwdEdit);
                return true;
            } else if (v.getId() == R.id.edt_phone_register_pwd
                    && actionId == EditorInfo.IME_ACTION_DONE) {
                registerButton.performClick();
                return true;
            } else if (v.getId() == R.id.edt_account_register_account
                    && actionId == EditorInfo.IME_ACTION_NEXT) {
                requestFocusOnEditText(accountPwdEdit);
                return true;
            } else if (v.getId() == R.id.edt_account_register_pwd
                    && actionId == EditorInfo.IME_ACTION_NEXT) {
                requestFocusOnEditText(accountInput);
                return true;
            } else if (v.getId() == R.id.edt_account_register_verify_account
                    && actionId == EditorInfo.IME_ACTION_DONE) {
                registerButton.performClick();
                return true;
            } else if ((v.getId() == R.id.edt_account_register_verify_account
                    && actionId == EditorInfo.IME_ACTION_NEXT)) {
                // This branch returns false after moving focus, so the editor's default action
                // handling still runs.
                requestFocusOnEditText(accountPhoneCaptchaEdit);
            } else if ((v.getId() == R.id.edt_account_register_phone_captcha
                    && actionId == EditorInfo.IME_ACTION_DONE)) {
                registerButton.performClick();
                return true;
            }
            return false;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Dispatches on view id; every branch falls through to the click tracking at the end.
            int id = v.getId();
            if (id == R.id.imb_account_register_pwd_visible) {
                // 注册页面，密码后面的眼睛按钮事件
                showAccountPwd = !showAccountPwd;

                AnalyticsHelper.recordEventWithParams("登录注册", "登录注册_显示密码", showAccountPwd ? "明文" : "密文");

                ViewUtils.setPasswordVisible(showAccountPwd, accountPwdEdit, accountPwdVisibleButton);

                accountPwdEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            } else if (id == R.id.imb_phone_register_pwd_visible) {
                // 注册页面，密码后面的眼睛按钮事件
                showPhonePwd = !showPhonePwd;

                ViewUtils.setPasswordVisible(showPhonePwd, phonePwdEdit, phonePwdVisibleButton);

                phonePwdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else if (id == R.id.btn_phone_register_send_captcha) {
                // 注册页面，获取短信验证码按钮事件
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    AnalyticsHelper.recordKeyValue("登录注册", "登录注册_获取验证码");

                    // No SMS is sent here: resetCountdown starts the slide-block check, whose
                    // success callback asks the presenter to send the code.
                    resetCountdown();
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            } else if (id == R.id.btn_account_register_send_phone_captcha) {
                // 注册页面，获取短信验证码按钮事件
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    AnalyticsHelper.recordKeyValue("登录注册", "登录注册_获取验证码");

                    // With phone verification the slide-block check runs first; with email
                    // verification this button asks the presenter to send a code to the verify
                    // input instead.
                    if (registerType == MODE_PHONE) {
                        resetCountdown();
                    } else {
                        presenter.sendAccountVerifyCode(accountInput);
                    }
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            } else if (id == R.id.btn_account_register_send_email_captcha) {
                // 注册页面，获取邮箱验证码按钮事件
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    AnalyticsHelper.recordKeyValue("登录注册", "登录注册_获取邮箱验证码");
                    presenter.sendEmailCaptcha(getUserName(), accountNameEdit);
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            } else if (id == R.id.edt_account_register_verify_account) {
                if (verifyTypeLayout.getVisibility() == View.VISIBLE) {
                    verifyTypeLayout.setVisibility(View.GONE);
                    selectVerifyButton.setImageResource(R.drawable.drop_normal);
                }
            } else if (id == R.id.btn_register) {
                // 注册页面，注册按钮事件
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    // IME done actions call performClick directly, so the consent box is checked
                    // here as well as through the button's enabled state.
                    if (!agreeCheckBox.isChecked()) {
                        showToast(R.string.please_agree_privacy);
                    } else {
                        // The phone form registers when it is visible; otherwise the account form
                        // registers by phone or by email according to registerType.
                        if (phoneRegisterView.isShown()) {
                            presenter.registerWithPhone(
                                    phoneNumberEdit,
                                    phoneRegisterCaptchaEdit,
                                    phonePwdEdit);

                            AnalyticsHelper.recordEvent(getActivity(), "_register_register_phone");
                            AnalyticsHelper.recordKeyValue("登录注册", "登录注册_注册");
                        } else {
                            if (registerType == MODE_PHONE) {
                                presenter.registerAccountWithPhone(accountNameEdit,
                                        accountPwdEdit,
                                        accountInput,
                                        accountPhoneCaptchaEdit);
                                AnalyticsHelper.recordEvent(getActivity(), "_register_register_account");
                                AnalyticsHelper.recordKeyValue("登录注册", "登录注册_注册");
                            } else {
                                resetRegisterInputs();
                            }
                        }
                    }
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            } else if (id == R.id.imb_account_register_select_verify) {
                // Toggles the dropdown and swaps the arrow icon to match.
                if (verifyTypeLayout.getVisibility() == View.VISIBLE) {
                    verifyTypeLayout.setVisibility(View.GONE);
                    selectVerifyButton.setImageResource(R.drawable.drop_normal);
                } else {
                    verifyTypeLayout.setVisibility(View.VISIBLE);
                    selectVerifyButton.setImageResource(R.drawable.pull_normal);
                }

            } else if (id == R.id.rl_account_register_show_verify) {
                selectVerifyButton.setImageResource(R.drawable.drop_normal);
                // The row's label names the option it switches to, so the current text decides the
                // switch; each switch then sets the label to the other option.
                if (verifyNameText.getText().toString().equals(getString(R.string.select_phone_view))) {
                    switchToPhoneRegister();
                } else if (verifyNameText.getText().toString().equals(getString(R.string.select_email_view))) {
                    switchToEmailRegister();
                }

            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Switching forms clears every field of the form being hidden, so no stale input carries over.
     */
    private void showPhoneRegisterView() {
        accountRegisterView.setVisibility(View.GONE);
        accountNameEdit.setText("");
        accountPwdEdit.setText("");
        accountInput.setText("");
        accountPhoneCaptchaEdit.setText("");
        phoneRegisterView.setVisibility(View.VISIBLE);
    }

    private void showAccountRegisterView() {
        phoneRegisterView.setVisibility(View.GONE);
        phoneNumberEdit.setText("");
        phoneRegisterCaptchaEdit.setText("");
        phonePwdEdit.setText("");
        accountRegisterView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onRightClick() {
        // From the initial value 1 the first press gives MODE_ACCOUNT (2) and shows the account
        // form, the next gives MODE_EMAIL (1) and the phone form. The button text names the form a
        // further press would show.
        layoutMode = (layoutMode == MODE_ACCOUNT) ? MODE_EMAIL : MODE_ACCOUNT;

        rightTitleButton.setText(layoutMode ==
                MODE_ACCOUNT ? getString(R.string.phone_regist) : getString(R.string.other_ways));

        AnalyticsHelper.recordEventWithParams("登录注册", "登录注册_切换注册方式", layoutMode == MODE_ACCOUNT ? "账号" : "手机");

        if (layoutMode == MODE_ACCOUNT) {
            showAccountRegisterView();
        } else {
            showPhoneRegisterView();
        }

        return true;
    }

    @Override
    public boolean onLeftClick() {
        hideSoftInput();

        backFragment(3);        //返回到登录页面

        AnalyticsHelper.recordEvent(getActivity(), "_register_back_login");

        return true;
    }

    @Override
    public RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    /**
     * 注册成功，保存帐号信息并跳转到下一页面
     *
     * @param username
     * @param password
     * @param accessKey
     */
    @Override
    public void onRegisterSuccess(String username, String password, String accessKey) {
        // The credentials go both into the shared object map and into the bundle for
        // RegisterCompleteFragment; accessKey travels under KEY_USERID.
        showSingleToast(getString(R.string.ACCOUNT_REGISTER_SUCCESSFUL));

        hideSoftInput();

        getObjectMap().put("KEY_USERNAME", username);
        getObjectMap().put("KEY_PASSWORD", password);

        Bundle data = new Bundle();
        data.putString("KEY_USERNAME", username);
        data.putString("KEY_PASSWORD", password);
        data.putString("KEY_USERID", accessKey);
        data.putBoolean("KEY_ACCOUNT_ADD", accountAdd);

        UmengStats.register(username);
        startFragment(RegisterCompleteFragment.class, data, 3, true);
    }

    @Override
    public void onCodeSent(String username) {
        // Calls resetRegisterInputs, which submits the email registration with the current inputs
        // and records its analytics.
        resetRegisterInputs();
    }

    @Override
    public void showLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    @Override
    public void clearState() {
        // Cancelling stops further ticks; the Timer object stays referenced, and the next
        // startCountdown makes a new one.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void showErrorCode(int code) {
        // Code 6001 leaves the screen untouched, including any running countdown.
        if (code == 6001) {
            return;
        }

        // Any other code stops the countdown and re-enables all three send buttons.
        clearState();
        accountSendPhoneCaptchaButton.setEnabled(true);
        accountSendPhoneCaptchaButton.setText(getString(R.string.get_captcha));

        phoneSendCaptchaButton.setEnabled(true);
        phoneSendCaptchaButton.setText(getString(R.string.get_captcha));

        accountSendEmailCaptchaButton.setEnabled(true);
        accountSendEmailCaptchaButton.setText(getString(R.string.get_captcha));

        // 9090 is the code passed by the slide-block timeout callback; it resets the buttons
        // without a toast.
        if (code != 9090) {
            showSingleToast(ConnectStatusMessages.getAccountRegisterMessageId(code));
        }

        enableCaptchaColors();
    }

    @Override
    public void showToastMessage(int resId) {
        showSingleToast(resId);
    }

    @Override
    public void showToastMessage(String message) {
        showSingleToast(message);
    }

    @Override
    public void onTimeOut() {
        showSingleToast(R.string.register_time_out);
    }

    @Override
    public void requestFocusOn(int editorId) {
        // Looks the id up in the fragment's view; a missing view or a non-EditText is ignored,
        // since instanceof is false for null.
        View view = getView().findViewById(editorId);
        if (view instanceof EditText) {
            requestFocusOnEditText((EditText) view);
        }
    }

    private void setRegisterButtonEnabled(boolean enabled) {
        registerButton.setEnabled(enabled);
    }

    /**
     * The task runs at once and then every 1050 ms on the Timer's thread; each run decrements
     * before posting, so a start value of 60 posts 59, 58 and so on down to 0, when the handler
     * cancels the timer. The what value picks the SMS (0) or email (1) branch in the handler.
     */
    @Override
    public void startCountdown(int what, int countdown) {
        this.countdown = countdown;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                AccountRegisterFragment.this.countdown = AccountRegisterFragment.this.countdown - 1;

                Message message = Message.obtain(handler);
                message.what = what;
                message.arg1 = AccountRegisterFragment.this.countdown;
                message.sendToTarget();
            }
        };
        timer.schedule(task, 0, 1050);
    }

    private void resetRegisterInputs() {
        // Submits an email registration with the verify input, phone-captcha field, account name,
        // password and nickname fields, then records the email-register analytics.
        presenter.registerWithEmail(accountInput,
                accountPhoneCaptchaEdit,
                accountNameEdit,
                accountPwdEdit,
                nicknameEdit);

        AnalyticsHelper.recordEvent(getActivity(), "_register_register_email");
        AnalyticsHelper.recordKeyValue("登录注册", "登录注册_注册");
    }

    private void requestFocusOnEditText(EditText editText) {
        // Makes the field focusable, including in touch mode, before requesting focus, since
        // requestFocus does nothing on a view that cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private void switchToEmailRegister() {
        // Turns the verify input into a plain-text email field with a done action, clears it,
        // relabels the selector to offer phone, closes the dropdown and reports the switch.
        registerType = MODE_EMAIL;

        accountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);

        accountInput.setText("");

        accountInput.setHint(getString(R.string.ACCOUNT_REGISTER_EMAIL));
        verifyNameText.setText(getString(R.string.select_phone_view));

        verifyTypeLayout.setVisibility(View.GONE);

        analyticsManager.reportEventWithParams("注册帐号",
                "切换邮箱注册",
                "帐号注册");

        AnalyticsHelper.recordEventWithParams("登录注册", "登录注册_切换验证方式", "邮箱");
    }

    private void switchToPhoneRegister() {
        // Turns the verify input into a phone-number field whose next action moves to the phone
        // captcha, clears it, relabels the selector to offer email, closes the dropdown and
        // reports the switch.
        registerType = MODE_PHONE;

        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);

        accountInput.setHint(getString(R.string.phone));

        accountInput.setText("");

        verifyNameText.setText(getString(R.string.select_email_view));

        verifyTypeLayout.setVisibility(View.GONE);

        analyticsManager.reportEventWithParams("注册帐号",
                "切换手机注册",
                "帐号注册");

        AnalyticsHelper.recordEventWithParams("登录注册", "登录注册_切换验证方式", "手机");
    }

    /**
     * Bound in initView and read only by resetRegisterInputs.
     */
    private EditTextView nicknameEdit;

    private void setupKeyboardResolver() {
        // Ends setup on the account form, hides the right title button and the verify dropdown
        // button, then gives the keyboard-height layout phoneNumberEdit.
        KeyBoardResolverHeightLinearLayout linearLayout = (KeyBoardResolverHeightLinearLayout) rootView
                .findViewById(R.id.resolverView);

        showAccountRegisterView();
        rightTitleButton.setVisibility(View.GONE);
        selectVerifyButton.setVisibility(View.GONE);

        linearLayout.setOnKeyProviderHeightChange(getActivity(), phoneNumberEdit);
    }

    private void showPrivacyConfirmDialog() {
        // Agreeing ticks the consent checkbox only when the push channel is non-empty and not one
        // specific channel name; otherwise the user must tick it. Rejecting closes the keyboard
        // and leaves the screen the same way as the back button.
        new PrivacyPolicyDialog(getActivity())
                .setAgreeListener((dialogInterface, i) -> {
                    String channel = PushHelper.getChannel(getActivity());
                    if (!TextUtils.isEmpty(channel) && !"huawei".equalsIgnoreCase(channel)) {
                        if (agreeCheckBox != null) {
                            agreeCheckBox.setChecked(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                }).setRejectListener((dialog, which) -> {
                    hideSoftInput();
                    backFragment(3);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .show();
    }

    @Override
    public void resetCountdown() {
        // Builds the slide-block dialog on first use and reloads its captcha on later calls, then
        // shows the loading dialog without its tip text and disables the account send-phone button
        // until a callback settles.
        if (verifyDialog == null) {
            verifyDialog = new SlideBlockDialog(getActivity(), new SlideBlockDialog.SlideBlockCallback() {
                @Override
                public void onVerifySuccess(String ticket, String randstr) {
                    hideLoadingView();
                    // Sends the SMS to the verify input, passing the slide check's ticket and
                    // randstr.
                    presenter.sendPhoneCaptcha(accountInput, ticket, randstr);
                }

                @Override
                public void onError() {
                    hideLoadingView();
                    // On error the loading view is hidden and the slide dialog opened again for
                    // another attempt.
                    verifyDialog.show();
                }

                @Override
                public void onCancel() {
                    hideLoadingView();
                    // Cancel re-enables the send button that resetCountdown disabled.
                    setButtonEnabled(R.id.btn_account_register_send_phone_captcha, true);
                }

                @Override
                public void onTimeOut() {
                    hideLoadingView();
                    // Timeout reuses showErrorCode with 9090 to reset all send buttons without a
                    // toast.
                    showErrorCode(9090);
                }
            });
        } else {
            verifyDialog.reloadCaptcha();
        }

        if (loadingDialog != null) {
            loadingDialog.setTipVisibility(View.GONE);
        }
        showLoadingView();
        setButtonEnabled(R.id.btn_account_register_send_phone_captcha, false);
    }

    @Override
    public void setButtonEnabled(int viewId, boolean enable) {
        // Searches rootView by id; an unknown id is ignored.
        View view = rootView.findViewById(viewId);
        if (view != null) {
            view.setEnabled(enable);
        }
    }
}
