/*
 * Edits a device's wired IP settings and sends them over Bluetooth LE. onCreate reads a NetWayBean
 * from the arguments, and initData chooses DHCP or static mode from its wired_proto and fills four
 * IP fields from its wired values. isDHCP holds the current mode. Every mode change goes through
 * switchStatic, which clears the fields, so each caller refills them afterwards. Values typed in
 * static mode are stashed when switching to DHCP and restored on switching back. Save checks all
 * four values, registers a connect listener and calls setEthIp. Only operation code 3 is acted on:
 * success closes the screen, and failure re-enables the save button.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.NetWayBean;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.BluetoothConnectUtils;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.bluetooth.operate.IConnectListener;
import com.brivatia.sunlogin.widget.SkinIPEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class Q2ProSettingIpUIView extends FragmentUI implements View.OnClickListener {

    private View mView;
    private TextView mTitle;
    /**
     * Argument key under which the caller passes the NetWayBean.
     */
    public static final String REQUEST_DATA = "DATA";
    private SkinIPEditText mIp_et_address;
    private SkinIPEditText mIp_et_subnet_mask;
    private SkinIPEditText mIp_et_gateway;
    private SkinIPEditText mIp_et_dns;
    private RadioButton mBtn_dhcp;
    private RadioButton mBtn_static;
    /**
     * Current mode; true for DHCP. It is changed only by switchStatic and decides which getter
     * saveData reads with and which mode string is sent.
     */
    private boolean isDHCP;
    /**
     * Static values stashed by getStaticIpData before a switch to DHCP, so that setStaticIpData
     * can restore them; all four are null until the first such switch.
     */
    private String firstStaticIp;
    private String secondStaticIp;
    private String thirdStaticIp;
    private String fourStaticIp;
    private NetWayBean netWayBean;
    private RadioButton mBtn_ip_save;
    private String sn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments or no bean, netWayBean stays null, and initData then leaves the
            // fields empty and isDHCP false.
            netWayBean = arguments.getParcelable(REQUEST_DATA);
            if (netWayBean != null) {
                sn = netWayBean.getSn();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, so the fields keep their contents when the fragment's
        // view is created again.
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.q2pro_setting_ip_ui, null);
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
        mBtn_ip_save.setText(R.string.save);
        if (netWayBean != null) {
            String wired_proto = netWayBean.getWired_proto();
            // Only the exact value "static" selects static mode; every other value disables the
            // fields. switchStatic clears all four fields, so setIPData must run after it.
            boolean isStatic = "static".equals(wired_proto);
            switchStatic(isStatic);
            if (!isStatic) {
                setEnable(false);
            }
            setIPData();
        }
        mTitle.setText(R.string.ip_setting);

        // The title depends on isDHCP, which switchStatic has just set; with no bean it stays
        // false and the address title is shown.
        mIp_et_address.setTitle(isDHCP ? R.string.ip_dhcp : R.string.ip_address);
        mIp_et_subnet_mask.setTitle(R.string.ip_subnet_mask);
        mIp_et_gateway.setTitle(R.string.ip_gateway);
        mIp_et_dns.setTitle(R.string.ip_dns);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_dhcp) {
            // Stash the typed static values only when leaving static mode; otherwise pressing DHCP
            // while already in DHCP would overwrite the stash with DHCP values. The fields are
            // then cleared, locked and refilled from the bean's wired values.
            if (!isDHCP) {
                getStaticIpData();
            }
            switchStatic(false);
            setEnable(false);
            setIPData();

        } else if (i == R.id.btn_static) {
            // When already in static mode the typed values are kept as they are.
            if (isDHCP) {
                switchStatic(true);
                setStaticIpData();
                setEnable(true);
            }
        } else if (i == R.id.btn_ip_save) {
            saveData();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void saveData() {
        String ip, subnetMask, gateway, dns;
        if (!isDHCP) {
            ip = mIp_et_address.getText(getActivity());
            subnetMask = mIp_et_subnet_mask.getText(getActivity());
            gateway = mIp_et_gateway.getText(getActivity());
            dns = mIp_et_dns.getText(getActivity());
        } else {
            ip = mIp_et_address.getTextifEmpty(getActivity());
            subnetMask = mIp_et_subnet_mask.getTextifEmpty(getActivity());
            gateway = mIp_et_gateway.getTextifEmpty(getActivity());
            dns = mIp_et_dns.getTextifEmpty(getActivity());
        }

        // If any of the four values is empty, nothing is sent, and the save button goes back to
        // unchecked and clickable.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(subnetMask) || TextUtils.isEmpty(gateway) || TextUtils.isEmpty(dns)) {
            mBtn_ip_save.setChecked(false);
            mBtn_ip_save.setClickable(true);
            return;
        }

        // While the request runs, the button is checked and not clickable, so a second tap cannot
        // send again until a failure callback resets it.
        mBtn_ip_save.setChecked(true);
        mBtn_ip_save.setClickable(false);
        // The listener is registered before setEthIp so that the reply to this call reaches it.
        // Callbacks with any operate value other than 3 are ignored here.
        BluetoothConnectUtils.getBlePlugOp()
                .setConnectListener(new IConnectListener() {
                    @Override
                    public void onFailed(BleDevice bleDevice, BleException exception, int operate) {
                        if (3 == operate) {
                            saveIpFailed(exception);
                        }
                    }

                    @Override
                    public void onSuccess(BleDevice bleDevice, int operate) {
                        if (3 == operate) {
                            backFragment();
                        }
                    }
                });
        BluetoothConnectUtils.getBlePlugOp().setEthIp(getIpWays(), ip, subnetMask, gateway, dns);
    }

    /**
     * Restores the save button and shows a failure toast; the exception description goes only to
     * the log.
     */
    private void saveIpFailed(BleException exception) {
        mBtn_ip_save.setChecked(false);
        mBtn_ip_save.setClickable(true);
        showToast(R.string.power_strip_remark_save_failed);
        LogUtil.i(LogUtil.TAG, "result>>>" + exception.getDescription());
    }

    private String getIpWays() {
        return isDHCP ? "dhcp" : "static";
    }

    private void setStaticIpData() {
        mIp_et_address.setText(KvmOperationUtils.splitIP(firstStaticIp));
        mIp_et_subnet_mask.setText(KvmOperationUtils.splitIP(secondStaticIp));
        mIp_et_gateway.setText(KvmOperationUtils.splitIP(thirdStaticIp));
        mIp_et_dns.setText(KvmOperationUtils.splitIP(fourStaticIp));
    }

    /**
     * Fills the fields from the bean's wired values as received; edits made on this screen are
     * never written back to the bean.
     */
    private void setIPData() {
        mIp_et_address.setText(KvmOperationUtils.splitIP(netWayBean.getWired_ip()));
        mIp_et_subnet_mask.setText(KvmOperationUtils.splitIP(netWayBean.getWired_netmask()));
        mIp_et_gateway.setText(KvmOperationUtils.splitIP(netWayBean.getWired_gateway()));
        mIp_et_dns.setText(KvmOperationUtils.splitIP(netWayBean.getWired_dns()));
    }

    /**
     * Called only from the DHCP button while in static mode, so the stash always holds static-mode
     * values.
     */
    private void getStaticIpData() {
        firstStaticIp = mIp_et_address.getTextifEmpty(getActivity());
        secondStaticIp = mIp_et_subnet_mask.getTextifEmpty(getActivity());
        thirdStaticIp = mIp_et_gateway.getTextifEmpty(getActivity());
        fourStaticIp = mIp_et_dns.getTextifEmpty(getActivity());
    }

    /**
     * Sets the radio buttons, the address title and isDHCP together, and clears all four fields.
     * Static mode also focuses the address field, opens the soft keyboard and uses the normal text
     * color, while DHCP uses the other color. Editability is not changed here; callers set it with
     * setEnable.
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
        isDHCP = !isStatic;
    }

    private void setEnable(boolean isEnable) {
        mIp_et_address.setEnable(isEnable);
        mIp_et_subnet_mask.setEnable(isEnable);
        mIp_et_gateway.setEnable(isEnable);
        mIp_et_dns.setEnable(isEnable);

    }

    private void setTextEnableColor() {
        mIp_et_address.setTextColor(getEnableTextColor());
        mIp_et_subnet_mask.setTextColor(getEnableTextColor());
        mIp_et_gateway.setTextColor(getEnableTextColor());
        mIp_et_dns.setTextColor(getEnableTextColor());
    }

    /**
     * Both color getters choose a game variant when StoreManager.isGameVersion is set; this one is
     * used for DHCP mode.
     */
    private int getEnableTextColor() {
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
}
