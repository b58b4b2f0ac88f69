/*
 * Drives the account-and-password login screen. It inflates the form once and prefills the most
 * recently used saved account. It then passes checked credentials or a stored token to the
 * LoginPresenter, which reports back through LoginView callbacks such as showLoadingView,
 * hideLoadingView, showAccountError and onLoginDone. A saved token stands in for a password: the
 * field shows PASSWORD_MASK and isPasswordMasked is set, and text watchers, the visibility toggle
 * and the error callbacks drop that state once the field or username stops matching. The privacy
 * checkbox can hold a login back until the policy dialog is accepted, and onResume can start a
 * login from values left in the shared object map.
 */
package app.login2;

import app.adapter.AccountListAdapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.infocollect.AccountDao;

import app.config3.ApiConfigFragment;

import app.devicelist.HostListFragment2;

import app.dialog.ActionDialog;
import app.dialog.LoadingDialog;
import app.dialog.LoginPolicyDialog;

import app.fragment.BaseFragment;

import app.listener.IntValueListener;
import app.listener.ValueCallback2;

import app.mvp.PresenterActivity;
import app.mvp.SimpleWebFragment;

import app.register.AccountRegisterFragment;

import app.ixrolin.SessionState;

import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.AppLog;
import app.util.EditTextHelper;
import app.util.HostConfig;
import app.util.LoginHelper;
import app.util.NetworkUtils;
import app.util.TokenManager;
import app.util.ViewUtils;
import app.util.WeChatLogin;
import app.util.LinkOpener;

import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;

import java.util.ArrayList;

public class AccountLoginFragment extends PresenterActivity<LoginContract.LoginView, LoginPresenter>
        implements LoginContract.LoginView, LoadingDialog.OnTimeoutListener {

    /**
     * Placeholder shown in the password field when a stored token will be sent instead of a
     * password. The same string is compared against the field text to tell whether the user has
     * edited it.
     */
    public static final String PASSWORD_MASK = "********";

    public Button headRightButton;
    public LinearLayout registerLinkLayout;
    public Button connectButton;
    public TextView forgetPasswordView;
    public ImageButton showPasswordButton;
    public ImageView accountListIcon;
    public EditText usernameEdit;
    public EditText passwordEdit;
    public ListView accountListView;
    public ViewGroup rootView;
    public View accountListContainer;
    /**
     * True between showLoadingView and hideLoadingView. While it is set, onBackPressed and
     * dispatchTouchEvent swallow all input.
     */
    public boolean isLoading = false;
    /**
     * True only while the password field holds PASSWORD_MASK for a saved account with a usable
     * token. The connect click sends the stored token only when this is set.
     */
    public boolean isPasswordMasked = false;
    public boolean isPasswordVisible = false;
    public boolean releaseAllFragments = false;
    public Activity activity;
    /**
     * Makes the map-driven login in onResume run at most once. It is cleared again in onDestroy.
     */
    public boolean autoLoginHandled = false;
    public boolean autoReLogin = false;
    /**
     * Guards navigateAfterLogin so a repeated onLoginDone callback does not open the host list
     * twice.
     */
    public boolean hasNavigated;
    public static final String TAG = "g";
    public AccountListAdapter2 accountAdapter;
    public final LoginClickHandler clickHandler = new LoginClickHandler();
    public boolean modifyPassword;
    public LoadingDialog loadingDialog;
    public CheckBox privacyCheckBox;
    public LoginPolicyDialog privacyDialog;
    /**
     * Window coordinates of the area spanning the username and password fields. They are
     * recomputed in isTouchOutsideInputs on every touch-down.
     */
    public int fieldLeft;
    public int fieldTop;
    public int fieldRight;
    public int fieldBottom;
    /**
     * Window bounds of the connect button, refreshed in dispatchTouchEvent before
     * isTouchOutsideInputs reads them.
     */
    public int buttonLeft;
    public int buttonTop;
    public int buttonRight;
    public int buttonBottom;

    /**
     * Y position of the last ACTION_DOWN on the account list, used to tell the drag direction in
     * later ACTION_MOVE events.
     */
    public float touchStartY;
    public ArrayList<String> accountNames;
    /**
     * Username of the account whose saved data filled the form. The username watcher compares the
     * field against it to decide whether the password mask still applies.
     */
    public String selectedUsername;

    /**
     * 登录界面点击处理
     */
    public class LoginClickHandler implements View.OnClickListener,
            IntValueListener {
        /**
         * Called by the keyboard resolver layout's view-move listener. It closes the dropdown list
         * only when the dropdown toggle is visible, so the list is not left floating over a
         * shifted layout.
         */
        @Override
        public void onIndex(int index) {
            if (accountListContainer != null && accountListContainer.getVisibility() == View.VISIBLE) {
                accountListView.setVisibility(View.INVISIBLE);
                accountListIcon.setImageResource(R.drawable.drop_normal);
            }
        }

        /**
         * Turns a masked field back into an empty editable one, so toggling visibility never shows
         * the asterisks as if they were the real password. It does nothing once the user has
         * changed the mask text.
         */
        public final void clearMaskedPasswordField() {
            if (isPasswordMasked && passwordEdit != null && TextUtils.equals(PASSWORD_MASK, passwordEdit.getText())) {
                isPasswordMasked = false;
                passwordEdit.setText("");
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            int viewID = v.getId();
            if (viewID == R.id.buttonConnect) {
                // The privacy checkbox gate applies only to non-customised packages. If it is
                // unchecked, the dialog opens instead, and accepting it clicks this button again
                // through onPrivacyAgreed.
                if (privacyCheckBox != null && !privacyCheckBox.isChecked() && !getPackageConfig().isCustomed()) {
                    showPrivacyDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String user = usernameEdit.getText().toString();
                String pass = passwordEdit.getText().toString();
                String singleAccount = HostConfig.getPackageConfig().getSingleAccount();

                AccountDao accountDao = getAccountManager();
                AccountEntity accountEntity = accountDao.getAccount(user);
                String token = null;
                // A stored token is used only if the field still holds the untouched mask. When a
                // token is found, the password is sent as null, so the presenter receives either a
                // password or a token.
                if (accountEntity != null && isPasswordMasked) {
                    token = accountEntity.getToken();
                }
                if (!TextUtils.isEmpty(token)) {
                    pass = null;
                }
                // Checks run in this order: empty username, then single-account restriction, then
                // network. The first failure shows its toast and stops.
                if (TextUtils.isEmpty(user)) {
                    showToast(R.string.account_name_can_not_be_empty);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!TextUtils.isEmpty(singleAccount) && !user.equals(singleAccount)) {
                    showToast(R.string.single_account_tips);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    showToast(R.string.accountlogon_network_noconnect);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                hideSoftInput();

                AnalyticsHelper.recordKeyValue("登录注册", "登录注册_登录");
                AnalyticsHelper.recordEvent(activity, "_login_login_click");
                // While this session flag is set, the click only calls showLoadingWithTimeout and
                // clears the flag. The next click then performs the real credential login.
                if (SessionState.customerFlagN) {
                    presenter.showLoadingWithTimeout(false);
                    SessionState.customerFlagN = false;
                } else
                    presenter.loginWithCredentials(user, pass, token, true, getActivity());
            } else if (viewID == R.id.show_account_view) {
                // isShown is read again after the visibility change, so the icon matches the new
                // state: pull_normal when the list has just opened, drop_normal when it has
                // closed.
                accountListView.setVisibility(accountListView.isShown() ? View.INVISIBLE : View.VISIBLE);
                accountListIcon.setImageResource(accountListView.isShown() ? R.drawable.pull_normal : R.drawable.drop_normal);
                hideSoftInput();
            } else if (viewID == R.id.login_show_open_eye) {
                clearMaskedPasswordField();
                // Any leftover mask is cleared before the flag flips, so the revealed text is
                // never the placeholder.
                isPasswordVisible = !isPasswordVisible;
                ViewUtils.setPasswordVisible(isPasswordVisible, passwordEdit, showPasswordButton);
                passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else if (viewID == R.id.accountlogin_forgetpassword_textview) {
                AnalyticsHelper.recordEvent(activity, "_login_forget_password");
                AnalyticsHelper.recordKeyValue("登录注册", "登录注册_忘记密码");
                Bundle bundle = new Bundle();
                bundle.putString("web_view_url", "http://short.example/XZHdYb");
                bundle.putBoolean("web_view_close", true);
                startFragment(SimpleWebFragment.class, bundle);
            } else if (viewID == R.id.ll_register_link) {
                AnalyticsHelper.recordKeyValue("登录注册", "登录注册_切换到注册");
                // Opens registration with the same four-argument startFragment call used elsewhere
                // with other integer codes.
                startFragment(AccountRegisterFragment.class, null, 2, false);
            } else if (viewID == R.id.logo_bigs) {
                countLogoTap();
            } else if (viewID == R.id.aboard_login) {
                // 国际版登录
                LoginHelper.startLoginFlow(Boolean.TRUE, getLocalManager(), AccountLoginFragment.this, false, false, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }


    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    /**
     * Stores the current session token as the data manager's account before opening the host list.
     * The release_all_fragment flag is passed on so the next screen can clear the back stack.
     */
    private void navigateAfterLogin() {
        SunloginApplication sunloginApplication = AppContext.getContext();
        sunloginApplication.getDataManager().setAccount(sunloginApplication.getSessionToken());
        hideLoadingView();
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, bundle, 4, true);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true while loading swallows back presses, so a login in progress cannot be
        // left part-way.
        if (isLoading) {
            return true;
        }
        if (accountListView.isShown()) {
            accountListView.setVisibility(View.INVISIBLE);
            accountListIcon.setImageResource(R.drawable.drop_normal);
        }
        hideSoftInput();
        // Customised packages do not navigate back. They ask the activity to show dialog 1000 and
        // consume the event.
        if (getPackageConfig().isCustomed()) {
            activity.showDialog(1000);
            return true;
        }
        // 判断是否在修改密码中
        if ((modifyPassword) || autoReLogin) {
            startFragment(PhoneLoginFragment.class, null,
                    3, true, true);
        } else {
            backFragment(1);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Soft-input adjustment is switched off before super.onCreate for this screen. onDestroy
        // restores adjust-pan.
        ViewUtils.setAdjustNothing(getActivity());
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            modifyPassword = bundle.getBoolean("MODIFY_PASSWORD", false);
            releaseAllFragments = bundle.getBoolean("release_all_fragment");
            autoReLogin = bundle.getBoolean("auto_re_login");
        }
        hasNavigated = false;
        activity = getActivity();
        // The filtered saved-account names feed both the dropdown adapter and the decision to show
        // the dropdown toggle.
        accountNames = getAccountManager().getFilteredAccountNames(true, false);
        // In a customised package with a single allowed account, every other saved account is
        // deleted. The list is then re-read, so the dropdown offers only that account.
        if (getPackageConfig().isCustomed()) {
            String singleAccount = getPackageConfig().getSingleAccount();
            if (!TextUtils.isEmpty(singleAccount)) {
                for (String username : accountNames) {
                    if (!username.equals(singleAccount)) {
                        getAccountManager().deleteAccount(username);
                    }
                }
                accountNames = getAccountManager().getFilteredAccountNames(true, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and cached in rootView. Returning to this fragment reuses it,
        // and the views and listeners are not set up a second time.
        if (rootView == null) {
            View viewContainer = inflater.inflate(R.layout.account_login_ui, container, false);
            rootView = (ViewGroup) viewContainer;
            initViews();
            initData();
        }
        return rootView;
    }

    @SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
    private void initViews() {
        AnalyticsHelper.recordEventWithParams("登录注册", "登录注册_界面", "登录");
        KeyBoardResolverHeightLinearLayout resolverLayout = rootView.findViewById(R.id.resolverView);
        TextView titleTextView = rootView.findViewById(R.id.g_headtitle_title_textview);
        titleTextView.setText(getString(R.string.account_login));
        accountListView = rootView.findViewById(R.id.login_listview_accounts);
        usernameEdit = rootView.findViewById(R.id.editUsername);
        passwordEdit = rootView.findViewById(R.id.login_psw);
        // Sets the default typeface before applying the password transformation, so the masked
        // field does not fall back to a different font.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        connectButton = rootView.findViewById(R.id.buttonConnect);
        accountListIcon = rootView.findViewById(R.id.show_account_list_icon);
        accountListContainer = rootView.findViewById(R.id.show_account_view);
        // The dropdown toggle is shown only when at least one saved account exists. removeAccount
        // hides it again when the last account is deleted.
        accountListContainer.setVisibility(accountNames.size() != 0 ? View.VISIBLE : View.INVISIBLE);
        headRightButton = rootView.findViewById(R.id.g_headtitle_right_button);
        ImageView login_logo = rootView.findViewById(R.id.logo_bigs);
        login_logo.setOnClickListener(clickHandler);
        View aboardLoginBtn = rootView.findViewById(R.id.aboard_login);
        aboardLoginBtn.setOnClickListener(clickHandler);
        aboardLoginBtn.setVisibility(View.GONE);
        forgetPasswordView = rootView.findViewById(R.id.accountlogin_forgetpassword_textview);
        registerLinkLayout = rootView.findViewById(R.id.ll_register_link);
        privacyCheckBox = rootView.findViewById(R.id.cb_agree_privacy);
        // Customised packages hide registration, forgotten-password and privacy rows and use the
        // app icon as the logo. Because the privacy row is hidden, the checkbox gate in onClick is
        // also skipped for them.
        if (getPackageConfig().isCustomed()) {
            headRightButton.setVisibility(View.GONE);
            Drawable draw = activity.getResources().getDrawable(R.drawable.icon);
            login_logo.setImageDrawable(draw);
            forgetPasswordView.setVisibility(View.GONE);
            registerLinkLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_privacy).setVisibility(View.GONE);
        } else {
            TextView tvRegisterLink = rootView.findViewById(R.id.tv_register_link);
            TextView tvRegisterPrivatePolicy = rootView.findViewById(R.id.tv_register_private_policy);
            setupPolicyLinks(tvRegisterLink, tvRegisterPrivatePolicy);
        }
        showPasswordButton = rootView.findViewById(R.id.login_show_open_eye);
        showPasswordButton.setOnClickListener(clickHandler);
        EditTextHelper.bindClearButton(showPasswordButton, passwordEdit);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnTimeoutListener(this);
        // After 30000 ms without dismissal, the loading dialog calls onTimeOut, which shows a
        // timeout toast.
        loadingDialog.setTimeout(30000);
        loadingDialog.setTipTextRes(R.string.g_logining);
        resolverLayout.setOnKeyProviderHeightChange(activity, usernameEdit);
        resolverLayout.setOnViewMoveListener(clickHandler);
        ScrollView scrollView = rootView.findViewById(R.id.scrollView);
        // Lets the account list scroll inside the outer ScrollView. While dragging down (distance
        // > 0), the parent is kept from stealing the gesture as long as the list can still scroll
        // up, and the reverse applies when dragging up. Returning false lets the list handle the
        // event itself.
        accountListView.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                touchStartY = event.getY();
            }
            if (action == MotionEvent.ACTION_MOVE) {
                float endY = event.getY();
                float distance = endY - touchStartY;
                if (distance > 0) {
                    scrollView.requestDisallowInterceptTouchEvent(accountListView.canScrollVertically(-1));
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(accountListView.canScrollVertically(1));
                }
            }
            // On release, the parent ScrollView may intercept touches again.
            if (action == MotionEvent.ACTION_UP) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }

    private void initData() {
        // Method references adapt removeAccount, handleEditorAction and onAccountItemSelected to
        // the listener interfaces the adapter and views expect.
        ValueCallback2 removeIndexListener = this::removeAccount;

        TextView.OnEditorActionListener OriginalActionListener = this::handleEditorAction;
        AdapterView.OnItemClickListener itemClickListener = this::onAccountItemSelected;
        final TextWatcherAdapter usernameWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Typing a username other than the one the form was filled for drops the mask and
                // clears the password, so a token is never sent for a different account.
                if (isPasswordMasked && !TextUtils.equals(s, selectedUsername)) {
                    isPasswordMasked = false;
                    passwordEdit.setText("");
                }
            }
        };
        final TextWatcherAdapter passwordWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Editing the mask turns it back into a normal field. Characters typed after the
                // mask are kept: "********ab" becomes "ab". Any other change, such as deleting one
                // asterisk, yields "". The watcher does not recurse, because the flag is cleared
                // before setText.
                if (isPasswordMasked && !TextUtils.equals(PASSWORD_MASK, s)) {
                    isPasswordMasked = false;
                    passwordEdit.setText(extractUnmaskedPassword(s.toString()));
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        };
        accountAdapter = new AccountListAdapter2(accountNames, activity, removeIndexListener);
        registerLinkLayout.setOnClickListener(clickHandler);
        forgetPasswordView.setOnClickListener(clickHandler);
        accountListView.setOnItemClickListener(itemClickListener);
        connectButton.setOnClickListener(clickHandler);
        accountListContainer.setOnClickListener(clickHandler);
        headRightButton.setOnClickListener(clickHandler);

        passwordEdit.addTextChangedListener(passwordWatcher);
        passwordEdit.setOnEditorActionListener(OriginalActionListener);
        usernameEdit.addTextChangedListener(usernameWatcher);
        usernameEdit.setOnEditorActionListener(OriginalActionListener);
        accountListView.setAdapter(accountAdapter);
        AccountDao accountDao = getAccountManager();
        String filteredLatestAccountName = accountDao.getFilteredLatestAccountName(true, false);
        // Prefill happens only when WeChat auto-login is off and a latest saved account exists.
        // The mask is used when that account has no stored password but does have a token that
        // TokenManager reports as usable; otherwise the stored password is shown.
        if (!WeChatLogin.isAutoLoginEnabled() && !TextUtils.isEmpty(filteredLatestAccountName)) {
            AccountEntity appAccount = getAccountManager().getAccount(
                    filteredLatestAccountName);
            selectedUsername = appAccount.getUsername();
            usernameEdit.setText(selectedUsername);
            usernameEdit.setSelected(true);
            isPasswordMasked = TextUtils.isEmpty(appAccount.getPassword())
                    && !TextUtils.isEmpty(appAccount.getToken())
                    && TokenManager.getInstance()
                    .isUsableToken(appAccount.getToken());
            passwordEdit.setText(isPasswordMasked ? PASSWORD_MASK : appAccount.getPassword());
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void showPhoneInput(String phone) {

    }

    /**
     * Shows a dialog whose positive button opens a web page for verification in a
     * SimpleWebFragment.
     */
    @Override
    public void showAccountLoginState(boolean isLoginFailed) {
        ActionDialog dialog = new ActionDialog(getActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessage(getString(R.string.str_realname_auth_content));
        dialog.setPositiveButton(getString(R.string.str_realname_auth_btn), (dialog1, which) -> {
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url", "http://short.example/GXZHJb");
            bundle.putBoolean("web_view_close", true);
            startFragment(SimpleWebFragment.class, bundle);
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        dialog.setNegativeText(getString(R.string.Cancel));
        if (!dialog.isShowing())
            dialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
    }

    /**
     * Starts a token login without a password. With WeChat auto-login enabled, an empty token is
     * passed with the flag true. Otherwise the saved account's token is used, and if none exists
     * the password is cleared and an error toast is shown.
     */
    public final void loginWithToken(String name) {
        if (WeChatLogin.isAutoLoginEnabled()) {
            presenter.loginOrRetry("", true, getActivity());
        } else {
            AccountEntity appAccount = getAccountManager().getAccount(name);
            if (appAccount != null
                    && !TextUtils.isEmpty(appAccount.getToken())) {
                presenter.loginOrRetry(appAccount.getToken(), false, getActivity());
            } else {
                passwordEdit.setText("");
                showToast(R.string.str_auto_re_login_error);
            }
        }
    }

    /**
     * Opens the API configuration screen after seven logo taps. The 1500 ms window is measured
     * from the first tap: for example, taps at 0, 200, ... 1200 ms reach seven and open it. A tap
     * arriving 1500 ms or more after the first resets the state without being counted, so the next
     * tap starts a new series.
     */
    public final void countLogoTap() {
        long now = System.currentTimeMillis();

        if (lastTapTime == 0) {
            lastTapTime = now;
            tapCount = 0;
        }

        if (now - lastTapTime < TAP_TIME_THRESHOLD) {
            tapCount++;
            if (tapCount >= TAP_COUNT_THRESHOLD) {
                lastTapTime = 0;
                tapCount = 0;
                startFragment(ApiConfigFragment.class, null);
            }
        } else {
            lastTapTime = 0;
            tapCount = 0;
        }
    }

    public long lastTapTime = 0;
    public int tapCount = 0;

    private static final int TAP_COUNT_THRESHOLD = 7;
    private static final long TAP_TIME_THRESHOLD = 1500;

    @Override
    public void showAccountLogin() {

    }

    @Override
    public void hideAuthPage() {

    }

    @Override
    public void showAuthPage() {

    }

    @Override
    public void showWechatLogin() {

    }

    @Override
    public void showNicknameDialog(String account, String tip) {

    }

    /**
     * On a login error, a masked field is emptied and unmasked, so the next attempt uses a typed
     * password instead of the same token.
     */
    @Override
    public void showAccountError() {
        if (isPasswordMasked) {
            passwordEdit.setText("");
            isPasswordMasked = false;
        }

    }

    /**
     * Returns what follows the mask, or "" when the value is empty or does not start with the
     * mask.
     */
    public final String extractUnmaskedPassword(String value) {
        return !TextUtils.isEmpty(value) && value.startsWith(PASSWORD_MASK) ? value.substring(PASSWORD_MASK.length()) : "";
    }

    /**
     * 初始化隐私政策文案
     */
    public final void setupPolicyLinks(TextView tvRegisterLink, TextView tvRegisterPrivatePolicy) {
        // Makes the checkbox focusable and gives it initial focus, so neither text field starts
        // focused.
        privacyCheckBox.setFocusable(true);
        privacyCheckBox.setFocusableInTouchMode(true);
        privacyCheckBox.requestFocus();
        String register_policy = getActivity().getString(R.string.register_policy);
        SpannableStringBuilder register_policySpannable = new SpannableStringBuilder(register_policy);
        // The clickable range skips the first and last characters. For a 10-character string it
        // covers indices 1 to 8.
        register_policySpannable.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                LinkOpener.openInBrowser("http://short.example/rqWrqs", getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
                paint.setUnderlineText(false);
            }
        }, 1, register_policy.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the whole string, including the two end characters that the clickable span
        // leaves out.
        register_policySpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin)), 0, register_policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRegisterLink.setText(register_policySpannable);
        // LinkMovementMethod is required for a ClickableSpan inside a TextView to receive taps.
        tvRegisterLink.setMovementMethod(LinkMovementMethod.getInstance());

        String private_policy = getActivity().getString(R.string.private_policy);
        SpannableStringBuilder private_policySpannable = new SpannableStringBuilder(private_policy);
        private_policySpannable.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                LinkOpener.openInBrowser("http://short.example/Hdqaaq", getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
                paint.setUnderlineText(false);
            }
        }, 1, private_policy.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        private_policySpannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin)), 0, private_policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRegisterPrivatePolicy.setText(private_policySpannable);
        tvRegisterPrivatePolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns true when the touch falls outside both the area from the username field's top to the
     * password field and the connect button's bounds. Tapping inside either keeps the keyboard
     * open. The field bounds are kept from the last call if either field is null.
     */
    public final boolean isTouchOutsideInputs(MotionEvent event) {
        if (usernameEdit != null && passwordEdit != null) {
            int[] uName = new int[]{0, 0};
            usernameEdit.getLocationInWindow(uName);
            fieldLeft = uName[0];
            fieldTop = uName[1];
            fieldRight = fieldLeft + usernameEdit.getWidth();
            int[] pName = new int[]{0, 0};
            passwordEdit.getLocationInWindow(pName);
            fieldBottom = pName[1] + usernameEdit.getHeight();
        }

        boolean outUsername = event.getX() > fieldLeft && event.getX() < fieldRight &&
                event.getY() > fieldTop && event.getY() < fieldBottom;
        boolean outLoginButton = event.getX() > buttonLeft && event.getX() < buttonRight &&
                event.getY() > buttonTop && event.getY() < buttonBottom;
        return !outUsername && !outLoginButton;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming every touch while loading blocks all interaction until hideLoadingView clears
        // the flag.
        if (isLoading) {
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Button bounds are refreshed on each touch-down, so they follow any layout shift from
            // the keyboard before the hit test.
            int[] bName = new int[]{0, 0};
            if (connectButton != null) {
                connectButton.getLocationInWindow(bName);
                buttonLeft = bName[0];
                buttonTop = bName[1];
                buttonRight = buttonLeft + connectButton.getWidth();
                buttonBottom = buttonTop + connectButton.getHeight();
                if (isTouchOutsideInputs(ev)) {
                    hideSoftInput();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void showLoadingView() {
        // The flag is set before the dialog is shown, so input is blocked for the whole time the
        // dialog is visible.
        isLoading = true;
        showLoadingDialog();
        if (connectButton != null)
            connectButton.setText(R.string.g_logining);
    }

    @Override
    public void hideLoadingView() {
        isLoading = false;
        dismissLoadingDialog();
        if (connectButton != null)
            connectButton.setText(R.string.Login_BT_Login);
    }

    @Override
    public void showToastMessage(String message) {
        showSingleToast(message);
    }

    @Override
    public void showToastMessage(int resId) {
        showSingleToast(resId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A high-risk result from a security check clears the password and shows the verification
        // dialog.
        if (data != null) {
            boolean isHighRisk = data.getBoolean("security_check_high_risk");
            if (isHighRisk) {
                if (passwordEdit != null) {
                    passwordEdit.setText("");
                }
                showAccountLoginState(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String sendUsername = (String) getObjectMap().get("KEY_USERNAME");
        String sendPassword = (String) getObjectMap().get("KEY_PASSWORD");
        String switchUsername = (String) getObjectMap().get("KEY_SWITCH_USERNAME");
        // Credentials left in the object map trigger a normal login: the form is filled, privacy
        // consent is ticked so the gate in onClick passes, and connect is clicked.
        if (!TextUtils.isEmpty(sendUsername) && !TextUtils.isEmpty(sendPassword) && !autoLoginHandled) {
            isPasswordMasked = false;
            autoLoginHandled = true;
            usernameEdit.setText(sendUsername);
            passwordEdit.setText(sendPassword);
            privacyCheckBox.setChecked(true);
            connectButton.performClick();
        } else if (autoReLogin && !TextUtils.isEmpty(sendUsername) && !autoLoginHandled) {
            isPasswordMasked = false;
            autoLoginHandled = true;
            usernameEdit.setText(sendUsername);
            passwordEdit.setText(PASSWORD_MASK);
            privacyCheckBox.setChecked(true);
            loginWithToken(sendUsername);
        } else if (!TextUtils.isEmpty(switchUsername)) {
            isPasswordMasked = false;
            usernameEdit.setText(switchUsername);
            passwordEdit.setText("");
        }

    }

    @Override
    public boolean onRightClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        autoLoginHandled = false;
        dismissLoadingDialog();
        ViewUtils.setAdjustPan(getActivity());
    }

    @Override
    public void onLoginDone() {
        AppLog.info(TAG, "Account>>>loginSuccess");
        if (!hasNavigated) {
            hasNavigated = true;
            navigateAfterLogin();
        }
    }

    @Override
    public BaseFragment getHostContext() {
        return AccountLoginFragment.this;
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);
    }

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();
        // When opened with release_all_fragment, the earlier fragments are removed once the
        // transition finishes.
        if (releaseAllFragments) {
            removeFragments();
        }
    }

    /**
     * Deletes the saved account at this list position from storage and from the adapter. When none
     * remain, both the list and its toggle are hidden.
     */
    public final void removeAccount(int position) {
        String username = accountNames.get(position);
        getAccountManager().deleteAccount(username);
        accountAdapter.removeItem(position);
        if (accountAdapter.getCount() == 0) {
            accountListView.setVisibility(View.INVISIBLE);
            accountListContainer.setVisibility(View.INVISIBLE);
        }
    }

    public final boolean handleEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Action code 6 is EditorInfo.IME_ACTION_DONE: pressing it in the password field submits
        // the form.
        if (textView.getId() == R.id.login_psw && i == 6) {
            connectButton.performClick();
            hideSoftInput();
            return true;
        }
        // Action code 5 is EditorInfo.IME_ACTION_NEXT: pressing it in the username field closes
        // the dropdown and moves focus to the password.
        if (textView.getId() == R.id.editUsername && i == 5) {
            if (accountListView.isShown()) {
                accountListView.setVisibility(View.INVISIBLE);
                accountListIcon.setImageResource(R.drawable.drop_normal);
            }
            passwordEdit.setFocusable(true);
            passwordEdit.setFocusableInTouchMode(true);
            passwordEdit.requestFocus();
            return true;
        }
        return false;
    }

    @SensorsDataInstrumented
    public final void onAccountItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String item = accountAdapter.getItem(i);
        accountListView.setVisibility(View.INVISIBLE);
        accountListIcon.setImageResource(R.drawable.drop_normal);
        // Assigned after setText so the username watcher compares the chosen name with the
        // previously selected account and drops the mask for a different one.
        usernameEdit.setText(item);
        selectedUsername = item;
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
    }

    @SensorsDataInstrumented
    public final void onPrivacyAgreed(DialogInterface dialog, int which) {
        if (privacyCheckBox != null) {
            privacyCheckBox.setChecked(true);
        }
        if (connectButton != null) {
            connectButton.performClick(); // 全部完成后执行登录
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public final void showPrivacyDialog() {
        // The dialog is created once and reused. It is shown only if it is not already on screen.
        if (privacyDialog == null) {
            privacyDialog = new LoginPolicyDialog(getActivity());
            privacyDialog.setPositiveButton(this::onPrivacyAgreed);

        }
        if (privacyDialog != null && !privacyDialog.isShowing()) {
            privacyDialog.show();
        }
    }

}
