/*
 * Runs a screen that changes the access password of one KVM device, found by the remote ID in the
 * fragment arguments. The form is shown only when the device's network status is LAN; otherwise a
 * tip panel replaces it. A save click validates the trimmed old and new passwords, then
 * saveAccountPwd sends kvmChangePwd through the host manager and sets a callback for the result.
 * Between sending and the result, the loading flag blocks touches and back presses and disables
 * the button. A 50-second LimitTimeTask on a main-thread Handler ends loading with a failure toast
 * if no result arrives. On success the new password is stored in SPUtils under a key derived from
 * the device, and the screen closes.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class KVMSettingPwd extends FragmentUI {
    private boolean isShowPassword = false;
    private ImageButton open_eye;
    private EditTextView settingPwd;
    private EditTextView oldPassword;
    private Button save;
    private Activity mActivity;
    /**
     * One listener instance serves the close, eye and save views; onClick dispatches on the view
     * id.
     */
    private final KVMSettingPwd.EventListener mEventListener = new KVMSettingPwd.EventListener();
    /**
     * A single Runnable instance is kept so that removeCallbacks can cancel exactly the timeout
     * that was posted.
     */
    private final LimitTimeTask mLimitTimeTask = new LimitTimeTask();
    /**
     * True from sending a change request until its callback or the timeout; dispatchTouchEvent and
     * onBackPressed read it to block the user.
     */
    private boolean loading;
    private Handler mHandler;
    private RemoteDevice mHost;
    private View mView;
    /**
     * Refreshed from the device on every save click before being passed to saveAccountPwd.
     */
    private String sn;
    private KvmOperationUtils.KvmNetStatus kvmNetStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Requires arguments that carry KEY_REMOTE_ID; every later device lookup uses mHost.
        mHost = RemoteDeviceStore.getRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        // Bound to the main looper so the timeout task runs on the UI thread, where it may touch
        // the save button.
        mHandler = new Handler(Looper.getMainLooper());
        // Read once at creation; initView decides from it whether the form or the tip panel is
        // shown.
        kvmNetStatus = KvmOperationUtils.getKvmNetStatus(mHost);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initView runs once per fragment instance even if the
        // view is requested again.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.kvm_setting_pwd, null);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        TextView gTitle = view.findViewById(R.id.g_headtitle_title_textview);
        gTitle.setText(getString(R.string.kvm_access_password_setting));
        View empty = view.findViewById(R.id.empty);
        View contentView = view.findViewById(R.id.content_view);
        settingPwd = view.findViewById(R.id.setting_access_pwd);
        oldPassword = view.findViewById(R.id.access_old_password);
        open_eye = view.findViewById(R.id.show_open_eye);
        TextWatcherPasswordUtils.setPasswordTextWatcher(open_eye, settingPwd);
        save = view.findViewById(R.id.sava);
        TextView modifyTip = view.findViewById(R.id.tv_modify_pw_tip);
        TextView kvmMessage = view.findViewById(R.id.tv_setting_pwd_tip);
        kvmMessage.setText(getString(R.string.kvm_access_passwword_message,
                getString(KvmOperationUtils.getKvmDeviceNameResId(mHost))));
        View close = view.findViewById(R.id.know);
        close.setOnClickListener(mEventListener);
        open_eye.setOnClickListener(mEventListener);
        save.setOnClickListener(mEventListener);
        // Only LAN shows the form; any other status shows the empty panel with a tip naming the
        // device. INVISIBLE keeps both views' layout space.
        if (kvmNetStatus == KvmOperationUtils.KvmNetStatus.LAN) {
            empty.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            modifyTip.setText(getString(R.string.modify_password_tips, getString(KvmOperationUtils.getKvmDeviceNameResId(mHost))));
            empty.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        }
    }


    private void saveAccountPwd(String sn, String oldPwd, String newPwd) {
        // sn is checked here as well, because it can be empty even when the click handler has
        // already accepted both passwords.
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            showToast(R.string.modify_access_password_need_Parameter);
        } else if (!NetWorkUtil.hasActiveNet(getActivity())) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        } else {
            // Loading starts before the request so the button is disabled and the 50-second
            // timeout is armed.
            switchLoading(true);
            getHostManager().kvmChangePwd(sn, oldPwd, newPwd);
            getHostManager().getJniCallBack().setonKvmChangePwdListener((message, error, timeout) -> {
                // Error 0 means success; 254 and every other code end loading with different
                // failure toasts, and the screen stays open.
                if (error == 0) {
                    switchLoading(false);
                    showToast(R.string.modify_access_password_success);
                    // The new password is saved under the device-specific key only after the
                    // device confirms the change.
                    SPUtils.putString(RemoteDeviceUtils.getKvmPasswordKey(mHost), newPwd, getActivity());
                    backFragment();
                } else if (error == 254) {
                    switchLoading(false);
                    showToast(R.string.modify_access_password_error);
                } else {
                    switchLoading(false);
                    showToast(R.string.modify_access_password_fail);
                }
            });

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch, so nothing can be edited or clicked while a request
        // is pending.
        if (loading) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void switchLoading(boolean loading) {
        if (loading) {
            this.loading = true;
            setOnEnableColor();
            // Removing first means repeated calls with true keep only one pending timeout instead
            // of stacking them.
            mHandler.removeCallbacks(mLimitTimeTask);
            mHandler.postDelayed(mLimitTimeTask, 50000);
        } else {
            this.loading = false;
            setEnableColor();
            // Cancelling here stops the timeout toast from appearing after a reply has already
            // arrived.
            mHandler.removeCallbacks(mLimitTimeTask);
        }
    }

    private void setOnEnableColor() {
        // Shows the busy style: a disabled button with the "modifying" text.
        save.setBackground(getActivity().getResources().getDrawable(
                R.drawable.g_button_login_enable));
        save.setTextColor(getActivity().getResources().getColor(R.color.btn_unable_color));
        save.setEnabled(false);
        save.setText(getString(R.string.kvm_pwd_modifying));
    }

    private void setEnableColor() {
        save.setBackground(getActivity().getResources().getDrawable(
                R.drawable.g_button_login_selector));
        save.setTextColor(getActivity().getResources().getColor(R.color.white));
        save.setEnabled(true);
        save.setText(getString(R.string.kvm_pwd_modify));
    }

    @Override
    protected boolean onLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        // Drops a pending timeout so it cannot run switchLoading against a destroyed fragment.
        mHandler.removeCallbacks(mLimitTimeTask);
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Back is swallowed while loading, so the user cannot leave in the middle of a request.
        if (loading) {
            return true;
        }
        hideSoftInput();

        this.backFragment();
        return super.onBackPressed();
    }

    private class EventListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.know:
                    onBackPressed();
                    break;
                case R.id.show_open_eye:
                    // The flag is flipped before the analytics event so that the event records the
                    // new state. Only settingPwd is toggled; oldPassword keeps its input type.
                    isShowPassword = !isShowPassword;
                    StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_修改访问密码_显示密码", isShowPassword?"明文":"密文");
                    UIUtils.isShowPassword(isShowPassword, settingPwd, open_eye);
                    break;
                case R.id.sava:
                    StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_修改访问密码_立即修改");
                    StatisticUtil.onEvent(getActivity(),"_kk_set_password_submit");
                    sn = RemoteDeviceUtils.getKvmIndex(mHost);
                    // Values are trimmed, so input made only of spaces counts as empty. The old
                    // password is checked first; if both fields are empty, only the old-password
                    // toast shows.
                    String newPassword = settingPwd.getText().toString().trim();
                    String old = oldPassword.getText().toString().trim();
                    hideSoftInput();
                    if (TextUtils.isEmpty(old)) {
                        ToastUtils.showSingleToast(R.string.access_old_password, mActivity);
                    } else if (TextUtils.isEmpty(newPassword)) {
                        ToastUtils.showSingleToast(R.string.access_new_password, mActivity);
                    } else {
                        saveAccountPwd(sn, old, newPassword);
                    }
                    break;
            }
            // Runs after every branch, including ids that no case matches.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Fires 50 000 ms after loading starts if no callback has cancelled it, then restores the
     * button and reports a connection failure.
     */
    private class LimitTimeTask implements Runnable {

        @Override
        public void run() {
            switchLoading(false);
            showToast(R.string.RemoteConnectFail_Content);
        }
    }
}
