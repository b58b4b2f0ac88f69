package com.brivatia.sunlogin.ui.hostloginui;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.base.BaseWebView;
import com.brivatia.sunlogin.bean.ManMachineAuthBean;
import com.brivatia.sunlogin.bean.RemoteAddrInfo;
import com.brivatia.sunlogin.bean.ServiceUsed;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.plugin.SSHAddress;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.dialog.ManMachineAuthWebDialog;
import com.brivatia.sunlogin.entity.Config;
import com.brivatia.sunlogin.hostmanager.HostManagerUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.more.ChannelManagerUI;
import com.brivatia.sunlogin.ui.remote.RemoteAndroidUI;
import com.brivatia.sunlogin.ui.remote.RemoteCmdUI;
import com.brivatia.sunlogin.ui.remote.RemoteFileUI;
import remotefile.RemoteSshFragment;
import com.brivatia.sunlogin.ui.remotecamera.RemoteAndroidCameraUI;
import com.brivatia.sunlogin.ui.remotecamera.RemoteCameraEnjoyUI;
import com.brivatia.sunlogin.ui.remotecamera.RemoteCameraUI;
import com.brivatia.sunlogin.util.AccountServiceUtils;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.DeviceHelper;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PayInfoUtils;
import com.brivatia.sunlogin.util.RemoteTipsUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.EnterpriseFunctionUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.brivatia.sunlogin.widget.Rotate3dAnimation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class HostLoginUIView extends BaseMVPFragmentUI<HostLoginUIContract.IHostLoginUIView, HostLoginUIPresenter> implements HostLoginUIContract.IHostLoginUIView, LoadingDialog.OnTimeoutListener {
    private static final String TAG = HostLoginUIView.class.getSimpleName();
    /**
     * -1 until a form is shown, 0 after showWindowView (account plus password), 1 after
     * showCustomView (password only); it decides which button the IME "done" action clicks, which
     * fields onClick reads, what saveConfig persists and which field the touch check uses.
     */
    private int mLoginType = -1;//当前登录方式
    /**
     * Read once in onCreate; 6 means restart and 5 shutdown (local loading dialog), 1 and 15 mean
     * control (see isControl); it is passed unchanged to every presenter login request.
     */
    private int mServiceId;//服务码
    private boolean isUseTrial = false;//试用开关
    /**
     * userName and password hold the values last submitted, not the live field text; sendResend
     * and the verification retry send them again, and saveWindowToConfig/saveCustomToConfig
     * persist them after success. The password-only path always leaves userName empty.
     */
    private String userName = "";//windows 登陆账号
    private String password = "";//windows 登陆密码

    /**
     * 控制登录开关
     */
    private boolean mControl;

    /**
     * One listener instance serves both login buttons and branches on mLoginType when clicked.
     */
    private EventListener mEventListener = new EventListener();
    private String remoteId;
    private RemoteDevice mHost;
    private View mView;
    private EditText et_account;
    private EditText hostLogonPassword;
    private String platform = "";
    /**
     * Key in the shared object map under which loginDesktop and loginCamera store the presenter's
     * plugin parameter factory.
     */
    public static final String PLUGIN_PARAMS_FACTORY = "PLUGIN_PARAMS_FACTORY";
    public static final String USB_STATUS = "usb_status";
    public static final String VGA_STATUS = "vga_status";
    public static final String DEFAULT_P2P_SERVICE_INFO = "default_p2p_service_info";
    private KeyBoardResolverHeightLinearLayout mContainer;
    /**
     * isInitWindow and isInitConstom let each form's views be set up only once, even when the user
     * switches back and forth; the first form set up is also the one whose field gets the keyboard
     * height listener.
     */
    private boolean isInitWindow;
    private boolean isInitConstom;
    /**
     * Becomes true on the first manual switch and stays true, so a form that is set up after a
     * switch never logs in automatically with saved credentials.
     */
    private boolean isSwitch;
    private Button windowLogin;
    private Button customLogin;
    private LoadingDialog mLoadingDialog;
    /**
     * Set by the file, command, SSH and camera logins, which leave this screen while the main
     * activity's login popup is still up; onDestroy then hides that popup after a short delay.
     */
    private boolean isDelayHideLoading; //是否延迟关闭登陆加载窗口
    /**
     * 1 = no-camera notice, 2 = login limit notice, 3 = shutdown done, 4 = restart done;
     * onDialogClick reads it for event 1002 to pick the follow-up action.
     */
    private int mDialogType; //当前弹窗类型
    private View windowsLogin;
    private View passwordLogin;
    private TextView.OnEditorActionListener onEditorActionListener;
    /**
     * Created lazily by both setKvmStatus and loginDesktop, so KVM status keys stored first are
     * kept and travel with the desktop launch arguments.
     */
    private Bundle mDesktopBundle;


    /**
     * The fragment must be created with an arguments Bundle, otherwise getArguments() returns null
     * and the reads below throw; the service code is read before mControl because mControl is
     * derived from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //关闭 sdk 对屏幕设置进行更改
        UIUtils.setWindowManagerUnChange(getActivity());
        super.onCreate(savedInstanceState);
        mServiceId = getArguments().getInt("KEY_SERVICE_ID");
        mControl = isControl(mServiceId);
        remoteId = getArguments().getString("KEY_REMOTE_ID");
        isUseTrial = getArguments().getBoolean("KEY_IS_USE_TRIAL");
        // Every later method dereferences mHost, so the remote id must be present in
        // RemoteDeviceStore when this screen opens.
        mHost = RemoteDeviceStore.getRemoteDevice(remoteId);
        getAnalyticsManager().sendAppView("主机登录");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is recreated (for example on
        // return from the back stack) the same view comes back and initView, including the
        // presenter's login type request, does not run again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.hostlogin_ui, container, false);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        // The keyboard flag is reset each time the view is built; the adapter status is then
        // initialized only for control services and for service code 2.
        BluetoothUtils.isConnectedBluetoothKeyboard = false;
        if (isControl(mServiceId) || 2 == mServiceId) {   //控制 远程配置开启蓝牙监听
            BluetoothUtils.initBluetoothAdapterStatus(getActivity());
        }
        TextView tv_account = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
        String name = RemoteDeviceUtils.getName(mHost);
        tv_account.setText(TextUtils.isEmpty(name) ? getString(R.string.ACCOUNT_LOGIN) : name);
        mContainer = (KeyBoardResolverHeightLinearLayout) view.findViewById(R.id.customlogin_container);
        windowsLogin = view.findViewById(R.id.layout_window_login);
        passwordLogin = view.findViewById(R.id.layout_fast_code_password_login);
        // Cloud desktops cannot switch login mode, so the title bar switch button and the
        // custom-login tip are removed.
        if (RemoteDeviceUtils.isCloudDesktop(mHost)) {
            hideChangeLoginTypeView();
            view.findViewById(R.id.tv_custom_login_tip).setVisibility(View.GONE);
        }
        // Pressing "done" on either password field is the same as tapping the login button of the
        // form shown now; returning true consumes the action, and any other action falls through
        // to the default IME handling.
        onEditorActionListener = (v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (mLoginType == 0) {
                    windowLogin.performClick();
                } else {
                    customLogin.performClick();
                }
                return true;
            }
            return false;
        };

        // Only restart and shutdown get a LoadingDialog; for other services mLoadingDialog stays
        // null, which is why showLoadingDialog and dismissLoadingDialog check for null.
        if (isRestart() || isShutDown()) {
            initLoadingDialog();
        }
        getMainActivity().generationManagerUtils();
        // The form is not built here; the contract callbacks initWindowView/showWindowView or
        // initCustomView/showCustomView set up and reveal the chosen one.
        presenter.getLoginType(mHost,getActivity());
    }

    /**
     * 初始化重启加载视图
     */
    private void initLoadingDialog() {
        mLoadingDialog = new LoadingDialog(getActivity());
        // 30 * 1000 = 30000 ms; when that time passes, onTimeOut shows a timeout toast.
        mLoadingDialog.setTimeOut(30 * 1000);
        mLoadingDialog.setOnTimeoutListener(this);
        mLoadingDialog.setTips(isRestart() ? R.string.restarting : R.string.shutdonwing);
    }


    /**
     * isRestart and isShutDown are the single place where codes 6 and 5 are mapped, and every
     * loading-related branch in this class goes through them.
     */
    private boolean isRestart() {
        return mServiceId == 6;
    }

    private boolean isShutDown() {
        return mServiceId == 5;
    }

    @Override
    public void showToastMessage(int resid) {
        showSingleToast(resid);
    }

    @Override
    public void showToastMessage(String message) {
        showSingleToast(message);
    }

    /**
     * Restart and shutdown show the local dialog, and all other services use the main activity's
     * login popup; hideLoadingView and isAdLoadingPopShow branch in the same way, so these three
     * must stay consistent.
     */
    @Override
    public void showLoadingView() {
        if (isRestart() || isShutDown()) {
            showLoadingDialog();
        } else {
            getMainActivity().showLoginPopup();
        }
    }

    private void showLoadingDialog() {
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Aborts through abortLogin, which leaves the screen only for hosts that need no password or
     * when isLoginType is true, and then resets the main activity's status text to the "connecting
     * to server" string.
     */
    @Override
    public void cancelLoadingPopup(boolean isLoginType) {
        abortLogin(isLoginType);
        updateText(getString(R.string.CONNECT_SERVER));

    }

    @Override
    public void sendResend() {
        // Resends the last stored credentials rather than reading the form again, so the form may
        // be edited in the meantime without changing the retry.
        presenter.loginAddress(userName, password, mHost, mServiceId, getActivity(), getUserName());
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public void hideLoadingView() {
        if (isShutDown() || isRestart()) {
            dismissLoadingDialog();
        } else {
            getMainActivity().dismissLoading();

        }
    }

    @Override
    public HostLoginUIPresenter createPresenter() {
        return new HostLoginUIPresenter();
    }


    @Override
    public void showWindowView() {
        // Reveals the container, swaps which form is visible and sets mLoginType to 0;
        // initWindowView must already have run, or the form's fields are never bound.
        mContainer.setVisibility(View.VISIBLE);
        windowsLogin.setVisibility(View.VISIBLE);
        passwordLogin.setVisibility(View.GONE);
        mLoginType = 0;

    }

    @Override
    public void hideChangeLoginTypeView() {
        mView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);
    }

    @Override
    public void initWindowView() {
        isInitWindow = true;
        // Saved credentials are looked up by the remoteId argument, while initCustomView uses
        // RemoteDeviceUtils.getRemoteId(mHost) as its key.
        String pswd = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.PSWD);
        String m_account = getConfig().GetHostInfo(remoteId, Config.ACCOUNTFIELD.NAME);
        EditText window_password;
        et_account = (EditText) windowsLogin.findViewById(R.id.window_account);
        window_password = (EditText) windowsLogin.findViewById(R.id.window_password);
        // The platform label fills the username and password hints; any host that is neither Linux
        // nor Mac is labelled Windows.
        if (RemoteDeviceUtils.isLinux(mHost)) {
            platform = "Linux";
        } else if (RemoteDeviceUtils.isMac(mHost)) {
            platform = "macOS";
        } else {
            platform = "Windows";
        }
        if (!TextUtils.isEmpty(platform)) {
            et_account.setHint(getString(R.string.custom_login_windows__username, platform));
            window_password.setHint(getString(R.string.custom_login_windows_password, platform));
        }
        ImageView m_img = (ImageView) windowsLogin.findViewById(R.id.window_login_system_logo);
        UIUtils.setPasswordStatus(window_password);
        m_img.setImageResource(presenter.getPlatformInfo(mHost, getActivity()).getLogoResource());
        windowLogin = (Button) windowsLogin.findViewById(R.id.hostlogon_login_button);
        windowLogin.setOnClickListener(mEventListener);
        window_password.setOnEditorActionListener(onEditorActionListener);
        window_password.setText(pswd);
        et_account.setText(m_account);
        // Auto-login needs all of these: the saved window-login flag, a non-blank trimmed account,
        // a non-empty password, a host that is not in no-password mode, and no manual switch so
        // far. performClick goes through the same validation and network check as a real tap.
        if (getConfig().getWindowFlag(remoteId) && !"".equals(et_account.getText().toString().trim()) && !"".equals(window_password.getText().toString()) && !presenter.isNoPassword() && !isSwitch) {
            windowLogin.performClick();
        }

        // Only the first form that is set up registers its field with the container's keyboard
        // height listener; a later form does not replace it.
        if (!isInitConstom) {
            mContainer.setOnKeyProviderHeightChange(getActivity(), et_account);
        }

    }


    @Override
    public void showCustomView() {
        // Mirror of showWindowView for the password-only form; mLoginType becomes 1.
        mContainer.setVisibility(View.VISIBLE);
        windowsLogin.setVisibility(View.GONE);
        passwordLogin.setVisibility(View.VISIBLE);
        mLoginType = 1;
    }

    @Override
    public void initCustomView() {
        isInitConstom = true;
        // The stored custom password is keyed by the host's own remote id, the same key
        // saveCustomToConfig writes.
        String custom_remoteId = RemoteDeviceUtils.getRemoteId(mHost);
        String pswd = getConfig().GetHostInfo(custom_remoteId, Config.ACCOUNTFIELD.CUSTOMPSWD);
        customLogin = (Button) passwordLogin.findViewById(R.id.hostlogon_login_button);
        customLogin.setOnClickListener(mEventListener);
        hostLogonPassword = (EditText) passwordLogin.findViewById(R.id.hostlogin_content_view);
        UIUtils.setPasswordStatus(hostLogonPassword);
        hostLogonPassword.setOnEditorActionListener(onEditorActionListener);
        hostLogonPassword.setText(pswd);
        // Auto-login here needs the saved custom flag, a non-empty stored password, a host not in
        // no-password mode and no earlier manual switch.
        if (getConfig().getCustomFlag(custom_remoteId) && !TextUtils.isEmpty(hostLogonPassword.getText()) && !presenter.isNoPassword() && !isSwitch) {
            customLogin.performClick();
        }

        if (!isInitWindow) {
            mContainer.setOnKeyProviderHeightChange(getActivity(), hostLogonPassword);
        }

    }

    @Override
    protected boolean onRightClick() {
        // The right title button switches forms with a 0 to 90 degree turn; the second half of the
        // animation finishes the switch. Returning true marks the click as handled.
        applyRotation(0, 90);
        return true;
    }

    /**
     * Setup a new 3D rotation on the container view.
     *
     * @param start the start angle at which the rotation must begin
     * @param end   the end angle of the rotation
     */
    private void applyRotation(float start, final float end) {
        // Marks the switch as manual before anything else, so a form set up during the animation
        // callback will not log in automatically.
        isSwitch = true;
        // Find the center of the container
        final float centerX = mContainer.getWidth() / 2.0f;
        // The pivot is the container's centre; for a 400 x 600 px container it is (200, 300), and
        // both halves of the animation use this same point.
        final float centerY = mContainer.getHeight() / 2.0f;
        hideSoftInput();

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 100.0f, true);
        // The first half turns from start to end in 200 ms while accelerating; the form is swapped
        // only when it ends, at 90 degrees, where the container is edge-on.
        rotation.setDuration(200);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // mLoginType still holds the old mode here: 1 switches to the window form and
                // anything else to the custom form, and each is set up the first time it is
                // needed.
                if (mLoginType == 1) {
                    if (!isInitWindow) {
                        initWindowView();
                    }
                    showWindowView();
                } else {
                    if (!isInitConstom) {
                        initCustomView();
                    }
                    showCustomView();
                }
                // Runs after the show call, so mLoginType already holds the new mode and the event
                // names the form just switched to.
                StatisticUtil.onEvent(getActivity(), mLoginType == 0 ? "_host_login_switch_window" : "_host_login_switch_custom");
                // The second half turns from -90 back to 0 in 200 ms while decelerating, so the
                // new form rotates into view from the opposite edge.
                Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 100.0f, false);
                rotation.setDuration(200);
                rotation.setInterpolator(new DecelerateInterpolator());
                mContainer.startAnimation(rotation);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        mContainer.startAnimation(rotation);
    }

    @Override
    public void initNoPassword() {
        // Without an active network only a confirm dialog is shown and no request is made.
        if (NetWorkUtil.hasActiveNet(getActivity())) {
            // INVISIBLE keeps the layout space while hiding both forms, because the user does not
            // type anything in this mode.
            mContainer.setVisibility(View.INVISIBLE);
            String deviceId = RemoteDeviceUtils.getRemoteAddrHost(mHost);
            userName = "";
            // No-password hosts log in with an empty user name and the default password that the
            // host manager returns for the host's address; these values then become the stored
            // credentials used by sendResend.
            password = HostManagerUtils.getInstance().getHostManager().getDefaultPassword(deviceId);
            presenter.loginAddress(userName, password, mHost, mServiceId, getActivity(), getUserName());
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
    }

    @Override
    public void setKvmStatus(int usbStatus, int vgaStatus) {
        // The presenter reports KVM USB and VGA state here; the values wait in mDesktopBundle
        // until loginDesktop adds its own keys and launches.
        if (mDesktopBundle == null) {
            mDesktopBundle = new Bundle();
        }
        mDesktopBundle.putInt(USB_STATUS, usbStatus);
        mDesktopBundle.putInt(VGA_STATUS, vgaStatus);
        mDesktopBundle.putBoolean("PARAM_IS_KVM_TWO", RemoteDeviceUtils.isKvmVersion2(mHost));
        mDesktopBundle.putBoolean("PARAM_IS_KVM", true);
    }

    @Override
    public void showConfirmDialog(int resid) {
        showDialogConfirm(resid);
    }

    @Override
    public void showConfirmDialog(String resid) {
        showDialogConfirm(resid);
    }


    /**
     * 登录远程桌面
     *
     * @param baseModule 无效字段
     */
    @Override
    public void loginDesktop(JavaPlugin baseModule, RemoteAddrInfo defaultAddrInfo, int remoteDesktopPortIndex) {
        // The factory goes into the shared object map instead of the Bundle; the remaining launch
        // data is added to mDesktopBundle, so any KVM keys already stored by setKvmStatus are
        // kept.
        getObjectMap().put(PLUGIN_PARAMS_FACTORY, presenter.getPluginParamsFactory());
        if (mDesktopBundle == null) {
            mDesktopBundle = new Bundle();
        }
        mDesktopBundle.putParcelable(DEFAULT_P2P_SERVICE_INFO, defaultAddrInfo);
        mDesktopBundle.putBoolean("PARAM_IS_CONTROL", mControl);
        mDesktopBundle.putInt("REMOTE_DESKTOP_PLUGIN_INDEX", remoteDesktopPortIndex);
        mDesktopBundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
        // Switches the main activity's status text to the logging-in string before the next screen
        // opens.
        updateText(getString(R.string.CNTS_LOGIN));
        // Mobile hosts open the Android remote screen, which also receives the trial flag; other
        // hosts go through AccountServiceUtils with the KVM and Q5 flags.
        if (RemoteDeviceUtils.isMobileDevice(mHost)) {
            mDesktopBundle.putBoolean("KEY_IS_USE_TRIAL", isUseTrial);
            startFragment(RemoteAndroidUI.class, mDesktopBundle, true);
        } else {
            boolean isQ5 = RemoteDeviceUtils.isOrayQ5(mHost);
            mDesktopBundle.putBoolean("PARAM_IS_Q5", isQ5);
            AccountServiceUtils.getInstance().startRemoteDesktop(this, mDesktopBundle, RemoteDeviceUtils.isOrayKvm(mHost), isQ5, true);
        }
    }


    @Override
    public void updateText(String msg) {
        getMainActivity().updateText(msg);
    }


    /**
     * 进入远程文件
     */
    @Override
    public void loginFile(JavaPlugin javaPlugin) {
        // This screen is left while the main popup may still be visible, so onDestroy must hide it
        // after a delay.
        isDelayHideLoading = true;
        // The file plugin passes through the shared object map under "filejni", and the Bundle
        // carries only the remote id and trial flag.
        getObjectMap().put("filejni", javaPlugin);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", mHost.getRemoteId());
        bundle.putBoolean("KEY_IS_USE_TRIAL", isUseTrial);
        startFragment(RemoteFileUI.class, bundle, true);
    }

    /**
     * 登录远程命令
     */
    @Override
    public void loginCmd(JavaPlugin baseModule) {
        // Same launch pattern as loginFile, but no plugin is stored for the command screen.
        isDelayHideLoading = true;
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", mHost.getRemoteId());
        bundle.putBoolean("KEY_IS_USE_TRIAL", isUseTrial);
        startFragment(RemoteCmdUI.class, bundle, true);
    }


    /**
     * 进入远程ssh
     */
    @Override
    public void loginSSH(JavaPlugin baseModule, SSHAddress sshAddress) {
        // The SSH target's address and port come from sshAddress, which must be non-null.
        isDelayHideLoading = true;
        Bundle bundle = new Bundle();
        bundle.putString("bundle_ssh_ip", sshAddress.getIpAddr());
        bundle.putInt("bundle_ssh_port", sshAddress.getPort());
        bundle.putString("KEY_REMOTE_ID", mHost.getRemoteId());
        bundle.putBoolean("KEY_IS_USE_TRIAL", isUseTrial);
        startFragment(RemoteSshFragment.class, bundle, true);
    }

    /**
     * 主机关机
     */
    @Override
    public void loginShutdown() {
        // The dialog type has to be set before showDialog, because onDialogClick reads it when
        // event 1002 arrives. Both hide calls run: for shutdown, hideLoadingView already dismisses
        // the local dialog, and the second call only repeats that.
        mDialogType = 3;//关机
        hideLoadingView();
        dismissLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.Confirm));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.shutdown_success_tips));
        showDialog(1002, bundle);
    }

    /**
     * 主机重启
     */
    @Override
    public void loginRestart() {
        // Same flow as loginShutdown with type 4 and the restart text; confirming returns to the
        // host list in onDialogClick.
        mDialogType = 4;//重启
        hideLoadingView();
        dismissLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_BUTTON_CONFIRM_TEXT", getString(R.string.Confirm));
        bundle.putString("DIALOG_EXIT_CONTENT", getString(R.string.restart_success_tips));
        showDialog(1002, bundle);
    }

    /**
     * 登录远程视频，打开监控画面
     */
    @Override
    public void loginCamera(JavaPlugin javaPlugin, RemoteAddrInfo defaultAddrInfo, Point point) {
        // The stream size is passed as point.x and point.y under "image_width" and "image_height"
        // in the shared object map, along with the plugin and factory.
        isDelayHideLoading = true;
        getObjectMap().put("PARAM_KEY_CAMERA_JNI", javaPlugin);
        getObjectMap().put(PLUGIN_PARAMS_FACTORY, presenter.getPluginParamsFactory());
        getObjectMap().put("image_width", point.x);
        getObjectMap().put("image_height", point.y);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
        bundle.putParcelable(DEFAULT_P2P_SERVICE_INFO, defaultAddrInfo);//传递主机p2p登录
        bundle.putBoolean("KEY_IS_USE_TRIAL", isUseTrial);
        // Screen choice: mobile hosts first, then the game build flag in StoreManager, and
        // otherwise the desktop camera screen.
        if (RemoteDeviceUtils.isMobileDevice(mHost)) {//安卓手机远程摄像头界面
            startFragment(RemoteAndroidCameraUI.class, bundle, true);
        } else if (StoreManager.isGameVersion) {
            startFragment(RemoteCameraEnjoyUI.class, bundle, true);
        } else {
            startFragment(RemoteCameraUI.class, bundle, true);//显示电脑远程摄像头界面
        }
    }


    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // While a login is loading, Back only cancels it, and the screen stays open unless the
        // host needs no password; otherwise Back hides the keyboard and leaves. Returning true
        // means the event is always consumed here.
        if (isAdLoadingPopShow()) {
            //广告弹窗点击返回取消登录
            abortLogin(false);
        } else {
            hideSoftInput();
            backFragment();
        }
        return true;
    }

    private void abortLogin(boolean isLoginType) {
        // cancelLogin always runs; leaving the screen afterwards depends on the host needing no
        // password (there is no form to fall back to) or on the caller passing true.
        cancelLogin();
        if (RemoteDeviceUtils.isNoPwdRequired(mHost) || isLoginType) {
            backFragment();
        }
    }

    @Override
    public void saveConfig() {
        // Owners get the host added to the recent list on the server; credentials are saved
        // locally only for hosts that need a password, and only for mode 0 or 1, so mode -1 saves
        // nothing.
        if (RemoteDeviceUtils.isOwner(mHost)) {
            RequestServerUtils.addRecentInfo(getUserName(), getPassword(), "remoteid", RemoteDeviceUtils.getRemoteId(mHost));
        }
        if (!RemoteDeviceUtils.isNoPwdRequired(mHost)) {
            if (mLoginType == 0) {
                saveWindowToConfig();
            } else if (1 == mLoginType) {
                saveCustomToConfig();
            }
        }
    }

    private boolean isAdLoadingPopShow() {
        // "Showing" means the local dialog for restart and shutdown, and the main activity's popup
        // for all other services.
        return isRestart() || isShutDown() ? mLoadingDialog != null && mLoadingDialog.isShowing() : getMainActivity().isShowLoadingPopup();
    }

    @Override
    protected boolean onDialogClick(final int eventType, int which, Bundle dialogOption) {
        // Event 1002 is split by mDialogType: 1 aborts and leaves, 2 aborts only while the login
        // is still loading, and 3/4 return to the host list. Any other event goes to the
        // superclass.
        if (1002 == eventType && mDialogType == 1) {
            abortLogin(true);
            return true;
        } else if (1002 == eventType && mDialogType == 2) {
            if (isAdLoadingPopShow()) {
                presenter.abortLogin();
                if (RemoteDeviceUtils.isNoPwdRequired(mHost)) {
                    backFragment();
                }
                hideLoadingView();
            }
            return true;
        } else if (1002 == eventType && (mDialogType == 3 || mDialogType == 4)) {
            //关闭或重启成功回到主列表
            if(DeviceHelper.isTablet(getActivity())){
                // On tablets the app returns to the current landscape container screen if there is
                // one; otherwise it opens the host list with "release_all_fragment". Phones simply
                // go back to the host list.
                final FragmentUI fragmentUI = getLocalManager().getCurrentLandContainerUI();
                if (null != fragmentUI) {
                    backFragment(fragmentUI.getClass(), null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("release_all_fragment", true);
                    startFragment(HostListUI.class, bundle, 4, true);
                }
            }else{
                backFragment(HostListUI.class, null);// 关闭或重启成功后返回主机列表
            }
            return true;
        }
        return super.onDialogClick(eventType, which, dialogOption);
    }


    @Override
    public void showConfirmDialog(int limitFormat, int hour) {
        // Type 2 makes the confirm click in onDialogClick cancel a login that is still in
        // progress.
        mDialogType = 2;
        StatisticUtil.onEvent(getActivity(), "_host_login_limit_pass");
        showDialogConfirm(limitFormat, hour);
    }

    @Override
    public void showChannelLimitDialog(boolean isPaidUser) {
        // Paid users get the channel limit text: single channel when the quantity is exactly 1,
        // otherwise multi channel. Cached data is used first, then a network fetch.
        if (isPaidUser) {
            ServiceUsed used = StoreManager.getServiceUsed();
            if (used != null) {
                showChannelLimitTipDialog(true, used.getChannelQuantity() == 1);
            } else {
                // If the fetch fails, the paid multi-channel variant is shown; if it returns null,
                // no dialog appears.
                Disposable disposable = PayInfoUtils.getInstance().getServiceUsed(getUserName(), getPassword()).compose(Subscribe.switchSchedulers())
                        .subscribe(serviceUsed -> {
                            if (serviceUsed != null) {
                                showChannelLimitTipDialog(true, serviceUsed.getChannelQuantity() == 1);
                            }
                        }, throwable -> showChannelLimitTipDialog(true, false));
                // The subscription goes into the fragment's disposable list together with its
                // other subscriptions.
                getDisposableList().add(disposable);
            }
        } else {
            showChannelLimitTipDialog(false, false);
        }
    }

    @Override
    public void showMobileNoGrantedDialog() {
        // Confirming writes back a cloned host with its mobile grant flag set to false into
        // RemoteDeviceStore, and mHost now refers to that copy.
        ConfirmDialog dialog = new ConfirmDialog(getMainActivity());
        dialog.setTitleText(getString(R.string.dialog_mobile_auth_title));
        dialog.setMessageText(getString(R.string.mobile_remote_no_granted_message));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm), (dialog1, which) -> {
            mHost = mHost.clone();
            mHost.setMobGranted(false);
            RemoteDeviceStore.setRemoteDevices(mHost);
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        dialog.show();
    }

    @Override
    public void showEntMiteBexQuarantine() {
        // Same confirm action as showMobileNoGrantedDialog: a cloned host with the grant flag
        // cleared is written back to the store.
        ConfirmDialog dialog = new ConfirmDialog(getMainActivity());
        dialog.setTitleText(getString(R.string.g_dialog_title));
        dialog.setMessageText(getString(R.string.str_ent_fast_code_quarantine));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.Confirm), (dialog1, which) -> {
            mHost = mHost.clone();
            mHost.setMobGranted(false);
            RemoteDeviceStore.setRemoteDevices(mHost);
            SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
        });
        dialog.show();
    }

    @Override
    public void showCrossBorderLimit() {
        //显示远程跨境信息
        RemoteTipsUtils.getServiceDocAndShow(this, true);
    }

    @Override
    public void showRemoteLimitEntFree() {
        EnterpriseFunctionUtils
                .showRemoteLimitDialog(this, "source=向日葵控制端APP&medium=远程控制&content=控移动设备");
    }

    /**
     * 通道限制弹窗
     */
    private void showChannelLimitTipDialog(boolean isPaidUser, boolean isSingleChannel) {
        // The login is cancelled before the dialog appears, so neither button needs to stop the
        // request.
        cancelLogin();
        // Captured once so the button lambdas can use it: Cancel leaves the screen only for hosts
        // that need no password, and the same value is passed when opening the channel manager.
        final boolean isNoPwdRequired = RemoteDeviceUtils.isNoPwdRequired(mHost);
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.setTitleText(getString(isPaidUser ? R.string.channel_limit_tips : R.string.RemoteConnectFail));
        String message = null;
        if (isPaidUser) {
            if (isSingleChannel) {
                message = getString(R.string.channel_single_limit_manager);
            } else {
                message = getString(R.string.channel_multi_limit_manager);
            }
        } else {
            message = getString(R.string.str_old_host_channel_limit_message);
        }
        dialog.setMessageText(message);
        if (isPaidUser) {
            // Single channel opens the channel manager screen, and multi channel opens the
            // management page in a web view that can be closed.
            dialog.setPositiveButton(isSingleChannel ? getString(R.string.channel_manager) : getString(R.string.channel_multi_manager), (dialogInterface, i) -> {
                if (isSingleChannel) {
                    startFragment(ChannelManagerUI.class, null, isNoPwdRequired);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("web_view_url", "http://shortlink.example/channel-manager");
                    bundle.putBoolean("web_view_close", true);
                    startFragment(BaseWebView.class, bundle);
                }
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            });
            dialog.setNegativeButton(getString(R.string.Cancel), (dialogInterface, i) -> {
                if (isNoPwdRequired) {
                    backFragment();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            });
        } else {
            // Unpaid users only get an acknowledge button, with no cancel and no navigation.
            dialog.setPositiveButton(getString(R.string.str_btn_fine));
            dialog.hideCancelText();
        }
        dialog.show();
    }

    private void cancelLogin() {
        // This order is used by every cancel path: stop the request, mark the cancellation as the
        // user's choice, and then close whichever loading view this service uses.
        presenter.abortLogin();// 取消连接请求
        presenter.cancelByUser();
        hideLoadingView();
    }

    @Override
    public void showPopErrorMsg() {
        getMainActivity().showResendView();
    }

    @Override
    public void showNoCameraDialog(int resId) {
        mDialogType = 1;
        showDialogConfirm(resId);
    }

    /**
     * On successful verification, the last stored credentials are sent again together with the
     * verification result; cancelling does nothing, so any loading view stays until it is closed
     * elsewhere.
     */
    @Override
    public void showManMachineAuthWeb() {
        ManMachineAuthWebDialog authWebDialog = new ManMachineAuthWebDialog(getActivity());
        authWebDialog.setOnManMachineAuthListener(new ManMachineAuthWebDialog.OnManMachineAuthListener() {
            @Override
            public void cancelVerify() {
            }

            @Override
            public void verifySuccess(ManMachineAuthBean manMachineAuthBean) {
                // 重新发起登录认证请求
                presenter.verifySuccessRequest(userName, password, mHost, mServiceId, getActivity(), getUserName(), manMachineAuthBean);
            }
        });
        authWebDialog.show();
    }

    /**
     * 持久化密码
     */
    private void saveWindowToConfig() {
        // Storing mode 0 under "last_login_type" plus the remote id (host "abc" gives key
        // "last_login_typeabc") and setting the window auto-login flag lets initWindowView log in
        // by itself next time.
        String remoteId = RemoteDeviceUtils.getRemoteId(mHost);
        SPUtils.putInt("last_login_type" + remoteId, 0, getActivity());
        getConfig().setWindowAutoLogin(remoteId, true);
        getConfig().SetRemberHostPswd(remoteId, Config.REMBERFIELD.WINDOWLOGIN, true);
        getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.NAME, userName);
        getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.PSWD, password);
        getConfig().save();
    }

    /**
     * Counterpart for password-only login, which stores mode 1; KVM hosts also have the password
     * stored under their KVM-specific preferences key.
     */
    private void saveCustomToConfig() {
        String remoteId = RemoteDeviceUtils.getRemoteId(mHost);
        getConfig().setCustomAutoLogin(remoteId, true);
        SPUtils.putInt("last_login_type" + remoteId, 1, getActivity());
        getConfig().SetRemberHostPswd(remoteId, Config.REMBERFIELD.CUSTOMLOGIN, true);
        getConfig().SetHostInfo(remoteId, Config.ACCOUNTFIELD.CUSTOMPSWD, password);
        if (RemoteDeviceUtils.isOrayKvm(mHost)) {
            SPUtils.putString(RemoteDeviceUtils.getKvmPasswordKey(mHost), password, getActivity());
        }
        getConfig().save();
    }

    @Override
    public void onTimeOut() {
        showToast(R.string.request_time_out);//超时提示并关闭
    }


    /**
     * Filled from the custom login button's window position on each touch down; only login_bottom
     * is read, in isShouldHideInput.
     */
    private int login_left;
    private int login_top;
    private int login_right;
    private int login_bottom;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On touch down the field of the current mode is chosen, and the keyboard closes when the
        // touch is outside that field's area. This check runs only after the custom form's button
        // exists.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = null;
            if (mLoginType == 0) {
                v = et_account;
            } else if (mLoginType == 1) {
                v = hostLogonPassword;
            }
            // getLocationInWindow fills x at index 0 and y at index 1; with y = 900 and a 120 px
            // tall button, login_bottom becomes 1020.
            int[] loginBtLocation = {0, 0};
            if (customLogin != null) {
                customLogin.getLocationInWindow(loginBtLocation);
                login_left = loginBtLocation[0];
                login_top = loginBtLocation[1];
                login_bottom = login_top + customLogin.getHeight();
                login_right = login_left + customLogin.getWidth();
                if (isShouldHideInput(v, event)) {
                    hideSoftInput();
                }
            }

        }
        // The event is always passed on, so closing the keyboard never blocks the touch.
        return super.dispatchTouchEvent(event);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        // A null view (mode -1) fails instanceof, so the method returns false and the keyboard is
        // left alone.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // The kept area spans the field horizontally and runs from the field's top down to the
            // login button's bottom; for a field at x 40 to 340, top 200, and login_bottom 1020, a
            // touch at (100, 600) keeps the keyboard and a touch at (100, 1100) hides it. All
            // comparisons are strict, so a touch exactly on an edge counts as outside.
            int right = left + v.getWidth();
            // 纵向范围从输入框顶部延伸到登录按钮底部
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < login_bottom);
        }
        return false;

    }

    private class EventListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The fields are read again on every click, so auto-login and manual taps go through
            // the same validation; each early return records the click before returning.
            if (NetWorkUtil.hasActiveNet(getActivity())) {
                StatisticUtil.onEvent(getActivity(), mLoginType == 0 ? "_host_login_login_window" : "_host_login_login_custom");
                hideSoftInput();
                if (mLoginType == 0) {
                    TextView tv_account = (TextView) windowsLogin.findViewById(R.id.window_account);
                    userName = tv_account.getText().toString();
                    TextView tv_password = (TextView) windowsLogin.findViewById(R.id.window_password);
                    password = tv_password.getText().toString();
                    // Both the account and the password are required in mode 0; in mode 1 only the
                    // password is checked and userName is cleared.
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                        showToast(getString(R.string.host_login_windows_type));
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                } else {
                    userName = "";
                    TextView customEdit = passwordLogin.findViewById(R.id.hostlogin_content_view);
                    password = customEdit.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        showToast(R.string.hostlogin_fastpwd_text);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                LogUtil.i(TAG, " customLogin initNoPassword onKeyClick ");
                // The application account name from getUserName() is sent in addition to the host
                // credentials.
                presenter.loginAddress(userName, password, mHost, mServiceId, getActivity(), getUserName());

            } else {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Closes any soft keyboard left open when the screen returns to the foreground.
        hideSoftInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the local dialog and cancels the presenter's observables; the main popup is
        // hidden only after a delay, and only when a login already moved on to another screen.
        dismissLoadingDialog();
        presenter.cancelObservable();
        if (isDelayHideLoading) {
            delayHideLoadingPopup();
        }

    }

    private void delayHideLoadingPopup() {
        // Posted 200 ms later on the main handler; by then this screen is destroyed, and
        // hideLoadingView still picks the dialog or popup from the service code.
        getMainHandler().postDelayed(this::hideLoadingView, 200);
    }

    /**
     * 判断用户的权限
     *
     * @param serviceId 服务码
     * @return 控制
     */
    private boolean isControl(int serviceId) {
        // Service codes 1 and 15 count as control; the result sets mControl, which loginDesktop
        // passes as PARAM_IS_CONTROL.
        return serviceId == 1 || serviceId == 15;
    }
}
