/*
 * Edits a remote device's wired IP settings, either DHCP or a static address, subnet mask, gateway
 * and DNS. initData loads the current mode and values from the cached device; switching to DHCP
 * stashes the typed static values and switching back restores them. Saving calls
 * HostManager.kvmSetIP, sets isSaving so touches and back are swallowed, and posts a 30-second
 * timeout; the JNI callback passes the result to onSetIpResult, which on success writes the values
 * into the device and leaves, on 6 or 7 opens KvmLoginFragment, and otherwise reports failure
 * through the handler.
 */
package app.kvm.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;
import app.util.AnalyticsHelper;
import app.util.DeviceUtils;
import app.util.MmkvPreferences;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.widget.SkinIPEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class KvmIpSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Handler message code, distinct from 0, 1 and 2, which reset the save button with a success
     * toast, a failure toast, or neither.
     */
    public static final int MSG_TIMEOUT = 3;
    /**
     * Bundle key under which the submitted params reach KvmLoginFragment.
     */
    public static final String KEY_PARAMS = "params";
    /**
     * Key in the shared object map that receives the new address after a successful static save.
     */
    public static final String KEY_IS_CHANGE_IP_INFO = "is_change_ip_info";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_SUBNET_MASK = "subnet_mask";
    public static final String KEY_GATEWAY = "gateway";
    public static final String KEY_DNS = "dns";
    public static final String KEY_HOST = "host";
    /**
     * Params key holding the ip type code, "1" for DHCP and "0" for static, as built by
     * getIpTypeCode.
     */
    public static final String KEY_IP_TYPE = "kvm_ip_type";
    public View rootView;
    public TextView titleView;
    public SkinIPEditText dnsEdit;
    public SkinIPEditText gatewayEdit;
    public SkinIPEditText subnetMaskEdit;
    public SkinIPEditText addressEdit;
    public RadioButton saveRadio;
    public RadioButton staticRadio;
    public RadioButton dhcpRadio;
    public boolean isDhcp;  // 当前选择的 DHCP 模式
    public boolean isDhcpOriginal;  // DHCP 设置前的模式
    /**
     * Static values stashed by saveInputTexts when switching to DHCP and put back by
     * restoreEditTexts.
     */
    public String dnsText;
    public String gatewayText;
    public String subnetMaskText;
    public String addressText;
    /**
     * Set from the kvmSetIP call until a result or the timeout clears it; while set, touches and
     * back are swallowed.
     */
    public boolean isSaving;
    public RemoteDevice device;
    public HostManager hostManager;
    /**
     * Password read from preferences and passed to kvmSetIP; stays null when the device has no kvm
     * index.
     */
    public String kvmAuth;

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast(R.string.ip_setting_suc);
                    saveRadio.setChecked(false);
                    saveRadio.setClickable(true);
                    saveRadio.setText(R.string.Save);
                    break;
                case 1:
                    showToast(R.string.ip_setting_fail);
                    saveRadio.setChecked(false);
                    saveRadio.setClickable(true);
                    saveRadio.setText(R.string.Save);
                    break;
                case 2:
                    saveRadio.setChecked(false);
                    saveRadio.setClickable(true);
                    break;
                case MSG_TIMEOUT:
                    // Fires 30 s after a submit with no result, so the screen cannot stay locked
                    // forever. The save button is reset so the user can retry.
                    isSaving = false;
                    saveRadio.setChecked(false);
                    saveRadio.setClickable(true);
                    saveRadio.setText(R.string.Save);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostManager = getHostManager();
        Bundle bundle = getArguments();
        if (bundle != null) {
            device = DeviceCache.findRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is kept, so findAllViews and initData run once per fragment instance.
            rootView = View.inflate(getActivity(), R.layout.ip_setting_ui, null);
            findAllViews();
            initData();
        }
        return rootView;
    }

    private void initData() {
        // The password is looked up only when the device has a kvm index.
        if (device != null && !TextUtils.isEmpty(DeviceInfoUtils.getKvmIndex2(device))) {
            kvmAuth = MmkvPreferences.getString2(DeviceInfoUtils.getKvmEnterPassword(device), "", getActivity());
        }
        saveRadio.setText(R.string.save);
        if (device != null) {
            String ipType = DeviceInfoUtils.getKvmDhcp(device);
            // "0" selects static mode; any other value, including "1", shows DHCP. Only "1" marks
            // the original mode as DHCP, so with a value such as "2" a DHCP save is still sent to
            // the device.
            setIpMode(ipType.equals(String.valueOf(0)));
            isDhcpOriginal = ipType.equals(String.valueOf(1));
            if (String.valueOf(1).equals(ipType)) {
                // In DHCP mode the inputs are locked while showing the device's values.
                setInputsEnabled(false);
            }
            // Must follow setIpMode, which clears all four editors.
            fillFromDevice();
        }
        titleView.setText(R.string.ip_setting);
        // Runs after setIpMode, so the address title follows the current mode.
        addressEdit.setTitle(isDhcp ? R.string.ip_dhcp : R.string.ip_address);
        subnetMaskEdit.setTitle(R.string.ip_subnet_mask);
        gatewayEdit.setTitle(R.string.ip_gateway);
        dnsEdit.setTitle(R.string.ip_dns);
    }

    private void findAllViews() {
        titleView = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        addressEdit = (SkinIPEditText) rootView.findViewById(R.id.ipet_address);
        subnetMaskEdit = (SkinIPEditText) rootView.findViewById(R.id.ipet_subnet_mask);
        gatewayEdit = (SkinIPEditText) rootView.findViewById(R.id.ipet_gateway);
        dnsEdit = (SkinIPEditText) rootView.findViewById(R.id.ipet_dns);
        dhcpRadio = (RadioButton) rootView.findViewById(R.id.btn_dhcp);
        staticRadio = (RadioButton) rootView.findViewById(R.id.btn_static);
        saveRadio = (RadioButton) rootView.findViewById(R.id.btn_ip_save);
        // This fragment's onClick handles all three buttons.
        dhcpRadio.setOnClickListener(this);
        staticRadio.setOnClickListener(this);
        saveRadio.setOnClickListener(this);
    }

    private void setInputsEnabled(boolean enabled) {
        addressEdit.setEnable(enabled);
        subnetMaskEdit.setEnable(enabled);
        gatewayEdit.setEnable(enabled);
        dnsEdit.setEnable(enabled);
    }

    private void fillFromDevice() {
        if (device != null) {
            // Each stored value passes through DeviceUtils.splitByDot before it is set.
            addressEdit.setText(DeviceUtils.splitByDot(DeviceInfoUtils.getKvmIp2(device)));
            subnetMaskEdit.setText(DeviceUtils.splitByDot(DeviceInfoUtils.getKvmMask2(device)));
            gatewayEdit.setText(DeviceUtils.splitByDot(DeviceInfoUtils.getKvmGateway2(device)));
            dnsEdit.setText(DeviceUtils.splitByDot(DeviceInfoUtils.getKvmDns(device)));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so nothing on screen reacts while a save is pending.
        if (isSaving) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true in both cases, so back never falls through to default handling; during a
        // save it is ignored.
        if (isSaving) {
            return true;
        }
        backFragment();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
        // Drops a pending timeout so the handler does not touch the save button after destruction.
        handler.removeMessages(MSG_TIMEOUT);
    }

    @Override
    public boolean onLeftClick() {
        // The header's left button follows the same rules as back.
        return onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dhcp) {
            AnalyticsHelper.recordEventWithParams("设备列表_控控", "控控_设置_有线上网_切换IP设置", "DHCP");
            AnalyticsHelper.recordEvent(getActivity(), "_kk_set_ip_switch_dhcp");
            // Stashes only when leaving static mode, so a second DHCP click does not overwrite the
            // stash with the device's values.
            if (!isDhcp) {
                saveInputTexts();
            }
            // setIpMode clears the editors, and fillFromDevice then refills them, locked, with the
            // device's stored values.
            setIpMode(false);
            setInputsEnabled(false);
            fillFromDevice();
        } else if (v.getId() == R.id.btn_static) {
            AnalyticsHelper.recordEventWithParams("设备列表_控控", "控控_设置_有线上网_切换IP设置", "静态");
            AnalyticsHelper.recordEvent(getActivity(), "_kk_set_ip_switch_static");
            // Already in static mode, the typed values are kept as they are.
            if (isDhcp) {
                setIpMode(true);
                restoreEditTexts();
            }
            // Inputs are unlocked whether or not the mode changed.
            setInputsEnabled(true);
        } else if (v.getId() == R.id.btn_ip_save) {
            AnalyticsHelper.recordKeyValue("设备列表_控控", "控控_设置_有线上网_切换IP设置_保存");
            AnalyticsHelper.recordEvent(getActivity(), "_kk_set_ip_save");
            String address, subnetMask, gateway, dns;
            // Static mode reads the editors with getText, DHCP mode with getTextifEmpty.
            if (!isDhcp) {
                address = addressEdit.getText(getActivity());
                subnetMask = subnetMaskEdit.getText(getActivity());
                gateway = gatewayEdit.getText(getActivity());
                dns = dnsEdit.getText(getActivity());
            } else {
                address = addressEdit.getTextifEmpty(getActivity());
                subnetMask = subnetMaskEdit.getTextifEmpty(getActivity());
                gateway = gatewayEdit.getTextifEmpty(getActivity());
                dns = dnsEdit.getTextifEmpty(getActivity());
            }
            // The params map is forwarded only to KvmLoginFragment on result 6 or 7; kvmSetIP
            // itself gets fresh reads in submitIp.
            HashMap<String, String> params = new HashMap<>();
            params.put(KEY_ADDRESS, address);
            params.put(KEY_SUBNET_MASK, subnetMask);
            params.put(KEY_GATEWAY, gateway);
            params.put(KEY_DNS, dns);
            params.put(KEY_IP_TYPE, getIpTypeCode() + "");
            // If any field is empty nothing is sent and no message is shown; the button just stays
            // unchecked and clickable.
            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(subnetMask) || TextUtils.isEmpty(gateway) || TextUtils.isEmpty(dns)) {
                saveRadio.setChecked(false);
                saveRadio.setClickable(true);
            } else {
                // Checked and unclickable until a handler message resets it.
                saveRadio.setChecked(true);
                saveRadio.setClickable(false);
                submitIp(params);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void saveInputTexts() {
        // Read with getTextifEmpty, the same accessor the DHCP save path uses.
        addressText = addressEdit.getTextifEmpty(getActivity());
        subnetMaskText = subnetMaskEdit.getTextifEmpty(getActivity());
        gatewayText = gatewayEdit.getTextifEmpty(getActivity());
        dnsText = dnsEdit.getTextifEmpty(getActivity());
    }

    private void restoreEditTexts() {
        addressEdit.setText(DeviceUtils.splitByDot(addressText));
        subnetMaskEdit.setText(DeviceUtils.splitByDot(subnetMaskText));
        gatewayEdit.setText(DeviceUtils.splitByDot(gatewayText));
        dnsEdit.setText(DeviceUtils.splitByDot(dnsText));
    }

    /**
     * Clears all four editors, so callers refill them afterwards; static mode also focuses the
     * address field and opens the soft keyboard.
     */
    private void setIpMode(boolean isStatic) {
        dhcpRadio.setChecked(!isStatic);
        staticRadio.setChecked(isStatic);
        addressEdit.setTitle(isStatic ? R.string.ip_address : R.string.ip_dhcp);
        addressEdit.clearEditText();
        subnetMaskEdit.clearEditText();
        gatewayEdit.clearEditText();
        dnsEdit.clearEditText();
        if (isStatic) {
            addressEdit.firstRequestFocus();
            showSoftInput(rootView);
            applyActiveTextColor();
        } else {
            applyInactiveTextColor();
        }
        // isDhcp is updated last, after the radios, editors and colors are set.
        isDhcp = !isStatic;
    }

    public final void applyActiveTextColor() {
        addressEdit.setTextColor(getActiveTextColorRes());
        subnetMaskEdit.setTextColor(getActiveTextColorRes());
        gatewayEdit.setTextColor(getActiveTextColorRes());
        dnsEdit.setTextColor(getActiveTextColorRes());
    }

    public final void applyInactiveTextColor() {
        addressEdit.setTextColor(getInactiveTextColorRes());
        subnetMaskEdit.setTextColor(getInactiveTextColorRes());
        gatewayEdit.setTextColor(getInactiveTextColorRes());
        dnsEdit.setTextColor(getInactiveTextColorRes());
    }

    public final int getActiveTextColorRes() {
        // When SessionState.customerFlagC is set, the _game color variants are used; the same flag
        // picks the inactive color below.
        return SessionState.customerFlagC ? R.color.text_black22_game : R.color.text_black22;
    }

    public final int getInactiveTextColorRes() {
        return SessionState.customerFlagC ? R.color.text_black4A_game : R.color.text_black4A;
    }

    private int getIpTypeCode() {
        // Matches the ip type string stored with setKvmDhcp after success and compared in
        // initData.
        return isDhcp ? 1 : 0;
    }

    public final void submitIp(final HashMap<String, String> params) {
        saveRadio.setText(R.string.ip_saving);
        // Saving DHCP when the device was already DHCP sends nothing: the success toast shows and
        // the screen closes at once.
        if (isDhcp && isDhcpOriginal) {
            handler.sendEmptyMessage(0);
            backFragment();
        } else {
            // Set before the call so input stays locked for the whole wait.
            isSaving = true;
            // kvmSetIP receives fresh getText reads of the editors in both modes, not the values
            // in params.
            hostManager.kvmSetIP(
                    DeviceInfoUtils.getKvmIndex2(device),
                    getIpTypeCode(),
                    addressEdit.getText(getActivity()),
                    subnetMaskEdit.getText(getActivity()),
                    gatewayEdit.getText(getActivity()),
                    dnsEdit.getText(getActivity()),
                    kvmAuth
            );
            // Posted after the request; onSetIpResult removes it for any result except 0, and
            // onDestroy removes it too.
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, 30000);
            // The listener is set on each submit and captures this submit's params.
            hostManager.getJniCallBack().setOnKvmSetIPListener(
                    (host, errorCode, resultCode) -> onSetIpResult(params, host, errorCode, resultCode)
            );
        }
    }

    public final void onSetIpResult(HashMap<String, String> params, String host, int errorCode, int resultCode) {
        // A final result arrived, so the timeout is no longer needed.
        if (resultCode != 0) handler.removeMessages(MSG_TIMEOUT);
        // 1 means success, 0 shows a sent notice, 6 and 7 open KvmLoginFragment, and any other
        // code is a failure.
        switch (resultCode) {
            case 6:
            case 7:
                openParamsFragment(params);
                break;
            case 1:
                isSaving = false;
                handler.sendEmptyMessage(0);
                if (getIpTypeCode() == 0) {
                    // Only a static save stores the new address in the shared object map.
                    getObjectMap().put(KEY_IS_CHANGE_IP_INFO, addressEdit.getText(getActivity()));
                }
                // The device's stored mode and values are updated and the device is passed to
                // DeviceCache.updateRemoteDevice, so a later lookup by remote id sees the new
                // settings.
                DeviceInfoUtils.setKvmDhcp(device, String.valueOf(getIpTypeCode()));
                DeviceInfoUtils.setKvmGateway2(device, gatewayEdit.getText(getActivity()));
                DeviceInfoUtils.setKvmIp2(device, addressEdit.getText(getActivity()));
                DeviceInfoUtils.setKvmMask2(device, subnetMaskEdit.getText(getActivity()));
                DeviceInfoUtils.setKvmDns(device, dnsEdit.getText(getActivity()));
                DeviceCache.updateRemoteDevice(device);
                backFragment();
                break;
            case 0:
                // isSaving stays set and the timeout keeps running, so input stays locked
                // until another result arrives or the timeout fires.
                showToast(R.string.ip_setting_messgae_has_send);
                break;
            default:
                isSaving = false;
                // Message 1 shows the failure toast and unlocks the save button.
                handler.sendEmptyMessage(1);
                break;
        }
    }

    public final void openParamsFragment(HashMap<String, String> params) {
        // Cleared so this screen accepts touches and back again once it is shown.
        isSaving = false;
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", DeviceInfoUtils.getRemoteId2(device));
        bundle.putSerializable(KEY_PARAMS, params);
        // The login screen gets the remote id and the params that were submitted.
        startFragment(KvmLoginFragment.class, bundle, true);
    }
}
