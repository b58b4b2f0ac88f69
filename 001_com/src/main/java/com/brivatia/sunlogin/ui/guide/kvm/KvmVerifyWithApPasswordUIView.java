/*
 * Collects a KVM access password while the phone is joined to the device's own Wi-Fi, checks it
 * against the device, and on success moves on to the Wi-Fi connection step. Tapping next, or
 * pressing done on the keyboard, checks the input and the network, reads the current Wi-Fi name,
 * and then applyWifiNameChange verifies the password through the host manager's native callback.
 * showLoadingView and hideLoadingView bracket this asynchronous work. The Wi-Fi read is held in a
 * Disposable that onDestroy releases, and the window soft-input mode set in onCreate is put back
 * there too.
 */
package com.brivatia.sunlogin.ui.guide.kvm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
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

public class KvmVerifyWithApPasswordUIView extends FragmentUI implements View.OnClickListener {

    private Button btn_next;
    private ImageButton kvm_pwd_eye;
    private boolean isShowPassword;
    private String kvmName;
    private View mView;
    private RemoteDevice mHost;
    private EditTextView edit_password;
    private WifiManagerUtils wifiManagerUtils;
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setWindowManagerUnChange(getActivity());
        // The remote id comes from the fragment arguments under "KEY_REMOTE_ID"; if the store has
        // no device for it, mHost stays null, and initView checks for that before reading the
        // serial number.
        mHost = RemoteDeviceStore.getRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mView, so a later onCreateView returns the same view and
        // initView wires the listeners only once.
        if (mView == null) {
            mView = inflater.inflate(R.layout.kvm_verify_ui_view, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        KeyBoardResolverHeightLinearLayout resolverHeightLinearLayout = mView.findViewById(R.id.resolverView);
        TextView text_code = mView.findViewById(R.id.text_code);
        edit_password = mView.findViewById(R.id.edit_kvm_visit_pwd);
        kvm_pwd_eye = mView.findViewById(R.id.kvm_pwd_eye);
        btn_next = mView.findViewById(R.id.btn_kvm_pwd_next);
        TextView tvSetTip = mView.findViewById(R.id.tv_kvm_set_access_pw_tip);
        kvmName = getString(KvmOperationUtils.getKvmDeviceNameResId(mHost));
        tvSetTip.setText(getString(R.string.guide_kvm_set_password_tip, kvmName));
        TextWatcherPasswordUtils.setPasswordTextWatcher(kvm_pwd_eye, edit_password);
        kvm_pwd_eye.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        if (mHost != null) {
            String snCode = RemoteDeviceUtils.getHWSn(mHost);
            // The SN line is set only when the device exists and has a non-empty serial; otherwise
            // text_code keeps its layout text.
            if (!TextUtils.isEmpty(snCode)) {
                text_code.setText("SN: " + KvmOperationUtils.formatSnCode(snCode));
            }
        }
        /*软键盘完成键触发下一步*/
        edit_password.setOnEditorActionListener((v, actionId, event) -> {
            // Done on the keyboard runs the same checks as tapping next; returning true consumes
            // the action, and any other action falls through to default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                btn_next.performClick();
                hideSoftInput();
                return true;
            }
            return false;
        });
        resolverHeightLinearLayout.setOnKeyProviderHeightChange(getActivity(), edit_password);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.kvm_pwd_eye) {
            // isShowPassword starts false, so the first tap passes true to guideShowPassword, the
            // second passes false, and so on.
            isShowPassword = !isShowPassword;
            UIUtils.guideShowPassword(isShowPassword, edit_password, kvm_pwd_eye);
        } else if (viewId == R.id.btn_kvm_pwd_next) {
            /*软键盘隐藏*/
            hideSoftInput();
            // Checks run in order: an empty password shows a toast, no active network shows a
            // dialog, and only after both pass does the button enter its loading state.
            if (TextUtils.isEmpty(edit_password.getText())) {
                showToast(R.string.hostlogin_fastpwd_text);
            } else if (!NetWorkUtil.hasActiveNet(getActivity())) {
                /*网络未开启*/
                showDialogConfirm(R.string.accountlogon_network_noconnect);
            } else {
                final String password = edit_password.getText().toString();
                showLoadingView();
                // The helper is created on the first submit and reused for later taps.
                if (wifiManagerUtils == null) {
                    wifiManagerUtils = new WifiManagerUtils(getActivity());
                }
                /**
                 * 判断版本是否是S及以上版本，如果是S版本则需要判断位置信息的开关是否打开
                 */
                if (BuildConfig.hasS() && !wifiManagerUtils.isOpenLocation(getActivity())) {
                    wifiManagerUtils.showOpenLocationTipDialog(getActivity(), null);
                    hideLoadingView();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The subscription is kept so onDestroy can cancel it; on failure a
                // location-permission hint is shown, and the flow still continues with an empty
                // Wi-Fi name that applyWifiNameChange checks like any other.
                disposable = wifiManagerUtils.getCurrentWifiInfo(getActivity())
                        .subscribe(wifiName ->
                                        applyWifiNameChange(wifiName, password)
                                , throwable -> {
                                    BluetoothUtils.showAppInfoDialog(getActivity(), BuildConfig.hasS() ? getString(R.string.str_connect_wifi_need_location_per_version_s) : getString(R.string.str_connect_wifi_need_location_per));
                                    applyWifiNameChange("", password);
                                });

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void applyWifiNameChange(String wifiName, String password) {
        String kvmIndex = RemoteDeviceUtils.getKvmIndex(mHost);
        LogUtil.i(LogUtil.TAG, "index>>>" + kvmIndex);
        if (KvmOperationUtils.isKvmWiFiName(wifiName)) {
            // The result listener is registered before kvmVerifyPwd is sent so that the reply has
            // a receiver; result 0 stores the password under the device's key and opens the Wi-Fi
            // step with AP_SWITCH true and the current Wi-Fi name, while any other result shows a
            // wrong-password toast.
            getHostManager().getJniCallBack().setOnKvmVerifyPwdListener((msg, result, type) -> {
                hideLoadingView();
                if (result == 0) {
                    SPUtils.putString(RemoteDeviceUtils.getKvmPasswordKey(mHost), password, getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
                    bundle.putBoolean("AP_SWITCH", true);
                    bundle.putString("AP_SWITCH_WIFI", wifiName);
                    startFragment(KvmGuide2ConnectWifiUI.class, bundle, true);
                } else {
                    showToast(R.string.kvm_current_password);
                }
            });
            getHostManager().kvmVerifyPwd(kvmIndex, password);
        } else {
            // If the phone is not on the device's Wi-Fi, no verification is sent and the toast
            // names the device.
            hideLoadingView();
            showToast(getString(R.string.please_check_wifi_connected, kvmName));
        }
    }

    /**
     * 验证密码时按钮加载状态
     */
    public void showLoadingView() {
        // Disabling the button blocks a second submit while a check runs; the location check and
        // both branches of applyWifiNameChange call hideLoadingView to undo this.
        btn_next.setEnabled(false);
        btn_next.setBackgroundResource(R.drawable.shape_guide_bind_pressd);
        btn_next.setText(R.string.kvm_verify_password);
    }

    /**
     * 恢复按钮状态
     */
    public void hideLoadingView() {
        btn_next.setEnabled(true);
        btn_next.setBackgroundResource(R.drawable.guide_bind_selector);
        btn_next.setText(R.string.Next);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode applies only while the screen is visible and is reverted in onPause.
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*隐藏软键盘*/
        hideSoftInput();
        // Releasing the Wi-Fi subscription keeps its callbacks from touching this fragment's views
        // after destroy, and restoring adjust-pan undoes the mode set in onCreate.
        Subscribe.disposable(disposable);
        UIUtils.setWindowManagerAdjustPan(getActivity());
    }
}
