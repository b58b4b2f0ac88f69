/*
 * Asks the user to re-enter the account password and verifies it with the server before the Wi-Fi
 * step of adding a KVM device. On success it saves the password and a "kvm_version" preference,
 * then routes to the Wi-Fi setting screen or to the serial-number step. The choice depends on
 * whether Wi-Fi is enabled and whether the current SSID is a KVM network. A timed loading dialog
 * covers the request. Location and permission dialogs set flags that onResume uses to retry the
 * SSID read.
 */
package com.brivatia.sunlogin.ui.guide.kvm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.dialog.LoadingDialog;
import com.brivatia.sunlogin.ui.guide.kvm.scan.KvmGuide2GetSnUI;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.TextWatcherPasswordUtils;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WeChatUtils;
import com.brivatia.sunlogin.util.WifiManagerUtils;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

/**
 * @Description 有控控在用输入密码的页面
 */
public class KvmVerifyPasswordUIView extends FragmentUI implements LoadingDialog.OnTimeoutListener {

    /**
     * Kept so onTimeOut and onDestroy can dispose the pending server check.
     */
    private Disposable verifyPassword;
    private LoadingDialog loadingDialog;
    private EditText passwordEdit;
    private View mView;
    private ImageButton kvmImageButton;
    private boolean isShowPassword = false;
    private Disposable getWifiInfoDisposable;
    private WifiManagerUtils mWifiManager;
    private boolean isStartLocationSetting = false;
    private boolean isStartAppDetailSetting = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with setWindowManagerAdjustPan in onDestroy, which restores the window mode when
        // the screen closes.
        UIUtils.setWindowManagerUnChange(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.kvm_wechat_login_verifty, container, false);
            initView();
        }
        return mView;
    }


    private void initView() {
        // With no username, nothing is wired: the Next button gets no listener, and passwordEdit
        // and loadingDialog stay null.
        if (TextUtils.isEmpty(getUserName())) return;
        TextView message = (TextView) mView.findViewById(R.id.verify_message);
        KeyBoardResolverHeightLinearLayout mResolverView = (KeyBoardResolverHeightLinearLayout) mView.findViewById(R.id.resolverView);
        String username = getUserName();
        int len = getUserName().length();
        // Example: "abcdefgh" (len 8) becomes "ab" + "**" + "gh" = "ab**gh". Names of four
        // characters or fewer are shown in full.
        if (len > 4) {
            int begin = 2;
            int end = len - 2;
            username = getUserName().substring(0, begin) + "**" + getUserName().substring(end, len);
        }
        // The WeChat-login and account-login strings each take the masked name as their format
        // argument.
        message.setText(String.format(getString(WeChatUtils.isWeChatLogin() ? R.string.kk_verify_message : R.string.kk_verify_message_account), username));
        mView.findViewById(R.id.next).setOnClickListener(v -> {
            checkPassword();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        passwordEdit = (EditText) mView.findViewById(R.id.password);
        kvmImageButton = mView.findViewById(R.id.kvm_pwd_eye);
        // The eye button is toggled here, and isShowPassword tracks whether the text is shown.
        TextWatcherPasswordUtils.setPasswordTextWatcher(kvmImageButton, passwordEdit);
        kvmImageButton.setOnClickListener(v -> {
            isShowPassword = !isShowPassword;
            UIUtils.guideShowPassword(isShowPassword, passwordEdit, kvmImageButton);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setUpLoadingDialog();
        mResolverView.setOnKeyProviderHeightChange(getActivity(), passwordEdit);
    }

    private void checkPassword() {
        String password = passwordEdit.getText().toString();
        // An empty password is rejected locally, with no request and no loading dialog.
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.Password_can_not_be_empty);
            return;
        }
        showLoadingDialog();
        StatisticUtil.sendSensorEvent("控控添加", "已有控控_wifi绑定_密码确认", "确定");
        // Runs through switchSchedulers so the callbacks reach the UI. Any error, such as a
        // network failure, is reported as a wrong password.
        verifyPassword = RequestServerUtils.kkVerifyPassword(getUserName(), password)
                .compose(Subscribe.switchSchedulers())
                .subscribe(result -> applyCheckSuccess(password), throwable -> applyCheckFail());
    }

    private void applyCheckSuccess(String password) {
        dismissLoadingDialog();
        setPassword(password);
        StatisticUtil.sendSensorEvent("控控添加", "已有控控_wifi绑定");
        // Records the value "2" under "kvm_version" for later screens to read.
        SPUtils.putString("kvm_version", "2", getActivity());
        // If Wi-Fi is off, no SSID read is attempted and the user goes straight to the Wi-Fi
        // setting screen.
        if (WifiManagerUtils.isWifiEnabled(getActivity())) {
            getWifiInfo();
        } else {
            startFragment(KvmSettingWifiUIView.class, null, true);
        }
    }

    private void getWifiInfo() {
        if (mWifiManager == null) {
            mWifiManager = new WifiManagerUtils(getActivity());
        }
        // Same rule as the Wi-Fi setting screen: with hasS() and location off, the SSID is not
        // read and a tip dialog arms the onResume retry.
        if (BuildConfig.hasS() && !mWifiManager.isOpenLocation(getActivity())) {
            mWifiManager.showOpenLocationTipDialog(getActivity(), () -> {
                isStartLocationSetting = true;
            });
        } else {
            getWifiInfoDisposable = mWifiManager.getCurrentWifiInfo(getActivity())
                    .subscribe(this::applyWifiName, throwable -> {
                        BluetoothUtils.showAppInfoDialog(getActivity(), BuildConfig.hasS()
                                        ? getString(R.string.str_connect_wifi_need_location_per_version_s)
                                        : getString(R.string.str_connect_wifi_need_location_per),
                                () -> {
                                    isStartAppDetailSetting = true;
                                }, null);
                    });
        }
    }


    private void applyWifiName(String wifiName) {
        // Already on a KVM network means the user skips Wi-Fi setup and goes to the serial-number
        // step. Any other SSID, including empty, goes to the Wi-Fi setting screen.
        if (!KvmOperationUtils.isKvmWiFiName(wifiName)) {
            StatisticUtil.sendSensorEvent("控控添加", "已有控控_wifi绑定_设置wifi");
            startFragment(KvmSettingWifiUIView.class, null, true);
        } else {
            startFragment(KvmGuide2GetSnUI.class, null, true);
        }
    }

    private void applyCheckFail() {
        dismissLoadingDialog();
        showToast(R.string.error_password);
    }

    private void setUpLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTips(R.string.authenticating);
        loadingDialog.setOnTimeoutListener(this);
        // 30000 ms is 30 s. onTimeOut disposes verifyPassword and shows a toast, so a late result
        // does not route.
        loadingDialog.setTimeOut(30000);
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public void onTimeOut() {
        Subscribe.disposable(verifyPassword);
        showToast(R.string.request_time_out);
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        StatisticUtil.sendSensorEvent("控控添加", "已有控控_wifi绑定_密码确认", "取消");
        return super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
        // Each flag triggers at most one retry of the SSID read after the user returns from
        // settings.
        if (isStartLocationSetting) {
            isStartLocationSetting = false;
            getWifiInfo();
        }
        if (isStartAppDetailSetting) {
            isStartAppDetailSetting = false;
            getWifiInfo();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Disposes both the password check and the SSID read so neither callback fires after the
        // fragment is gone.
        Subscribe.disposable(verifyPassword, getWifiInfoDisposable);
        UIUtils.setWindowManagerAdjustPan(getActivity());
    }


}
