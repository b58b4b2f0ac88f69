/*
 * Lets the user change a device's access password by entering the old and new values, but shows
 * the form only when the device is on a LAN connection and a tip panel otherwise. A save tap
 * checks both fields and network availability, turns on the sending state with its 50 second
 * timeout, registers the change-password listener and then calls kvmChangePwd. The listener result
 * resets the sending state; on success the new password is saved under the device's key and the
 * screen returns. While sending, back presses and touches are swallowed.
 */
package app.kvm.ui;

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
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.fragment.BaseFragment;
import app.util.AnalyticsHelper;
import app.util.EditTextHelper;
import app.util.DeviceUtils;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

public class KvmPasswordFragment extends BaseFragment {

    private EditTextView setting_access_pwd;
    private EditTextView access_old_password;
    private Button sava;
    private RemoteDevice device;
    private View rootView;
    private Activity activity;
    private String deviceKey;
    private ImageButton showOpenEye;
    private DeviceUtils.ConnectionStatus accessType;
    /**
     * True from setLoading(true) until setLoading(false), which the timeout or the password result
     * calls.
     */
    private boolean inSend = false;

    private Handler handler;

    @Override
    public boolean onBackPressed() {
        if (inSend) {
            return true;
        }
        hideSoftInput();
        backFragment();
        return super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = getActivity();
        Bundle bundle = getArguments();
        // Arguments are read without a null check, so this screen needs KEY_REMOTE_ID.
        String id = bundle.getString("KEY_REMOTE_ID");
        device = DeviceCache.findRemoteDevice(id);
        // Bound to the main looper so the timeout can update the button directly.
        handler = new Handler(Looper.getMainLooper());
        // Decides in initView whether the form or the tip panel is visible.
        accessType = DeviceUtils.getDeviceKind(device);
    }

    private class TimeoutTask implements Runnable {

        @Override
        public void run() {
            setLoading(false);
            showToast(R.string.RemoteConnectFail_Content);
        }
    }

    private void setButtonReady() {
        sava.setBackground(getActivity().getResources().getDrawable(R.drawable.g_button_login_selector));
        sava.setTextColor(getActivity().getResources().getColor(R.color.white));
        sava.setEnabled(true);
        sava.setText(getString(R.string.kvm_pwd_modify));
    }

    private void setButtonBusy() {
        sava.setBackground(getActivity().getResources().getDrawable(R.drawable.g_button_login_enable));
        sava.setTextColor(getActivity().getResources().getColor(R.color.btn_unable_color));
        sava.setEnabled(false);
        sava.setText(getString(R.string.kvm_pwd_modifying));
    }

    private final TimeoutTask timeoutTask = new TimeoutTask();

    private void setLoading(boolean loading) {
        if (loading) {
            inSend = true;
            setButtonBusy();
            handler.removeCallbacks(timeoutTask);
            // 50 * 1000 ms is the same 50 second timeout; removing first keeps only one pending.
            handler.postDelayed(timeoutTask, 50 * 1000);
        } else {
            inSend = false;
            setButtonReady();
            handler.removeCallbacks(timeoutTask);
        }
    }

    private void initView(View view) {
        TextView mTextView = view.findViewById(R.id.g_headtitle_title_textview);
        mTextView.setText(getString(R.string.kvm_access_password_setting));

        View emptyView = view.findViewById(R.id.empty);
        View contentView = view.findViewById(R.id.content_view);

        setting_access_pwd = view.findViewById(R.id.setting_access_pwd);
        access_old_password = view.findViewById(R.id.access_old_password);
        showOpenEye = view.findViewById(R.id.show_open_eye);
        // The eye button gets the clear-button binding and also toggles visibility through
        // clickListener.
        EditTextHelper.bindClearButton(showOpenEye, setting_access_pwd);
        sava = view.findViewById(R.id.sava);
        TextView tv_modify_pw_tip = view.findViewById(R.id.tv_modify_pw_tip);
        TextView tv_setting_pwd_tip = view.findViewById(R.id.tv_setting_pwd_tip);
        tv_setting_pwd_tip.setText(getString(R.string.kvm_access_passwword_message, getString(DeviceUtils.getDeviceNameResId(device))));
        view.findViewById(R.id.know).setOnClickListener(clickListener);
        showOpenEye.setOnClickListener(clickListener);
        sava.setOnClickListener(clickListener);

        // Only a LAN connection shows the form; any other kind hides it and shows the tip naming
        // the device kind.
        if (accessType == DeviceUtils.ConnectionStatus.LAN) {
            emptyView.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            tv_modify_pw_tip.setText(getString(R.string.modify_password_tips, getString(DeviceUtils.getDeviceNameResId(device))));
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept and reused, so initView runs only once per fragment instance.
        if (null == rootView) {
            rootView = getLayoutInflater().inflate(R.layout.kvm_setting_pwd,
                    null);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Flipped on each eye tap and passed to ViewUtils, with the new value also logged as plain or
     * masked.
     */
    boolean passwordVisible = false;
    private final ClickListener clickListener = new ClickListener();

    private class ClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.show_open_eye) {
                passwordVisible = !passwordVisible;
                AnalyticsHelper.recordEventWithParams("设备列表_控控",
                        "控控_设置_修改访问密码_显示密码",
                        passwordVisible ? "明文" : "密文");
                ViewUtils.setPasswordVisible(passwordVisible, setting_access_pwd, showOpenEye);

            } else if (i == R.id.sava) {
                AnalyticsHelper.recordKeyValue("设备列表_控控",
                        "控控_设置_修改访问密码_立即修改");
                // Report the KVM password modification action
                AnalyticsHelper.recordEvent(getActivity(), "_kk_set_password_submit");
                deviceKey = DeviceInfoUtils.getKvmIndex2(device);

                // Input is trimmed, so a field of only spaces counts as empty.
                String setting_access_pwd1 = setting_access_pwd.getText().toString().trim();
                String access_old_password1 = access_old_password.getText().toString().trim();

                hideSoftInput();

                // The old password is checked before the new one, so only one missing-field
                // message shows per tap.
                if (TextUtils.isEmpty(access_old_password1)) {
                    ToastUtils.showShortToastResource(R.string.access_old_password, activity);
                } else if (TextUtils.isEmpty(setting_access_pwd1)) {
                    ToastUtils.showShortToastResource(R.string.access_new_password, activity);
                } else {
                    changePassword(deviceKey, access_old_password1, setting_access_pwd1);
                }

            } else if (i == R.id.know) {
                onBackPressed();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    private void changePassword(String deviceInfo, String oldPwd, String newpwd) {
        // deviceKey comes from getKvmIndex2 and is also required; without network a dialog appears
        // and loading is never turned on.
        if (TextUtils.isEmpty(deviceInfo)
                || TextUtils.isEmpty(oldPwd)
                || TextUtils.isEmpty(newpwd)) {
            showToast(R.string.modify_access_password_need_Parameter);
        } else {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
            } else {
                setLoading(true);
                HostManager hostManager = getHostManager();
                // The listener is registered before the request and captures newpwd, so success
                // saves the new password, not the old one.
                getHostManager().getJniCallBack().setonKvmChangePwdListener((deviceId, resultType, resultNum) -> onPasswordChanged(newpwd, deviceId, resultType, resultNum));
                hostManager.kvmChangePwd(deviceInfo, oldPwd, newpwd);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return inSend || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        // Clearing the timeout and the listener keeps a late result or timeout from touching this
        // fragment after it is destroyed.
        handler.removeCallbacks(timeoutTask);
        getHostManager().getJniCallBack().setonKvmChangePwdListener(null);
        super.onDestroy();
    }


    /**
     * 254 gets the wrong-password message; any other nonzero code shows the generic failure
     * message.
     */
    int RESULT_SUCCESS = 0;
    int RESULT_WRONG_PASSWORD = 254;

    private void onPasswordChanged(String password, String deviceId, int resultType, int resultNum) {
        if (resultType == RESULT_SUCCESS) {
            // Every branch resets loading first, which also cancels the pending timeout.
            setLoading(false);
            showToast(R.string.modify_access_password_success);
            // Written under the same getKvmEnterPassword key that KvmLoginFragment uses on its
            // success paths.
            MmkvPreferences.putString2(DeviceInfoUtils.getKvmEnterPassword(device), password, getActivity());
            backFragment();
        } else if (resultType == RESULT_WRONG_PASSWORD) {
            setLoading(false);
            showToast(R.string.modify_access_password_error);
        } else {
            setLoading(false);
            showToast(R.string.modify_access_password_fail);
        }
    }
}
