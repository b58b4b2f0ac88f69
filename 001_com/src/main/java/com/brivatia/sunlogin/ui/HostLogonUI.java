package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.util.ErrorStatus2Res;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;

import org.json.JSONObject;

/**
 * Login screen for one host with two forms: Windows authentication (mLogType 0) and custom
 * password (mLogType 1). Only one form is visible at a time, and after initView mLogType always
 * names the visible one.
 */
public class HostLogonUI extends FragmentUI
{

    private Host mHost; //当前正在登录、已经选择的主机
    private View mView; // 窗体
    private View mWindowView; // windows认证登陆窗体
    private View mCustomView; // 自定义登陆窗体

    private Handler mMainHandler;
    private LogProcessView mProcessView;
    private static final String TAG = "HostLogonUI";
    public static final String HOST_KEY = "HOST_KEY";

    // 当前的登陆模式：0：windows认证模式，1：自定义登陆模式
    private int mLogType = -1;

    private EventListener mEventListener = new EventListener();

    // 延时登陆任务是否仍在等待执行
    private boolean mLoginPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host is handed over through the shared object map and removed at once, so a later
        // onCreate without a new put leaves mHost null.
        mHost = (Host) getObjectMap().get(HOST_KEY);
        getObjectMap().remove(HOST_KEY);
        mMainHandler = getMainHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated once and reused, so initView (and its automatic login click) runs
        // only on the first call.
        if (mView == null)
        {
            mView = inflater.inflate(R.layout.hostlogin_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    @Override
    public void show(Activity activity)
    {
        super.show(activity);


        Log.v("getLogonType", "value:" + mHost.getLogonType());
        // Each show re-selects the form from the host's logon type; any value other than 1 gets
        // the Windows form.
        mLogType = mHost.getLogonType();
        if (1 == mLogType)
            showCustomLogon(activity);
        else
            showWinLogon(activity);
    }

    @Override
    protected boolean onRightClick()
    {
        super.onRightClick();
        // The right button toggles between the two forms.
        if (0 == mLogType)
            showCustomLogon(null);
        else if (1 == mLogType)
            showWinLogon(null);
        else
            throw new RuntimeException();
        return true;
    }

    // 显示自定义登陆界面
    private void showCustomLogon(Activity activity)
    {
        // INVISIBLE keeps the hidden form's layout space, unlike GONE. The activity argument is
        // not used.
        mCustomView.setVisibility(View.VISIBLE);
        mWindowView.setVisibility(View.INVISIBLE);
        mLogType = 1;
    }

    // 显示windows认证界面
    private void showWinLogon(Activity activity)
    {
        mWindowView.setVisibility(View.VISIBLE);
        mCustomView.setVisibility(View.INVISIBLE);
        mLogType = 0;
    }

    // 初始化两个view
    private void initView(View view)
    {
        mWindowView = view.findViewById(R.id.hostlogin_windows_viewgroup);
        mCustomView = view.findViewById(R.id.hostlogin_custom_viewgroup);

        // Both forms are filled before one is chosen, so the chosen form's login button already
        // reflects the stored credentials.
        initWindowView(mWindowView);
        initCustomView(mCustomView);

        View loginButton = null;
        // 如果主机登陆类型为windows认证，则直接显示windows认证界面
        if (0 == mHost.getLogonType())
        {
            showWinLogon(null);
            loginButton = mWindowView.findViewById(R.id.host_login_button);
        }
        else
        {
            showCustomLogon(null);
            loginButton = mCustomView.findViewById(R.id.host_login_button);
        }
        // Login is clicked automatically on first build when the chosen form's button is enabled,
        // which means its required fields are non-empty, and, for the Windows form, the saved
        // auto-login flag is set.
        boolean isAutoLogin = (0 != mLogType) || getConfig().getWindowFlag(mHost.getRemoteID());
        if (isAutoLogin)
        {
            if (loginButton.isEnabled())
            {
                loginButton.performClick();
            }
        }
    }

    private void initWindowView(View view)
    {
        TextView txtUserName = (TextView) view.findViewById(R.id.hostlogon_username_edittext);
        TextView txtPassword = (TextView) view.findViewById(R.id.hostlogon_password_edittext);
        txtUserName.addTextChangedListener(mEventListener);
        txtPassword.addTextChangedListener(mEventListener);

        // Saved info keyed by host name fills the fields first. If remember is checked, values
        // stored under the remote ID override it.
        JSONObject jUser = getConfig().get_loginuserinfo(mHost.getName());
        if (null != jUser)
        {
            String sUserName = jUser.optString("username");
            String sUserPswd = jUser.optString("password");
            txtUserName.setText(sUserName);
            txtPassword.setText(sUserPswd);
        }
        CheckBox btnRember = (CheckBox) view.findViewById(R.id.rememberlogin);
        boolean bchecked = getConfig().IsRemberHostPswd(mHost.getRemoteID(), Config.REMBERFIELD.WINDOWLOGIN);
        btnRember.setChecked(bchecked);
        // The listener is attached after setChecked, so the initial state does not trigger the
        // remember/auto-login coupling.
        btnRember.setOnCheckedChangeListener(mEventListener);
        if (bchecked)
        {
            String strpass = getConfig().GetHostInfo(mHost.getRemoteID(), Config.ACCOUNTFIELD.PSWD);
            String strName = getConfig().GetHostInfo(mHost.getRemoteID(), Config.ACCOUNTFIELD.NAME);
            txtUserName.setText(strName);
            txtPassword.setText(strpass);
        }
        CheckBox mAutoLogin = (CheckBox) view.findViewById(R.id.autologin);
        boolean isAutoLogin = getConfig().getWindowFlag(mHost.getRemoteID());
        mAutoLogin.setChecked(isAutoLogin);
        mAutoLogin.setOnCheckedChangeListener(mEventListener);

        Button btnLogin = (Button) view.findViewById(R.id.host_login_button);
        // Login is enabled only when both username and password are non-empty. afterTextChanged
        // applies the same rule on later edits.
        boolean enable = ((txtUserName.getText() != null) && (txtUserName.getText().length() > 0));
        enable &= ((txtPassword.getText() != null) && (txtPassword.getText().length() > 0));
        btnLogin.setEnabled(enable);
        btnLogin.setOnClickListener(mEventListener);
    }

    // 初始化自定义登陆窗体
    private void initCustomView(View view)
    {
        // The custom form has only a password field, and login needs it to be non-empty.
        String mRemoteID = mHost.getRemoteID();
        EditText txtPassword = (EditText) view.findViewById(R.id.hostlogon_password_edittext);
        txtPassword.addTextChangedListener(mEventListener);
        String strpass = getConfig().GetHostInfo(mRemoteID, Config.ACCOUNTFIELD.CUSTOMPSWD);
        txtPassword.setText(strpass);
        // The saved flags are restored before the listener is attached, as in initWindowView, so
        // saveCustomToConfig writes back what the user left checked.
        CheckBox btnRember = (CheckBox) view.findViewById(R.id.rememberlogin);
        btnRember.setChecked(getConfig().IsRemberHostPswd(mRemoteID, Config.REMBERFIELD.CUSTOMLOGIN));
        btnRember.setOnCheckedChangeListener(mEventListener);
        CheckBox mAutoLogin = (CheckBox) view.findViewById(R.id.autologin);
        mAutoLogin.setChecked(getConfig().getCustomFlag(mRemoteID));
        mAutoLogin.setOnCheckedChangeListener(mEventListener);

        Button btnLogin = (Button) view.findViewById(R.id.host_login_button);
        btnLogin.setOnClickListener(mEventListener);
        btnLogin.setEnabled((txtPassword.getText() != null) && (txtPassword.getText().length() > 0));
    }

    /**
     * One object serves the checkboxes, text fields, login button, progress cancel button and the
     * logon result.
     */
    class EventListener implements CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnClickListener,
            Host.ILogonHostListener
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // The coupling acts on the current form. Unchecking remember clears auto-login, and
            // checking auto-login sets remember, so auto-login is never left on without remember.
            // The nested change this causes matches neither branch, so it does not loop.
            View currentContainer;
            if (0 == mLogType)
                currentContainer = mWindowView;
            else if (1 == mLogType)
                currentContainer = mCustomView;
            else
                throw new RuntimeException();
            int viewId = buttonView.getId();
            if (R.id.rememberlogin == viewId && !isChecked)
            {
                CheckBox cb = (CheckBox) currentContainer.findViewById(R.id.autologin);
                cb.setChecked(false);
            }
            else if (R.id.autologin == viewId && isChecked)
            {
                CheckBox cb = (CheckBox) currentContainer.findViewById(R.id.rememberlogin);
                cb.setChecked(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Same enable rule as initWindowView and initCustomView, applied to the form named by
            // mLogType.
            if (0 == mLogType)
            {
                View view = mWindowView;
                boolean enable = true;
                TextView userNameView = (TextView) view.findViewById(R.id.hostlogon_username_edittext);
                enable &= ((userNameView.getText() != null) && (userNameView.getText().length() > 0));

                TextView passwordView = (TextView) view.findViewById(R.id.hostlogon_password_edittext);
                enable &= ((passwordView.getText() != null) && (passwordView.getText().length() > 0));

                TextView loginButton = (TextView) view.findViewById(R.id.host_login_button);
                loginButton.setEnabled(enable);
            }
            else if (1 == mLogType)
            {
                View view = mCustomView;
                boolean enable = true;
                TextView passwordView = (TextView) view.findViewById(R.id.hostlogon_password_edittext);
                enable &= ((passwordView.getText() != null) && (passwordView.getText().length() > 0));
                TextView loginButton = (TextView) view.findViewById(R.id.host_login_button);
                loginButton.setEnabled(enable);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void onClick(View v)
        {
            // Any other click comes from the progress view's cancel button. It stops this screen
            // from receiving the logon result.
            if (v.getId() == R.id.host_login_button)
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);

                // The progress popup is created once and reused for every attempt.
                if (mProcessView == null)
                {
                    mProcessView = new LogProcessView(getActivity());
                    mProcessView.setOnCancelListener(mEventListener);
                }
                mProcessView.updataText(R.string.NET_CHECKING);
                mProcessView.show(mView);

                // Removing before posting means repeated clicks within 500 ms start only one
                // network check and logon.
                mMainHandler.removeCallbacks(mCheckNetToLogin);
                mMainHandler.postDelayed(mCheckNetToLogin, 500);
                mLoginPending = true;
            }
            else
            {
                // 登陆取消
                mHost.removeOnLogonListener(mEventListener);
            }
        }

        @Override
        public void notifyState(Object arg0, boolean success, String strLastErr)
        {
            LogUtil.v(TAG, "notifyState()");
            // arg0 is cast to Host, so any other object throws here.
            Host host = (Host) arg0;
            if (success)
            {
                String hostId = host.getRemoteID();
                Config config = getConfig();
                // On success, the visit time is updated and the current form's fields and
                // checkboxes are saved before moving to the service list.
                config.setHostHistoricalTime(hostId);
                // 根据不同模式保存不同的信息
                if (0 == mLogType)
                    saveWindowToConfig(config);
                else if (1 == mLogType)
                    saveCustomToConfig(config);

                // 显示主机服务列表
                if (mProcessView != null)
                {
                    mProcessView.dismiss();
                }
                // The next screen takes the host from the shared object map under this key.
                getObjectMap().put("HOSTLOGONSERVICECHOOSE_HOST", host);
                startFragment(HostLogonServiceChoose.class, null);
            }
            else
            {
                // On failure the progress popup stays open and shows the error text. mProcessView
                // exists here because it is created before any logon starts.
                String notice = ErrorStatus2Res.loginError(getActivity(), strLastErr);
                mProcessView.updataText(notice);
            }
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // After pause, a logon result arriving later is not delivered to this screen.
        mHost.removeOnLogonListener(mEventListener);
        mMainHandler.removeCallbacks(mCheckNetToLogin);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mLoginPending)
        {
            mMainHandler.removeCallbacks(mCheckNetToLogin);
            mMainHandler.postDelayed(mCheckNetToLogin, 500);
        }
    }

    // 保存Windows登陆信息
    private void saveWindowToConfig(Config config)
    {
        EditText txtUserName = (EditText) mWindowView.findViewById(R.id.hostlogon_username_edittext);
        EditText txtPassword = (EditText) mWindowView.findViewById(R.id.hostlogon_password_edittext);

        CheckBox rember = (CheckBox) mWindowView.findViewById(R.id.rememberlogin);
        CheckBox autoLogin = (CheckBox) mWindowView.findViewById(R.id.autologin);
        String mRemoteID = mHost.getRemoteID();
        getConfig().setWindowAutoLogin(mRemoteID, autoLogin.isChecked());
        getConfig().SetRemberHostPswd(mRemoteID, Config.REMBERFIELD.WINDOWLOGIN, rember.isChecked());
        // Credentials are written only when remember is checked. When it is unchecked, earlier
        // stored values are not overwritten; only the remember flag is cleared.
        if (rember.isChecked())
        {
            getConfig().SetHostInfo(mRemoteID, Config.ACCOUNTFIELD.NAME, String.valueOf(txtUserName.getText()));
            getConfig().SetHostInfo(mRemoteID, Config.ACCOUNTFIELD.PSWD, String.valueOf(txtPassword.getText()));
        }
        getConfig().save();
    }

    // 保存Custom登陆信息
    private void saveCustomToConfig(Config config)
    {
        EditText txtPassword = (EditText) mCustomView.findViewById(R.id.hostlogon_password_edittext);

        CheckBox rember = (CheckBox) mCustomView.findViewById(R.id.rememberlogin);
        CheckBox autoLogin = (CheckBox) mCustomView.findViewById(R.id.autologin);
        String mRemoteID = mHost.getRemoteID();
        getConfig().setCustomAutoLogin(mRemoteID, autoLogin.isChecked());
        getConfig().SetRemberHostPswd(mRemoteID, Config.REMBERFIELD.CUSTOMLOGIN, rember.isChecked());
        if (rember.isChecked())
        {
            getConfig().SetHostInfo(mRemoteID, Config.ACCOUNTFIELD.CUSTOMPSWD, String.valueOf(txtPassword.getText()));
        }
        getConfig().save();
    }

    // 延时执行登陆
    private Runnable mCheckNetToLogin = new Runnable()
    {
        @Override
        public void run()
        {
            // Network is checked only when the delayed task runs. Without an active network,
            // dialog 1001 is shown and no logon starts.
            mLoginPending = false;
            boolean hasActive = NetWorkUtil.hasActiveNet(getActivity());
            if (hasActive)
            {
                String s = getActivity().getString(R.string.CONNECT_SERVER);
                mProcessView.updataText(s);
                // In custom mode the user name stays empty.
                String sUserName = "";
                String sUserPswd = "";
                // 根据不同模式设置用户名密码
                if (0 == mLogType)
                {
                    View view = mWindowView;
                    TextView userNameView = (TextView) view.findViewById(R.id.hostlogon_username_edittext);
                    sUserName = userNameView.getText().toString();
                    TextView passwordView = (TextView) view.findViewById(R.id.hostlogon_password_edittext);
                    sUserPswd = passwordView.getText().toString();
                }
                else if (1 == mLogType)
                {
                    View view = mCustomView;
                    TextView passwordView = (TextView) view.findViewById(R.id.hostlogon_password_edittext);
                    sUserPswd = passwordView.getText().toString();
                }
                // The result comes back through mEventListener.notifyState.
                mHost.logon(sUserName, sUserPswd, mEventListener);
            }
            else
            {
                showDialog(1001, null);
            }
        }
    };

}
