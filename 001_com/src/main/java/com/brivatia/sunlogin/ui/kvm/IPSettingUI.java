/*
 * Shows and edits a KVM device's wired network settings: DHCP or static, with address, subnet
 * mask, gateway and DNS. onCreate finds the device from its remote id. onCreateView builds the
 * view once and fills it from the device's stored values. The two radio buttons switch modes and
 * stash any typed static values. Saving sends the values through HostManager and waits for a
 * callback; success and failure are posted to mHandler, which resets the save button. isLoading
 * blocks touches and back navigation until a final reply or a 30 second timeout, and a successful
 * reply writes the new settings back to the stored device.
 */
package com.brivatia.sunlogin.ui.kvm;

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

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.HostManager;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.widget.SkinIPEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;

public class IPSettingUI extends FragmentUI implements View.OnClickListener {
    private HostManager mHostManager;
    private RemoteDevice mHost;
    private SkinIPEditText mIp_et_address;
    private SkinIPEditText mIp_et_subnet_mask;
    private SkinIPEditText mIp_et_gateway;
    private SkinIPEditText mIp_et_dns;
    private RadioButton mBtn_dhcp;
    private RadioButton mBtn_static;
    private RadioButton mBtn_ip_save;
    /**
     * True while the DHCP button is selected. Only switchStatic sets it, and getIpWays turns it
     * into the request mode.
     */
    private boolean isDHCP;
    /**
     * Whether the device reported DHCP when the screen was built. If this is true and the user
     * saves in DHCP mode, no request is sent, because nothing changes on the device.
     */
    private boolean is_first_dhcp;
    private TextView mTitle;
    private View mView;
    /**
     * These four hold the static values stashed when switching to DHCP, so switching back restores
     * what was typed. They stay null until the first such switch.
     */
    private String firstStaticIp;
    private String secondStaticIp;
    private String thirdStaticIp;
    private String fourStaticIp;
    /**
     * Read from preferences for this KVM. It stays null when the device has no KVM index, and is
     * sent with every set-IP request.
     */
    private String mPassword;
    /**
     * True from sending a request until a final reply or the timeout; while it is set, touches and
     * back presses are swallowed.
     */
    private boolean isLoading;

    public static final String HOST = "host";
    public static final String IS_CHANGE_IP_INFO = "is_change_ip_info";
    private static final int MSG_TIME_OUT = 3;
    public static final String PARAMS = "params";
    public static final String ADDRESS = "address";
    public static final String SUBNET_MASK = "subnet_mask";
    public static final String GATEWAY = "gateway";
    public static final String DNS = "dns";
    public static final String KVMIPTYPE = "kvm_ip_type";
    /**
     * Messages run on the looper of the thread that constructs the fragment. Code 0 shows success
     * and resets the save button, 1 shows failure and resets it, and 2 only restores its checked
     * and clickable state.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showToast(R.string.ip_setting_suc);
                    mBtn_ip_save.setChecked(false);
                    mBtn_ip_save.setClickable(true);
                    mBtn_ip_save.setText(R.string.Save);
                    break;
                case 1:
                    showToast(R.string.ip_setting_fail);
                    mBtn_ip_save.setChecked(false);
                    mBtn_ip_save.setClickable(true);
                    mBtn_ip_save.setText(R.string.Save);
                    break;
                case 2:
                    mBtn_ip_save.setChecked(false);
                    mBtn_ip_save.setClickable(true);
                    break;
                // The timeout only unblocks input and leaves the save button as it is.
                case MSG_TIME_OUT:
                    isLoading = false;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHostManager = getHostManager();
        if (getArguments() != null) {
            // Without arguments mHost stays null, and initData leaves the fields unfilled.
            mHost = RemoteDeviceStore.getRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is built once and kept, so coming back from the back stack keeps typed values
        // and does not rerun initData.
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.ip_setting_ui, null);
            initView();
            initData();
        }
        return mView;
    }

    private void initView() {
        mTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        mIp_et_address = mView.findViewById(R.id.ipet_address);
        mIp_et_subnet_mask = mView.findViewById(R.id.ipet_subnet_mask);
        mIp_et_gateway = mView.findViewById(R.id.ipet_gateway);
        mIp_et_dns = mView.findViewById(R.id.ipet_dns);
        mBtn_dhcp = mView.findViewById(R.id.btn_dhcp);
        mBtn_static = mView.findViewById(R.id.btn_static);
        mBtn_ip_save = mView.findViewById(R.id.btn_ip_save);
        mBtn_dhcp.setOnClickListener(this);
        mBtn_static.setOnClickListener(this);
        mBtn_ip_save.setOnClickListener(this);
    }

    private void initData() {
        if (mHost != null && !TextUtils.isEmpty(RemoteDeviceUtils.getKvmIndex(mHost))) {
            mPassword = SPUtils.getString(RemoteDeviceUtils.getKvmPasswordKey(mHost), "",
                    getActivity());
        }
        mBtn_ip_save.setText(R.string.save);

        if (mHost != null) {
            // The stored mode is "0" for static and "1" for DHCP, the same encoding getIpWays
            // produces. Any other value selects the DHCP button but does not disable the fields,
            // and leaves is_first_dhcp false.
            String kvmDHCP = RemoteDeviceUtils.getKvmDHCP(mHost);
            switchStatic(kvmDHCP.equals(String.valueOf(0)));
            is_first_dhcp = kvmDHCP.equals(String.valueOf(1));
            if (String.valueOf(1).equals(kvmDHCP)) {
                setEnable(false);
            }
            // This must come after switchStatic, which clears all four fields.
            setIPData();
        }
        mTitle.setText(R.string.ip_setting);
        mIp_et_address.setTitle(R.string.ip_address);
        mIp_et_subnet_mask.setTitle(R.string.ip_subnet_mask);
        mIp_et_gateway.setTitle(R.string.ip_gateway);
        mIp_et_dns.setTitle(R.string.ip_dns);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_static:
                StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_有线上网_切换IP设置","静态");
                StatisticUtil.onEvent(getActivity(), "_kk_set_ip_switch_static");
                // Stashed values are restored only when actually leaving DHCP, so a repeat click
                // on static keeps whatever is typed.
                if (isDHCP) {
                    switchStatic(true);
                    setStaticIpData();
                }
                setEnable(true);
                break;
            case R.id.btn_dhcp:
                StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_有线上网_切换IP设置","DHCP");
                StatisticUtil.onEvent(getActivity(), "_kk_set_ip_switch_dhcp");
                // The typed static values are stashed before switchStatic clears them. If the
                // screen is already in DHCP, the stash from the earlier switch is kept.
                if (!isDHCP) {
                    getStaticIpData();
                }
                switchStatic(false);
                setEnable(false);
                // DHCP mode always shows the device's stored values, read-only.
                setIPData();
                break;
            case R.id.btn_ip_save:
                StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_有线上网_切换IP设置_保存");
                StatisticUtil.onEvent(getActivity(), "_kk_set_ip_save");

                String ipaddress;
                String mask;
                String defaultgateway;
                String dns;
                // The two modes read the fields through different SkinIPEditText accessors.
                if (!isDHCP) {
                    ipaddress = mIp_et_address.getText(getActivity());
                    mask = mIp_et_subnet_mask.getText(getActivity());
                    defaultgateway = mIp_et_gateway.getText(getActivity());
                    dns = mIp_et_dns.getText(getActivity());
                } else {
                    ipaddress = mIp_et_address.getTextifEmpty(getActivity());
                    mask = mIp_et_subnet_mask.getTextifEmpty(getActivity());
                    defaultgateway = mIp_et_gateway.getTextifEmpty(getActivity());
                    dns = mIp_et_dns.getTextifEmpty(getActivity());
                }
                HashMap<String, String> map = new HashMap<>();
                map.put(IPSettingUI.ADDRESS, ipaddress);
                map.put(IPSettingUI.SUBNET_MASK, mask);
                map.put(IPSettingUI.GATEWAY, defaultgateway);
                map.put(IPSettingUI.DNS, dns);
                // kvm_ip_type is "1" for DHCP and "0" for static. The map only reaches the
                // password screen when the device asks for a password, because the request itself
                // rereads the fields.
                map.put(KVMIPTYPE, getIpWays() + "");
                // Any empty value cancels the save without a message and leaves the button usable.
                // Otherwise the button is checked and made unclickable, so a second save cannot
                // start before mHandler resets it.
                if (TextUtils.isEmpty(ipaddress) || TextUtils.isEmpty(mask) ||
                    TextUtils.isEmpty(defaultgateway) || TextUtils.isEmpty(dns)) {
                    mBtn_ip_save.setChecked(false);
                    mBtn_ip_save.setClickable(true);
                } else {
                    mBtn_ip_save.setChecked(true);
                    mBtn_ip_save.setClickable(false);
                    setIp(map);
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Overwrites all four fields with the values stored for the device, and does nothing when
     * there is no device.
     */
    private void setIPData() {
        if (mHost != null) {
            mIp_et_address.setText(KvmOperationUtils.splitIP(RemoteDeviceUtils.getKvmIp(mHost)));
            mIp_et_subnet_mask.setText(
                    KvmOperationUtils.splitIP(RemoteDeviceUtils.getKvmMask(mHost)));
            mIp_et_gateway.setText(
                    KvmOperationUtils.splitIP(RemoteDeviceUtils.getKvmGateway(mHost)));
            mIp_et_dns.setText(KvmOperationUtils.splitIP(RemoteDeviceUtils.getKvmDns(mHost)));
        }
    }

    /**
     * Captures the current field values so setStaticIpData can put them back after a DHCP detour.
     */
    private void getStaticIpData() {
        firstStaticIp = mIp_et_address.getTextifEmpty(getActivity());
        secondStaticIp = mIp_et_subnet_mask.getTextifEmpty(getActivity());
        thirdStaticIp = mIp_et_gateway.getTextifEmpty(getActivity());
        fourStaticIp = mIp_et_dns.getTextifEmpty(getActivity());
    }

    private void setStaticIpData() {
        mIp_et_address.setText(KvmOperationUtils.splitIP(firstStaticIp));
        mIp_et_subnet_mask.setText(KvmOperationUtils.splitIP(secondStaticIp));
        mIp_et_gateway.setText(KvmOperationUtils.splitIP(thirdStaticIp));
        mIp_et_dns.setText(KvmOperationUtils.splitIP(fourStaticIp));
    }

    private void setIp(final HashMap<String, String> map) {
        mBtn_ip_save.setText(R.string.ip_saving);
        // If the device is already on DHCP and DHCP is being saved, success is reported and the
        // screen closes without contacting the device.
        if (isDHCP && is_first_dhcp) {
            mHandler.sendEmptyMessage(0);
            backFragment();
        } else {
            isLoading = true;
            // 30 * 1000 ms gives a 30 second limit on blocked input.
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 30 * 1000);
            // Registering a listener replaces the previous one, so only the latest save gets the
            // result. The timeout is removed on a final reply so it cannot fire after it; code 0
            // is not final, so the timeout keeps running.
            mHostManager.getJniCallBack().setOnKvmSetIPListener((sn, kvmIndex, errorCode) -> {
                if (errorCode != 0) {
                    mHandler.removeMessages(MSG_TIME_OUT);
                }
                switch (errorCode) {
                    case 1:
                        isLoading = false;
                        mHandler.sendEmptyMessage(0);
                        // Only a static change records the new address in the shared object map
                        // under IS_CHANGE_IP_INFO.
                        if (getIpWays() == 0) {
                            getObjectMap().put(IS_CHANGE_IP_INFO,
                                mIp_et_address.getText(getActivity()));
                        }
                        // The mode and field values are saved to the device record and the store,
                        // so the next visit to this screen shows them.
                        RemoteDeviceUtils.setKvmDHCP(mHost, getIpWays() + "");
                        RemoteDeviceUtils.setKvmGateWay(mHost,
                            mIp_et_gateway.getText(getActivity()));
                        RemoteDeviceUtils.setKvmIp(mHost, mIp_et_address.getText(getActivity()));
                        RemoteDeviceUtils.setkvmMask(mHost,
                            mIp_et_subnet_mask.getText(getActivity()));
                        RemoteDeviceUtils.setKvmDns(mHost, mIp_et_dns.getText(getActivity()));
                        RemoteDeviceStore.setRemoteDevices(mHost);
                        backFragment();
                        break;

                    // The request was accepted but not confirmed. Only a toast is shown, and
                    // isLoading is left as it is until a final reply or the timeout.
                    case 0:
                        showToast(R.string.ip_setting_messgae_has_send);
                        break;

                    case 6:
                    // The device wants a password, so control passes to the password screen with
                    // the values to save.
                    case 7:
                        needPwd(map);
                        break;

                    default:
                        isLoading = false;
                        mHandler.sendEmptyMessage(1);
                        break;
                }
            });
            // The listener is registered first so it is in place when the reply arrives. The
            // request reads the fields again instead of using the map.
            mHostManager.kvmSetIP(RemoteDeviceUtils.getKvmIndex(mHost), getIpWays(),
                    mIp_et_address.getText(getActivity()),
                    mIp_et_subnet_mask.getText(getActivity()),
                    mIp_et_gateway.getText(getActivity()), mIp_et_dns.getText(getActivity()),
                    mPassword);
        }
    }

    private void needPwd(HashMap<String, String> map) {
        // Input is unblocked before leaving because no final reply is awaited here. The remote id
        // lets the next screen find the same device.
        isLoading = false;
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(mHost));
        bundle.putSerializable(PARAMS, map);
        startFragment(IPSetPasswordUI.class, bundle, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a request is pending every touch is consumed, so no field or button can react.
        if (isLoading) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean onLeftClick() {
        return onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // A back press during a request is consumed and the screen stays. Otherwise the screen
        // pops itself, and both paths report the event as handled.
        if (isLoading) {
            return true;
        }
        backFragment();
        return true;
    }

    /**
     * Selects one radio button, retitles the address field and clears all four fields. Static mode
     * focuses the first field, opens the keyboard and sets the editable colour.
     */
    private void switchStatic(boolean isStatic) {
        mBtn_dhcp.setChecked(!isStatic);
        mBtn_static.setChecked(isStatic);
        mIp_et_address.setTitle(isStatic ? R.string.ip_address : R.string.ip_dhcp);
        mIp_et_address.clearEditText();
        mIp_et_subnet_mask.clearEditText();
        mIp_et_gateway.clearEditText();
        mIp_et_dns.clearEditText();
        if (isStatic) {
            mIp_et_address.firstRequestFocus();
            showSoftInput(mView);
            setTextColor();
        } else {
            setTextEnableColor();
        }
        // isDHCP changes last, so callers can read the old mode before calling.
        isDHCP = !isStatic;
    }

    private void setEnable(boolean enable) {
        mIp_et_address.setEnable(enable);
        mIp_et_subnet_mask.setEnable(enable);
        mIp_et_gateway.setEnable(enable);
        mIp_et_dns.setEnable(enable);
    }

    private void setTextEnableColor() {
        mIp_et_address.setTextColor(getEnableTextColor());
        mIp_et_subnet_mask.setTextColor(getEnableTextColor());
        mIp_et_gateway.setTextColor(getEnableTextColor());
        mIp_et_dns.setTextColor(getEnableTextColor());
    }

    private int getEnableTextColor() {
        // Returns a colour resource id, choosing the game-version variant when
        // StoreManager.isGameVersion is set.
        return StoreManager.isGameVersion ? R.color.text_black4A_game : R.color.text_black4A;

    }

    private void setTextColor() {
        mIp_et_address.setTextColor(getTextColor());
        mIp_et_subnet_mask.setTextColor(getTextColor());
        mIp_et_gateway.setTextColor(getTextColor());
        mIp_et_dns.setTextColor(getTextColor());
    }

    private int getTextColor() {
        return StoreManager.isGameVersion ? R.color.text_black22_game : R.color.text_black22;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
        // Drops a pending timeout so it cannot run after the fragment is destroyed.
        mHandler.removeMessages(MSG_TIME_OUT);

    }

    /**
     * Returns 1 for DHCP and 0 for static, which matches the encoding the device record stores.
     */
    private int getIpWays() {
        if (isDHCP) {
            return 1;
        }
        return 0;
    }

}
