/*
 * Guide-flow screen that takes a username and password and starts a remote login in one of three
 * modes: a plain host found by key code, an Android host, or a KVM host, all read from the
 * fragment arguments. The login button checks the input and the network, shows a waiting popup and
 * passes the work to the presenter. The presenter calls back through the view interface to update
 * the popup text, report the host and the KVM status, show errors, or start the desktop.
 * onStartDesktop picks the next fragment and passes the host through the shared object map.
 * mIsForward tells onDestroy whether to cancel the plugin.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.popup.HostLoginPop;
import com.brivatia.sunlogin.ui.guide.presenter.GuideRemotePcDesktopPresenter;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.remote.RemoteAndroidUI;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopEnjoyUIView;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopUIView;
import com.brivatia.sunlogin.ui.remotekvmdesktop.RemoteKvmDesktopEnjoyUIView;
import com.brivatia.sunlogin.ui.remotekvmdesktop.RemoteKvmDesktopUIView;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.Status2String;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.EditTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>Description: 远程桌面</p>
 */
public class GuideRemoteDesktopUI extends BaseMVPFragmentUI<IGuideRemoteDesktopView, GuideRemotePcDesktopPresenter> implements IGuideRemoteDesktopView, View.OnClickListener {
    /**
     * FragmentUI 主界面
     */
    private View rootView;
    private EditTextView edit_guide_remote_un;
    private EditTextView edit_guide_remote_pwd;
    private ImageButton pwd_eye;
    private Button btn_remote_now;
    /**
     * Flipped by the eye button and passed negated to UIUtils.guideShowPassword.
     */
    private boolean isShowPassword = false;
    /**
     * Set when a desktop fragment is launched and cleared on abort; onDestroy cancels the
     * presenter's plugin only while this is false, so going on to the desktop keeps the connection
     * open.
     */
    private boolean mIsForward = false;
    /**
     * Host reported by the presenter through updateHost; the plain and KVM desktop launches pass
     * it on, and cancelling leaves the screen when it needs no password.
     */
    private Host mHost;
    /**
     * Waiting popup built in initView with the presenter's handler; it stays null until then,
     * hence the null checks.
     */
    private HostLoginPop mAdLoadingPop;
    private Activity mActivity;
    /**
     * Key code from the arguments under KEYCODE, used only by the plain key-code login.
     */
    private String keyCode;
    private static final String KEYCODE = "keycode";
    /**
     * Error kinds understood by showConfirmDialog(int, String); any other id shows nothing.
     */
    private static final int LOGIN_ERROR = 0x0;
    private static final int OTHER_ERROR = 0xa;
    /**
     * Mode flags from the arguments; Android is tested before KVM in onClick and in
     * onStartDesktop.
     */
    private boolean isAndroidModel = false;
    private boolean isKvmModel = false;
    private CustomDialog customDialog;
    private Host androidHost;
    private Host kvmHost;
    /**
     * KVM password from the arguments; in KVM mode it replaces whatever was typed.
     */
    private String kvmPassword = "";
    /**
     * Key under which the host is put into the object map for the desktop fragment.
     */
    public static final String HOST = "KEY_HOST";
    /**
     * USB and video statuses set through setKvmStatus and sent as bundle ints to the KVM desktop;
     * 0 until set.
     */
    private int usb_status;
    private int vga_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for initView, the dialogs and the toasts; onCreate runs before onCreateView, so it
        // is set by the time initView needs it.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is reused when the view is recreated, but initView still runs each
        // time, binding the listeners again and building a new popup.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.guide_pcbind_success, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public GuideRemotePcDesktopPresenter createPresenter() {
        return new GuideRemotePcDesktopPresenter();
    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyCode = (String) bundle.get(KEYCODE);
            isAndroidModel = bundle.getBoolean(GuideAndroidLoginUI.IS_ANDROID_MODEL);
            androidHost = (Host) bundle.getSerializable(GuideAndroidLoginUI.ANDROID_HOST_VALUE);

            isKvmModel = bundle.getBoolean(GuideKvmSetPasswordUI.IS_KVM_MODEL);
            kvmHost = (Host) bundle.getSerializable(GuideKvmSetPasswordUI.KVM_REMOTE_HOST);
            kvmPassword = bundle.getString(GuideKvmSetPasswordUI.KVM_PASSWORD);
        }
        edit_guide_remote_un = (EditTextView) rootView.findViewById(R.id.edit_guide_remote_un);
        View layout_username = rootView.findViewById(R.id.layout_username);
        LinearLayout layout_pwd = (LinearLayout) rootView.findViewById(R.id.layout_pwd);
        TextView custom_tips = (TextView) rootView.findViewById(R.id.custom_tips);
        TextView tv_back_list = (TextView) rootView.findViewById(R.id.tv_back_list);
        tv_back_list.setOnClickListener(this);
        // Android mode hides the username row and the back link and shows the tips text.
        if (isAndroidModel) {
            layout_username.setVisibility(View.INVISIBLE);
            custom_tips.setVisibility(View.VISIBLE);
            tv_back_list.setVisibility(View.INVISIBLE);
        } else {
            custom_tips.setVisibility(View.INVISIBLE);
        }
        // KVM mode runs after Android and hides both credential rows, because the password comes
        // from the arguments.
        if (isKvmModel) {
            tv_back_list.setVisibility(View.INVISIBLE);
            layout_username.setVisibility(View.INVISIBLE);
            layout_pwd.setVisibility(View.INVISIBLE);
        }

        edit_guide_remote_pwd = (EditTextView) rootView.findViewById(R.id.edit_guide_remote_pwd);

        pwd_eye = (ImageButton) rootView.findViewById(R.id.pwd_eye);

        Button btn_remote_close = (Button) rootView.findViewById(R.id.btn_remote_close);
        btn_remote_now = (Button) rootView.findViewById(R.id.btn_remote_now);

        btn_remote_close.setOnClickListener(this);
        btn_remote_now.setOnClickListener(this);

        pwd_eye.setOnClickListener(this);
        edit_guide_remote_un.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Focusability is restored first because onBackPressed turns it off.
                    edit_guide_remote_pwd.setFocusable(true);
                    edit_guide_remote_pwd.setFocusableInTouchMode(true);
                    edit_guide_remote_pwd.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });
        edit_guide_remote_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done on the password keyboard takes the same path as tapping the login button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btn_remote_now.performClick();
                    hideSoftInput();
                    handled = true;
                }
                return handled;
            }
        });
        // Needs both mActivity and presenter to exist already.
        mAdLoadingPop = new HostLoginPop(mActivity, presenter.mHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_remote_close:
                Bundle bundle = new Bundle();
                // 关闭此界面时，释放所有界面
                bundle.putBoolean("release_all_fragment", true);
                startFragment(HostListUI.class, bundle, true);
                break;

            case R.id.btn_remote_now:
                String username = edit_guide_remote_un.getText().toString().trim();
                String password = edit_guide_remote_pwd.getText().toString().trim();
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_login");
                // With no active network, only the no-connection dialog is shown.
                boolean isConnected = NetWorkUtil.hasActiveNet(getActivity());
                if (isConnected) {
                    if (isAndroidModel) {
                        username = "";
                    }
                    // KVM mode sends an empty username and the argument password, and tells the
                    // presenter to use KVM handling.
                    if (isKvmModel) {
                        username = "";
                        password = kvmPassword;
                        presenter.setIsKvm(true);
                    }
                    // A username is required only in plain mode and a password in every mode but
                    // KVM; for example, Android mode with a blank password shows the password
                    // hint.
                    if (TextUtils.isEmpty(username) && !isAndroidModel && !isKvmModel) {
                        showConfirmDialog(R.string.Login_Hint_Account);
                    } else if (TextUtils.isEmpty(password) && !isKvmModel) {
                        showConfirmDialog(R.string.Login_Hint_Password);
                    } else {
                        // Dispatch by mode; a mode whose host argument is null falls through to
                        // the plain key-code login.
                        if (isAndroidModel && androidHost != null) {
                            showPop();
                            presenter.loginAndroidHost(username, password, androidHost);
                        } else if (isKvmModel && kvmHost != null) {
                            if (!mAdLoadingPop.isShowing()) {
                                showPop();
                            }
                            presenter.loginKvmHost(username, password, kvmHost);
                        } else {
                            // 加载提示框显示
                            if (!mAdLoadingPop.isShowing()) {
                                showPop();
                            }
                            presenter.loginRemoteHost(username, password, keyCode);
                        }
                    }
                } else {
                    showConfirmDialog(R.string.accountlogon_network_noconnect);
                }
                break;

            case R.id.pwd_eye:
                isShowPassword = !isShowPassword;
                // Flipped value is negated again before the call, so the helper gets the old
                // state.
                UIUtils.guideShowPassword(!isShowPassword, edit_guide_remote_pwd, pwd_eye);
                break;
            case R.id.tv_back_list:
                showBackListDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartDesktop(RemoteDesktopJni remoteDesktop, Host host) {
        // 启动远程桌面界面
        mIsForward = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_IS_CONTROL", true);
        bundle.putBoolean("PARAM_IS_GUIDE", true);
        if (isAndroidModel) {
            // Android mode passes the host from the arguments; the other modes pass mHost, so
            // updateHost must run before this call for them.
            getObjectMap().put(HOST, androidHost);
            startFragment(RemoteAndroidUI.class, bundle, true);
        } else if (isKvmModel) {
            getObjectMap().put(HOST, mHost);
            // Values stored earlier by setKvmStatus.
            bundle.putInt("usb_status", usb_status);
            bundle.putInt("vga_status", vga_status);
            bundle.putBoolean("PARAM_IS_KVM", true);
            // The game-version flag picks the Enjoy variant of the desktop screen.
            if (Main.isGameVersion) {
                startFragment(RemoteKvmDesktopEnjoyUIView.class, bundle, true);
            } else {
                startFragment(RemoteKvmDesktopUIView.class, bundle, true);
            }
        } else {
            getObjectMap().put(HOST, mHost);
            if (Main.isGameVersion) {
                startFragment(RemoteDesktopEnjoyUIView.class, bundle, true);
            } else {
                startFragment(RemoteDesktopUIView.class, bundle, true);
            }
        }
    }

    @Override
    public void setKvmStatus(int usb_status, int vga_status) {
        this.usb_status = usb_status;
        this.vga_status = vga_status;
    }

    @Override
    public void showConfirmDialog(int id) {
        showDialogConfirm(id);
    }

    @Override
    public void showConfirmDialog(int id, String text) {
        // LOGIN_ERROR turns the text into a message through Status2String.loginError, and
        // OTHER_ERROR shows the text as it is.
        switch (id) {
            case LOGIN_ERROR:
                String loginErrorText = Status2String.loginError(mActivity, text);
                showDialogConfirm(loginErrorText);
                break;
            case OTHER_ERROR:
                showDialogConfirm(text);
                break;
            default:
                break;
        }
    }

    @Override
    public void showConfirmDialog(int id, int resId) {
        showDialogConfirm(id, resId);
    }

    /**
     * 显示等待框
     */
    @Override
    public void showPop() {
        if (mAdLoadingPop != null) {
            // The popup is shown anchored on the root view.
            mAdLoadingPop.show(rootView);
        }
    }

    /**
     * 关闭等待框
     */
    @Override
    public void hidePop() {
        if (mAdLoadingPop != null && mAdLoadingPop.isShowing()) {
            mAdLoadingPop.dismiss();
        }
    }

    /**
     * 更新等待框显示信息
     */
    @Override
    public void updatePopText(int nStatus) {
        // The numeric connect status is turned into display text before it is shown.
        String strResult = Status2String.getRemoteDesktopCNTS(mActivity, nStatus);
        if (mAdLoadingPop != null) {
            mAdLoadingPop.updateShowText(strResult);
        }
    }

    /**
     * 打开远程时中断登陆
     */
    @Override
    public void abortLogin() {
        // The popup is hidden, the presenter's success flag is cleared and the plugin cancelled;
        // mIsForward is reset so a later onDestroy also cancels.
        hidePop();
        // 停止登录和打开远程桌面
        presenter.setIsSucLogin(false);
        presenter.cancelPlugin();
        mIsForward = false;
    }

    @Override
    public void updateHost(Host mHost) {
        this.mHost = mHost;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuideRemoteDesktopUI"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideRemoteDesktopUI");
    }

    /**
     * 远程桌面旋转弹出框点击取消事件
     */
    @Override
    public void popClickCancel() {
        // Cancel does anything only while the popup is showing.
        if (mAdLoadingPop != null && mAdLoadingPop.isShowing()) {
            // 中断登录
            abortLogin();
            // The text is reset to the connecting message so the next show starts from it.
            mAdLoadingPop.updateShowText(getString(R.string.CONNECT_SERVER));
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_cancel_login");
            // 如果是默认密码登录，取消时，退出登录
            if (mHost != null && mHost.isNoPwdRequired()) {
                backFragment();
            }
            mAdLoadingPop.dismiss();
        }
    }

    @Override
    public HostLoginPop getPopInstance() {
        return mAdLoadingPop != null ? mAdLoadingPop : null;
    }

    /**
     * 退出登录
     */
    @Override
    public boolean onBackPressed() {
        // Back while loading aborts the login the same way cancel does.
        if (mAdLoadingPop != null && mAdLoadingPop.isShowing()) {
            // 中断登录
            abortLogin();
            // 如果是默认密码登录，取消时，退出登录
            if (mHost != null && mHost.isNoPwdRequired()) {
                backFragment();
            }
            mAdLoadingPop.dismiss();
        }
        // Both fields lose focus and become unfocusable before hideSoftInput so the keyboard does
        // not come back.
        if (edit_guide_remote_un != null) {
            edit_guide_remote_un.clearFocus();
            edit_guide_remote_un.setFocusable(false);
        }
        if (edit_guide_remote_pwd != null) {
            edit_guide_remote_pwd.clearFocus();
            edit_guide_remote_pwd.setFocusable(false);
        }
        hideSoftInput();
        // Always goes back and returns true, consuming the event.
        backFragment();
        return true;
    }

    private void showBackListDialog() {
        // The negative button only closes the dialog.
        DialogInterface.OnClickListener backClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
            }
        };
        // The positive button does the same as the close button: back to the host list and release
        // every guide fragment.
        DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (customDialog.isShowing()) {
                    customDialog.dismiss();
                }
                Bundle bundle = new Bundle();
                // 关闭此界面时，释放所有界面
                bundle.putBoolean("release_all_fragment", true);
                startFragment(HostListUI.class, bundle, true);
            }
        };
        // A new dialog is built on each call; both listeners read the field, so they act on the
        // latest one.
        customDialog = new CustomDialog(mActivity);
        customDialog.setTitleText(mActivity.getResources().getString(R.string.g_dialog_title));
        customDialog.setMessageText(mActivity.getString(R.string.guide_remote_back_list_dialog));
        customDialog.setPositiveButton(mActivity.getResources().getString(R.string.guide_back_list), okClickListener);
        customDialog.setNegativeButton(mActivity.getString(R.string.cancel), backClickListener);
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    @Override
    public void showToastMessage(int ResId) {

    }

    @Override
    public void showToastMessage(String message) {
        // Shown as a long toast on the stored activity.
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
        // The success flag is always cleared; the plugin is cancelled only if no desktop was
        // launched.
        presenter.setIsSucLogin(false);
        if (!mIsForward)
            presenter.cancelPlugin();
        if (mAdLoadingPop != null && mAdLoadingPop.isShowing()) {
            // A popup still on screen is dismissed 300 ms later through the presenter's handler.
            presenter.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdLoadingPop.dismiss();
                }
            }, 300);
        }
    }
}
