/*
 * Asks for the device's access password and checks it against the device before moving on to
 * KvmConnectWifiFragment. The device is looked up from the KEY_REMOTE_ID argument in onCreate and
 * supplies the name, SN and keys used throughout. Tapping Next checks for input and a network,
 * locks the button, requires location on Android S and above, reads the current SSID, and then
 * calls verifyPassword. verifyPassword asks the device through the host manager's JNI callback
 * only if the SSID passes the DeviceUtils suffix check, and onVerifyResult unlocks the button and
 * either saves the password and navigates, or shows a toast.
 */
package app.kvm.ui2;

import android.annotation.SuppressLint;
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
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.widget.EditTextView;
import com.brivatia.sunlogin.widget.KeyBoardResolverHeightLinearLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.fragment.BaseFragment;
import app.util.BluetoothDialogs;
import app.util.DeviceUtils;
import app.util.EditTextHelper;
import app.util.MmkvPreferences;
import app.util.NetworkUtils;
import app.util.RxUtils;
import app.util.VersionUtils;
import app.util.ViewUtils;
import app.util.WifiUtils;

import io.reactivex.disposables.Disposable;

public class KvmVerifyPwdFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;
    /**
     * Resolved from KEY_REMOTE_ID in onCreate and can be null if the cache has no match.
     */
    public RemoteDevice device;

    public EditTextView pwdEdit;
    public Button nextBtn;
    public ImageButton eyeBtn;
    /**
     * Current password-visibility state, toggled by the eye button.
     */
    public boolean pwd_flag;
    /**
     * Device display name, used in the tip text and in the check-Wi-Fi toast.
     */
    public String deviceName;
    /**
     * SSID lookup started by Next, disposed in onDestroy.
     */
    public Disposable locatedDisposable;
    public WifiUtils wifiUtils;

    @SuppressLint("SetTextI18n")
    private void initView() {
        KeyBoardResolverHeightLinearLayout resolverView = rootView.findViewById(R.id.resolverView);
        TextView codeTextView = rootView.findViewById(R.id.text_code);
        pwdEdit = rootView.findViewById(R.id.edit_kvm_visit_pwd);
        eyeBtn = rootView.findViewById(R.id.kvm_pwd_eye);
        nextBtn = rootView.findViewById(R.id.btn_kvm_pwd_next);


        TextView setPasswordTipView = rootView.findViewById(R.id.tv_kvm_set_access_pw_tip);
        deviceName = getString(DeviceUtils.getDeviceNameResId(device));
        setPasswordTipView.setText(getString(R.string.guide_kvm_set_password_tip, deviceName));

        // The eye button is also bound to the edit text through EditTextHelper, besides its own
        // click handler.
        EditTextHelper.bindClearButton(eyeBtn, pwdEdit);

        eyeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // The SN line is filled only when the device exists and has a non-empty SN; otherwise the
        // layout text stays.
        if (device != null) {
            String sn = DeviceInfoUtils.getHwSn(device);
            if (!TextUtils.isEmpty(sn)) {
                codeTextView.setText("SN: " + DeviceUtils.addSpacesEvery4(sn));
            }
        }
        // The keyboard Done action acts like tapping Next and consumes the event; other actions
        // fall through.
        pwdEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                nextBtn.performClick();
                hideSoftInput();
                return true;
            }
            return false;
        });
        // Keyboard height is handled by this layout, since onCreate sets adjust-nothing mode on
        // the activity.
        resolverView.setOnKeyProviderHeightChange(getActivity(), pwdEdit);
    }

    /**
     * Counterpart of showLoadingView. It is called when the flow stops early or from
     * onVerifyResult, so once the device is asked, Next stays disabled until it answers.
     */
    public void hideLoadingView() {
        nextBtn.setEnabled(true);
        nextBtn.setBackgroundResource(R.drawable.guide_bind_selector);
        nextBtn.setText(R.string.Next);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.kvm_pwd_eye) {
            pwd_flag = !pwd_flag;
            ViewUtils.setGuidePasswordVisible(pwd_flag, pwdEdit, eyeBtn);
        } else if (id == R.id.btn_kvm_pwd_next) {
            hideSoftInput();
            // An empty field shows a toast and leaves the button unlocked, because showLoadingView
            // has not been called yet.
            if (TextUtils.isEmpty(pwdEdit.getText())) {
                showToast(R.string.hostlogin_fastpwd_text);
            } else if (NetworkUtils.isNetworkAvailable(getActivity())) {
                String passwordString = pwdEdit.getText().toString();
                // Next is locked before the location check and SSID lookup, so repeat taps cannot
                // start a second lookup.
                showLoadingView();

                if (wifiUtils == null) {
                    wifiUtils = new WifiUtils(getActivity());
                }
                // On Android S and above, the flow stops while location is off. The user
                // is asked to enable it and has to tap Next again.
                if (VersionUtils.isAndroidSOrAbove() && !wifiUtils.isNetworkLocationEnabled(getActivity())) {
                    wifiUtils.showLocationPermissionDialog(getActivity(), null);
                    hideLoadingView();
                    // The early return skips the tracking call at the end of onClick, so the click
                    // is recorded here.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Both outcomes lead to verifyPassword; a failed lookup passes an empty Wi-Fi
                // name.
                locatedDisposable = wifiUtils.getSsidObservable(getActivity()).subscribe(wifiName ->
                                onWifiReady(passwordString, wifiName),
                        throwable ->
                                onLocationDenied(passwordString, throwable));

            } else {
                showDialogConfirm(R.string.accountlogon_network_noconnect);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void onWifiReady(String passwordString, String wifiName) throws Exception {
        verifyPassword(wifiName, passwordString);
    }

    /**
     * Shows the location-permission tip, then still tries verification with an empty Wi-Fi name,
     * which goes ahead only if the suffix check accepts it.
     */
    public final void onLocationDenied(String passwordString, Throwable throwable) throws Exception {
        BluetoothDialogs.showBluetoothTipDialog(getActivity(), VersionUtils.isAndroidSOrAbove() ? getString(R.string.str_connect_wifi_need_location_per_version_s) : getString(R.string.str_connect_wifi_need_location_per));
        verifyPassword("", passwordString);
    }

    /**
     * The device is asked only when the phone is on a Wi-Fi network whose name passes the suffix
     * check; otherwise the button is unlocked and the user is told to check the Wi-Fi connection.
     */
    public final void verifyPassword(String wifiName, String password) {
        String index = DeviceInfoUtils.getKvmIndex2(device);
        if (DeviceUtils.hasSunloginKkSuffix(wifiName)) {
            // The listener is registered before kvmVerifyPwd is called, so the reply always finds
            // it; it passes along the Wi-Fi name seen when the request was made.
            getHostManager().getJniCallBack().setOnKvmVerifyPwdListener((wifiNameCB, type, encrypt) -> {
                onVerifyResult(password, wifiName, wifiNameCB, type, encrypt);
            });
            getHostManager().kvmVerifyPwd(index, password);

        } else {
            hideLoadingView();
            showToast(getString(R.string.please_check_wifi_connected, deviceName));
        }
    }

    /**
     * Disables Next and shows verifying text until hideLoadingView runs.
     */
    public void showLoadingView() {
        nextBtn.setEnabled(false);
        nextBtn.setBackgroundResource(R.drawable.shape_guide_bind_pressd);
        nextBtn.setText(R.string.kvm_verify_password);
    }

    // type 0 means the password was accepted
    public final void onVerifyResult(String password, String wifiName, String wifiNameCB, int type, int encrypt) {
        hideLoadingView();
        if (type == 0) {
            // The password is saved under a key derived from the device, so it is kept per device.
            MmkvPreferences.putString2(DeviceInfoUtils.getKvmEnterPassword(device), password, getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(device));
            bundle.putBoolean("AP_SWITCH", true);
            bundle.putString("AP_SWITCH_WIFI", wifiName);
            // The next screen gets the remote id and the Wi-Fi name seen at verification, with
            // AP_SWITCH set to true.
            startFragment(KvmConnectWifiFragment.class, bundle, true);
        } else {
            showToast(R.string.kvm_current_password);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-nothing mode stays on while this fragment lives; onDestroy sets adjust-pan back.
        ViewUtils.setAdjustNothing(getActivity());
        device = DeviceCache.findRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kvm_verify_ui_view, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the keyboard, stops any pending SSID lookup and restores adjust-pan for the
        // screens after this one.
        hideSoftInput();
        RxUtils.disposeAll(locatedDisposable);
        ViewUtils.setAdjustPan(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }
}
