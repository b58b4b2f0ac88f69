/*
 * Asks the current user to confirm the account password, then sends them to the next KVM setup
 * page based on the phone's network. submitPassword sends the name and password through
 * SunloginApi while a loading dialog with a 30-second timeout is shown. On success,
 * onPasswordSaved stores the password and version, then either opens WifiSetupFragment or checks
 * the current SSID. checkWifiConnection may first need network location turned on, and dialog
 * callbacks set pending flags so that onResume runs the check again. onDestroy disposes both Rx
 * subscriptions.
 */
package app.kvm.ui2;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.DeviceUtils;
import app.util.EditTextHelper;
import app.util.MmkvPreferences;
import app.util.RxUtils;
import app.util.SunloginApi;
import app.util.ViewUtils;
import app.util.VersionUtils;
import app.util.WeChatLogin;
import app.util.WifiUtils;
import app.util.BluetoothDialogs;

import app.fragment.BaseFragment;

import app.kvm3.GetSnFragment;

import app.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

public class KvmPasswordVerifyFragment extends BaseFragment implements LoadingDialog.OnTimeoutListener {
    public View rootView;
    public EditText passwordEdit;
    public ImageButton passwordEyeButton;
    /**
     * Flipped by the eye button and passed to setGuidePasswordVisible to show or hide the typed
     * password.
     */
    public boolean passwordVisible = false;
    public Disposable loginDisposable;
    public LoadingDialog loadingDialog;
    public Disposable wifiDisposable;
    public WifiUtils wifiHelper;
    /**
     * Both pending flags are set by dialog callbacks and read in onResume. onResume clears each
     * flag before calling checkWifiConnection, so each flag triggers one check per return to the
     * page.
     */
    public boolean pendingWifiCheck = false;
    public boolean pendingLocationCheck = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Changes the activity's soft-input handling while this page exists; onDestroy restores it
        // with setAdjustPan.
        ViewUtils.setAdjustNothing(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.kvm_wechat_login_verifty, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
        // If both flags are set, checkWifiConnection runs twice in one onResume.
        if (pendingWifiCheck) {
            pendingWifiCheck = false;
            checkWifiConnection();
        }
        if (pendingLocationCheck) {
            pendingLocationCheck = false;
            checkWifiConnection();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    private void initViews() {
        String username = getUserName();
        // With no user name, the method returns before any view is found, any listener is set or
        // the loading dialog is created.
        if (TextUtils.isEmpty(username)) return;

        TextView verifyMessage = rootView.findViewById(R.id.verify_message);
        KeyBoardResolverHeightLinearLayout resolverView = rootView.findViewById(R.id.resolverView);

        String displayName = getUserName();
        int len = getUserName().length();
        // Names longer than four characters keep only their first two and last two characters
        // around "**". For example, "abcdefg" (length 7) becomes "ab" + "**" + "fg" = "ab**fg".
        if (len > 4) {
            displayName = getUserName().substring(0, 2) + "**" + getUserName().substring(len - 2, len);
        }
        // The message string depends on WeChatLogin.isAutoLoginEnabled; either string is formatted
        // with the masked name.
        int msgRes = WeChatLogin.isAutoLoginEnabled() ? R.string.kk_verify_message : R.string.kk_verify_message_account;
        verifyMessage.setText(String.format(getString(msgRes), displayName));
        rootView.findViewById(R.id.next).setOnClickListener(this::onNextClick);
        passwordEdit = rootView.findViewById(R.id.password);
        passwordEyeButton = rootView.findViewById(R.id.kvm_pwd_eye);
        EditTextHelper.bindClearButton(passwordEyeButton, passwordEdit);
        passwordEyeButton.setOnClickListener(this::togglePasswordVisible);

        initLoadingDialog();
        resolverView.setOnKeyProviderHeightChange(getActivity(), passwordEdit);
    }

    @SensorsDataInstrumented
    public final void onNextClick(View v) {
        submitPassword();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void togglePasswordVisible(View v) {
        passwordVisible = !passwordVisible;
        ViewUtils.setGuidePasswordVisible(passwordVisible, passwordEdit, passwordEyeButton);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Records the cancel event, then leaves back handling to the base class. onLeftClick takes
        // the same path.
        AnalyticsHelper.recordEventWithParams("控控添加", "已有控控_wifi绑定_密码确认", "取消");
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Disposes the login request and the SSID lookup so neither result reaches this fragment
        // after it is destroyed.
        RxUtils.disposeAll(loginDisposable, wifiDisposable);
        ViewUtils.setAdjustPan(getActivity());
    }

    public final void submitPassword() {
        String password = passwordEdit.getText().toString();
        // An empty password shows a toast and sends no request.
        if (!TextUtils.isEmpty(password)) {
            showLoadingDialog();
            AnalyticsHelper.recordEventWithParams("控控添加", "已有控控_wifi绑定_密码确认", "确定");
            // The reply string reaches onPasswordResult, which ignores it. Any error is reported
            // as a wrong password through showPasswordError.
            loginDisposable = SunloginApi.submitLoginVerify(getUserName(), password)
                    .compose(RxUtils.applyMainSchedulers())
                    .subscribe(remoteInfo -> onPasswordResult(password, remoteInfo), this::onPasswordRequestError);
        } else {
            showToast(R.string.Password_can_not_be_empty);
        }
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndCancelTimeout();
        }
    }

    public final void initLoadingDialog() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTipText(R.string.authenticating);
        loadingDialog.setOnTimeoutListener(this);
        // 30-second limit. onTimeOut disposes of loginDisposable and shows a toast.
        loadingDialog.setTimeout(30 * 1000);
    }

    @Override
    public void onTimeOut() {
        // Disposing the login subscription stops a late reply from calling onPasswordSaved after
        // the timeout toast.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        showToast(R.string.request_time_out);
    }

    public final void onPasswordResult(String password, String s) throws Exception {
        onPasswordSaved(password);
    }

    public final void onPasswordSaved(String password) {
        dismissLoadingDialog();
        setPassword(password);
        AnalyticsHelper.recordKeyValue("控控添加", "已有控控_wifi绑定");
        // Stores VALUE_2 ("2") under "kvm_version" once the password is accepted.
        MmkvPreferences.putString2("kvm_version", KvmKeys.VALUE_2, getActivity());

        // Without Wi-Fi, the SSID check is skipped and the user goes straight to Wi-Fi
        // setup.
        if (WifiUtils.isNetworkConnected(getActivity())) {
            checkWifiConnection();
        } else {
            startFragment(WifiSetupFragment.class, null, true);
        }
    }

    public final void onPasswordRequestError(Throwable throwable) throws Exception {
        showPasswordError();
    }

    public final void onWifiStatusResult(String ssid) {
        // An SSID accepted by hasSunloginKkSuffix leads to GetSnFragment; any other SSID leads to
        // WifiSetupFragment.
        if (DeviceUtils.hasSunloginKkSuffix(ssid)) {
            startFragment(GetSnFragment.class, null, true);
        } else {
            AnalyticsHelper.recordKeyValue("控控添加", "已有控控_wifi绑定_设置wifi");
            startFragment(WifiSetupFragment.class, null, true);
        }
    }

    public final void onWifiCheckError(Throwable throwable) throws Exception {
        Activity activity = getActivity();
        // The message text depends on needsLocationPermission. markPendingLocationCheck is the
        // dialog's callback, so once it runs, onResume retries the check.
        String message = VersionUtils.needsLocationPermission() ?
                getString(R.string.str_connect_wifi_need_location_per_version_s) :
                getString(R.string.str_connect_wifi_need_location_per);
        BluetoothDialogs.showBluetoothOpenDialog(activity, message,
                this::markPendingLocationCheck, null);
    }

    public final void showPasswordError() {
        dismissLoadingDialog();
        showToast(R.string.error_password);
    }

    public final void markPendingWifiCheck() {
        pendingWifiCheck = true;
    }

    public final void markPendingLocationCheck() {
        pendingLocationCheck = true;
    }

    public final void checkWifiConnection() {
        // Created on first use and reused on later checks.
        if (wifiHelper == null) {
            wifiHelper = new WifiUtils(getActivity());
        }

        // When needsLocationPermission is true and network location is off, no SSID lookup
        // happens. The dialog's callback sets pendingWifiCheck so that onResume repeats the check.
        if (VersionUtils.needsLocationPermission() &&
                !wifiHelper.isNetworkLocationEnabled(getActivity())) {
            wifiHelper.showLocationPermissionDialog(getActivity(), this::markPendingWifiCheck);
            return;
        }

        // The SSID is read asynchronously. Success goes to onWifiStatusResult and failure to
        // onWifiCheckError.
        wifiDisposable = wifiHelper.getSsidObservable(getActivity())
                .subscribe(ssid -> onWifiStatusResult(ssid),
                        throwable -> onWifiCheckError(throwable));
    }

}
