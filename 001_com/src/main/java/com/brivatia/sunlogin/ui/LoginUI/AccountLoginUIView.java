/*
 * Drives the account-and-password login screen as a fragment that passes credentials to a
 * presenter and reacts to its callbacks. onCreate reads the launch flags and the stored account
 * list, onCreateView inflates and wires the views once, and initData prefills the most recent
 * account. That prefill can switch on a token mode, where the password field holds a placeholder
 * and login uses the stored token. The login click checks the agreement, name and single-account
 * rules, then calls the presenter, which in turn drives showLoadingView, hideLoadingView,
 * clearTokenInfo and loginSuccess. isUserToken and userName are shared by the text watchers, click
 * handler and onResume, and onResume consumes handoff values to auto-fill, auto-login or switch
 * accounts.
 */
package com.brivatia.sunlogin.ui.LoginUI;

import android.app.Activity;
import android.graphics.Typeface;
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
import com.brivatia.sunlogin.adapter.LoginAccountListAdapter;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.SunloginApplication;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.dialog.LoginUserPolicyDialog;
import com.brivatia.sunlogin.interfaces.OnDeleteIconClickListener;
import com.brivatia.sunlogin.interfaces.OnViewMoveListener;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.RegisterUI.RegisterUIView;
import com.brivatia.sunlogin.ui.configHost.ConfigHostUI;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.ContextHolder;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.RefreshTokenUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WeChatUtils;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.brivatia.sunlogin.wrapper.TextWatcherAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * <p>
 * Description: 登录界面
 * </p>
 * 
 */
public class AccountLoginUIView extends BaseMVPFragmentUI<LoginUIContract.ILoginUIView, LoginUIPresenter>
        implements LoginUIContract.ILoginUIView, LoadingDialog.OnTimeoutListener {
    private static final String TAG = "AccountLoginUIView";
    /**
     * Placeholder put in the password field while token mode is on; the password watcher and
     * clearPassword compare the field against it to detect that the user started typing.
     */
    private static final String DEFAULT_PASSWORD = "********";

    private ViewGroup mView;

    private Activity mActivity;

    private EditText mEditName;
    private EditText mEditPwd;
    private Button mBtnBack;
    private ListView mAccountListView;
    private LoginAccountListAdapter adapter;
    /**
     * Stored account names from the account manager; the same list is handed to the adapter and
     * indexed by the delete listener.
     */
    private ArrayList<String> accounts;
    private ImageView icon_showAccountList;
    private LoadingDialog loadingDialog;
    /**
     * Read from the MODIFY_PASSWORD argument; when true, back navigation opens LoginUIView instead
     * of simply going back.
     */
    private boolean isModifyPassword;
    /**
     * Reset in onCreate so that loginSuccess runs doLoginSuccess at most once per instance, even
     * if the presenter reports success more than once.
     */
    private boolean isLoginSuccess;//是否登录成功

    /**
     * True from showLoadingView until hideLoadingView; while set, dispatchTouchEvent swallows
     * every touch and onBackPressed swallows back, so a second login cannot start.
     */
    private boolean isLogin = false;
    /**
     * True when the password field shows DEFAULT_PASSWORD and the login click should send the
     * stored token instead of a password. Any edit of the name or password, the eye button,
     * clearTokenInfo or an onResume handoff turns it off.
     */
    private boolean isUserToken = false;
    private boolean isShowPassword = false;
    /**
     * From the release_all_fragment argument; when set, onTransformFinish calls removeFragments
     * once the enter transition ends.
     */
    private boolean isReleaseAllStack = false;
    /**
     * Guards the onResume auto-login branches so they fire only once per fragment lifetime;
     * onDestroy clears it.
     */
    private boolean startLogin = false;
    //重新登录获取token
    private boolean autoReLogin = false;

    private Button mBtnLogin;
    private TextView mForgetPassword;
    private View showAccountListView;
    private LinearLayout mLlRegisterLink;
    private ImageButton mLoginShowOpenEye;

    private final EventListener mEventListener = new EventListener();
    private CheckBox mCbAgreePrivacy;
    private LoginUserPolicyDialog mLoginUserPolicyDialog;

    /**
     * Name of the account that token mode belongs to; the name watcher drops token mode once the
     * name field no longer equals it.
     */
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and undone in onDestroy by setWindowManagerAdjustPan, so
        // the window soft-input handling changes only while this screen exists.
        UIUtils.setWindowManagerUnChange(getActivity());
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isModifyPassword = arguments.getBoolean("MODIFY_PASSWORD", false);
            isReleaseAllStack = arguments.getBoolean("release_all_fragment");
            autoReLogin = arguments.getBoolean("auto_re_login");
        }
        isLoginSuccess = false;
        mActivity = getActivity();
        // With a customized package that has a single allowed account, every other stored account
        // is deleted and the list is reloaded. After that, the list only holds that account, if it
        // was stored.
        accounts = getAccountManager().getAccounts(true, false);

        if (getPackageConfig().isCustomed()) {
            String singleAccount = getPackageConfig().getSingleAccount();
            if(!TextUtils.isEmpty(singleAccount)) {
                for (String account : accounts) {
                    if (!account.equals(singleAccount)) {
                        getAccountManager().deleteAccount(account);
                    }
                }
                accounts = getAccountManager().getAccounts(true, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in mView, so when the fragment view is recreated the same tree
        // is returned and initView and initData are not run a second time.
        if (mView == null) {
            mView = (ViewGroup) inflater.inflate(R.layout.account_login_ui, container, false);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {
        StatisticUtil.sendSensorEvent("登录注册", "登录注册_界面", "登录");
        KeyBoardResolverHeightLinearLayout keyBoardResolverHeightLinearLayout = mView.findViewById(R.id.resolverView);
        TextView title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(getString(R.string.account_login));
        mAccountListView = (ListView) mView.findViewById(R.id.login_listview_accounts);
        mEditName = (EditText) mView.findViewById(R.id.editUsername);
        mEditPwd = mView.findViewById(R.id.login_psw);
        mEditPwd.setTypeface(Typeface.DEFAULT);
        mEditPwd.setTransformationMethod(new PasswordTransformationMethod());
        mBtnLogin = mView.findViewById(R.id.buttonConnect);
        icon_showAccountList = mView.findViewById(R.id.show_account_list_icon);
        showAccountListView = mView.findViewById(R.id.show_account_view);
        // The drop-down toggle is hidden but keeps its space when there are no stored accounts;
        // the delete listener hides it again once the last account is removed.
        showAccountListView.setVisibility(accounts.size() == 0 ? View.INVISIBLE : View.VISIBLE);

        mBtnBack = mView.findViewById(R.id.g_headtitle_right_button);
        ImageView logo = mView.findViewById(R.id.logo_bigs);
        logo.setOnClickListener(mEventListener);
        mForgetPassword = mView.findViewById(R.id.accountlogin_forgetpassword_textview);
        mLlRegisterLink = mView.findViewById(R.id.ll_register_link);
        mCbAgreePrivacy = mView.findViewById(R.id.cb_agree_privacy);

        // Customized packages hide the back button, the forgot-password and register links and the
        // privacy row. With the row hidden, the login click also skips the agreement check.
        if (getPackageConfig().isCustomed()) {
            mBtnBack.setVisibility(View.GONE);
            logo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon));
            mForgetPassword.setVisibility(View.GONE);
            mLlRegisterLink.setVisibility(View.GONE);
            mView.findViewById(R.id.ll_privacy).setVisibility(View.GONE);
        } else {
            TextView registerLink = mView.findViewById(R.id.tv_register_link);
            TextView privatePolicy = mView.findViewById(R.id.tv_register_private_policy);
            initPolicyLink(registerLink, privatePolicy);
        }

        mLoginShowOpenEye = mView.findViewById(R.id.login_show_open_eye);
        mLoginShowOpenEye.setOnClickListener(mEventListener);
        TextWatcherPasswordUtils.setPasswordTextWatcher(mLoginShowOpenEye, mEditPwd);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setOnTimeoutListener(this);
        // After 30000 ms (30 s) of showing, the dialog calls onTimeOut on this fragment.
        loadingDialog.setTimeOut(30000);
        loadingDialog.setTips(R.string.g_logining);
        keyBoardResolverHeightLinearLayout.setOnKeyProviderHeightChange(mActivity, mEditName);
        keyBoardResolverHeightLinearLayout.setOnViewMoveListener(mEventListener);
        ScrollView scrollView = mView.findViewById(R.id.scrollView);
        // Lets the account list scroll inside the outer ScrollView. On a move, the list keeps the
        // gesture only while it can still scroll in the drag direction, so at either end the
        // ScrollView takes over. For example, dragging upward (y below the last ACTION_DOWN y)
        // checks canScrollVertically(1); at the list bottom that is false, so the parent may
        // intercept. Returning false leaves normal list handling in place.
        mAccountListView.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // mLastY holds the y of the last press; each move is compared against it, not
                // against the previous move.
                mLastY = event.getY();
            }
            if (action == MotionEvent.ACTION_MOVE) {
                if (event.getY() - mLastY <= 0) {
                    scrollView.requestDisallowInterceptTouchEvent(mAccountListView.canScrollVertically(1));
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(mAccountListView.canScrollVertically(-1));
                }
                
            }
            if (action == MotionEvent.ACTION_UP) {
                // On release the parent may intercept again, so the next gesture starts with
                // default behavior.
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }

    private void initPolicyLink(TextView registerLink, TextView privatePolicy) {
        // The agreement checkbox takes the initial focus, so neither text field holds focus when
        // the screen opens.
        mCbAgreePrivacy.setFocusable(true);
        mCbAgreePrivacy.setFocusableInTouchMode(true);
        mCbAgreePrivacy.requestFocus();

        String linkStr = getActivity().getString(R.string.register_policy);
        SpannableStringBuilder styleName = new SpannableStringBuilder(linkStr);
        // The clickable span runs from index 1 to length-1, so the first and last characters of
        // the string are not clickable. The color span added after it covers the whole string, so
        // all of it is drawn in the link color.
        styleName.setSpan(new ClickableSpan() {
                              @Override
                              public void updateDrawState(TextPaint ds) {
                                  ds.setColor(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
                                  ds.setUnderlineText(false);
                              }

                              @Override
                              public void onClick(View widget) {
                                  WebOperationUtils.redirectURL("http://links.example/rqWrqs", getActivity());
                                  SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                              }
                          }, 1, linkStr.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleName.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin)),
                0, linkStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerLink.setText(styleName);
        // LinkMovementMethod is needed for the TextView to route taps to the ClickableSpan;
        // without it onClick never fires.
        registerLink.setMovementMethod(LinkMovementMethod.getInstance());

        String privacyStr = getActivity().getString(R.string.private_policy);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(privacyStr);
        // Same layout as the register link: clickable span over the inner characters only, link
        // color over the full string.
        spannableBuilder.setSpan(new ClickableSpan() {
                                     @Override
                                     public void updateDrawState(TextPaint ds) {
                                         ds.setColor(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin));
                                         ds.setUnderlineText(false);
                                     }

                                     @Override
                                     public void onClick(View widget) {
                                         WebOperationUtils.redirectURL("http://links.example/Hdqaaq", getActivity());
                                         SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                                     }
                                 }, 1, privacyStr.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.g_link_text_color_no_skin)),
                0, privacyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privatePolicy.setText(spannableBuilder);
        privatePolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Y position of the last ACTION_DOWN on the account list, used by the touch listener in
     * initView.
     */
    private float mLastY;

    private void initData() {
        // Removes a stored account when its delete icon is tapped. It reads the name from accounts
        // before removing the row from the adapter, because position refers to the row as it was
        // shown. When no rows remain, both the list and its toggle are hidden.
        OnDeleteIconClickListener deleteIconClickListener = position -> {
            String s = accounts.get(position);
            getAccountManager().deleteAccount(s);
            adapter.removeItem(position);
            if (adapter.getCount() == 0) {
                mAccountListView.setVisibility(View.INVISIBLE);
                showAccountListView.setVisibility(View.INVISIBLE);
            }
        };

        // The IME done key on the password field clicks the login button, so it runs through the
        // same checks as a tap. The next key on the name field collapses the account list and
        // moves focus to the password field. Other actions return false so the default handling
        // runs.
        TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
            if (v.getId() == R.id.login_psw && actionId == EditorInfo.IME_ACTION_DONE) {
                //点击输入法完成键，实现登录
                mBtnLogin.performClick();
                hideSoftInput();
                return true;
            }
            if (v.getId() == R.id.editUsername && actionId == EditorInfo.IME_ACTION_NEXT) {
                if (mAccountListView.isShown()) {
                    mAccountListView.setVisibility(View.INVISIBLE);
                    icon_showAccountList.setImageResource(R.drawable.drop_normal);
                }
                mEditPwd.setFocusable(true);
                mEditPwd.setFocusableInTouchMode(true);
                mEditPwd.requestFocus();
                return true;
            }
            return false;
        };

        AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
            String account = adapter.getItem(position);
            mAccountListView.setVisibility(View.INVISIBLE);
            icon_showAccountList.setImageResource(R.drawable.drop_normal);
            // userName is set after setText, so the name watcher compares the chosen name with the
            // previously selected account and drops token mode for a different one.
            mEditName.setText(account);
            userName = account;
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        };

        TextWatcherAdapter accountWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only matters in token mode. If the name no longer equals the account that owns
                // the token, the placeholder password is cleared and token mode ends, so that
                // token is never sent for another name.
                if (isUserToken && !TextUtils.equals(s, userName)) {
                    isUserToken = false;
                    mEditPwd.setText("");
                }
            }
        };

        TextWatcherAdapter passwordWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // In token mode, any change that leaves the exact placeholder ends token mode and
                // keeps only what was typed after the stars. For example, typing "a" gives
                // "********a", so the field becomes "a". Deleting one star gives "*******", which
                // does not start with the full placeholder, so the field becomes empty.
                // isUserToken is cleared before setText, so the nested watcher call does nothing.
                if (isUserToken && !TextUtils.equals(DEFAULT_PASSWORD, s)) {
                    isUserToken = false;
                    mEditPwd.setText(getTokenWithPassword(s.toString()));
                    // Puts the cursor at the end of the replaced text, after the kept characters.
                    mEditPwd.setSelection(mEditPwd.getText().length());
                }
            }
        };
        adapter = new LoginAccountListAdapter(accounts, mActivity, deleteIconClickListener);
        mLlRegisterLink.setOnClickListener(mEventListener);
        mForgetPassword.setOnClickListener(mEventListener);
        mAccountListView.setOnItemClickListener(onItemClickListener);
        mBtnLogin.setOnClickListener(mEventListener);
        showAccountListView.setOnClickListener(mEventListener);
        mBtnBack.setOnClickListener(mEventListener);
        mEditPwd.addTextChangedListener(passwordWatcher);
        mEditPwd.setOnEditorActionListener(onEditorActionListener);
        mEditName.addTextChangedListener(accountWatcher);
        mEditName.setOnEditorActionListener(onEditorActionListener);
        mAccountListView.setAdapter(adapter);

        // Prefill is skipped when WeChatUtils.isWeChatLogin() is true or no recent account exists.
        // userName is set before the name text, so the name watcher sees a match.
        String accountName = getAccountManager().getRecentLoginAccount(true, false);
        if (!WeChatUtils.isWeChatLogin() && !TextUtils.isEmpty(accountName)) {
            AccountEntity accountEntity = getAccountManager().getAccountEntity(accountName);
            userName = accountEntity.getUsername();
            mEditName.setText(userName);
            mEditName.setSelected(true);
            // Token mode needs three things: no stored password, a stored token, and a token that
            // checkAccessTokenValid accepts. Otherwise the stored password, possibly empty, goes
            // into the field.
            isUserToken = TextUtils.isEmpty(accountEntity.getPassword())
                    && !TextUtils.isEmpty(accountEntity.getToken())
                    && RefreshTokenUtils.getInstance().checkAccessTokenValid(accountEntity.getToken());
            mEditPwd.setText(isUserToken ? DEFAULT_PASSWORD : accountEntity.getPassword());
        }
    }

    /**
     * Returns the text typed after the placeholder, or an empty string when the input is empty or
     * does not start with the full placeholder. For example, "********12" gives "12", while "abc"
     * gives "".
     */
    private String getTokenWithPassword(String password) {
        if (TextUtils.isEmpty(password) || !password.startsWith(DEFAULT_PASSWORD)) {
            return "";
        }
        return password.substring(DEFAULT_PASSWORD.length());
    }

    /**
     * The dialog is created once and reused. Its positive button checks the agreement box and
     * clicks login again, so that second click passes the agreement check and proceeds.
     */
    private void showLoginUserPolicyDialog() {
        if (mLoginUserPolicyDialog == null) {
            mLoginUserPolicyDialog = new LoginUserPolicyDialog(getActivity());
            mLoginUserPolicyDialog.setPositiveButton((dialog, which) -> {
                if (mCbAgreePrivacy != null) {
                    mCbAgreePrivacy.setChecked(true);
                }
                if (mBtnLogin != null) {
                    mBtnLogin.performClick();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
        }
        if (mLoginUserPolicyDialog != null && !mLoginUserPolicyDialog.isShowing()) {
            mLoginUserPolicyDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int targetFragment, int modifier, Bundle data) {
        super.onActivityResult(targetFragment, modifier, data);
        // A result carrying security_check_high_risk clears the password field and shows the
        // real-name verification dialog.
        if (data != null && data.getBoolean("security_check_high_risk")) {
            if(mEditPwd != null) {
                mEditPwd.setText("");
            }
            showRealNameAuthDialog(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed without action while a login is in progress.
        if (isLogin) {
            return true;
        }
        if (mAccountListView.isShown()) {
            mAccountListView.setVisibility(View.INVISIBLE);
            icon_showAccountList.setImageResource(R.drawable.drop_normal);
        }
        hideSoftInput();
        // Customized packages show activity dialog 1000. After a password change or for an
        // automatic re-login, LoginUIView is opened instead of going back; otherwise one fragment
        // is popped. True is returned on every path.
        if (getPackageConfig().isCustomed()) {
            mActivity.showDialog(1000);
        } else if(isModifyPassword || autoReLogin) {
            startFragment(LoginUIView.class, null,
                    3, true, true);
        } else {
            backFragment(1);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getAndRemove consumes each handoff value, so a later resume without new values does not
        // refill or log in again.
        String username = (String) getObjectMap().getAndRemove("KEY_USERNAME");
        String password = (String) getObjectMap().getAndRemove("KEY_PASSWORD");
        String switchUser = (String) getObjectMap().getAndRemove("KEY_SWITCH_USERNAME");
        // Username and password both given: fill them, accept the agreement and click login, so
        // the normal click checks and presenter call run.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !startLogin) {
            isUserToken = false;
            startLogin = true;
            mEditName.setText(username);
            mEditPwd.setText(password);
            mCbAgreePrivacy.setChecked(true);
            mBtnLogin.performClick();
        } else if (autoReLogin && !TextUtils.isEmpty(username) && !startLogin) {//自动重新登录
            isUserToken = false;
            startLogin = true;
            mEditName.setText(username);
            mEditPwd.setText(DEFAULT_PASSWORD);
            mCbAgreePrivacy.setChecked(true);
            autoReLoginWithToken(username);
        } else if (!TextUtils.isEmpty(switchUser)) {//切换账号
            isUserToken = false;
            mEditName.setText(switchUser);
            mEditPwd.setText("");
        }
    }

    private void autoReLoginWithToken(String username) {
        // For a WeChatUtils.isWeChatLogin() session, an empty token and true are passed to the
        // presenter. Otherwise the token stored for the username is used, and a missing entity or
        // empty token clears the field and shows an error toast instead.
        if (WeChatUtils.isWeChatLogin()) {
            presenter.reLoginWithToken("", true, getActivity());
        } else {
            AccountEntity accountEntity = getAccountManager().getAccountEntity(username);
            if(accountEntity == null || TextUtils.isEmpty(accountEntity.getToken())){
                mEditPwd.setText("");
                showToast(R.string.str_auto_re_login_error);
            } else {
                presenter.reLoginWithToken(accountEntity.getToken(), false, getActivity());
            }
        }
    }

    @Override
    protected boolean onRightClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onTransformFinish() {
        super.onTransformFinish();
        if (isReleaseAllStack) {
            removeFragments();
        }
    }

    @Override
    public LoginUIPresenter createPresenter() {
        return new LoginUIPresenter();
    }

    /**
     * Window bounds of the login button, refreshed on each ACTION_DOWN in dispatchTouchEvent and
     * read by isShouldHideInput.
     */
    private int login_left, login_top, login_right, login_bottom;
    /**
     * Bounds of the area from the name field top down to the password field, refreshed by
     * isShouldHideInput on each call.
     */
    private int account_left, account_top, account_right, pwd_bottom;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While logging in, every touch is consumed here and never reaches the views.
        if (isLogin) {
            return true;
        }
        // On each press, the login button bounds are recomputed in window coordinates before the
        // hit test, so layout shifts from the keyboard are taken into account. The keyboard is
        // hidden when the press lands outside both the input area and the button.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] l = {0, 0};
            if (mBtnLogin != null) {
                mBtnLogin.getLocationInWindow(l);
                login_left = l[0];
                login_top = l[1];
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
     * Builds one rectangle from the name field's left, right and top edges down to the computed
     * bottom, then checks the touch against it and against the login button. The comparisons are
     * strict, so a touch exactly on an edge counts as outside and hides the keyboard.
     */
    private boolean isShouldHideInput(MotionEvent event) {
        if (mEditName != null && mEditPwd != null) {
            int[] l = {0, 0};
            mEditName.getLocationInWindow(l);
            account_left = l[0];
            account_top = l[1];
            account_right = account_left + mEditName.getWidth();
            int[] locationpwd = {0, 0};
            mEditPwd.getLocationInWindow(locationpwd);
            pwd_bottom = locationpwd[1] + mEditName.getHeight();
        }
        boolean acc = event.getX() > account_left && event.getX() < account_right
                && event.getY() > account_top && event.getY() < pwd_bottom;
        boolean log = event.getX() > login_left && event.getX() < login_right
                && event.getY() > login_top && event.getY() < login_bottom;
        return !acc && !log;
    }

    @Override
    public void loginSuccess() {
        LogUtil.i(TAG, "Account>>>loginSuccess");
        // The preference is written on every success callback, including repeats that the
        // isLoginSuccess guard then ignores.
        SPUtils.putBoolean("CLOSE_DEVICE_LIST_FREE_ADVERTISE", false, mActivity);
        if (!isLoginSuccess) {
            isLoginSuccess = true;
            doLoginSuccess();
        }
    }

    private void doLoginSuccess() {
        SunloginApplication application = ContextHolder.getContext();
        // Records the logged-in name, hides the loading dialog (which clears isLogin), then opens
        // HostListUI with the same release_all_fragment flag this class reads in onCreate.
        application.getInfoCollectManager().collectUserAccount(application.getUserName());
        // 菊花的结束
        hideLoadingView();
        Bundle outState = new Bundle();
        outState.putBoolean("release_all_fragment", true);
        this.startFragment(HostListUI.class, outState, 4, true);
    }

    @Override
    public void showToastMessage(int id) {
        showSingleToast(id);
    }

    @Override
    public void showToastMessage(String message) {
        showSingleToast(message);
    }

    @Override
    public void showLoadingView() {
        // The flag set here is what blocks touches and back presses until hideLoadingView clears
        // it.
        isLogin = true;   // 给加个标志，防止重复登录
        showLoadingDialog();
        if (mBtnLogin != null) {
            mBtnLogin.setText(R.string.g_logining);
        }
    }

    @Override
    public void showSwitchLoadingDialog() {

    }

    @Override
    public void dismissSwitchLoadingDialog() {
       
    }

    @Override
    public void hideLoadingView() {
        // Clears the in-progress flag first, then closes the dialog and restores the button text.
        isLogin = false;
        dismissLoadingDialog();
        if (mBtnLogin != null) {
            mBtnLogin.setText(R.string.Login_BT_Login);
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public void clearTokenInfo() {
        if(isUserToken) {
            mEditPwd.setText("");
            isUserToken = false;
        }
    }

    @Override
    public void startWeiXinBind(String openId, String unionId) {
       
    }

    @Override
    public void doLoginViaWeChat() {
       
    }

    @Override
    public FragmentUI getCurrentFragmentUI() {
        return this;
    }

    @Override
    public void jumpToAccountLogin() {
       
    }

    @Override
    public void jumpToAccountRegister(String accountName) {
       
    }

    @Override
    public void showRealNameAuthDialog(boolean isHighRisk) {
        // A new dialog is built on every call, so its isShowing check concerns only this instance.
        // The positive button opens the verification page in BaseWebView with web_view_close set.
        CustomDialog realNameAuthDialog = new CustomDialog(getActivity());
        realNameAuthDialog.setTitleText(getString(R.string.g_dialog_title));
        realNameAuthDialog.setMessageText(getString(R.string.str_realname_auth_content));
        realNameAuthDialog.setPositiveButton(getString(R.string.str_realname_auth_btn), (dialog, which) -> {
            Bundle data = new Bundle();
            data.putString("web_view_url", "http://links.example/GXZHJb");
            data.putBoolean("web_view_close", true);
            startFragment(BaseWebView.class, data);
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        realNameAuthDialog.setCancelText(getString(R.string.Cancel));
        if(!realNameAuthDialog.isShowing()) {
            realNameAuthDialog.show();
        }
    }

    @Override
    public void onTimeOut() {
        // Shows a toast only; the loading state itself is not changed here.
        showToast(R.string.request_time_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the auto-login guard and closes any open dialog, then restores the adjust-pan
        // mode changed in onCreate.
        startLogin = false;
        dismissLoadingDialog();
        UIUtils.setWindowManagerAdjustPan(getActivity());
    }

    /**
     * Single handler for all click targets, dispatched by view id, and for keyboard-driven layout
     * moves. Early returns in the login branch record the click themselves because they skip the
     * shared tracking call at the end.
     */
    private class EventListener implements View.OnClickListener, OnViewMoveListener {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.buttonConnect) {
                // Order of checks: agreement (skipped for customized packages), non-empty name,
                // then the single-account restriction. Only after these does the code look at the
                // network.
                if (mCbAgreePrivacy != null && !mCbAgreePrivacy.isChecked()
                    && !getPackageConfig().isCustomed()) {
                    showLoginUserPolicyDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String usernameStr = mEditName.getText().toString();
                String password = mEditPwd.getText().toString();
                String singleAccount = PrivatizationApiUtils.getPackageConfig().getSingleAccount();
                AccountEntity accountEntity = getAccountManager().getAccountEntity(usernameStr);
                // 获取输入的用户名和密码
                if (TextUtils.isEmpty(usernameStr)) {
                    showToast(R.string.account_name_can_not_be_empty);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!TextUtils.isEmpty(singleAccount) && !usernameStr.equals(singleAccount)) {
                    showToast(R.string.single_account_tips);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A token is sent only in token mode and only when an entity is stored for the
                // typed name. When it is non-empty, the password is sent as null, so the presenter
                // gets exactly one kind of credential.
                String token = null;
                if(accountEntity != null && isUserToken) {
                    token = accountEntity.getToken();
                }
                if(!TextUtils.isEmpty(token)) {
                    password = null;
                }
                if (NetWorkUtil.hasActiveNet(getActivity())) {
                    hideSoftInput();
                    StatisticUtil.sendSensorEvent("登录注册", "登录注册_登录");
                    StatisticUtil.onEvent(mActivity, "_login_login_click");
                    // StoreManager.isPrepareLogin is a one-shot switch: when set, this click calls
                    // prepareLogin(false) instead of loginWithAccount and clears it, so the next
                    // click logs in normally.
                    if (StoreManager.isPrepareLogin) {
                        presenter.prepareLogin(false);
                        StoreManager.isPrepareLogin = false;
                    } else {
                        presenter.loginWithAccount(usernameStr, password, token, true, getActivity());
                    }
                } else {
                    showToast(R.string.accountlogon_network_noconnect);
                }
            } else if (i == R.id.show_account_view) {
                // The icon is chosen after the visibility change, so it reflects the new state.
                // isShown also depends on the parents being visible.
                mAccountListView.setVisibility(mAccountListView.isShown() ? View.INVISIBLE : View.VISIBLE);
                icon_showAccountList.setImageResource(mAccountListView.isShown() ? R.drawable.pull_normal : R.drawable.drop_normal);
                hideSoftInput();
            } else if (i == R.id.login_show_open_eye) {
                // In token mode the placeholder is cleared before toggling visibility, so
                // revealing the password never shows the stars as if they were the password.
                clearPassword();
                isShowPassword = !isShowPassword;
                UIUtils.isShowPassword(isShowPassword, mEditPwd, mLoginShowOpenEye);
                mEditPwd.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else if (i == R.id.accountlogin_forgetpassword_textview) {
                StatisticUtil.onEvent(mActivity, "_login_forget_password");
                StatisticUtil.sendSensorEvent("登录注册", "登录注册_忘记密码");
                Bundle data = new Bundle();
                data.putString("web_view_url", "http://links.example/XZHdYb");
                data.putBoolean("web_view_close", true);
                startFragment(BaseWebView.class, data);
            } else if (i == R.id.ll_register_link) {
                StatisticUtil.sendSensorEvent("登录注册", "登录注册_切换到注册");
                // Passes the int value of KeyEvent.FLAG_SOFT_KEYBOARD as the third startFragment
                // argument.
                startFragment(RegisterUIView.class, null, KeyEvent.FLAG_SOFT_KEYBOARD, false);
            } else if (i == R.id.logo_bigs) {
                continuousClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void clearPassword() {
            // Acts only while the field still holds exactly the placeholder in token mode; it
            // clears the field and ends token mode.
            if (isUserToken && mEditPwd != null && TextUtils.equals(DEFAULT_PASSWORD, mEditPwd.getText())) {
                isUserToken = false;
                mEditPwd.setText("");
                mEditPwd.setSelection(mEditPwd.getText().length());
            }
        }

        @Override
        public void onViewMove(int s) {
            if (showAccountListView != null && showAccountListView.getVisibility() == View.VISIBLE) {
                mAccountListView.setVisibility(View.INVISIBLE);
                icon_showAccountList.setImageResource(R.drawable.drop_normal);
            }
        }
    }

    //1.5秒内连续点击Logo 7次进入服务器配置界面
    private long continueClickTime = 0;
    /**
     * Number of logo taps counted inside the current window; continueClickTime is 0 when no window
     * is open.
     */
    private int continueClickCount = 0;
    /**
     * The first tap opens a 1500 ms window and counts as 1, and the seventh tap inside it opens
     * ConfigHostUI and resets both values. For example, taps at 0, 200, …, 1200 ms reach 7 at 1200
     * ms. A tap 1500 ms or more after the window start only resets, without counting, so the
     * following tap starts a new window.
     */
    private void continuousClick() {
        if(continueClickTime == 0) {
            continueClickTime = System.currentTimeMillis();
            continueClickCount = 0;
        }
        if(System.currentTimeMillis() - continueClickTime < 1500) {
            continueClickCount ++;
            if(continueClickCount >= 7) {
                continueClickTime = 0;
                continueClickCount = 0;
                startFragment(ConfigHostUI.class,null);
            }
        } else {
            continueClickTime = 0;
            continueClickCount = 0;
        }
    }
}
