/*
 * Runs the account login screen: it reads saved accounts into a drop-down list, fills the name and
 * password fields, and enables the login button only while both are non-empty. A login click
 * checks the network, starts a 30-second timeout, calls the host manager's Logon and registers a
 * HostLogonListener that reports back through mHandler; message 10000 opens HostListUI, and 10001
 * or the timeout resets the button. Auto-login is a click that onStart posts once, gated by the
 * checkbox, the enabled button, preference "isLogout", mStartLogin and the static canNotAutoLogin.
 * initData must run before initView, which reads accounts, and initView before initListener, which
 * wires the views.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.adapter.LoginAccountListAdapter;
import com.brivatia.sunlogin.interfaces.OnDeleteIconClickListener;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.entity.AccountEntity;
import com.brivatia.sunlogin.entity.NotificationState;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.IHostManagerListener;
import com.brivatia.sunlogin.listener.HostLogonListener;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.password.ForgetPasswordFirst;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.ParseHostAvatarUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.view.EditTextView;
import com.brivatia.sunlogin.view.ProgressIndicator;
import com.brivatia.sunlogin.view.TextWatcherAdapter;

import java.util.ArrayList;

public class AccountLogonUI extends FragmentUI
{
    private static final String TAG = AccountLogonUI.class.getSimpleName();

    private Handler mHandler;

    /**
     * Set on the first auto-login click and cleared only in onDestroy, so auto-login fires at most
     * once per instance even if onStart runs again.
     */
    private boolean mStartLogin = false;
    /**
     * Copied from preference "isLogout" at each onStart; while true the posted auto-login click
     * does nothing.
     */
    private boolean isLogout = false;
    
    public static final String CAN_NOT_AUTO_LOGIN = "cannotautologin";
    /**
     * Static, so a value set by one instance's arguments or by onResume also blocks auto-login in
     * any other instance until an onDestroy resets it to false.
     */
    private static boolean canNotAutoLogin = false;

    private IHostManagerListener hostManagerListener;
    private ViewGroup mView;
    private Activity mActivity;
    private View mContainerView;
    private View mLoadingView;
    private NotificationState state;
    private LoginAccountListAdapter adapter;

    /**
     * Set true in onCreate; onRightClick uses and clears it so its back-stack branch runs at most
     * once.
     */
    private boolean single = false;
    /**
     * The login timeout message, posted 30 seconds after each login click and removed on a new
     * click or on message 10002.
     */
    private static final int LIMIT_TASK_MSG = 1001;

    private EditText mEditName;
    private EditText mEditPwd;

    private Button mBtnLogin;
    private Button btn_register;
    private CheckBox mAutoLogin;

    private ImageView icon_showAccountList;
    private ArrayList<String> accounts;

    private OnDeleteIconClickListener onDeleteIconClicklistener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener onClickListener;
    private TextView.OnEditorActionListener onEditorActionListener;

    private TextView mForgetPassword;
    private ProgressIndicator mIndicator;
    private TextWatcher mTextWatcher;
    private ListView mAccountListView;

    /**
     * True from a valid login click until the button is reset; while true, dispatchTouchEvent
     * swallows every touch and onBackPressed does nothing.
     */
    private boolean isLogin = false;

    /**
     * Read from the "release_all_fragment" argument; when true, onCreate clears the fragment stack
     * before the screen shows.
     */
    private boolean isReleaseAllStack = false;
    private AnalyticsManager mAnalyticsManager;

    private String username;
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            isReleaseAllStack = bundle.getBoolean("release_all_fragment");
            // With no arguments bundle the static flag keeps whatever value it already had.
            canNotAutoLogin = bundle.getBoolean(CAN_NOT_AUTO_LOGIN);
        }
        if (isReleaseAllStack)
        {
            clearFragment();
        }
        single = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in mView and returned again on later calls, so field text,
        // listeners and the account list survive the view being recreated from the back stack.
        if (null == mView)
        {
            mView = (ViewGroup) inflater.inflate(R.layout.account_login_ui,
                    container, false);
            mView.setClickable(true);
            initData();
            initView();
            initListener();
        }
        return mView;
    }

    private void initData()
    {
        mActivity = getActivity();
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("向日葵控制端—登录");
        // Created in initData, which runs on the main thread from onCreateView, so messages from
        // HostLogonListener and the posted auto-login runnable run on that thread.
        mHandler = new Handler()
        {
            public void handleMessage(final Message msg)
            {
                switch (msg.what)
                {
                    // Opens the host list; every other code below only resets login state or
                    // listeners.
                    case 10000:
                        intoHostListUI();
                        break;
                    case 10001:
                        isLogin = false;
                        mBtnLogin.setText(R.string.Login_BT_Login);
                        break;
                    case 10002:
                        // Cancels the pending timeout and unregisters the listener but leaves
                        // isLogin and the button text as they are.
                        mHandler.removeMessages(LIMIT_TASK_MSG);
                        getHostManager().removeListener(hostManagerListener);
                        break;
                    // Fires 30 seconds after a login click unless removed first; it resets the
                    // button so the user can retry and stops listening for the late result.
                    case LIMIT_TASK_MSG:
                        isLogin = false;
                        mBtnLogin.setText(R.string.Login_BT_Login);
                        if(hostManagerListener != null){
                        	getHostManager().removeListener(hostManagerListener);
                        }
                        break;

                }
                super.handleMessage(msg);
            }
        };

        /**
         * 输入框编辑监听
         */
        onEditorActionListener = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                Boolean result = true;
                // Done on the password field submits the form through the same click path as the
                // button; Next on the name field hides the drop-down and moves focus to the
                // password.
                if (v.getId() == R.id.login_psw && actionId == EditorInfo.IME_ACTION_DONE)
                {
                    mBtnLogin.performClick();
                    hideSoftInput();
                }
                else if (v.getId() == R.id.editUsername && actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    if (mAccountListView.isShown())
                    {
                        mAccountListView.setVisibility(View.INVISIBLE);
                        icon_showAccountList.setImageResource(R.drawable.drop_normal);
                    }
                    mEditPwd.setFocusable(true);
                    mEditPwd.setFocusableInTouchMode(true);
                    mEditPwd.requestFocus();
                }
                else
                {
                    // Returning false lets the system handle any other editor action.
                    result = false;
                }
                return result;
            }
        };
        /**
         * 读取已存在账号列表
         */
        accounts = getAccountManager().getAccoounts();

        /**
         * 删除列表条目事件
         */
        onDeleteIconClicklistener = new OnDeleteIconClickListener()
        {
            @Override
            public void doDelete(int position)
            {
                // The position indexes the accounts list read at init; after the delete, an
                // adapter with no items hides both the list and its toggle icon.
                String account = accounts.get(position);
                getAccountManager().deleteAccount(account);
                adapter.removeItem(position);
                if (adapter.getCount() == 0)
                {
                    mAccountListView.setVisibility(View.INVISIBLE);
                    icon_showAccountList.setVisibility(View.GONE);
                }
            }
        };
        /**
         * 用户名下拉列表适配器
         */
        adapter = new LoginAccountListAdapter(accounts, getActivity(), onDeleteIconClicklistener);
        /**
         * 监听事件
         */
        onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    // Login click: empty name is checked before empty password, so only one toast
                    // shows; both must be non-empty to go on.
                    case R.id.buttonConnect:
                        username = mEditName.getText().toString();
                        password = mEditPwd.getText().toString();
                        if (TextUtils.isEmpty(username))
                        {
                            showToast(R.string.account_name_can_not_be_empty);
                        }
                        else if (TextUtils.isEmpty(password))
                        {
                            showToast(R.string.Password_can_not_be_empty);
                        }
                        else
                        {
                            isLogin = true;
                            mBtnLogin.setText(R.string.g_logining);
                            // Without an active network no listener is registered and the button
                            // is restored at once.
                            boolean tmp2 = NetWorkUtil.hasActiveNet(mActivity);
                            if (tmp2)
                            {
                                mHandler.removeMessages(LIMIT_TASK_MSG);
                                // Any earlier timeout is removed first, so only the latest click's
                                // 30-second window can reset the button.
                                mHandler.sendEmptyMessageDelayed(LIMIT_TASK_MSG, 30 * 1000);
                                // The listener carries the entered credentials, the auto-login
                                // choice and mHandler, through which it reports back to this
                                // screen.
                                hostManagerListener = new HostLogonListener(getActivity(), username, password, mHandler, mAutoLogin.isChecked());
                                LogUtil.i(TAG, "LogonRemoteHost:userName:" + username);
                                // A special package sends its customizeid unless that id is "0";
                                // every other build passes an empty string as the third argument.
                                if (getPackageConfig().isSpecialPackage && !"0".equals(getPackageConfig().customizeid))
                                {
                                    getHostManager().Logon(username, password, getPackageConfig().customizeid);
                                }
                                else
                                {
                                    getHostManager().Logon(username, password, "");// 普通账号登陆
                                }
                                // Clearing all listeners before adding this one leaves only the
                                // newest login listener registered with the host manager.
                                getHostManager().removeAllListener();
                                getHostManager().addListener(hostManagerListener);
                                // Stores null under the per-user avatar key, so each login starts
                                // without a previous avatar style for that name.
                                SPUtils.putObject("host_avatar_style_tabs_" + username, null, getActivity());
                                ParseHostAvatarUtils.ParseString(username, password, mActivity);
                                SPUtils.putBoolean("is_session", false, getActivity());
                            }
                            else
                            {
                                isLogin = false;
                                showToast(R.string.accountlogon_network_noconnect);
                                mBtnLogin.setText(R.string.Login_BT_Login);
                            }
                            // Runs on both the online and offline branches, but not when
                            // validation failed.
                            hideSoftInput();
                        }
                        break;
                    case R.id.show_account_list_icon:
                        // Toggles the drop-down and swaps the arrow icon to match its new state.
                        if (!mAccountListView.isShown())
                        {
                            mAccountListView.setVisibility(View.VISIBLE);
                            icon_showAccountList.setImageResource(R.drawable.pull_normal);
                        }
                        else
                        {
                            mAccountListView.setVisibility(View.INVISIBLE);
                            icon_showAccountList.setImageResource(R.drawable.drop_normal);
                        }
                        hideSoftInput();
                        break;
                    case R.id.accountlogin_forgetpassword_textview:
                        startFragment(ForgetPasswordFirst.class, null);
                        mAnalyticsManager.sendClickEvent("忘记密码", "打开", "注册账号");
                        break;
                    case R.id.login_register_button:
                        startFragment(AccountRegisterUI.class, null, 2, false);
                        mAnalyticsManager.sendClickEvent("登录", "打开", "注册账号");
                        break;
                }
            }

        };
        itemClickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Both password and auto-login flag come from the saved entity of the picked name;
                // an auto-login account logs in at once through performClick, any other only fills
                // the name and clears the password.
                String clickAccount = adapter.getItem(position);
                String password = getAccountManager().getAccountEntity(clickAccount)
                        .getPassword();
                boolean isAutoLogin = getAccountManager().getAccountEntity(clickAccount)
                        .isAutologin();
                mAutoLogin.setChecked(isAutoLogin);
                mEditName.setText(clickAccount);
                if (isAutoLogin)
                {
                    mEditPwd.setText(password);
                    mAccountListView.setVisibility(View.INVISIBLE);
                    mBtnLogin.performClick();
                }
                else
                {
                    mEditPwd.setText("");
                    mAccountListView.setVisibility(View.INVISIBLE);
                }
            }
        };
        checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    mAnalyticsManager.sendClickEvent("登录", "开启", "自动登录");
                }
                else
                {
                    mAnalyticsManager.sendClickEvent("登录", "关闭", "自动登录");
                }
            }
        };
        // Attached to both fields so each edit re-runs updateLogin and keeps the button's enabled
        // state current.
        mTextWatcher = new TextWatcherAdapter()
        {

            @Override
            public void afterTextChanged(Editable s)
            {
                updateLogin();
            }
        };
    }

    /**
     * 初始化View
     */
    private void initView()
    {
        // Pan mode keeps the focused field visible above the soft keyboard instead of resizing the
        // layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        TextView headView = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        headView.setText(getString(R.string.account_login));
        ImageView logo = (ImageView) mView.findViewById(R.id.logo_bigs);
        if ( getPackageConfig().isSpecialPackage)
        {
            logo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.icon));
        }
        View tmp = mView.findViewById(R.id.g_headtitle_leftback_button);
        tmp.setVisibility(View.INVISIBLE);
        tmp = mView.findViewById(R.id.g_headtitle_right_button);
        tmp.setVisibility(View.INVISIBLE);
        mAccountListView = (ListView) mView.findViewById(R.id.login_listview_accounts);
        mEditName = (EditTextView) mView.findViewById(R.id.editUsername);
        mEditPwd = (EditTextView) mView.findViewById(R.id.login_psw);
        mBtnLogin = (Button) mView.findViewById(R.id.buttonConnect);
        // Disabled until updateLogin sees text in both fields; onStart's auto-login also requires
        // it enabled.
        mBtnLogin.setEnabled(false);
        mContainerView = mView.findViewById(R.id.container);
        mLoadingView = mView.findViewById(R.id.account_logon_loading_view);
        icon_showAccountList = (ImageView) mView.findViewById(R.id.show_account_list_icon);
        // The drop-down toggle shows only when at least one saved account exists.
        icon_showAccountList.setVisibility(accounts.size() == 0 ? View.GONE : View.VISIBLE);
        mIndicator = (ProgressIndicator) mView.findViewById(R.id.g_loading_text_textview);
        btn_register = (Button) mView.findViewById(R.id.login_register_button);
        mAutoLogin = (CheckBox) mView.findViewById(R.id.checkbox_autologin);
        // Default for a fresh screen; initListener overrides it with the recent account's own
        // setting when there is one.
        mAutoLogin.setChecked(true);
        mForgetPassword = (TextView) mView.findViewById(R.id.accountlogin_forgetpassword_textview);
        if (getPackageConfig().isSpecialPackage)
        {
            mForgetPassword.setVisibility(View.GONE);
            btn_register.setVisibility(View.GONE);
        }
    }

    private void initListener()
    {
        // A tap on the background closes an open drop-down and hides the keyboard.
        mView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mAccountListView.isShown())
                {
                    mAccountListView.setVisibility(View.INVISIBLE);
                    icon_showAccountList.setImageResource(R.drawable.drop_normal);
                }
                hideSoftInput();
            }
        });
        mForgetPassword.setOnClickListener(onClickListener);
        mAccountListView.setOnItemClickListener(itemClickListener);
        mBtnLogin.setOnClickListener(onClickListener);
        icon_showAccountList.setOnClickListener(onClickListener);
        btn_register.setOnClickListener(onClickListener);
        mAutoLogin.setOnCheckedChangeListener(checkedChangeListener);
        // The text watchers are added before the recent account is filled in below, so that
        // setText enables the button and onStart can then auto-login.
        mEditPwd.addTextChangedListener(mTextWatcher);
        mEditPwd.setOnEditorActionListener(onEditorActionListener);
        mEditName.addTextChangedListener(mTextWatcher);
        mEditName.setOnEditorActionListener(onEditorActionListener);
        mAccountListView.setAdapter(adapter);
        // When a recent account exists, the name is always filled but the password only when that
        // account has auto-login on.
        String autoLoginAccount = getAccountManager().getRecentLoginAccount();
        if (!TextUtils.isEmpty(autoLoginAccount))
        {
            AccountEntity entity = getAccountManager().getAccountEntity(autoLoginAccount);
            mAutoLogin.setChecked(entity.isAutologin());
            mEditName.setText(entity.getUsername());
            mEditName.setSelected(true);
            if (mAutoLogin.isChecked())
            {
                mEditPwd.setText(entity.getPassword());
            }
        }
    }

    @Override
    public boolean onBackPressed()
    {
        // During a login every back press is swallowed; the method returns true on all paths.
        if (!isLogin)
        {
            if (mAccountListView.isShown())
            {
                mAccountListView.setVisibility(View.INVISIBLE);
                icon_showAccountList.setImageResource(R.drawable.drop_normal);
            }
            else if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE)
            {
                // While the loading view shows, back cancels the login instead of showing the
                // dialog.
                abortLogin();
                return true;
            }
            hideSoftInput();
            // Reached both when no list was open and after closing an open drop-down, so one back
            // press both closes the list and shows dialog 1000.
            mActivity.showDialog(1000);
        }
        return true;
    }

    @Override
    protected boolean onRightClick()
    {
        hideSoftInput();
        // With at least two fragment screens, the first call steps back via backFragment(3); with
        // fewer, it opens HostListUI with the stack-release flag and records "isLogout" as true.
        // Once single is false, later calls do nothing but hide the keyboard.
        if (getLocalManager().getFragmentUiCount() >= 2 && single)
        {
            single = false;
            backFragment(3);
        }
        else
        {
            if (single)
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("release_all_fragment", true);
                SPUtils.putBoolean("isLogout", true, getActivity());
                getHostManager().removeListener(hostManagerListener);
                startFragment(HostListUI.class, bundle, true);
            }

        }
        return true;
    }

    /**
     * Example: name "a" with an empty password disables the button; typing one password character
     * enables it.
     */
    private void updateLogin()
    {
        if (mEditName.getText().length() > 0 && mEditPwd.getText().length() > 0)
        {
            mBtnLogin.setEnabled(true);
        }
        else
        {
            mBtnLogin.setEnabled(false);
        }
    }

    /**
     * Shows either the form container or the loading view, never both.
     */
    private void switchLoading(boolean toLoading)
    {
        if (toLoading)
        {
            mContainerView.setVisibility(View.INVISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
        }
        else
        {
            mContainerView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.INVISIBLE);
        }

    }

    private void setLoadingText(int id)
    {
        mIndicator.setText(mActivity.getString(id));
    }

    @Override
    protected boolean onDialogClick(int id, int which)
    {
        // Only the positive button of dialog 1002 returns to the form; all clicks still go to the
        // superclass handler.
        if (1002 == id && DialogInterface.BUTTON_POSITIVE == which)
        {
            switchLoading(false);
        }
        return super.onDialogClick(id, which);
    }

    /**
     * Restores the form, logs out of the host manager and unregisters the current login listener.
     */
    private void abortLogin()
    {
        switchLoading(false);
        getHostManager().Logout();
        getHostManager().removeListener(hostManagerListener);
    }

    /**
     * Sets "isLogin" true and "isLogout", "isSkip" and "is_from_manager" false before opening
     * HostListUI with the stack-release flag.
     */
    private void intoHostListUI()
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        SPUtils.putBoolean("isLogin", true, mActivity);
        SPUtils.putBoolean("isLogout", false, getActivity());
        SPUtils.putBoolean("isSkip", false, getActivity());
        SPUtils.putBoolean("is_from_manager", false, getActivity());
        startFragment(HostListUI.class, bundle, 4, true);
    }

    /**
     * 获取屏幕坐标
     */
    private int account_left, account_top, account_bottom, account_right, pwd_left, pwd_top, pwd_bottom, pwd_right;
    /**
     * Filled from the login button's window position on each ACTION_DOWN and read by
     * isShouldHideInput; the account and password bounds above are refreshed inside
     * isShouldHideInput.
     */
    private int login_left, login_top, login_bottom, login_right;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        Boolean result = true;
        // While a login runs, touches are not passed to super and true is returned, so the screen
        // ignores input.
        if (!isLogin)
        {
            if (ev.getAction() == MotionEvent.ACTION_DOWN)
            {
                int[] location = {0, 0};
                if (mBtnLogin != null)
                {
                    mBtnLogin.getLocationInWindow(location);
                    login_left = location[0];
                    login_top = location[1];
                    login_bottom = login_top + mBtnLogin.getHeight();
                    login_right = login_left + mBtnLogin.getWidth();
                    if (isShouldHideInput(ev))
                    {
                        hideSoftInput();
                    }
                }
            }
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    // True when the touch lies outside both the input fields and the login button.
    private boolean isShouldHideInput(MotionEvent event)
    {
        // The fields are one box: the name field's left and right edges, from its top down to the
        // password field's bottom. Example: name at x 40–680, y 300–380 and password bottom at
        // 480, so a touch at (100, 390) between them counts as inside and keeps the keyboard;
        // edges are exclusive, so x exactly 40 counts as outside.
        Boolean result = false;
        if (mEditName != null && mEditPwd != null)
        {
            int[] location = {0, 0};
            mEditName.getLocationInWindow(location);
            account_left = location[0];
            account_top = location[1];
            account_bottom = account_top + mEditName.getHeight();
            account_right = account_left + mEditName.getWidth();

            mEditPwd.getLocationInWindow(location);
            pwd_left = location[0];
            pwd_top = location[1];
            pwd_bottom = pwd_top + mEditPwd.getHeight();
            pwd_right = pwd_left + mEditPwd.getWidth();
        }
        if (!(event.getX() > account_left && event.getX() < account_right
                && event.getY() > account_top && event.getY() < pwd_bottom) && !(
                event.getX() > login_left && event.getX() < login_right
                        && event.getY() > login_top && event.getY() < login_bottom
        ))
        {
            result = true;
        }
        return result;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Read fresh each start, so a logout recorded elsewhere blocks this start's auto-login.
        isLogout = SPUtils.getBoolean("isLogout", false, mActivity);
        // When any auto-login condition fails, the form is shown in place of the loading view.
        if (mAutoLogin.isChecked() && !canNotAutoLogin && mBtnLogin.isEnabled() && !isLogout)
        {
            canNotAutoLogin = false;
        }
        else
        {
            switchLoading(false);
        }
        // Posted with zero delay, so the checks run on a later pass of the main looper rather than
        // inside onStart; canNotAutoLogin and the enabled state are read then, not now.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // mStartLogin is set before the click, so a second start cannot click again until
                // onDestroy clears it.
                if (mAutoLogin.isChecked() && !canNotAutoLogin && mBtnLogin.isEnabled() && !mStartLogin && !isLogout)
                {
                    mStartLogin = true;
                    if(!isLogout){
                    	mBtnLogin.performClick();
                    }
                }
            }
        }, 000);
    }

    /**
     * 存在回退栈  登录对应的Fragment 不可见  需要恢复可见状态
     */
    @Override
    public void onResume()
    {
        super.onResume();
        int count = getLocalManager().getFragmentUiCount();
        LogUtil.d("count", "count:" + count);
        // The form is restored here unless auto-login is blocked.
        if (!canNotAutoLogin)
        {
            switchLoading(false);
        }
        // Credentials passed in through the shared object map are fetched with getAndRemove.
        String userName = (String) getObjectMap().getAndRemove("KEY_USERNAME");
        String password = (String) getObjectMap().getAndRemove("KEY_PASSWORD");
        if (!TextUtils.isEmpty(userName))
        {
        	// Passed-in credentials block auto-login, so the user sees the filled form instead of
        	// an immediate login.
        	canNotAutoLogin = true;
            mEditName.setText(userName);
            mEditPwd.setText(TextUtils.isEmpty(password) ? "" : password);
            AccountEntity entity = getAccountManager().getAccountEntity(userName);
            if(entity != null){
            	mAutoLogin.setChecked(entity.isAutologin());
                // Setting "isLogout" makes the next onStart read it as true, which also blocks the
                // posted auto-login.
                SPUtils.putBoolean("isLogout", true, getActivity());
            }
        }
    }

    @Override
    public void onDestroy()
    {
        ShareSDK.stopSDK(getActivity());
        // Clears the static flag so a later instance can auto-login again, and resets the
        // once-only guard.
        canNotAutoLogin = false;
        mStartLogin = false;
        super.onDestroy();
    }
}
