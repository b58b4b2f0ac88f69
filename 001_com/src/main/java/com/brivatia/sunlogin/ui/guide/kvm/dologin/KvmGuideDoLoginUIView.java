/*
 * Drives the KVM password step of the add-device guide: the user enters an access password, and
 * the fragment starts a bind against the KVM's local web service. A click on Next checks the
 * password and network, then reads the current Wi-Fi asynchronously; applyWifiNameChange decides
 * from the stored bind way whether to ask HostManager for the listen port. The port arrives later
 * through a JNI listener registered in initView, which builds the service address and hands the
 * captured credentials to the presenter. The presenter reports back through the view interface:
 * button state, dialogs, the timeout task and onBindSuccess.
 */
package com.brivatia.sunlogin.ui.guide.kvm.dologin;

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
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.dialog.ConfirmDialog;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.hostmanager.HostManagerJniCallBack;
import com.brivatia.sunlogin.ui.guide.kvm.KvmGuide2BindSuccess;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.ServiceUsedUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WifiManagerUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class KvmGuideDoLoginUIView extends BaseMVPFragmentUI<KvmGuideDoLoginContract.IKvmGuideDoLoginView, KvmGuideDoLoginPresenter> implements KvmGuideDoLoginContract.IKvmGuideDoLoginView, View.OnClickListener {
    private final String TAG = KvmGuideDoLoginUIView.class.getSimpleName();
    private View rootView;
    /**
     * Holds the Wi-Fi lookup subscription started by the Next click; it is disposed in onDestroy
     * so a late result cannot reach a destroyed view.
     */
    private Disposable disposable;

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showLoadingView() {

    }

    /**
     * Posted by startLimitTask as a timeout: if the bind has not finished, it cancels the
     * presenter's task and shows the add-error toast.
     */
    private class LimitTimeTask implements Runnable {
        @Override
        public void run() {
            presenter.cancelTask();
            showToast(R.string.host_add_error);
        }
    }

    private Button btn_next;
    private HostManager mHostManager;
    private Activity mActivity;
    private EditTextView edit_password;
    private ImageButton kvm_pwd_eye;
    private LimitTimeTask limitTimeTask;
    private RemoteDevice remoteKvmInfo;
    private String snCode;
    private boolean isShowPassword = false;
    private WifiManagerUtils mWifiManager;
    private String kvm_bind_way;//绑定方式
    private String kvmName, kvmPassword;
    /**
     * Captured on the Next click so the port listener, which fires later from the JNI callback,
     * can pass them to the presenter.
     */
    private String username, password, mitebex, hostIndex;
    private String kvm_product;//kvm product

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setWindowManagerUnChange(getActivity());
        mActivity = getActivity();
        Bundle bundle = getArguments();
        // The device record is looked up by the "kvm_index" argument, so the fragment must be
        // started with that key in its arguments bundle.
        remoteKvmInfo = RemoteDeviceStore.getKvmInfo(bundle.getString("kvm_index"));
        mHostManager = getHostManager();
        mWifiManager = new WifiManagerUtils(getActivity());
        // Bind way defaults to "1" when nothing is stored; "1" is the branch the statistics label
        // as wired, and "2" is the Wi-Fi path.
        kvm_bind_way = SPUtils.getString("kvm_version", "1", mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initView and its listener registration run only once
        // even if the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_set_password, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        KeyBoardResolverHeightLinearLayout resolverView = rootView.findViewById(R.id.resolverView);
        TextView text_code = rootView.findViewById(R.id.text_code);
        edit_password = rootView.findViewById(R.id.edit_kvm_visit_pwd);
        kvm_pwd_eye = rootView.findViewById(R.id.kvm_pwd_eye);
        btn_next = rootView.findViewById(R.id.btn_kvm_pwd_next);
        TextView tv_kvm_set_access_pw_tip = rootView.findViewById(R.id.tv_kvm_set_access_pw_tip);
        kvmName = getString(KvmOperationUtils.getKvmDeviceNameResId(remoteKvmInfo));
        tv_kvm_set_access_pw_tip.setText(getString(R.string.guide_kvm_set_password_tip, kvmName));
        TextWatcherPasswordUtils.setPasswordTextWatcher(kvm_pwd_eye, edit_password);
        kvm_pwd_eye.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // The SN is preferred and formatted with an "SN: " prefix; when it is empty the MAC is
        // shown and used instead, so snCode then carries the MAC into the bind and the success
        // screen.
        if (remoteKvmInfo != null) {
            snCode = RemoteDeviceUtils.getKvmSN(remoteKvmInfo);
            if (!TextUtils.isEmpty(snCode)) {
                snCode = KvmOperationUtils.formatSnCode(snCode);
                text_code.setText("SN: " + snCode);
            } else {
                snCode = RemoteDeviceUtils.getKvmMac(remoteKvmInfo);
                text_code.setText(snCode);
            }
        }
        LogUtil.i(LogUtil.TAG, "SN>>>" + snCode);
        limitTimeTask = new LimitTimeTask();
        // The keyboard's Done action reuses the Next button's click path, so both entry points
        // share the same validation.
        edit_password.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                btn_next.performClick();
                hideSoftInput();
                return true;
            }
            return false;
        });
        resolverView.setOnKeyProviderHeightChange(getActivity(), edit_password);
        // The port listener must be in place before any getListenPort call, because that call's
        // result is delivered only through this callback.
        initGetPortListener();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kvm_pwd_eye) {
            isShowPassword = !isShowPassword;
            UIUtils.guideShowPassword(isShowPassword, edit_password, kvm_pwd_eye);
        } else if (id == R.id.btn_kvm_pwd_next) {
            String kvmBindWay = "1".equals(kvm_bind_way) ? "有线绑定" : "wifi绑定";
            StatisticUtil.sendSensorEvent("控控添加", "已有控控_" + kvmBindWay + "_密码下一步");
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_password_next");
            // The password is trimmed before the check, so input of only spaces counts as empty
            // and triggers the prompt toast.
            kvmPassword = edit_password.getText().toString().trim();
            if (TextUtils.isEmpty(kvmPassword)) {
                showToastMessage(R.string.hostlogin_fastpwd_text);
            } else {
                username = getUserName();
                password = getPassword();
                mitebex = RemoteDeviceUtils.getKvmMiteBex(remoteKvmInfo);
                hostIndex = RemoteDeviceUtils.getKvmIndex(remoteKvmInfo);
                if (NetWorkUtil.hasActiveNet(mActivity)) {
                    presenter.setSpecialPackage(isSpecialPackage());
                    kvm_product = RemoteDeviceUtils.getKvmProduct(remoteKvmInfo);
                    if (mWifiManager == null) {
                        mWifiManager = new WifiManagerUtils(getActivity());
                    }
                    // Both success and failure of the Wi-Fi lookup continue to
                    // applyWifiNameChange; on error an empty SSID is passed.
                    disposable = mWifiManager.getCurrentWifiInfo(getActivity()).
                            subscribe(this::applyWifiNameChange, throwable -> applyWifiNameChange(""));
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void applyWifiNameChange(String ssid) {
        // For bind way "1" both of the first two branches attach, so the SSID does not matter;
        // only "2" requires a KVM Wi-Fi name, and any other value does nothing.
        if (KvmOperationUtils.isKvmWiFiName(ssid) && "1".equals(kvm_bind_way)) {
            attachListenerPort();
        } else if ("1".equals(kvm_bind_way)) {//有线绑定
            attachListenerPort();
        } else if ("2".equals(kvm_bind_way)) {
            if (!KvmOperationUtils.isKvmWiFiName(ssid)) {
                showToast(getString(R.string.please_check_wifi_connected, kvmName));
            } else {
                attachListenerPort();
            }
        }
    }

    /**
     * Disables the Next button before requesting the port, so repeat clicks are blocked until the
     * listener or the presenter restores it.
     */
    private void attachListenerPort() {
        LogUtil.i(LogUtil.TAG, "getListenerPort kvm_bind_way : " + kvm_bind_way + " product : " + kvm_product);
        buttonPressed();
        mHostManager.getListenPort(hostIndex);
    }

    /**
     * 获取kvm web服务监听端口回调
     */
    private void initGetPortListener() {
        HostManagerJniCallBack.onKvmGetListenPortListener listener = (index, port, errCode, fastPwd) -> {
            LogUtil.i(LogUtil.TAG, "index" + index + ";port:" + port + ";errcode:" + errCode + ";fastPwd:" + fastPwd);
            // A non-zero error code re-enables the button and stops here, so no bind is attempted.
            if (errCode != 0) {
                buttonNormal();
                showToast(R.string.host_add_error);
                return;
            }
            String ip = "1".equals(kvm_bind_way) ? RemoteDeviceUtils.getKvmIp(remoteKvmInfo) : mWifiManager.getGateway();//visible ip
            String domain = KvmOperationUtils.getDomainHttpAddress(ip + ":" + port);
            LogUtil.i(LogUtil.TAG, "domain is :" + domain);
            // The wired path also sends the SN and mitebex to the presenter, while the Wi-Fi path
            // passes neither.
            if ("1".equals(kvm_bind_way)) {
                ((KvmGuideDoLoginPresenter) presenter).startBindKvmWithKA2(domain, username, password, fastPwd, snCode, hostIndex, kvmPassword, mitebex);
            } else {
                ((KvmGuideDoLoginPresenter) presenter).prepareBindWithWifi(username, password, kvmPassword, hostIndex, domain, fastPwd);
            }
        };
        mHostManager.getJniCallBack().setOnKvmGetListenPortListener(listener);
    }

    /**
     * 绑定成功
     *
     * @param remoteId 远程ID
     */
    @Override
    public void onBindSuccess(String remoteId) {
        String kvmBindWay = "1".equals(kvm_bind_way) ? "有线绑定" : "wifi绑定";
        StatisticUtil.sendSensorEvent("控控添加", "已有控控_" + kvmBindWay + "_绑定成功");
        // The success screen receives the index, the SN (or MAC fallback) and the remote ID
        // returned by the bind.
        Bundle bundle = new Bundle();
        bundle.putString("kvm_index", hostIndex);
        StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_model2_bind_success");
        bundle.putString("KEY_SN", snCode);
        bundle.putString("KEY_REMOTE_ID", remoteId);
        startFragment(KvmGuide2BindSuccess.class, bundle, true);
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Passes the index of the entry just below the top of the fragment stack before going
        // back; with three fragments stacked this is removeUI(1).
        removeUI(getStackFragmentCount() - 2);
        backFragment();
        return true;
    }

    @Override
    public void buttonPressed() {
        btn_next.setEnabled(false);
        btn_next.setBackgroundResource(R.drawable.shape_guide_bind_pressd);
        btn_next.setText(R.string.guide_kvm_setting_pwd);
    }

    @Override
    public void buttonNormal() {
        btn_next.setEnabled(true);
        btn_next.setBackgroundResource(R.drawable.guide_bind_selector);
        btn_next.setText(R.string.Next);
    }

    /**
     * Any message except the used-up one gets a fixed KVM error dialog whose rescan button goes
     * back a screen; the used-up message falls through to the generic dialog. The log line runs in
     * both cases.
     */
    @Override
    public void showConfirmDialog(int msgId) {
        if (msgId != R.string.guide_host_usedup) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setTitleText(KvmGuideDoLoginUIView.this.getString(R.string.g_dialog_title));
            String kvmError = getString(R.string.kvm_error_message, kvmName);
            confirmDialog.setMessageText(kvmError);
            confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.rescan), (dialog, which) -> {
                backFragment();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            confirmDialog.show();
        } else {
            showDialogConfirm(msgId);
        }
        LogUtil.i(LogUtil.TAG, "----------GuideKvmSetPasswordUI Scan Error ------" + getString(msgId));
    }

    @Override
    public void showToastMessage(String msg) {
    }

    @Override
    public void showKvm2ConfirmDialog(int msgId) {
        showDialogConfirm(msgId);
    }

    @Override
    public void showBuyDialog() {
        new ServiceUsedUtils(getActivity()).showPayServiceDialog(this);
    }

    @Override
    public void showApplyDialog() {
        new ServiceUsedUtils(getActivity()).showApplyHostDialog(this);
    }

    @Override
    public void showToastMessage(int strResId) {
        Toast.makeText(mActivity, strResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removing first makes sure at most one timeout is pending; the delay is 30 * 1000 = 30000 ms,
     * or 30 seconds.
     */
    @Override
    public void startLimitTask() {
        getMainHandler().removeCallbacks(limitTimeTask);
        getMainHandler().postDelayed(limitTimeTask, 30 * 1000);
    }

    @Override
    public void cancelLimitTask() {
        getMainHandler().removeCallbacks(limitTimeTask);
    }

    /**
     * True only for a customized package that allows adding hosts and does not offer the upgrade
     * service; the result is passed to the presenter before each bind.
     */
    private boolean isSpecialPackage() {
        boolean isSpecial = false;
        if (getPackageConfig().isCustomed()) {
            if (getPackageConfig().isAddHost() && !getPackageConfig().isUpgradeService()) {
                isSpecial = true;
            }
        }
        return isSpecial;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The light mode set here is reset in onPause, so the two calls stay paired across
        // visibility changes.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public KvmGuideDoLoginPresenter createPresenter() {
        return new KvmGuideDoLoginPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores adjust-pan mode, reversing the window setting made in onCreate.
        UIUtils.setWindowManagerAdjustPan(getActivity());
        Subscribe.disposable(disposable);
        // Unregisters the port listener so a late JNI callback does not reach this destroyed
        // fragment.
        mHostManager.getJniCallBack().setOnKvmGetListenPortListener(null);
    }
}
