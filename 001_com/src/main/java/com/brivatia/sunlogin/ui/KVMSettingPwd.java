/*
 * Lets the user change the KVM access password of the host passed in the arguments, but only when
 * that host's KVM network status is LAN. Otherwise it shows an empty view whose "know" button
 * leaves the screen. Save validates the two fields and calls saveAccountPwd, which sends the
 * change through the host manager and registers a reply listener. switchLoading locks the save
 * button, back presses and all touches until the reply arrives or a 50-second timeout fires. On
 * success the new password is stored in shared preferences under a key built from the host index.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.EditTextView;

/**
 * Views are wired in initView, and all three click targets share one EventListener; the loading
 * flag and the timeout runnable tie the request to its reply or timeout.
 */
public class KVMSettingPwd extends TabFragment {

    private View mView;
    private Activity mActivity;
    private EventListener mEventListener = new EventListener();
    private Host mHost;
    private ImageButton open_eye;
    /**
     * Starts false, and each tap on the eye button flips it.
     */
    private boolean isShowPasword = false;
    private EditTextView settingPwd, oldPassword;
    private Button save;
    /**
     * Filled from the host index on each save click, so it stays null when no host was passed.
     */
    private String sn;
    private Handler mHandler;
    /**
     * True from sending the request until the reply or the timeout; onBackPressed and
     * dispatchTouchEvent read it.
     */
    private boolean loading;
    /**
     * A single instance, so removeCallbacks can cancel exactly the timeout that was posted.
     */
    private LimitTimeTask mLimitTimeTask = new LimitTimeTask();
    private LogicUtil.KvmNetStatus kvmNetStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mHost stays null without arguments; the success callback still dereferences it for
            // the preference key.
            mHost = (Host) bundle.getSerializable("host");
        }
        mHandler = new Handler();
        // Must be computed here, before onCreateView, because initView uses it to choose between
        // the form and the empty view.
        kvmNetStatus = LogicUtil.getKvmNetStatus(mHost);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so returning to this fragment reuses the same fields and
        // their text instead of building new ones.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.kvm_setting_pwd, null);
            initView(mView);
        }
        return mView;
    }

    private void initView(View rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(getString(R.string.kvm_access_password_setting));
        View empty = rootView.findViewById(R.id.empty);
        View contain_view = rootView.findViewById(R.id.content_view);
        rootView.findViewById(R.id.know).setOnClickListener(mEventListener);
        settingPwd = (EditTextView) rootView.findViewById(R.id.setting_access_pwd);
        oldPassword = (EditTextView) rootView.findViewById(R.id.access_old_password);
        open_eye = (ImageButton) rootView.findViewById(R.id.show_open_eye);
        save = (Button) rootView.findViewById(R.id.sava);
        open_eye.setOnClickListener(mEventListener);
        save.setOnClickListener(mEventListener);
        // Only a LAN status reveals the form; any other status, including one derived from a null
        // host, shows the empty view.
        if (kvmNetStatus == LogicUtil.KvmNetStatus.LAN) {
            empty.setVisibility(View.INVISIBLE);
            contain_view.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            contain_view.setVisibility(View.INVISIBLE);
        }
    }

    private class EventListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sava:
                    if (mHost != null) {
                        sn = mHost.getIndex();
                    }
                    // Both fields are trimmed, so input made only of spaces counts as empty below.
                    String pwd = settingPwd.getText().toString().trim();
                    String oldPwd = oldPassword.getText().toString().trim();
                    hideSoftInput();
                    // The old password is checked first, so a click with both fields empty shows
                    // only the old-password toast.
                    if (TextUtils.isEmpty(oldPwd)) {
                        UIUtils.showSingleToast(R.string.access_old_password, mActivity);
                        break;
                    } else if (TextUtils.isEmpty(pwd)) {
                        UIUtils.showSingleToast(R.string.access_new_password, mActivity);
                        break;
                    }
                    saveAccountPwd(sn, oldPwd, pwd);
                    break;

                case R.id.show_open_eye:
                    isShowPasword = !isShowPasword;
                    // The inverse of the flag is passed, and only the new-password field and the
                    // eye icon are updated; the old-password field is left as it is.
                    UIUtils.isShowPassword(isShowPasword ? false : true, settingPwd, open_eye);
                    break;
                case R.id.know:
                    onBackPressed();
                    break;
            }
        }
    }

    @Override
    protected boolean onLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // While a request is pending, back is consumed and the fragment stays open.
        if (loading) {
            return true;
        } else {
            hideSoftInput();
            backFragment();
        }
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending timeout so it cannot run after the fragment is destroyed.
        mHandler.removeCallbacks(mLimitTimeTask);
        super.onDestroy();
    }

    public void saveAccountPwd(final String mSn, final String oldPassWord, final String newPassWord) {
        // All three values must be non-empty, so a missing host index also lands in the
        // need-parameter branch; that branch logs the sn but only the emptiness of the passwords.
        if (!TextUtils.isEmpty(mSn) && !TextUtils.isEmpty(oldPassWord) && !TextUtils.isEmpty(newPassWord)) {
            // Without an active network, no request is sent and loading never starts.
            if (!NetWorkUtil.hasActiveNet(getActivity())) {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
                return;
            }

            // Loading starts before the request so the 50-second timeout is already armed when the
            // call goes out.
            switchLoading(true);
            getHostManager().kvmChangePwd(mSn, oldPassWord, newPassWord);
            // A new listener is set on the host manager for each save.
            getHostManager().setonKvmChangePwdListener(new HostManager.onKvmChangePwdListener() {
                @Override
                public void onKvmChangePwd(String sn, int result, int errcode) {
                    // A result of 0 is success: it ends loading, stores the new password and
                    // leaves. A result of 254 shows the error text, and any other value shows the
                    // fail text.
                    if (result == 0) {
                        switchLoading(false);
                        Toast.makeText(mActivity, getString(R.string.modify_access_password_success), Toast.LENGTH_SHORT).show();
                        SPUtils.putString("kvm_enter_password_" + mHost.getIndex(), newPassWord, getActivity());
                        backFragment();
                    } else if (result == 254) {
                        switchLoading(false);
                        Toast.makeText(mActivity, getString(R.string.modify_access_password_error), Toast.LENGTH_SHORT).show();
                    } else {
                        switchLoading(false);
                        Toast.makeText(mActivity, getString(R.string.modify_access_password_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            Toast.makeText(mActivity, getString(R.string.modify_access_password_need_Parameter), Toast.LENGTH_SHORT).show();
            LogUtil.i("tag", "sn:" + mSn + "oldpassword empty:" + TextUtils.isEmpty(oldPassWord)
                    + "newPassword empty:" + TextUtils.isEmpty(newPassWord));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true swallows every touch while loading, which keeps the form from being
        // edited or tapped again mid-request.
        return loading ? true : super.dispatchTouchEvent(ev);
    }

    // Ends the loading state and reports failure when no reply arrives in time
    private class LimitTimeTask implements Runnable {

        @Override
        public void run() {
            switchLoading(false);
            Toast.makeText(mActivity, getString(R.string.RemoteConnectFail_Content), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With true it greys out and disables save and re-posts the timeout, removing any earlier post
     * first so that only one is pending (50 * 1000 ms = 50 s); with false it restores the button
     * and cancels the timeout.
     */
    private void switchLoading(boolean isLoading) {
        if (isLoading) {
            loading = true;
            setOnEnableColor();
            mHandler.removeCallbacks(mLimitTimeTask);
            mHandler.postDelayed(mLimitTimeTask, 50 * 1000);
        } else {
            loading = false;
            setEnableColor();
            mHandler.removeCallbacks(mLimitTimeTask);
        }
    }

    private void setOnEnableColor() {
        save.setBackgroundColor(getActivity().getResources().getColor(R.color.getCaptch_unclickable));
        save.setEnabled(false);
        save.setText(getString(R.string.kvm_pwd_modifying));
    }

    private void setEnableColor() {
        save.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.g_button1_selector));
        save.setEnabled(true);
        save.setText(getString(R.string.kvm_pwd_modify));
    }
}
