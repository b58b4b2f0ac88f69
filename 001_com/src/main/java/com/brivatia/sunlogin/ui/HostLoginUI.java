/*
 * Runs the login screen for one remote host and, once logged on, connects the feature plugin
 * selected by the service id before handing over to that feature's screen. The
 * account-and-password form or the single-password form is chosen from the host type and saved
 * preferences; hosts that need no password log on automatically. A tap on the login button waits
 * 500 ms and runs mCheckNetToLogin, which calls Host.logon or directLogon.
 * EventListener.onNotifyState then connects the plugin through connectService, and the plugin
 * callbacks post message 10002 so HostLoginCompleted opens the next screen on the handler thread.
 * Most callbacks act only while mAdLoadingPop is showing, and abortLogin, cancelPlugin and
 * onDestroy detach the listeners again.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.P2PService;
import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.google.analytics.AnalyticsManager;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.listener.CameraListenerAdapter;
import com.brivatia.sunlogin.listener.CmdListenerAdapter;
import com.brivatia.sunlogin.listener.RemoteDesktopListenerAdapter;
import com.brivatia.sunlogin.listener.SSHListenerAdapter;
import com.brivatia.sunlogin.plugin.CNTS;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.cmdplugin.CmdPluginJni;
import com.brivatia.sunlogin.plugin.cmdplugin.ICmdPluginListener;
import com.brivatia.sunlogin.plugin.remotecamera.RemoteCameraJni;
import com.brivatia.sunlogin.plugin.remotedesktop.DSPSetting;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.plugin.remotefile.RemoteFileJni;
import com.brivatia.sunlogin.plugin.remotessh.RemoteSSHJni;
import com.brivatia.sunlogin.popup.HostLoginPop;
import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.remote.RemoteAndroidUI;
import com.brivatia.sunlogin.ui.remote.RemoteCameraUI;
import com.brivatia.sunlogin.ui.remote.RemoteCmdUI;
import com.brivatia.sunlogin.ui.remote.RemoteDesktopUI;
import com.brivatia.sunlogin.ui.remote.RemoteFileUI;
import remotefile.RemoteSshFragment;
import com.brivatia.sunlogin.util.HostLoginUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.Status2String;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.widget.Rotate3dAnimation;
import com.brivatia.sunlogin.view.TextWatcherAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>
 * 主机登录相关界面
 */
public class HostLoginUI extends FragmentUI {
    private static final String TAG = HostLoginUI.class.getSimpleName();
    /**
     * Object-map key for the Host: initView reads it, and the file, cmd and SSH paths write it
     * back before their screens open.
     */
    public static final String HOST_KEY = "KEY_HOST";
    /**
     * Bundle key under which startDesktop stores the P2PService (null when none was loaded) for
     * the desktop screen.
     */
    public static final String DEFAULT_P2P_SERVICE_INFO = "default_p2p_service_info";

    /**
     * Read from the object map in initView; initLoginType dereferences it straight away, so a Host
     * must be stored under HOST_KEY before the view is created.
     */
    private Host mHost;
    private Activity mActivity;
    private View mView;
    /**
     * 登录类型 0:windows，1:自定义
     */
    private int mLogType = -1;
    /**
     * Chooses the branch in connectService and HostLoginCompleted: 1 and 2 desktop, 3 camera, 4
     * file, 5 shutdown, 6 restart, 9 cmd, 10 SSH; any other value connects nothing.
     */
    private int mServiceId;
    /**
     * Set to 0x01 by NoCameraJumpBack and to 0x02 by status 4 in onStatusChanged, so onDialogClick
     * can tell what confirming dialog 1002 should do.
     */
    private int mDialogType;
    /**
     * Created in initView; while it is showing, a logon or plugin connection is in progress, and
     * most callbacks ignore events that arrive after it has been dismissed.
     */
    private HostLoginPop mAdLoadingPop;
    /**
     * 是否为控制模式
     */
    private boolean mControl;
    /**
     * 是否切换进入桌面，摄像头，文件等功能
     */
    private boolean mIsForward;
    /**
     * Replaced with a new Bundle on each desktop connect, filled with the control flag, KVM
     * peripheral results and P2P info, and passed on by startDesktop.
     */
    private Bundle mDesktopBundle;
    /**
     * Built in SSHListener.onPluginConnected and passed to the SSH screen, so it is null until
     * that callback runs.
     */
    private Bundle sshBundle;
    private PluginParam pluginParam;
    /**
     * Turns true at plugin status 3 and is reset by connectService and abortLogin; while true,
     * desktop and camera status texts other than status 3 are not shown.
     */
    private boolean isConnected;
    /**
     * Set by abortLogin and cleared by each new login click; it stops CameraListener from
     * reporting "no camera" after the user has cancelled.
     */
    private boolean mCancelOperation = false;
    /**
     * 是否是从具体功能界面返回
     */
    private boolean isFromFunction = false;
    /**
     * Server string taken from the loaded P2PService and passed to getPluginParams; loadP2PService
     * resets it to "" first, so a failed or skipped request connects with an empty value.
     */
    private String defaultP2PService;
    /**
     * 从服务器获取的P2P信息结合体,默认为空
     */
    private P2PService p2pService;
    /**
     * 免密码登录失败后改为手动登录
     */
    private boolean noPassword = false;
    /**
     * The pending P2P info request; abortLogin and onDestroy dispose it so its callback cannot
     * call connectService afterwards.
     */
    private Disposable disposable;

    /**
     * The account-and-password form (mLogType 0); showWinLogon, showCustomLogon and applyRotation
     * keep exactly one of the two forms visible.
     */
    private View windowsLogin;
    /**
     * The single-password form (mLogType 1).
     */
    private View passwordLogin;
    private EditText et_account;
    private EditText et_pwd;
    /**
     * Login button of whichever form was set up last; initWindowView and initCustomView each
     * reassign it.
     */
    private Button login;
    /**
     * The plugin currently being connected; the camera and desktop listeners cast it to their own
     * type, so it must match the listener that is calling back.
     */
    private JavaPlugin mPluginJni;
    private CmdPluginJni mCmdJni;
    private RemoteDesktopJni mDesktopJni;
    private DesktopListener mDesktopListener = new DesktopListener();
    private CameraListener mCameraListener = new CameraListener();
    /**
     * An adapter with no overrides, registered only so the cmd plugin has a listener that
     * cancelPlugin and onDestroy can later remove.
     */
    private ICmdPluginListener mCmdListener = new CmdListenerAdapter() {

    };
    private SSHListener mSSHListener = new SSHListener();
    private AnalyticsManager mAnalyticsManager;
    /**
     * Holds both forms; applyRotation rotates it and initNoPasswordRequest hides it while an
     * automatic logon runs.
     */
    private View mContainer;

    /**
     * 监听登录过程和连接插件过程
     */
    private EventListener mEventListener = new EventListener();

    /**
     * Used only to post and remove mCheckNetToLogin.
     */
    private Handler mMainHandler;

    private static final int MSG_NO_CAMERA_JUMP = 1002;
    private static final int MSG_LOGIN_TIMEOUT = 1004;
    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the
     * fragment; plugin callbacks send messages here so that UI work and fragment switches run on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_CAMERA_JUMP:
                    NoCameraJumpBack();
                    break;
                case MSG_LOGIN_TIMEOUT:
                    // The timeout acts only while a login is still showing progress, and it treats
                    // a no-password host like a back press because that host's form was never
                    // shown.
                    if (isAdLoadingPopShow()) {
                        abortLogin();
                        mAdLoadingPop.updateShowText(getString(R.string.CONNECT_SERVER));
                        if (mHost.isNoPwdRequired()) {
                            backFragment();
                        }
                        mAdLoadingPop.dismiss();
                    }
                    break;
                //开始请求连接P2P服务器信息与登录
                case 1005:
                    // Same choice as a successful onNotifyState: a host outside the LAN that needs
                    // the desktop first fetches P2P info, and every other case connects straight
                    // away.
                    if (!mHost.isLan() && ((2 == mServiceId) || (1 == mServiceId))) {
                        loadP2PService();
                    } else {
                        connectService();
                    }
                    break;
                // Posted by each plugin-ready callback once its connection can be handed to the
                // next screen.
                case 10002:
                    HostLoginCompleted();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Saves the mobile login for owned hosts, or for hosts opened from the device list, then opens
     * the screen that matches mServiceId; ids 5 and 6 have no screen and fall through to default.
     */
    private void HostLoginCompleted() {
        //如果是远程主机或者是从设备列表登录的本地主机，则保存移动端登录的帐号和密码
        boolean fromDevice = SPUtils.getBoolean("remote_host_is_from_devices", false, getActivity());
        if (mHost.isOwner() || fromDevice) {
            RequestServerUtils.addRecentInfo(getUserName(), getPassword(), "remoteid", mHost.getRemoteID());
            SPUtils.putBoolean("request_recent_info", true, getActivity());
        }
        switch (mServiceId) {
            case 1:
            case 2:
                startDesktop();
                break;
            case 3:
                // The camera screen reads the host and the connected camera plugin from the object
                // map rather than from a bundle.
                getObjectMap().put("PARAM_KEY_HOST", mHost);
                getObjectMap().put("PARAM_KEY_CAMERAJNI", mPluginJni);
                startFragment(RemoteCameraUI.class, null, true);
                break;
            case 4:
                startFragment(RemoteFileUI.class, null, true);
                break;
            case 9:
                startFragment(RemoteCmdUI.class, null, true);
                break;
            case 10:
                startFragment(RemoteSshFragment.class, sshBundle, true);
                break;
            default:
                break;
        }

    }

    /**
     * mDesktopBundle must already exist, which holds because only ConnectRemoteDesktopPlugin, the
     * only path for ids 1 and 2, creates it; hosts whose platform is "android" get RemoteAndroidUI
     * and all others get RemoteDesktopUI.
     */
    private void startDesktop() {
        // The key is spelled with two underscores and must match the one the desktop screen reads.
        getObjectMap().put("PARAM__KEY_DESKTOPJNI", mPluginJni);
        getObjectMap().put("PARAM_KEY_HOST", mHost);
        SPUtils.putBoolean("PARAM_IS_MITEBEX", false, mActivity);
        mDesktopBundle.putParcelable(DEFAULT_P2P_SERVICE_INFO, p2pService);
        if ("android".equals(mHost.getPlatform())) {
            startFragment(RemoteAndroidUI.class, mDesktopBundle, true);
        } else {
            startFragment(RemoteDesktopUI.class, mDesktopBundle, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // getArguments must not be null; getInt yields 0 when the key is missing, and 0 selects no
        // plugin.
        mServiceId = getArguments().getInt("KEY_SERVICE_ID");
        // Only service id 1 runs in control mode; id 2 connects the desktop without control.
        mControl = 1 == mServiceId;
        mAnalyticsManager = getAnalyticsManager();
        mAnalyticsManager.sendAppView("主机登录");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached, so when the fragment comes back from the back stack,
        // initView and initLoginType are not run again and auto login does not fire a second time.
        if (null == mView) {
            mView = inflater.inflate(R.layout.hostlogin_ui, container, false);
            initView(mView);
            initLoginType();
        }
        return mView;
    }

    public void initView(View mView) {
        // Resize mode shrinks the layout when the keyboard opens, so the login button stays
        // reachable.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mHost = (Host) getObjectMap().get(HOST_KEY);
        mMainHandler = getMainHandler();
        // Resetting isSwitch lets the first form set-up auto-submit saved credentials.
        isSwitch = false;
        TextView tv = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        tv.setText(mHost != null && !TextUtils.isEmpty(mHost.getName())
                ? mHost.getName() : getString(R.string.ACCOUNT_LOGIN));
        mContainer = mView.findViewById(R.id.customlogin_container);
        windowsLogin = mView.findViewById(R.id.layout_window_login);
        passwordLogin = mView.findViewById(R.id.layout_fast_code_password_login);
        // Shared by both password fields: the keyboard Done action clicks login, and returning
        // false still lets the input method run its default Done handling.
        onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login.performClick();
                }
                return false;
            }
        };
        // Created here, so isAdLoadingPopShow stays false until a login starts.
        mAdLoadingPop = new HostLoginPop(mActivity);
    }

    /**
     * Starts from the login type last saved for this remote id, or the HostLoginUtils default when
     * none is saved, then lets the host kind override it. For example, a local LAN Windows host is
     * forced to type 0 and a KVM or "android" host to type 1, both with the form-switch button
     * hidden; a host that needs no password logs on at once, and any other host uses the saved or
     * default type.
     */
    private void initLoginType() {
        mLogType = SPUtils.getInt("last_login_type" + mHost.getRemoteID(), -1, getActivity());
        if (mLogType == -1) {
            mLogType = HostLoginUtils.getLoginType(mHost);
        }
        if (mHost.isLan() && !mHost.IsRemote() && !mHost.isKVM() && !"android".equals(mHost.getPlatform())) {
            mLogType = 0;
            showWinLogon();
            initWindowView(windowsLogin);
            View view = mView.findViewById(R.id.g_headtitle_right_button);
            view.setVisibility(View.INVISIBLE);
        } else if (mHost.isKVM() || "android".equals(mHost.getPlatform())) {
            mLogType = 1;
            showCustomLogon();
            initCustomView(passwordLogin);
            View view = mView.findViewById(R.id.g_headtitle_right_button);
            view.setVisibility(View.INVISIBLE);
        } else if (mHost.isNoPwdRequired()) {
            initNoPasswordRequest();
        } else if (!"android".equals(mHost.getPlatform())) {
            if (1 == mLogType) {
                showCustomLogon();
                initCustomView(passwordLogin);
            } else {
                showWinLogon();
                initWindowView(windowsLogin);
            }
        }
    }

    /**
     * The container is hidden inside view.post so the change applies after the layout pass, and
     * isFromFunction makes onPause back out of this screen. The password from getDefaultassword is
     * sent with an empty user name, through directLogon to the local IP for LAN control or through
     * logon otherwise.
     */
    private void initNoPasswordRequest() {
        View view = mView.findViewById(R.id.g_headtitle_right_button);

        view.post(new Runnable() {
            @Override
            public void run() {
                isFromFunction = true;
                mContainer.setVisibility(View.INVISIBLE);
                hideSoftInput();
            }
        });
        mAdLoadingPop.show(mView);
        updateText(R.string.NET_CHECKING);
        // With no network the loading state is cleared and an error dialog is shown, but the
        // progress popup shown above stays open.
        boolean hasActive = NetWorkUtil.hasActiveNet(getActivity());
        if (hasActive) {
            view.setVisibility(View.INVISIBLE);
            String remoteDomain;
            if (mHost.IsLanControl()) {
                remoteDomain = mHost.getLocalIp();
            } else {
                remoteDomain = mHost.getAddr();
            }
            String pwd = mHost.getDefaultassword(remoteDomain);
            String userName = "";
            if (mHost.IsLanControl()) {
                mHost.directLogon(userName, pwd, mHost.getLocalIp(),
                        mHost.getTcpPort(), mHost.getDiscoveryIp(), mEventListener);
            } else {
                mHost.logon(userName, pwd, mEventListener);
            }
        } else {
            switchLoading(false);
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
    }

    /**
     * 初始化Windows登录
     */
    private void initWindowView(View view) {
        // Fills the account form from the saved config for this remote id and picks the logo and
        // label from the platform: "mac", "linux", and anything else, including a null host, as
        // "window", each put in place of the "%$" token.
        UIUtils.hidedoubleEditTextSoft(view, getActivity());
        boolean isWindowspwdsave = getConfig().getWindowFlag(mHost.getRemoteID());
        String windowPassword = getConfig().GetHostInfo(mHost.getRemoteID(), Config.ACCOUNTFIELD.PSWD);
        String windowAccount = getConfig().GetHostInfo(mHost.getRemoteID(), Config.ACCOUNTFIELD.NAME);
        et_account = (EditText) view.findViewById(R.id.window_account);
        et_pwd = (EditText) view.findViewById(R.id.window_password);
        ImageView logo = (ImageView) view.findViewById(R.id.window_login_system_logo);
        login = (Button) view.findViewById(R.id.hostlogon_login_button);
        TextView platformName = (TextView) view.findViewById(R.id.window_login_system_name_tips);
        String platform;
        if (mHost != null) {
            if ("mac".equals(mHost.getPlatform())) {
                logo.setImageResource(R.drawable.platform_mac);
                platform = getString(R.string.system_name_tips).replace("%$", "mac");
            } else if ("linux".equals(mHost.getPlatform())) {
                logo.setImageResource(R.drawable.platform_linux);
                platform = getString(R.string.system_name_tips).replace("%$", "linux");
            } else {
                logo.setImageResource(R.drawable.platform_window);
                platform = getString(R.string.system_name_tips).replace("%$", "window");
            }
        } else {
            logo.setImageResource(R.drawable.platform_window);
            platform = getString(R.string.system_name_tips).replace("%$", "window");
        }
        platformName.setText(platform);
        // The button depends only on the account field: any non-empty account enables it, even
        // with an empty password.
        et_account.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (et_account.getText().toString().length() > 0) {
                    login.setEnabled(true);
                } else {
                    login.setEnabled(false);
                }
            }
        });
        // The click listener must be attached before the automatic performClick below, or that
        // click would do nothing.
        login.setOnClickListener(mEventListener);
        et_pwd.setOnEditorActionListener(onEditorActionListener);
        // The fields are filled after the watcher is attached, so setting the saved account
        // already runs it and enables the button.
        et_pwd.setText(windowPassword);
        et_account.setText(windowAccount);
        // Auto-submits only when saving is on for this host, both fields are filled, no failed
        // no-password logon has occurred, and the form was not reached by a manual switch.
        if (isWindowspwdsave && !"".equals(et_account.getText().toString().trim()) && !"".equals(et_pwd.getText().toString()) && !noPassword && !isSwitch) {
            login.performClick();
        }
        // Runs after the watcher has fired, so an empty saved password leaves the button disabled
        // until the account field is edited again.
        if (TextUtils.isEmpty(et_account.getText()) || TextUtils.isEmpty(et_pwd.getText())) {
            login.setEnabled(false);
        }
    }

    private EditText hostLogonPassword;
    private TextView.OnEditorActionListener onEditorActionListener;

    /**
     * 初始化自定义登录界面
     */
    private void initCustomView(View view) {
        // Same steps as initWindowView for the single-password form: load the saved password, let
        // the watcher enable login on any non-empty text, and auto-submit under the same
        // conditions.
        boolean isCustompwdsave = getConfig().getCustomFlag(mHost.getRemoteID());
        String customPassword = getConfig().GetHostInfo(mHost.getRemoteID(), Config.ACCOUNTFIELD.CUSTOMPSWD);
        login = (Button) view.findViewById(R.id.hostlogon_login_button);
        hostLogonPassword = (EditText) view.findViewById(R.id.hostlogin_content_view);
        login.setOnClickListener(mEventListener);
        hostLogonPassword.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (hostLogonPassword.getText().toString().length() > 0) {
                    login.setEnabled(true);
                } else {
                    login.setEnabled(false);
                }
            }
        });
        hostLogonPassword.setOnEditorActionListener(onEditorActionListener);
        hostLogonPassword.setText(customPassword);
        if (isCustompwdsave && !TextUtils.isEmpty(hostLogonPassword.getText()) && !noPassword && !isSwitch) {
            login.performClick();
        }
        if (hostLogonPassword.getText().toString().length() <= 0) {
            login.setEnabled(false);
        }
    }

    /**
     * Runs after a successful logon: it records type 0 as the last login type for this remote id
     * and turns on auto login and remember-password, so the next initWindowView submits these
     * stored values by itself.
     */
    private void saveWindowToConfig() {
        // Reads the fields inside windowsLogin directly, so it stores what that form holds even
        // when the other form was set up last.
        EditText txtUserName = (EditText) windowsLogin.findViewById(R.id.window_account);
        EditText txtPassword = (EditText) windowsLogin.findViewById(R.id.window_password);
        String mRemoteID = mHost.getRemoteID();
        SPUtils.putInt("last_login_type" + mHost.getRemoteID(), 0, getActivity());
        getConfig().setWindowAutoLogin(mRemoteID, true);
        getConfig().SetRemberHostPswd(mRemoteID, Config.REMBERFIELD.WINDOWLOGIN, true);
        getConfig().SetHostInfo(mRemoteID, Config.ACCOUNTFIELD.NAME,
                String.valueOf(txtUserName.getText()));
        getConfig().SetHostInfo(mRemoteID, Config.ACCOUNTFIELD.PSWD,
                String.valueOf(txtPassword.getText()));
        getConfig().save();
    }

    /**
     * Counterpart for the single-password form; KVM hosts also get the password stored in SPUtils
     * under "kvm_enter_password_" plus the host index.
     */
    private void saveCustomToConfig() {
        EditText txtPassword = (EditText) passwordLogin.findViewById(R.id.hostlogin_content_view);
        String mRemoteID = mHost.getRemoteID();
        getConfig().setCustomAutoLogin(mRemoteID, true);
        SPUtils.putInt("last_login_type" + mHost.getRemoteID(), 1, getActivity());
        getConfig().SetRemberHostPswd(mRemoteID, Config.REMBERFIELD.CUSTOMLOGIN, true);
        getConfig().SetHostInfo(mRemoteID, Config.ACCOUNTFIELD.CUSTOMPSWD,
                String.valueOf(txtPassword.getText()));
        if (mHost.isKVM()) {
            SPUtils.putString("kvm_enter_password_" + mHost.getIndex(),
                    txtPassword.getText().toString(), getActivity());
        }
        getConfig().save();

    }

    /**
     * Set by applyRotation and reset only in initView, so once the user has switched forms,
     * neither form auto-submits again on this screen.
     */
    private boolean isSwitch;

    /**
     * 加载P2P信息
     * 此方法请求远程主机功能的信息
     */
    private void loadP2PService() {
        // Cleared first, so when the request is skipped or fails, connectService runs without the
        // previous P2P server.
        defaultP2PService = "";
        p2pService = null;
        String account = getAccountManager().getRecentLoginAccount();
        String password = getAccountManager().getRecentLoginPassword();
        // The request needs the app's recent login; with no stored account or password the plugin
        // connects at once.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            connectService();
            return;
        }
        // Runs on the io scheduler and delivers on the main thread; success and failure both end
        // in connectService, so a failed request only loses the P2P server.
        disposable = RequestServerUtils.loadP2PServiceInfo(account, password, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<P2PService>() {
                    @Override
                    public void accept(@NonNull P2PService p2PService) throws Exception {
                        LogUtil.i(TAG, "p2pService:" + p2PService);
                        defaultP2PService = p2PService.getP2pserver();
                        HostLoginUI.this.p2pService = p2PService;
                        connectService();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        connectService();
                    }
                });
    }

    private void connectService() {
        // Connects nothing once the progress popup is gone, so a login aborted before
        // onNotifyState arrived does not start a plugin.
        if (isAdLoadingPopShow()) {
            int serviceId = mServiceId;
            isConnected = false;
            if (2 == serviceId) {
                ConnectRemoteDesktopPlugin();
            } else if (1 == serviceId) {
                ConnectRemoteDesktopPlugin();
            } else if (3 == serviceId) {
                ConnectRemoteCameraPlugin();
            } else if (4 == serviceId) {
                ConnectRemoteFilePlugin();
            } else if (5 == serviceId) {
                shutdownRemoteHost();
            } else if (6 == serviceId) {
                restartRemoteHost();
            } else if (9 == serviceId) {
                ConnectRemoteCmdPlugin();
            } else if (10 == serviceId) {
                ConnectRemoteSSHPlugin();
            }
        }
    }

    /**
     * Kept as fields so the next desktop connect and onDestroy can unregister exactly these
     * instances from the desktop singleton.
     */
    private RemoteDesktopJni.OnEnumUserListener onEnumUserListener;
    private RemoteDesktopJni.OnKvmQueryPerpheralResListener onKvmQueryPerpheralResListener;
    /**
     * Set once a KVM peripheral result has arrived; for KVM hosts DesktopListener.onNewFrame
     * completes the login only after this.
     */
    private boolean get_vga_status;

    /**
     * The desktop plugin is a singleton, so every earlier connector and desktop listener is
     * cleared before this screen's own are added.
     */
    private void ConnectRemoteDesktopPlugin() {
        LogUtil.i(TAG, "ConnectRemoteDesktopPlugin");
        if (!NetWorkUtil.hasActiveNet(getActivity())) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        } else {
            mDesktopJni = RemoteDesktopJni.getInstance();
            mDesktopJni.removeAllConnectorListener();
            mDesktopJni.addConnectorListener(mEventListener);
            mDesktopJni.removeAllRemoteDesktopListener();
            mDesktopJni.addRemoteDesktopListener(mDesktopListener);

            mDesktopBundle = new Bundle();
            mDesktopBundle.putBoolean("PARAM_ISCONTROL", mControl);
            // For KVM hosts the steps run in a chain: when users have been enumerated, a
            // peripheral listener is registered and kvmQueryPerpheral is called, and its result
            // fills mDesktopBundle. A vga_status of 0 completes the login at once; any other value
            // waits for the first frame.
            if (mHost.isKVM()) {
                // The old instance is removed before a new one is made, so repeated connects do
                // not pile up listeners on the singleton.
                if (onEnumUserListener != null) {
                    mDesktopJni.removeOnEnumUserListener(onEnumUserListener);
                }
                onEnumUserListener = new RemoteDesktopJni.OnEnumUserListener() {
                    @Override
                    public void onEnumUserComplete() {
                        if (onKvmQueryPerpheralResListener != null) {
                            mDesktopJni.removeOnKvmQueryPerpheralResListener(onKvmQueryPerpheralResListener);
                        }
                        onKvmQueryPerpheralResListener = new RemoteDesktopJni.OnKvmQueryPerpheralResListener() {
                            @Override
                            public void onKvmQueryPerpheralRes(int usb_status, int vga_status) {
                                LogUtil.i("AndroidSunloginVGA", "usb_status:-------- " + usb_status + " vga_status:" + vga_status);
                                mDesktopBundle.putInt("usb_status", usb_status);
                                mDesktopBundle.putInt("vga_status", vga_status);
                                mDesktopBundle.putBoolean("PARAM_IS_KVM_TWO", mHost.isKvmVersion2());
                                mDesktopBundle.putBoolean("PARAM_IS_KVM", true);
                                mIsForward = true;
                                isFromFunction = false;
                                get_vga_status = true;
                                if (isAdLoadingPopShow()) {
                                    if (vga_status == 0) {
                                        mHandler.sendEmptyMessage(10002);
                                    }
                                }
                            }
                        };
                        mDesktopJni.addOnKvmQueryPerpheralResListener(onKvmQueryPerpheralResListener);
                        mDesktopJni.kvmQueryPerpheral();
                    }
                };
                mDesktopJni.addOnEnumUserListener(onEnumUserListener);
            }

            // Sound is turned off only when the device is not on Wi-Fi and the matching config
            // option is on.
            if (!NetWorkUtil.isUsingWifi(getActivity())
                    && getConfig().IsAutoDisableSoundIfNoWifi()) {
                getConfig().SetWithSound(0);
            }
            switchLoading(true);
            updateText(getString(R.string.CONNECT_REMOTE_DESKTOP));
            // Control mode is set before ConnectPlugin, so it already applies during the
            // connection.
            mDesktopJni.EnableControl(mControl);
            pluginParam = PluginConnectionUtils.getPluginParams(mHost, PluginName.DESKTOP.getName(), defaultP2PService);
            mDesktopJni.ConnectPlugin(pluginParam);
            // Stored only after ConnectPlugin, so until then mPluginJni may still point to an
            // earlier plugin.
            mPluginJni = mDesktopJni;
        }
    }

    private void ConnectRemoteCameraPlugin() {
        if (!NetWorkUtil.hasActiveNet(getActivity())) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        } else {
            // Unlike the desktop, cmd and SSH plugins, the camera plugin is a new instance on each
            // connect.
            RemoteCameraJni mCamJni = new RemoteCameraJni();
            mCamJni.removeAllConnectorListener();
            mCamJni.addConnectorListener(mEventListener);
            mCamJni.AddListener(null, mCameraListener);
            if (!NetWorkUtil.isUsingWifi(getActivity())
                    && getConfig().IsAutoDisableSoundIfNoWifi()) {
                getConfig().SetWithSound(0);
            }
            switchLoading(true);
            updateText(getString(R.string.REMOTE_CAMERA_CONNECTING));
            pluginParam = PluginConnectionUtils.getPluginParams(mHost, PluginName.CAMERA.getName(), defaultP2PService);
            mCamJni.ConnectPlugin(pluginParam);
            mPluginJni = mCamJni;
        }
    }

    private void ConnectRemoteFilePlugin() {
        if (!NetWorkUtil.hasActiveNet(getActivity())) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        } else {
            // The file plugin gets no feature listener; onStatusChanged status 3 alone signals
            // that it is ready.
            RemoteFileJni mFileJni = new RemoteFileJni(mActivity, mHost.getRemoteID());
            mFileJni.removeAllConnectorListener();
            mFileJni.addConnectorListener(mEventListener);
            switchLoading(true);
            updateText(R.string.hostlogin_file_connecting);
            pluginParam = PluginConnectionUtils.getPluginParams(mHost, PluginName.FILE.getName(), defaultP2PService);
            mFileJni.ConnectPlugin(pluginParam);
            mPluginJni = mFileJni;
        }
    }

    private void ConnectRemoteCmdPlugin() {
        if (!NetWorkUtil.hasActiveNet(getActivity())) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        } else {
            // Singleton, so all cmd listeners are cleared before this screen's listener is added.
            mCmdJni = CmdPluginJni.getInstance();
            mCmdJni.removeAllConnectorListener();
            mCmdJni.addConnectorListener(mEventListener);
            mCmdJni.removeAllRemoteCmdListener();
            mCmdJni.addRemoteCmdListener(mCmdListener);
            switchLoading(true);
            updateText(getString(R.string.cmd_connecting));
            pluginParam = PluginConnectionUtils.getPluginParams(mHost, PluginName.CMD.getName(), defaultP2PService);
            mCmdJni.ConnectPlugin(pluginParam);
            mPluginJni = mCmdJni;
        }
    }


    private void ConnectRemoteSSHPlugin() {
        if (!NetWorkUtil.hasActiveNet(getActivity())) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        } else {
            // Singleton as well; its listeners are replaced the same way.
            RemoteSSHJni mSSHJni = RemoteSSHJni.getInstance();
            mSSHJni.removeAllConnectorListener();
            mSSHJni.addConnectorListener(mEventListener);
            mSSHJni.removeAllListener();
            mSSHJni.addListener(mSSHListener);
            switchLoading(true);
            updateText(getString(R.string.ssh_connecting));
            pluginParam = PluginConnectionUtils.getPluginParams(mHost, PluginName.SSH.getName(), defaultP2PService);
            mSSHJni.ConnectPlugin(pluginParam);
            mPluginJni = mSSHJni;
        }
    }

    /**
     * Sends the restart through a direct session when PluginConnectionUtils.isDirectLogin says so,
     * or through the host otherwise, then returns to the host list at once without waiting for a
     * reply.
     */
    private void restartRemoteHost() {
        updateText(getString(R.string.restart_sended));
        if (PluginConnectionUtils.isDirectLogin(mHost)) {
            mHost.directRestart(mHost.getLocalIp(),
                    mHost.getTcpPort(), mHost.getDiscoveryIp(), mHost.getDirectSession(mHost.getLocalIp(),
                            mHost.getTcpPort()));
        } else {
            if (mHost.getLoginStep() == Host.LoginStep.useDomain) {
                mHost.restart();
            } else {
                mHost.restart();
            }
        }
        backFragment(HostListUI.class, null);
    }

    /**
     * Same flow as restartRemoteHost, sending shutdown instead.
     */
    private void shutdownRemoteHost() {
        updateText(getString(R.string.shutdown_sended));
        if (PluginConnectionUtils.isDirectLogin(mHost)) {
            mHost.directShutdown(mHost.getLocalIp(),
                    mHost.getTcpPort(), mHost.getDiscoveryIp(), mHost.getDirectSession(mHost.getLocalIp(),
                            mHost.getTcpPort()));
        } else {
            if (mHost.getLoginStep() == Host.LoginStep.useDomain) {
                mHost.shutdown();
            } else {
                mHost.shutdown();
            }
        }
        backFragment(HostListUI.class, null);
    }

    private void NoCameraJumpBack() {
        // Marks the next confirmation as the no-camera case, so onDialogClick leaves the screen.
        mDialogType = 0x01;
        showDialogConfirm(R.string.REMOTE_CAMERA_NO_CAMERA);
        if (isAdLoadingPopShow()) {
            mAdLoadingPop.dismiss();
        }
    }

    @Override
    protected boolean onDialogClick(int dialogId, int which) {
        boolean handled = true;
        // Dialog 1002 with type 0x01 (no camera) leaves the screen; with type 0x02 (plugin status
        // 4) it cancels the login and closes the popup. Anything else goes to the base class.
        if (1002 == dialogId && mDialogType == 0x01) {
            onBackPressed();
        } else if (1002 == dialogId && mDialogType == 0x02) {
            if (isAdLoadingPopShow()) {
                abortLogin();
                if (mHost.isNoPwdRequired()) {
                    backFragment();
                }
                mAdLoadingPop.dismiss();
            }
        } else {
            handled = super.onDialogClick(dialogId, which);
        }
        return handled;
    }

    /**
     * Unregisters this screen's listeners from the plugin before cancelling it, so callbacks from
     * the cancelled connection no longer reach this fragment.
     */
    private void cancelPlugin() {
        mIsForward = false;
        if (null != mPluginJni) {
            mPluginJni.removeConnectorListener(mEventListener);
            if (mPluginJni instanceof RemoteDesktopJni) {
                ((RemoteDesktopJni) mPluginJni).removeRemoteDesktopListener(mDesktopListener);
            } else if (mPluginJni instanceof RemoteCameraJni) {
                ((RemoteCameraJni) mPluginJni).RemoveListener(null, mCameraListener);
            } else if (mPluginJni instanceof RemoteFileJni) {

            } else if (mPluginJni instanceof CmdPluginJni) {
                ((CmdPluginJni) mPluginJni).removeRemoteCmdListener(mCmdListener);
            } else if (mPluginJni instanceof RemoteSSHJni) {
                ((RemoteSSHJni) mPluginJni).removeListener(mSSHListener);
            }

            // Captured in a final local so the cancel runs on the plugin of this moment even if
            // mPluginJni is reassigned later; CancelPlugin runs on a new thread, off the calling
            // thread.
            final JavaPlugin plugin = mPluginJni;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    plugin.CancelPlugin();
                }
            }).start();
        }
    }

    /**
     * True from a login click until abortLogin or a failed logon; dispatchTouchEvent and
     * onBackPressed read it.
     */
    private boolean mLoading;

    /**
     * Records the flag and, for the current form, makes the content view visible and sets the
     * button label to Login.
     */
    private void switchLoading(boolean loading) {
        mLoading = loading;

        View current = getCurrentView();
        if (null != current) {
            View content = current.findViewById(R.id.hostlogin_content_view);
            TextView login = (TextView) current.findViewById(R.id.hostlogon_login_button);

            content.setVisibility(View.VISIBLE);
            login.setText(R.string.Login);
        }
    }

    private boolean isLoading() {
        return mLoading;
    }

    /**
     * Returns null while mLogType is neither 0 nor 1, and switchLoading then skips the view
     * changes.
     */
    private View getCurrentView() {
        View current = null;
        if (mLogType == 0) {
            current = windowsLogin;
        } else if (1 == mLogType) {
            current = passwordLogin;
        }
        return current;
    }

    private void updateText(int res) {
        updateText(getString(res));
    }

    private void updateText(String res) {
        // Text is not replaced while the popup shows an error, so later status updates cannot
        // overwrite the failure message.
        if (null != mAdLoadingPop && !mAdLoadingPop.isErrorLoading()) {
            mAdLoadingPop.updateShowText(res);
        }
    }

    /**
     * Order matters: the flags are cleared first, then the logon listener is removed so a late
     * onNotifyState is dropped, then the plugin is cancelled and the P2P request disposed.
     */
    private void abortLogin() {
        mCancelOperation = true;
        isConnected = false;
        switchLoading(false);
        mHost.removeOnLogonListener(mEventListener);
        cancelPlugin();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Window coordinates of the login button, refreshed on each touch-down and read by
     * isShouldHideInput.
     */
    private int login_top, login_left, login_bottom, login_right;

    /**
     * While loading, a touch-down outside the login button is consumed without being dispatched,
     * so only the button, which cancels the login, responds. Otherwise the button's bounds are
     * cached, and on the password form the keyboard is hidden when the touch is outside both the
     * focused field and the button.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = true;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mLoading && login != null) {
                boolean isInFrame = UIUtils.isInFrame(login, ev.getRawX(), ev.getRawY());
                if (!isInFrame) {
                    return handled;
                }
            }
            View v = getActivity().getCurrentFocus();
            int[] location = {0, 0};
            if (login != null) {
                login.getLocationInWindow(location);
                login_left = location[0];
                login_top = location[1];
                login_bottom = login_top + login.getHeight();
                login_right = login_left + login.getWidth();
                if (isShouldHideInput(v, ev) &&
                        (mLogType == 1)) {
                    hideSoftInput();
                }
            }
        }
        handled = super.dispatchTouchEvent(ev);
        return handled;
    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its rectangle and
     * outside the cached button rectangle. Edges count as outside: for a field with left 40 and
     * width 200, x = 240 already counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean shouldHide = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if ((event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
                    || (event.getX() > login_left && event.getX() < login_right && event.getY() > login_top && event
                    .getY() < login_bottom)) {
                // 点击EditText的事件。
            } else {
                shouldHide = true;
            }
        }
        return shouldHide;
    }

    /**
     * Always consumes the back press: it cancels any login in progress and hides the keyboard
     * before going back. For a no-password host with the popup showing, backFragment runs twice.
     */
    @Override
    public boolean onBackPressed() {
        if (isAdLoadingPopShow()) {
            abortLogin();
            mAdLoadingPop.dismiss();
            if (mHost.isNoPwdRequired()) {
                backFragment();
            }
        }
        if (isLoading()) {
            abortLogin();
        }
        hideSoftInput();
        backFragment();
        return true;
    }

    /**
     * This visibility check is the guard used by most callbacks to decide whether a login is still
     * in progress.
     */
    private boolean isAdLoadingPopShow() {
        return mAdLoadingPop != null && mAdLoadingPop.isShowing();
    }

    @Override
    protected boolean onLeftClick() {
        // Logs the click, then goes back exactly as a back press would.
        mAnalyticsManager.sendClickEvent("主机登录", "点击", "返回");
        onBackPressed();
        return true;
    }

    /**
     * Cancels any login in progress, then flips the forms with a 3D rotation; the logged label
     * names the form that was showing before the flip.
     */
    @Override
    protected boolean onRightClick() {
        if (isLoading()) {
            abortLogin();
        }
        applyRotation(0, 90);
        if (mLogType == 1) {
            mAnalyticsManager.sendClickEvent("主机登录", "切换", "访问密码");
        } else {
            mAnalyticsManager.sendClickEvent("主机登录", "切换", "windows账号");
        }
        return true;
    }

    /**
     * Turns the container 0 to 90 degrees in 200 ms, swaps the forms at the end and runs their
     * set-up again, then turns -90 to 0 degrees in another 200 ms. Setting isSwitch first keeps
     * the rebuilt form from auto-submitting.
     */
    private void applyRotation(float start, float end) {
        isSwitch = true;
        // Find the center of the container
        final float centerX = mContainer.getWidth() / 2.0f;
        // The pivot is the container's current centre, taken once and used by both halves.
        final float centerY = mContainer.getHeight() / 2.0f;

        // Create a new 3d rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
                centerX, centerY, 100.0f, true);
        rotation.setDuration(200);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swap the login views once the first half of the rotation is done.
                if (mLogType == 1) {
                    // mLogType is flipped before the set-up runs, so getCurrentView and the login
                    // logic follow the form that is now visible.
                    mLogType = 0;
                    passwordLogin.setVisibility(View.GONE);
                    windowsLogin.setVisibility(View.VISIBLE);
                    initWindowView(windowsLogin);
                } else {
                    mLogType = 1;
                    windowsLogin.setVisibility(View.GONE);
                    passwordLogin.setVisibility(View.VISIBLE);
                    initCustomView(passwordLogin);
                }
                // Rotate the new view back into place.
                Rotate3dAnimation rotationAnimation = new Rotate3dAnimation(-90, 0, centerX,
                        centerY, 100.0f, false);
                rotationAnimation.setDuration(200);
                rotationAnimation.setInterpolator(new DecelerateInterpolator());
                mContainer.startAnimation(rotationAnimation);
            }

        });
        mContainer.startAnimation(rotation);
    }

    /**
     * Shows the single-password form and sets mLogType to 1.
     */
    private void showCustomLogon() {
        passwordLogin.setVisibility(View.VISIBLE);
        windowsLogin.setVisibility(View.GONE);
        mLogType = 1;
    }

    /**
     * Shows the account form and sets mLogType to 0.
     */
    private void showWinLogon() {
        passwordLogin.setVisibility(View.GONE);
        windowsLogin.setVisibility(View.VISIBLE);
        mLogType = 0;
    }

    /**
     * Tries cameras one at a time, starting at index 0; the first image size reported means a
     * camera is working and the login can finish.
     */
    class CameraListener extends CameraListenerAdapter {

        /**
         * Both stay -1 until the camera list arrives.
         */
        private int mCameraCount = -1;
        private int mCameraIndexConnecting = -1;

        @Override
        public boolean OnReceiveCameraList() {
            // Assumes mPluginJni is the camera plugin, which holds because only
            // ConnectRemoteCameraPlugin registers this listener.
            RemoteCameraJni mCamJni = (RemoteCameraJni) mPluginJni;
            mCameraCount = mCamJni.CameraCount();
            // A count of 0 or less sends the no-camera message through mHandler, so the dialog is
            // shown on the handler thread rather than the callback's thread.
            if (mCameraCount <= 0) {
                mHandler.sendEmptyMessage(MSG_NO_CAMERA_JUMP);
            } else {
                int index = 0;
                int id = mCamJni.GetCameraDeviceId(index);
                // A negative device id at index 0 starts no connection and sends no message.
                if (id >= 0) {
                    mCameraIndexConnecting = index;
                    boolean isConnect = mCamJni.ConnectCamera(id, 640, 480, 15);
                    if (!isConnect) {
                        mHandler.sendEmptyMessage(MSG_NO_CAMERA_JUMP);
                    }
                }
            }
            return false;
        }

        /**
         * Returns true for every notify type; only type 1 is acted on.
         */
        @Override
        public boolean OnOperation(int device_id, int notify_type) {
            RemoteCameraJni mCamJni = (RemoteCameraJni) mPluginJni;
            switch (notify_type) {
                case 1:
                    // Only a notify_type 1 for the device currently being tried moves on to the
                    // next index. Example with mCameraCount 3: a notify on index 0 tries 1, on 1
                    // tries 2, and on 2 stops. At the last index the no-camera message is sent
                    // only when mCancelOperation is not set.
                    int connectingId = mCamJni.GetCameraDeviceId(mCameraIndexConnecting);
                    if (connectingId == device_id) {
                        if (mCameraIndexConnecting >= mCameraCount - 1) {
                            if (!mCancelOperation) {
                                mHandler.sendEmptyMessage(MSG_NO_CAMERA_JUMP);
                            }
                        } else if (mCameraIndexConnecting < mCameraCount - 1) {
                            mCameraIndexConnecting++;
                            int id = mCamJni.GetCameraDeviceId(mCameraIndexConnecting);
                            if (id >= 0) {
                                mCamJni.ConnectCamera(id, 640, 480, 15);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            return true;
        }

        @Override
        public void OnImageSize(int width, int height) {
            super.OnImageSize(width, height);
            // Stores the image dimensions in the object map for the camera screen to read before
            // it is opened.
            getObjectMap().put("image_width", width);
            getObjectMap().put("image_height", height);
            ShowCameraUI();
            LogUtil.i(TAG, "onImageSize:" + width + "height :" + height);
        }

        /**
         * mIsForward keeps onDestroy from cancelling the plugin that the camera screen will use.
         */
        private void ShowCameraUI() {
            mIsForward = true;
            isFromFunction = false;
            if (isAdLoadingPopShow()) {
                mHandler.sendEmptyMessage(10002);
            }
        }
    }

    class DesktopListener extends RemoteDesktopListenerAdapter {

        /**
         * The first frame means the desktop is ready; while the popup is showing, each frame posts
         * 10002, and KVM hosts also need the peripheral result to have arrived.
         */
        @Override
        public void onNewFrame(int nError) {
            mIsForward = true;
            isFromFunction = false;
            if (isAdLoadingPopShow()) {
                if (mHost.isKVM()) {
                    if (get_vga_status) {
                        mHandler.sendEmptyMessage(10002);
                    }
                } else {
                    mHandler.sendEmptyMessage(10002);
                }
            }
        }

        /**
         * Only in control mode, when the user has turned off keep-original for this host (the
         * default is on) and the host version number is above 23968, is the best resolution from
         * the enumerated settings applied.
         */
        @Override
        public void OnScreenResolutionListReceived() {
            if (mControl) {
                boolean isKeepOrigin = SPUtils.getBoolean("isKeepOrigin_"
                        + mHost.getRemoteID(), true, getActivity());
                if (!isKeepOrigin && mHost.getSunloginVersionInt() > 23968) {
                    RemoteDesktopJni mDesktopJni = (RemoteDesktopJni) mPluginJni;
                    // EnumDisplaySetting fills this caller-sized array of 50 slots.
                    DSPSetting[] dspArray = new DSPSetting[50];
                    mDesktopJni.EnumDisplaySetting(dspArray);
                    DSPSetting bestDSPSetting = UIUtils.bestRemoteResolution(dspArray, mActivity);
                    mDesktopJni.ChangeDisplaySetting(bestDSPSetting.getWidth(),
                            bestDSPSetting.getHeight(), 0);
                }
            }
        }
    }

    class SSHListener extends SSHListenerAdapter {

        /**
         * Passes the plugin's IP and port to the SSH screen; mIsForward was already set by status
         * 3 in onStatusChanged.
         */
        @Override
        public void onPluginConnected(String ip, int port) {
            sshBundle = new Bundle();
            sshBundle.putString("bundle_ssh_ip", ip);
            sshBundle.putInt("bundle_ssh_port", port);
            getObjectMap().put(HOST_KEY, mHost);
            isFromFunction = false;
            if (isAdLoadingPopShow()) {
                mHandler.sendEmptyMessage(10002);
            }
        }
    }

    /**
     * One instance serves as the login button's click handler, the Host logon listener and every
     * plugin's connector listener, so removing it from each source detaches the whole screen.
     */
    class EventListener implements View.OnClickListener, Host.ILogonHostListener,
            JavaPlugin.IConnectorListener {

        /**
         * The popup is shown before the loading check, so a second tap during loading cancels the
         * login and closes it again.
         */
        @Override
        public void onClick(View v) {
            mAdLoadingPop.show(mView);
            if (isLoading()) {
                abortLogin();
                mAdLoadingPop.dismiss();
            } else {
                mCancelOperation = false;
                switchLoading(true);
                // 关闭键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
                updateText(R.string.NET_CHECKING);

                boolean hasActive = NetWorkUtil.hasActiveNet(getActivity());
                if (hasActive) {
                    // Any pending run is removed first, so quick taps start only one logon, 500 ms
                    // after the last tap.
                    mMainHandler.removeCallbacks(mCheckNetToLogin);
                    mMainHandler.postDelayed(mCheckNetToLogin, 500);
                } else {
                    switchLoading(false);
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
                // Logs which form was used whether or not a network was found.
                loginType();
            }
        }

        private void loginType() {
            if (mLogType == 1) {
                mAnalyticsManager.sendClickEvent("主机登录", "点击", "访问密码登录");
            } else {
                mAnalyticsManager.sendClickEvent("主机登录", "点击", "windows账号登录");
            }
        }

        /**
         * Runs only while the popup is showing. On success it starts the plugin connection and
         * records the time; credentials are saved for remote or non-LAN hosts that need a
         * password, and local LAN hosts always save the account form.
         */
        @Override
        public void onNotifyState(Object object, boolean success, String strLastErr) {
            Host host = (Host) object;
            if (isAdLoadingPopShow()) {
                LogUtil.i(TAG, "onNotifyState");
                if (success) {
                    if (!mHost.isLan() && ((2 == mServiceId) || (1 == mServiceId))) {
                        //远程主机登录时，访问远程主机的功能，先请求P2P服务器信息
                        loadP2PService();
                    } else {
                        connectService();
                    }

                    String hostId = host.getRemoteID();
                    Config config = getConfig();
                    config.setHostHistoricalTime(hostId);
                    if (!mHost.isLan() || mHost.IsRemote()) {
                        if (!mHost.isNoPwdRequired()) {
                            if (mLogType == 0) {
                                saveWindowToConfig();
                            } else if (1 == mLogType) {
                                saveCustomToConfig();
                            }
                        }
                    } else {
                        saveWindowToConfig();
                    }

                } else {
                    // On failure the form comes back; for a no-password host the first failure
                    // shows no dialog, reveals the switch button, and sets noPassword so neither
                    // form auto-submits afterwards.
                    mContainer.setVisibility(View.VISIBLE);
                    isFromFunction = false;
                    switchLoading(false);
                    if (noPassword || !mHost.isNoPwdRequired()) {
                        String notice = Status2String.loginError(getActivity(),
                                strLastErr);
                        showDialogConfirm(notice);
                    }
                    if (mHost.isNoPwdRequired()) {
                        View view = mView.findViewById(R.id.g_headtitle_right_button);
                        view.setVisibility(View.VISIBLE);
                        noPassword = true;
                        if (1 == mLogType) {
                            showCustomLogon();
                            initCustomView(passwordLogin);
                        } else {
                            showWinLogon();
                            initWindowView(windowsLogin);
                        }
                    }
                    mAdLoadingPop.dismiss();
                }
            }
        }

        @Override
        public void onStatusChanged(int nStatus, int nError) {
            LogUtil.i(TAG, "onStatusChanged");
            if (isAdLoadingPopShow()) {
                // Status 4 ends the attempt: CNTS.CONNECTED_LIMIT shows a dialog, and any other
                // error shows the popup's resend view.
                if (4 == nStatus) {
                    mDialogType = 0x02;
                    abortLogin();
                    if (nError == CNTS.CONNECTED_LIMIT) {
                        showDialogConfirm(R.string.RemoteConnectFail,
                                R.string.host_channel_limit_message);
                    } else {
                        mAdLoadingPop.showReSendView();
                    }
                }
                if (3 == nStatus) {
                    isConnected = true;
                }
                if ((2 == mServiceId)
                        || (1 == mServiceId)) {
                    // Once connected, other statuses leave the text unchanged; status 3 itself
                    // still updates it.
                    if (isConnected && 3 != nStatus) {

                    } else {
                        updateText(Status2String.getRemoteDesktopCNTS(mActivity,
                                nStatus));
                    }
                } else if (3 == mServiceId) {
                    if (isConnected && 3 != nStatus) {

                    } else {
                        updateText(Status2String.getRemoteCameraCNTS(mActivity,
                                nStatus));
                    }
                } else if (4 == mServiceId) {
                    // The file plugin is ready at status 3 and is handed over under "filejni",
                    // since no other listener reports readiness for it.
                    if (3 == nStatus) {
                        mIsForward = true;
                        getObjectMap().put("filejni", mPluginJni);
                        getObjectMap().put(HOST_KEY, mHost);
                        isFromFunction = false;
                        if (isAdLoadingPopShow()) {
                            mHandler.sendEmptyMessage(10002);
                        }
                    } else {
                        updateText(Status2String.getRemoteFileCNTS(mActivity, nStatus));
                    }
                } else if (9 == mServiceId) {
                    updateText(Status2String.getStatusString(nStatus, mActivity));
                    if (3 == nStatus) {
                        mIsForward = true;
                        getObjectMap().put(HOST_KEY, mHost);
                        isFromFunction = false;
                        if (isAdLoadingPopShow()) {
                            mHandler.sendEmptyMessage(10002);
                        }
                    }
                } else if (10 == mServiceId) {
                    // For SSH, status 3 only marks the plugin for forwarding; the screen switch
                    // waits for SSHListener.onPluginConnected.
                    updateText(Status2String.getStatusString(nStatus, getActivity()));
                    if (3 == nStatus) {
                        mIsForward = true;
                    }
                }
            }
        }
    }

    /**
     * Detaches the logon listener; a no-password login still in progress leaves the screen when it
     * is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
        mHost.removeOnLogonListener(mEventListener);
        if (mHost.isNoPwdRequired() && isFromFunction) {
            onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSoftInput();
        // 竖屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Checks the network again after the delay, then logs on with the fields of the visible form;
     * the password form sends an empty user name.
     */
    private Runnable mCheckNetToLogin = new Runnable() {

        @Override
        public void run() {

            boolean hasActive = NetWorkUtil.hasActiveNet(getActivity());
            if (hasActive) {
                String s = getActivity().getString(R.string.CONNECT_SERVER);
                updateText(s);
                String sUserName = "";
                String sUserPwd = "";
                if (mLogType == 0) {
                    View view = windowsLogin;
                    TextView tv = (TextView) view.findViewById(R.id.window_account);
                    sUserName = tv.getText().toString();
                    tv = (TextView) view.findViewById(R.id.window_password);
                    sUserPwd = tv.getText().toString();
                } else if (1 == mLogType) {
                    TextView tv = (TextView) passwordLogin
                            .findViewById(R.id.hostlogin_content_view);
                    sUserPwd = tv.getText().toString();
                }

                // LAN-control hosts log on directly by local IP, TCP port and discovery IP; all
                // others go through Host.logon.
                if (mHost.IsLanControl()) {
                    mHost.directLogon(sUserName, sUserPwd, mHost.getLocalIp(),
                            mHost.getTcpPort(), mHost.getDiscoveryIp(), mEventListener);
                } else {
                    mHost.logon(sUserName, sUserPwd, mEventListener);
                }
            }else {
                // Uses id 1002, the same id onDialogClick checks, so confirming this dialog is
                // handled according to the current mDialogType.
                showDialog(MSG_NO_CAMERA_JUMP, null);
            }
        }
    };

    /**
     * Disposes the P2P request, unregisters the KVM listeners, and detaches this screen's
     * listeners from the plugin; the progress popup is dismissed 300 ms later through mHandler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (onKvmQueryPerpheralResListener != null && mDesktopJni != null) {
            mDesktopJni.removeOnKvmQueryPerpheralResListener(onKvmQueryPerpheralResListener);
        }
        if (onEnumUserListener != null && mDesktopJni != null) {
            mDesktopJni.removeOnEnumUserListener(onEnumUserListener);
        }
        if (null != mPluginJni) {
            mPluginJni.removeConnectorListener(mEventListener);
            if (mPluginJni instanceof RemoteDesktopJni) {
                ((RemoteDesktopJni) mPluginJni).removeRemoteDesktopListener(mDesktopListener);
            } else if (mPluginJni instanceof RemoteCameraJni) {
                ((RemoteCameraJni) mPluginJni).RemoveListener(null, mCameraListener);
            } else if (mPluginJni instanceof RemoteFileJni) {

            } else if (mPluginJni instanceof CmdPluginJni) {
                ((CmdPluginJni) mPluginJni).removeRemoteCmdListener(mCmdListener);
            } else if (mPluginJni instanceof RemoteSSHJni) {
                ((RemoteSSHJni) mPluginJni).removeListener(mSSHListener);
            }

            // When a feature screen is taking over the connection, the plugin is left running;
            // otherwise it is cancelled on a new thread.
            if (!mIsForward) {
                final JavaPlugin plugin = mPluginJni;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        plugin.CancelPlugin();
                    }
                }).start();
            }

            //桌面需要跳转到下一个界面
            if (!(mPluginJni instanceof RemoteDesktopJni)) {
                // Only the desktop plugin reference is kept after destruction; every other one is
                // cleared.
                mPluginJni = null;
            }

        }

        // Cleared last, after it has been removed from the camera plugin.
        if (null != mCameraListener) {
            mCameraListener = null;
        }

        if (isAdLoadingPopShow()) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mAdLoadingPop.dismiss();
                }
            }, 300);
        }
    }

}
