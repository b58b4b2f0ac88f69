/*
 * Asks for a device access password and uses it for one of three operations, chosen from the
 * fragment arguments: restart the device, apply IP settings, or unbind it. Restart and unbind go
 * out as HTTP requests whose err_no field picks the outcome, while the IP change first verifies
 * the password through HostManager and only then submits the settings, with each step answered
 * through a listener callback. Every operation sets the shared loading state, which blocks back
 * and touch input and arms a 50 second timeout. On success the password is saved under a key
 * derived from the device, and the screen returns or moves to the host list.
 */
package app.kvm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.RemoteKvmInfo;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.widget.EditTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.devicelist.HostListFragment;
import app.fragment.BaseFragment;
import app.parser.JsonRequests;
import app.util.ApiClient;
import app.util.CreditAuthManager;
import app.util.DeviceUtils;
import app.util.KvmRemoteManager;
import app.util.MmkvPreferences;
import app.util.ParseUtils;
import app.util.RxUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class KvmLoginFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Handler handler;
    private HostManager mHostManager;
    private Button loginButton; // 登录按钮
    private EditTextView passwordInput; //密码输入框
    /**
     * Changed only through setLoading; while true, onBackPressed and dispatchTouchEvent swallow
     * input.
     */
    private boolean isLoading; //是否正在登录

    private RemoteDevice device;  //远程的设备对象
    private String password;  //密码
    /**
     * Supplies the kvm_ip_type, address, subnet_mask, gateway and dns values; when non-null it
     * selects the IP-setting path in verifyPassword.
     */
    private Map<String, String> ipParams; //静态IP参数
    /**
     * verifyPassword tests restart first, then IP settings, then delete, so restart wins if
     * several flags are set.
     */
    private boolean isDelete; //是否是删除操作
    private boolean isRestart; //是否是重启操作

    /**
     * Holds the reboot request started in restartKvm; both subscriptions are disposed in
     * onDestroy.
     */
    private Disposable verifySubscription; // 记录HTTP Observable，用于管理生命周期
    private Disposable deleteSubscription; // 记录HTTP Observable，用于管理生命周期

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments device stays null, and verifyPassword then starts no operation after
        // its empty-input check.
        if (bundle != null) {
            String id = bundle.getString("KEY_REMOTE_ID");
            device = DeviceCache.findRemoteDevice(id);
            ipParams = (HashMap<String, String>) bundle.get("params");
            isRestart = bundle.getBoolean("is_restart");
            isDelete = bundle.getBoolean("is_delete");
        }

        mHostManager = getHostManager();
        // The no-argument Handler binds to the looper of the calling thread, which for onCreate is
        // the main thread, so the timeout runs where views may be touched.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the requests and clearing both listeners stops late results from reaching this
        // fragment's views after it is gone.
        RxUtils.disposeAll(verifySubscription, deleteSubscription);
        handler.removeCallbacks(timeoutTask);
        mHostManager.getJniCallBack().setOnKvmVerifyPwdListener(null);
        mHostManager.getJniCallBack().setOnKvmSetIPListener(null);
    }


    @Override
    public boolean onBackPressed() {
        // 正在登录时禁止返回
        if (isLoading) {
            // Returning true consumes the back press, so the screen stays while a request is
            // outstanding.
            return true;
        }
        hideSoftInput();
        backFragment();
        return super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Short-circuits to true while loading, so every touch is consumed and the super dispatch
        // is skipped.
        return isLoading || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onLeftClick() {
        onBackPressed();
        return true;
    }

    /**
     * Runs 50 seconds after setLoading(true) unless setLoading(false) cancels it first; it resets
     * the button and shows the connection-failure message.
     */
    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            setLoading(false);
            showToast(R.string.RemoteConnectFail_Content);
        }
    }

    private void setLoginButtonReady() {
        loginButton.setBackground(getActivity().getResources().getDrawable(R.drawable.g_button_login_selector));
        loginButton.setTextColor(getActivity().getResources().getColor(R.color.white));
        loginButton.setEnabled(true);
        loginButton.setText(getString(R.string.host_login));
    }

    // 设置登录按钮繁忙状态
    private void setLoginButtonBusy() {
        loginButton.setBackground(getActivity().getResources().getDrawable(R.drawable.g_button_login_enable));
        loginButton.setTextColor(getActivity().getResources().getColor(R.color.btn_unable_color));
        loginButton.setEnabled(false);
        loginButton.setText(getString(R.string.host_logining));
    }

    private final TimeoutTask timeoutTask = new TimeoutTask();

    // 设置登录状态：是否正在登录
    private void setLoading(boolean loading) {
        isLoading = loading;
        if (loading) {
            setLoginButtonBusy();
            // Removing before posting restarts the window on a repeated setLoading(true) instead
            // of queuing a second timeout; 50000 ms is 50 seconds.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 50000L);
        } else {
            setLoginButtonReady();
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * The shared hostlogin_ui layout holds several login forms; this hides all but the password
     * form and wires its input and button.
     */
    private void initPasswordLoginView() {
        /* 隐藏主机登录窗口 */
        rootView.findViewById(R.id.layout_window_login).setVisibility(View.GONE);
        /* 显示登录密码窗口 */
        rootView.findViewById(R.id.layout_fast_code_password_login).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.g_headtitle_right_button).setVisibility(View.INVISIBLE);

        TextView tv_header_title = rootView.findViewById(R.id.g_headtitle_title_textview);
        tv_header_title.setText(R.string.access_password);

        View hostLoginContainer = rootView.findViewById(R.id.layout_fast_code_password_login);
        passwordInput = hostLoginContainer.findViewById(R.id.hostlogin_content_view);

        loginButton = hostLoginContainer.findViewById(R.id.hostlogon_login_button);
        loginButton.setText(R.string.host_login);
        loginButton.setOnClickListener(this); // 登录按钮

        View check = rootView.findViewById(R.id.layout_remote_control_check);
        View customlogin_container = rootView.findViewById(R.id.customlogin_container);
        View auth_control_container = rootView.findViewById(R.id.auth_control_container);
        View layout_window_login = rootView.findViewById(R.id.layout_window_login);
        View switch_check = rootView.findViewById(R.id.switch_check);
        View set_cus_pwd_hint = rootView.findViewById(R.id.set_cus_pwd_hint);
        // The check row is shown only when CreditAuthManager.enabled is true.
        check.setVisibility(CreditAuthManager.enabled ? View.VISIBLE : View.GONE);
        auth_control_container.setVisibility(View.GONE);
        customlogin_container.setVisibility(View.VISIBLE);
        layout_window_login.setVisibility(View.GONE);
        hostLoginContainer.setVisibility(View.VISIBLE);
        set_cus_pwd_hint.setVisibility(View.GONE);
        switch_check.setVisibility(View.GONE);
        passwordInput.setOnEditorActionListener(this::onEditorAction);
    }

    /* 点击键盘完成执行 */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action triggers login; any other action returns false so the default
        // editor handling runs.
        boolean enter = actionId == EditorInfo.IME_ACTION_DONE;
        if (enter) {
            // performClick routes through onClick, so keyboard submission gets the same validation
            // and click tracking as a tap.
            loginButton.performClick();
            hideSoftInput();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.hostlogin_ui, null);
        initPasswordLoginView();
        return rootView;
    }

    /**
     * Removes the host by its remote id, clears isLoginToMore, and opens HostListFragment with
     * release_all_fragment set.
     */
    private void exitToDeviceList() {
        KvmRemoteManager.getInstance().deleteHost(DeviceInfoUtils.getRemoteId2(device));
        MmkvPreferences.putBoolean2("isLoginToMore", false, getActivity());
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);

        setServiceUsed(null);
        startFragment(HostListFragment.class, bundle,
                4, true);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the login button has an action here; the tracking call runs for every click.
        int viewId = v.getId();
        if (viewId == R.id.hostlogon_login_button) {
            verifyPassword();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_WRONG_PASSWORD = 254;

    /**
     * errType alone picks the outcome. 0 only reports that the request was sent and keeps loading
     * on, 1 is success, 6 and 7 show the password error, and any other value shows the IP failure.
     */
    private void onIpSetResult(String deviceKey, int result, int errType) {
        switch (errType) {
            case 0:
                showToast(R.string.ip_setting_messgae_has_send);
                break;
            case 1:
                showToast(R.string.ip_setting_suc);
                setLoading(false);
                // 保存到本地
                if (null != device.getRemoteKvmInfo()) {
                    RemoteKvmInfo remoteKvmInfo = device.getRemoteKvmInfo();
                    // String.valueOf turns a missing value into the text "null" rather than null.
                    remoteKvmInfo.setKvmDHCP(String.valueOf(ipParams.get("kvm_ip_type")));
                    remoteKvmInfo.setKvmGateway(ipParams.get("gateway"));
                    remoteKvmInfo.setKvmIp(ipParams.get("address"));
                    remoteKvmInfo.setKvmMask(ipParams.get("subnet_mask"));
                    remoteKvmInfo.setKvmDNS(ipParams.get("dns"));
                    DeviceCache.updateRemoteDevice(device);
                    MmkvPreferences.putString2(DeviceInfoUtils.getKvmEnterPassword(device), password, getActivity());
                }
                // The address is recorded only for type "0": for kvm_ip_type "0",
                // String.valueOf(0) equals it and the new address is put under is_change_ip_info.
                if (String.valueOf(0).equals(ipParams.get("kvm_ip_type"))) {
                    getObjectMap().put("is_change_ip_info", ipParams.get("address"));
                }
                backFragment();
                break;
            case 3:
            case 4:
            case 5:
            case 8:
                setLoading(false);
                showToast(R.string.ip_setting_fail);
                break;
            case 6:
            case 7:
                setLoading(false);
                showToast(R.string.modify_access_password_error);
                break;
            default:
                setLoading(false);
                showToast(R.string.ip_setting_fail);
                break;
        }
    }

    /**
     * err_no 0 saves the password and returns to the host list, 1 shows the restart error, and any
     * other value shows the failure message naming the device kind.
     */
    private void onRestartResult(Integer errType) throws Exception {
        setLoading(false);
        if (errType == 0) {
            MmkvPreferences.putString2(DeviceInfoUtils.getKvmEnterPassword(device), password, getActivity());
            showToast(getString(R.string.kvm_restart_mitebex_success, getString(DeviceUtils.getDeviceNameResId(device))));
            MmkvPreferences.putBoolean2("isLoginToMore", false, getActivity());
            Bundle bundle = new Bundle();
            bundle.putBoolean("release_all_fragment", true);

            setServiceUsed(null);
            startFragment(HostListFragment.class, bundle,
                    4, true);
        } else if (errType == 1) {
            showToast(R.string.kvm_restart_mitebex_error);
        } else {
            showToast(getString(R.string.kvm_restart_mitebex_fail, getString(DeviceUtils.getDeviceNameResId(device))));
        }
    }

    /**
     * Any stream error, including a parse failure thrown inside map, ends here with the generic
     * failure message.
     */
    private void onRestartError(Throwable throwable) throws Exception {
        setLoading(false);
        showToast(getString(R.string.kvm_restart_mitebex_fail, getString(DeviceUtils.getDeviceNameResId(device))));
    }

    /**
     * Throws if the body cannot be read, which sends the stream to its error handler instead of
     * the result handler.
     */
    private static Integer parseRestartErrNo(String content) throws Exception {
        return JsonRequests.getIntField(content, "err_no");
    }

    /**
     * Same err_no scheme as restart, except success also removes the host through
     * exitToDeviceList.
     */
    private void onDeleteResult(Integer errType) throws Exception {
        setLoading(false);
        if (errType == 0) {
            MmkvPreferences.putString2(DeviceInfoUtils.getKvmEnterPassword(device), password, getActivity());
            exitToDeviceList();
        } else if (errType == 1) {
            showToast(R.string.kvm_restart_mitebex_error);
        } else {
            showToast(R.string.delete_kvm_fail);
        }
    }

    private void onDeleteError(Throwable throwable) throws Exception {
        setLoading(false);
        showToast(R.string.delete_kvm_fail);
    }

    private static Integer parseDeleteErrNo(String content) throws Exception {
        return JsonRequests.getIntField(content, "err_no");
    }

    /* 验证密码是否正确 */
    private void verifyPassword() {
        // The password is copied into the field before branching, because the result handlers
        // later save this value.
        hideSoftInput();
        if (TextUtils.isEmpty(passwordInput.getText())) {
            showToast(R.string.Password_can_not_be_empty);
            return;
        }
        password = passwordInput.getText().toString();
        if (isRestart && device != null) {
            restartKvm();
        } else if ((null != ipParams && device != null)) {
            setLoading(true);
            String deviceKey = DeviceInfoUtils.getKvmIndex2(device);
            // Loading is already on, so if no verify result arrives the timeout restores the
            // button after 50 seconds.
            getHostManager().kvmVerifyPwd(deviceKey, password);
            getHostManager().getJniCallBack().setOnKvmVerifyPwdListener((deviceId, resultType, resultNum) -> onVerifyResult(deviceId, resultType, resultNum));
        } else if (device != null && isDelete) {
            deleteKvm();
        }
    }

    /* 验证密码成功则设置静态IP */
    private void onVerifyResult(String deviceId, int resultType, int resultNum) {
        // On success loading stays on, because submitIpSettings starts a second exchange whose
        // answer arrives in onIpSetResult.
        if (resultType == RESULT_SUCCESS) {
            submitIpSettings();
            MmkvPreferences.putString2(DeviceInfoUtils.getKvmEnterPassword(device), password, getActivity());
        } else if (resultType == RESULT_WRONG_PASSWORD) {
            setLoading(false);
            showToast(R.string.modify_access_password_error);
        } else {
            setLoading(false);
            showToast(R.string.modify_access_password_error);
        }
    }

    /* 提交IP */
    private void submitIpSettings() {
        String deviceId = DeviceInfoUtils.getKvmIndex2(device);
        // kvm_ip_type is converted to int through ParseUtils, and the verified password is sent
        // again with the settings.
        mHostManager.kvmSetIP(deviceId, ParseUtils.parseInt(ipParams.get("kvm_ip_type")), ipParams.get("address"), ipParams.get("subnet_mask"),
                ipParams.get("gateway"), ipParams.get("dns"), password);
        mHostManager.getJniCallBack().setOnKvmSetIPListener((kvmId, resultType, resultNum) -> onIpSetResult(kvmId, resultType, resultNum));
    }

    private void restartKvm() {
        // Also requires a license key; if it is missing, no request is made and loading is never
        // turned on.
        if (!TextUtils.isEmpty(password)) {
            if (TextUtils.isEmpty(DeviceInfoUtils.getLicenseKey(device))) {
                showToast(R.string.kvm_restart_mitebex_error);
            } else {
                setLoading(true);
                // The response body is reduced to its err_no before the handlers run, so they
                // receive only that code.
                verifySubscription = ApiClient.rebootDevice(device, password)
                        .map(KvmLoginFragment::parseRestartErrNo)
                        .compose(RxUtils.applyMainSchedulers())
                        .subscribe(this::onRestartResult, this::onRestartError);
            }
        } else {
            showToast(R.string.Password_can_not_be_empty);
        }
    }

    /**
     * Unlike restart, there is no license-key check; the request starts as soon as loading is on.
     */
    private void deleteKvm() {
        setLoading(true);
        deleteSubscription = ApiClient.unbindDevice(device, password)
                .map(KvmLoginFragment::parseDeleteErrNo)
                .compose(RxUtils.applyMainSchedulers())
                .subscribe(this::onDeleteResult, this::onDeleteError);
    }
}
