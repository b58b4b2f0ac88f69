/*
 * Fragment that collects login details for a remote device, starts the presenter's login and opens
 * the remote desktop when the presenter calls onStartDesktop. Arguments choose the mode. In
 * android mode the username is hidden and sent empty. In KVM mode both fields are hidden and the
 * password passed in as kvm_password is used. While the loading popup is shown, the presenter
 * treats the login as still wanted, so hiding it via abortLogin, cancel or back stops the desktop
 * from opening. mIsForward records whether the plugin was handed to the desktop screen, and so
 * whether onDestroy must cancel it.
 */
package com.brivatia.sunlogin.ui.guide.kvm.todesktop;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.CustomDialog;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.ui.remote.RemoteAndroidUI;
import com.brivatia.sunlogin.util.AccountServiceUtils;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.Status2String;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class KvmGuideToDesktopUIView extends BaseMVPFragmentUI<KvmGuideToDesktopContract.IKvmGuideToDesktopView, KvmGuideToDesktopPresenter> implements KvmGuideToDesktopContract.IKvmGuideToDesktopView, View.OnClickListener {
    /**
     * Codes for showConfirmDialog(int, String): LOGIN_ERROR formats the message as a login error
     * and OTHER_ERROR shows it as given; any other code shows nothing.
     */
    private static final int LOGIN_ERROR = 0;
    private static final int OTHER_ERROR = 10;
    private EditTextView edit_guide_remote_un;
    private EditTextView edit_guide_remote_pwd;
    private ImageButton pwd_eye;

    private Button btn_remote_now;
    private View rootView;
    private Activity mActivity;
    private RemoteDevice remoteDevice;
    private boolean isShowPassword = false;
    /**
     * True after onStartDesktop hands the plugin on; onDestroy then leaves it running. abortLogin
     * sets it back to false.
     */
    private boolean mIsForward = false;
    private boolean isAndroidModel = false;
    private boolean isKvmModel = false;
    /**
     * Replaced by the kvm_password argument, which is null if that key is absent. KVM login skips
     * the empty-password check, so such a value is passed on as it is.
     */
    private String kvmPassword = "";
    private RemoteDevice mHost;
    private CustomDialog customDialog;
    /**
     * Filled by setKvmStatus from the presenter and forwarded to the desktop screen in
     * onStartDesktop.
     */
    private int usb_status;
    private int vga_status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so when the view is created again it is reused and initView
        // is not run a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_pcbind_success, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        //初始化蓝牙是否连接
        BluetoothUtils.isConnectedBluetoothKeyboard = false;
        BluetoothUtils.initBluetoothAdapterStatus(getActivity());

        Bundle bundle = getArguments();
        // Without arguments, remoteDevice stays null and both mode flags stay false, so the screen
        // behaves as a normal login.
        if (bundle != null) {
            isAndroidModel = bundle.getBoolean("is_android_model");
            remoteDevice = RemoteDeviceStore.getRemoteDevice(bundle.getString("KEY_REMOTE_ID"));
            isKvmModel = bundle.getBoolean("is_kvm_model");
            kvmPassword = bundle.getString("kvm_password");
        }
        edit_guide_remote_un = rootView.findViewById(R.id.edit_guide_remote_un);
        View layout_username = rootView.findViewById(R.id.layout_username);
        LinearLayout layout_pwd = rootView.findViewById(R.id.layout_pwd);
        TextView tv_tips = rootView.findViewById(R.id.custom_tips);
        TextView tv_back_list = rootView.findViewById(R.id.tv_back_list);
        tv_back_list.setOnClickListener(this);
        if (isAndroidModel) {
            layout_username.setVisibility(View.INVISIBLE);
            tv_tips.setVisibility(View.VISIBLE);
            tv_back_list.setVisibility(View.INVISIBLE);
        } else {
            tv_tips.setVisibility(View.INVISIBLE);
        }
        // Applied after the android branch, so KVM mode's hidden fields win if both flags are set.
        if (isKvmModel) {
            //隐藏掉返回列表
            tv_back_list.setVisibility(View.INVISIBLE);
            //隐藏账号，密码
            layout_username.setVisibility(View.INVISIBLE);
            layout_pwd.setVisibility(View.INVISIBLE);
        }
        edit_guide_remote_pwd = rootView.findViewById(R.id.edit_guide_remote_pwd);
        pwd_eye = rootView.findViewById(R.id.pwd_eye);
        Button btn_remote_close = rootView.findViewById(R.id.btn_remote_close);
        btn_remote_now = rootView.findViewById(R.id.btn_remote_now);
        TextWatcherPasswordUtils.setPasswordTextWatcher(pwd_eye, edit_guide_remote_pwd);
        btn_remote_close.setOnClickListener(this);
        btn_remote_now.setOnClickListener(this);
        pwd_eye.setOnClickListener(this);
        // The IME "next" action moves focus from the username to the password field.
        edit_guide_remote_un.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                edit_guide_remote_pwd.setFocusable(true);
                edit_guide_remote_pwd.setFocusableInTouchMode(true);
                edit_guide_remote_pwd.requestFocus();
                return true;
            }
            return false;
        });
        edit_guide_remote_pwd.setOnEditorActionListener((v, actionId, event) -> {
            // The IME "done" action on the password runs the same path as tapping the connect
            // button.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                btn_remote_now.performClick();
                hideSoftInput();
                return true;
            }
            return false;
        });
        //添加loading弹框
        getMainActivity().generationManagerUtils();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_remote_close) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("release_all_fragment", true);
            startFragment(HostListUI.class, bundle, 4, true);
        } else if (i == R.id.btn_remote_now) {
            String username = edit_guide_remote_un.getText().toString().trim();
            String password = edit_guide_remote_pwd.getText().toString().trim();
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_login");
            // With no active network, only the no-connection dialog is shown and nothing else
            // runs.
            if (NetWorkUtil.hasActiveNet(getActivity())) {
                if (isAndroidModel) {
                    username = "";
                }
                if (isKvmModel) {
                    //kvm不使用账号
                    username = "";
                    //隐藏输入框使用缓存密码
                    password = kvmPassword;
                    //通知下层为kvm请求
                    presenter.setIsKvm(true);
                }
                // A username is needed only in normal mode; a password is needed unless in KVM
                // mode. For example, android mode with an empty password shows the password
                // dialog.
                if (TextUtils.isEmpty(username) && !isAndroidModel && !isKvmModel) {
                    showConfirmDialog(R.string.account_name_can_not_be_empty);
                } else if (TextUtils.isEmpty(password) && !isKvmModel) {
                    showConfirmDialog(R.string.Password_can_not_be_empty);
                } else {
                    // The popup must be shown before login starts. The presenter opens the desktop
                    // only while isShowLoading is true.
                    showPop();
                    if (isAndroidModel) {
                        presenter.loginAndroidHost(username, password, remoteDevice);
                    } else if (isKvmModel) {
                        presenter.loginKvmHost(username, password, remoteDevice);
                    } else {
                        presenter.loginRemoteHost(username, password, remoteDevice);
                    }
                }
            } else {
                showConfirmDialog(R.string.accountlogon_network_noconnect);
            }
        } else if (i == R.id.pwd_eye) {
            isShowPassword = !isShowPassword;
            UIUtils.guideShowPassword(isShowPassword, edit_guide_remote_pwd, pwd_eye);
        } else if (i == R.id.tv_back_list) {
            showBackToDeviceListDialog();
        }
        // Click tracking runs for every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onStartDesktop(RemoteDesktopJni remoteDesktopJni, RemoteDevice mHost, int pluginIndex) {
        // Set before navigating so that onDestroy does not cancel the plugin now used by the
        // desktop screen.
        mIsForward = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_IS_CONTROL", true);
        bundle.putBoolean("PARAM_IS_GUIDE", true);
        bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
        bundle.putInt("REMOTE_DESKTOP_PLUGIN_INDEX", pluginIndex);
        // The factory goes through the shared object map, not the bundle.
        getObjectMap().put("PLUGIN_PARAMS_FACTORY", presenter.getFactory());
        updatePopText(2);
        if (isAndroidModel) {
            startFragment(RemoteAndroidUI.class, bundle, true);
        } else {
            if (isKvmModel) {
                // The last USB and VGA status seen before connecting are passed on to the desktop
                // screen.
                bundle.putInt("usb_status", usb_status);
                bundle.putInt("vga_status", vga_status);
                bundle.putBoolean("PARAM_IS_KVM", true);
            }
            AccountServiceUtils.getInstance().startRemoteDesktop(KvmGuideToDesktopUIView.this, bundle, isKvmModel, false, true);
        }
    }

    @Override
    public void setKvmStatus(int usb_status, int vga_status) {
        this.usb_status = usb_status;
        this.vga_status = vga_status;
    }

    @Override
    public void showConfirmDialog(int message) {
        showDialogConfirm(message);
    }

    @Override
    public void showConfirmDialog(int loginOp, String message) {
        switch (loginOp) {
            case LOGIN_ERROR:
                showDialogConfirm(Status2String.loginError(mActivity, message));
                break;
            case OTHER_ERROR:
                showDialogConfirm(message);
                break;
            default:
                break;
        }

    }

    @Override
    public void showConfirmDialog(int title, int message) {
        showDialogConfirm(title, message);
    }

    @Override
    public void showPop() {
        getMainActivity().showLoginPopup();
    }

    @Override
    public void hidePop() {
        getMainActivity().dismissLoading();
    }

    @Override
    public void updatePopText(int status) {
        String statusString = Status2String.getRemoteDesktopCNTS(mActivity, status);
        getMainActivity().updateText(statusString);
    }

    @Override
    public void abortLogin() {
        // The popup is hidden first, so any status the presenter gets before cancelPlugin finishes
        // fails its isShowLoading check.
        hidePop();
        presenter.setIsSucLogin(false);
        presenter.cancelPlugin();
        mIsForward = false;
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
    public void updateHost(RemoteDevice remoteDevice) {
        this.mHost = remoteDevice;

    }

    @Override
    public boolean isShowLoading() {
        // The presenter uses this to tell whether the user still wants the login.
        return getMainActivity().isShowLoadingPopup();
    }

    @Override
    public void cancelLoadingPopup(boolean isShow) {
        abortLogin();
        // Resets the popup text so the next attempt starts from the connect-server message.
        getMainActivity().updateText(getString(R.string.CONNECT_SERVER));
        StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_cancel_login");
        // Hosts that need no password also leave this screen when loading is cancelled.
        if (RemoteDeviceUtils.isNoPwdRequired(mHost)) {
            backFragment();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back during loading aborts the login first. Back then always clears focus, hides the
        // keyboard, leaves the fragment and consumes the event.
        if (getMainActivity().isShowLoadingPopup()) {
            abortLogin();
            if (RemoteDeviceUtils.isNoPwdRequired(mHost)) {
                backFragment();
            }
            getMainActivity().dismissLoading();
        }

        if (edit_guide_remote_un != null) {
            edit_guide_remote_un.clearFocus();
            edit_guide_remote_un.setFocusable(false);
        }

        if (edit_guide_remote_pwd != null) {
            edit_guide_remote_pwd.clearFocus();
            edit_guide_remote_pwd.setFocusable(false);
        }
        hideSoftInput();
        backFragment();
        return true;
    }

    private void showBackToDeviceListDialog() {
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
            // The dialog is closed before navigating back to the host list, which releases all
            // fragments.
            if (customDialog.isShowing()) {
                customDialog.dismiss();
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("release_all_fragment", true);
            startFragment(HostListUI.class, bundle, 4, true);
            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
        };
        customDialog = new CustomDialog(mActivity);
        customDialog.setTitleText(getString(R.string.g_dialog_title));
        customDialog.setMessageText(getString(R.string.guide_remote_back_list_dialog));
        customDialog.setPositiveButton(getString(R.string.guide_back_list), listener);
        customDialog.setNegativeButton(getString(R.string.Cancel));
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    @Override
    public void showToastMessage(int resId) {
        showToast(resId);
    }

    @Override
    public void showToastMessage(String resId) {
        showToast(resId);
    }

    @Override
    public KvmGuideToDesktopPresenter createPresenter() {
        return new KvmGuideToDesktopPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
        // If the desktop was never opened, the plugin is cancelled here so it is not left running
        // after the screen is gone.
        presenter.setIsSucLogin(false);
        if (!mIsForward) {
            presenter.cancelPlugin();
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }
}
