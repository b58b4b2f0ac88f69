/*
 * A fragment asks for a KVM device's access password and then runs one of three flows, picked from
 * its arguments. The restart flow sends a restart request to the server. The IP flow verifies the
 * password and then sends new IP settings through the host manager's JNI callbacks. The delete
 * flow unbinds the device on the server and removes it locally. Each flow shares mHost and
 * mPassword and calls switchLoading: while loading, touches and back presses are swallowed and a
 * 50-second timeout is armed. The restart and delete flows end by returning to the host list.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmInfo;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.DataFormatUtils;
import com.brivatia.sunlogin.util.MiteBexBindUtils;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class IPSetPasswordUI extends FragmentUI implements OnClickListener {
    private View mView;
    private EditTextView mTv_fast_password_login_temp1;
    private Button mBtn_ip_save;
    private HostManager mHostManager;
    private Handler mHandler;
    private boolean isLoading;
    /**
     * Compared with nStatu from the verify-password callback; any other status falls into the
     * generic failure branch, which shows the same toast as 0xfe.
     */
    private static final int PWD_SET_SUC = 0x00;          //密码设置成功
    private static final int PWD_OLD_WRONG = 0xfe;          //原始密码错误
    /**
     * One shared instance, so removeCallbacks in switchLoading and onDestroy can cancel whichever
     * timeout is still pending.
     */
    private final LimitTask mLimitTask = new LimitTask();
    private RemoteDevice mHost;
    /**
     * IP settings read by the keys kvm_ip_type, address, subnet_mask, gateway and dns; a non-null
     * map selects the verify-then-set-IP flow in save.
     */
    private Map<String, String> mParams;
    private String mPassword;
    /**
     * isRestart is checked before mParams and isDelete in save, so when several are set, the
     * restart flow wins.
     */
    private boolean isRestart;
    private boolean isDelete;
    private Disposable startDisposable;
    private Disposable unbindDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The device is looked up by its id; if it is not found, mHost is null and save does
            // nothing after reading the password.
            mHost = RemoteDeviceStore.getRemoteDevice(bundle.getString("KEY_REMOTE_ID"));
            mParams = (HashMap<String, String>) bundle.get("params");
            isRestart = bundle.getBoolean("is_restart");
            isDelete = bundle.getBoolean("is_delete");
        }
        mHostManager = getHostManager();
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The shared login layout is inflated; initView hides its window-login section and reuses
        // the fast-code section as a single password field.
        mView = View.inflate(getActivity(), R.layout.hostlogin_ui, null);
        initView();
        return mView;
    }

    private void initView() {
        mView.findViewById(R.id.layout_window_login).setVisibility(View.GONE);
        mView.findViewById(R.id.layout_fast_code_password_login).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);
        TextView tv_title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        tv_title.setText(R.string.access_password);
        View temp = mView.findViewById(R.id.layout_fast_code_password_login);

        mTv_fast_password_login_temp1 = (EditTextView) temp.findViewById(R.id.hostlogin_content_view);
        mBtn_ip_save = (Button) temp.findViewById(R.id.hostlogon_login_button);
        mBtn_ip_save.setText(R.string.host_login);
        mBtn_ip_save.setOnClickListener(this);
        // Pressing Done on the keyboard runs the same save path as tapping the button, then hides
        // the keyboard.
        mTv_fast_password_login_temp1.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mBtn_ip_save.performClick(); //点击登录按钮
                hideSoftInput();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hostlogon_login_button:
                save();
                break;
        }
        // The click is reported to the analytics helper after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void save() {
        hideSoftInput();
        if (TextUtils.isEmpty(mTv_fast_password_login_temp1.getText())) {
            showToast(R.string.Password_can_not_be_empty);
            return;
        }
        // Stored in a field because the async callbacks and startKVM read it later, after this
        // method has returned.
        mPassword = mTv_fast_password_login_temp1.getText().toString();
        if (isRestart && mHost != null) {
            startKVM();
        } else if (mParams != null && mHost != null) {
            switchLoading(true);
            // The verify result arrives through the listener registered on the next line, as a
            // status code compared with PWD_SET_SUC and PWD_OLD_WRONG.
            getHostManager().kvmVerifyPwd(RemoteDeviceUtils.getKvmIndex(mHost), mPassword);
            getHostManager().getJniCallBack().setOnKvmVerifyPwdListener((strJson, nStatu, nReserved) -> {
                if (nStatu == PWD_SET_SUC) {
                    setIp();
                    // The password is saved under the device's key as soon as verification
                    // succeeds, before the IP change result is known.
                    SPUtils.putString(RemoteDeviceUtils.getKvmPasswordKey(mHost), mPassword, getActivity());
                } else if (nStatu == PWD_OLD_WRONG) {
                    switchLoading(false);
                    // 原始密码错误
                    showToast(R.string.modify_access_password_error);
                } else {// 密码设置失败
                    switchLoading(false);
                    showToast(R.string.modify_access_password_error);
                }
            });
        } else if (mHost != null && isDelete) {
            unBindKVM();
        }
    }

    private void setIp() {
        // The listener is registered before kvmSetIP is called below. nReserved2 reports the
        // stage: 0 only shows a "sent" toast and leaves loading on to wait for a later callback; 1
        // is success; 6 and 7 show the password error; anything else shows the generic failure.
        mHostManager.getJniCallBack().setOnKvmSetIPListener((strJson, nType, nReserved2) -> {
            switch (nReserved2) {
                case 0:
                    showToast(R.string.ip_setting_messgae_has_send);
                    break;
                case 1:
                    showToast(R.string.ip_setting_suc);
                    switchLoading(false);
                    // On success the cached KVM info is rewritten from mParams and stored again,
                    // so other screens read the new settings without asking the device.
                    if (mHost.getRemoteKvmInfo() != null) {
                        RemoteKvmInfo remoteKvmInfo = mHost.getRemoteKvmInfo();
                        remoteKvmInfo.setKvmDHCP(String.valueOf(mParams.get("kvm_ip_type")));
                        remoteKvmInfo.setKvmGateway(mParams.get("gateway"));
                        remoteKvmInfo.setKvmIp(mParams.get("address"));
                        remoteKvmInfo.setKvmMask(mParams.get("subnet_mask"));
                        remoteKvmInfo.setKvmDNS(mParams.get("dns"));
                        RemoteDeviceStore.setRemoteDevices(mHost);
                        SPUtils.putString(RemoteDeviceUtils.getKvmPasswordKey(mHost), mPassword, getActivity());
                    }
                    // Only when kvm_ip_type is the string "0" is the new address put into the
                    // shared object map under is_change_ip_info. For example, type "1" leaves the
                    // map unchanged.
                    if(String.valueOf(0).equals(mParams.get("kvm_ip_type"))){
                        getObjectMap().put("is_change_ip_info", mParams.get("address"));
                    }
                    backFragment();
                    break;
                case 6:
                case 7:
                    switchLoading(false);
                    showToast(R.string.modify_access_password_error);
                    break;
                default:
                    switchLoading(false);
                    showToast(R.string.ip_setting_fail);
            }
        });
        // The IP type travels as a string in mParams and is converted to an int only for this
        // call; the other settings and the password are passed through as stored.
        mHostManager.kvmSetIP(RemoteDeviceUtils.getKvmIndex(mHost), DataFormatUtils.string2Int(mParams.get("kvm_ip_type")), mParams.get("address"), mParams.get("subnet_mask"), mParams.get("gateway"), mParams.get("dns"), mPassword);
    }

    private void startKVM() {
        if (!TextUtils.isEmpty(mPassword)) {
            // The restart request needs the device's remote address; if there is none, an error
            // toast is shown and no request is sent.
            String remoteAddr = RemoteDeviceUtils.getRemoteAddr(mHost);
            if (TextUtils.isEmpty(remoteAddr)) {
                showToast(R.string.kvm_restart_mitebex_error);
                return;
            }
            switchLoading(true);
            // The server reply is reduced to its err_no integer and switched between threads by
            // switchSchedulers. The subscription is kept so that onDestroy can dispose it.
            startDisposable = RequestServerUtils.restartKK(mHost, mPassword)
                    .map(result -> JSONUtils.parseJsonInt(result, "err_no"))
                    .compose(Subscribe.switchSchedulers())
                    .subscribe(integer -> {
                                switchLoading(false);
                                // err_no 0 is success and 1 shows the error message; any other
                                // value shows the failure message.
                                if (integer == 0) {
                                    SPUtils.putString(RemoteDeviceUtils.getKvmPasswordKey(mHost), mPassword, getActivity());
                                    showToast(getString(R.string.kvm_restart_mitebex_success, getString(KvmOperationUtils.getKvmDeviceNameResId(mHost))));
                                    // The flag is reset and the service cleared before returning
                                    // to the host list with release_all_fragment set, so the
                                    // screens opened before this one are released.
                                    SPUtils.putBoolean("isLoginToMore", false, getActivity());
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("release_all_fragment", true);
                                    setServiceUsed(null);
                                    startFragment(HostListUI.class, bundle, 4, true);
                                } else if (integer == 1) {
                                    showToast(R.string.kvm_restart_mitebex_error);
                                } else {
                                    showToast(getString(R.string.kvm_restart_mitebex_fail, getString(KvmOperationUtils.getKvmDeviceNameResId(mHost))));
                                }
                            }, throwable -> {
                                switchLoading(false);
                                showToast(getString(R.string.kvm_restart_mitebex_fail, getString(KvmOperationUtils.getKvmDeviceNameResId(mHost))));
                            }
                    );
        } else {
            showToast(R.string.Password_can_not_be_empty);
            return;
        }

    }

    private void unBindKVM() {
        switchLoading(true);
        // Follows the same err_no handling as the restart request: 0 deletes the host, 1 shows the
        // error message, and any other value or an error shows the delete failure.
        unbindDisposable = RequestServerUtils.unBindKK(mHost, mPassword)
                .map(result -> JSONUtils.parseJsonInt(result, "err_no"))
                .compose(Subscribe.switchSchedulers())
                .subscribe(errno -> {
                    switchLoading(false);
                    if (0 == errno) {
                        SPUtils.putString(RemoteDeviceUtils.getKvmPasswordKey(mHost), mPassword, getActivity());
                        deleteHost();
                    } else if (errno == 1) {
                        showToast(R.string.kvm_restart_mitebex_error);
                    } else {
                        showToast(R.string.delete_host_fail);
                    }
                }, throwable -> {
                    switchLoading(false);
                    showToast(R.string.delete_host_fail);
                });
    }

    private void deleteHost() {
        // Removes the device locally only after the server unbind has reported err_no 0, then
        // leaves for the host list the same way the restart success path does.
        MiteBexBindUtils.getInstance().deleteHost(RemoteDeviceUtils.getRemoteId(mHost));
        SPUtils.putBoolean("isLoginToMore", false, getActivity());
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        setServiceUsed(null);
        startFragment(HostListUI.class, bundle, 4, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While loading, every touch is consumed by returning true, so the user cannot edit the
        // field or press the button again.
        return isLoading || super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean onLeftClick() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back is ignored while a request is pending, so the user cannot leave before its callback
        // or the timeout clears the loading state.
        if (isLoading) {
            return true;
        }
        hideSoftInput();
        backFragment();
        return super.onBackPressed();
    }

    /**
     * Both branches cancel the pending timeout. Turning loading on then arms a new 50000 ms (50 s)
     * timer, so calling it twice restarts the countdown rather than stacking two timers.
     */
    private void switchLoading(boolean loading) {
        isLoading = loading;
        if (loading) {
            setOnEnableColor();
            mHandler.removeCallbacks(mLimitTask);
            mHandler.postDelayed(mLimitTask, 50000L);
        } else {

            setEnableColor();
            mHandler.removeCallbacks(mLimitTask);
        }
    }

    private void setOnEnableColor() {
        // The button is disabled and relabelled as in progress; setEnableColor restores its label,
        // colours and clickability.
        mBtn_ip_save.setBackground(getActivity().getResources().getDrawable(R.drawable.g_button_login_enable));
        mBtn_ip_save.setTextColor(getActivity().getResources().getColor(R.color.btn_unable_color));
        mBtn_ip_save.setEnabled(false);
        mBtn_ip_save.setText(getString(R.string.host_logining));
    }

    private void setEnableColor() {
        mBtn_ip_save.setBackground(getActivity().getResources().getDrawable(R.drawable.g_button_login_selector));
        mBtn_ip_save.setTextColor(getActivity().getResources().getColor(R.color.white));
        mBtn_ip_save.setEnabled(true);
        mBtn_ip_save.setText(getString(R.string.host_login));
    }

    /**
     * Runs only if no callback turned loading off within 50 seconds. It re-enables the button and
     * shows the connection failure toast.
     */
    private class LimitTask implements Runnable {
        @Override
        public void run() {
            switchLoading(false);
            showToast(R.string.RemoteConnectFail_Content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the restart and unbind subscriptions and cancels the timeout, so no result
        // handler or LimitTask runs after the fragment is destroyed.
        Subscribe.disposable(startDisposable, unbindDisposable);
        mHandler.removeCallbacks(mLimitTask);
    }
}
