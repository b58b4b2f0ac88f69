/*
 * Drives the guide step where the user chooses DHCP or static addressing for a KVM device and
 * submits IP address, subnet mask, gateway and DNS. onCreate reads the "kvm_index" argument and
 * loads the stored device. The view is built once and filled from that device. Switching modes
 * clears the four fields and sets whether they are editable and how they are coloured. Static
 * values typed before a switch to DHCP are kept and restored on switching back. Next disables the
 * button and calls kvmSetIP; onKvmTestNetwork then either opens the login step or asks for another
 * test while isCancelLoading is false.
 */
package com.brivatia.sunlogin.ui.guide.kvm.setip;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.kvm.TestKvmNetworkBean;
import com.brivatia.sunlogin.ui.guide.kvm.dologin.KvmGuideDoLoginUIView;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.view.IPEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class KvmGuideSetIpUI extends BaseMVPFragmentUI<KvmGuideSetIpContract.IKvmSetIpView, KvmGuideSetIpPresenter> implements KvmGuideSetIpContract.IKvmSetIpView, View.OnClickListener {
    private TextView text_sn_code;
    private RadioButton btn_kvm_dhcp;
    private RadioButton btn_kvm_static;
    private IPEditText guide_ip_address;
    private IPEditText guide_subnet_mask;
    private IPEditText guide_gateway;
    private IPEditText guide_dns;
    /**
     * Device record looked up by kvmIndex; when it is null, initData and setIPData fill nothing
     * and only the field titles are set.
     */
    private RemoteDevice mHost;
    /**
     * Changed only by switchStatic, and true while the DHCP radio is checked; getIpWays turns it
     * into the 1 or 0 sent to the presenter.
     */
    private boolean isDHCP;
    private View rootView;
    private Button btn_next;
    private Activity mActivity;
    /**
     * These four hold the static-mode values captured by getStaticIpData when leaving static mode,
     * and setStaticIpData writes them back; they stay null until the first switch from static to
     * DHCP.
     */
    private String firstStaticIp;
    private String secondStaticIp;
    private String thridStaticIp;
    private String fourStaticIp;
    private String kvmIndex;
    /**
     * Once set to true by cancelLoadingStatus, every later network-test result is ignored.
     */
    private boolean isCancelLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        Bundle params = getArguments();
        kvmIndex = params.getString("kvm_index");
        mHost = RemoteDeviceStore.getKvmInfo(kvmIndex);
    }

    @Override
    public KvmGuideSetIpPresenter createPresenter() {
        return new KvmGuideSetIpPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so a later onCreateView returns the same views with their
        // current contents, and initView and initData run only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_to_internet, container, false);
            initView(rootView);
            initData();
        }
        return rootView;
    }

    private void initView(View view) {
        text_sn_code = (TextView) view.findViewById(R.id.text_sn_code);
        btn_kvm_dhcp = (RadioButton) view.findViewById(R.id.btn_kvm_dhcp);
        btn_kvm_static = (RadioButton) view.findViewById(R.id.btn_kvm_static);
        guide_ip_address = (IPEditText) view.findViewById(R.id.guide_ip_address);
        guide_subnet_mask = (IPEditText) view.findViewById(R.id.guide_subnet_mask);
        guide_gateway = (IPEditText) view.findViewById(R.id.guide_gateway);
        guide_dns = (IPEditText) view.findViewById(R.id.guide_dns);
        btn_next = (Button) view.findViewById(R.id.btn_kvm_ip_next);
        TextView tv_set_ip_tip = (TextView) view.findViewById(R.id.tv_set_ip_tip);
        // The tip text is formatted with the device-name string that KvmOperationUtils picks for
        // this host.
        tv_set_ip_tip.setText(getString(R.string.guide_kvm_to_internet,
                getString(KvmOperationUtils.getKvmDeviceNameResId(mHost))));
        btn_kvm_dhcp.setOnClickListener(this);
        btn_kvm_static.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    private void initData() {
        if (mHost != null) {
            String snText = RemoteDeviceUtils.getKvmSN(mHost);
            // The formatted serial number is shown with an "SN: " prefix; with no serial, the MAC
            // is shown instead, without a prefix.
            if (!TextUtils.isEmpty(snText)) {
                String showSn = KvmOperationUtils.formatSnCode(snText);
                text_sn_code.setText("SN: " + showSn);
            } else {
                String mac = RemoteDeviceUtils.getKvmMac(mHost);
                text_sn_code.setText(mac);
            }
            String dhcp = RemoteDeviceUtils.getKvmDHCP(mHost);
            // Only a stored value of "0" selects static mode; any other value selects DHCP. For
            // "0" the fields are left empty and editable. For "1" the device's current addresses
            // are also shown, read-only.
            switchStatic(dhcp.equals(String.valueOf(0)));
            if (String.valueOf(1).equals(dhcp)) {
                setEnable(false);
                setIPData();
            }
        }
        setEditTitle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_kvm_dhcp) {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_ip_switch_dhcp");
            // The typed static values are saved only when leaving static mode; a second tap on
            // DHCP would otherwise overwrite them with the device values shown in DHCP mode.
            if (!isDHCP) {
                getStaticIpData();
            }
            // switchStatic clears the fields before setIPData shows the device-reported addresses,
            // so stale static input is never sent in DHCP mode.
            switchStatic(false);
            setIPData();
        } else if (id == R.id.btn_kvm_static) {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_ip_switch_static");
            switchStatic(true);
            // Brings back the values captured the last time the user left static mode.
            setStaticIpData();
        } else if (id == R.id.btn_kvm_ip_next) {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_ip_next");
            String ipAddress;
            String subnetMask;
            String gateway;
            String dns;
            // Static mode reads each field with getText and DHCP mode with getTextifEmpty; the
            // fields are not checked further.
            if (!isDHCP) {
                ipAddress = guide_ip_address.getText(mActivity);
                subnetMask = guide_subnet_mask.getText(mActivity);
                gateway = guide_gateway.getText(mActivity);
                dns = guide_dns.getText(mActivity);
            } else {
                ipAddress = guide_ip_address.getTextifEmpty(mActivity);
                subnetMask = guide_subnet_mask.getTextifEmpty(mActivity);
                gateway = guide_gateway.getTextifEmpty(mActivity);
                dns = guide_dns.getTextifEmpty(mActivity);
            }
            // The request is sent when all four values are non-empty, or in DHCP mode whatever the
            // fields hold; otherwise the tap only records the click.
            if ((!TextUtils.isEmpty(ipAddress) && !TextUtils.isEmpty(subnetMask) &&
                    !TextUtils.isEmpty(gateway) && !TextUtils.isEmpty(dns)) || isDHCP) {
                if (NetWorkUtil.hasActiveNet(mActivity)) {
                    // The button is disabled before the request so it cannot be sent twice;
                    // setLoadingStatus(false) re-enables it on success, on a dialog, or on
                    // cancellation.
                    setLoadingStatus(true);
                    presenter.kvmSetIP(kvmIndex, getIpWays(), ipAddress, subnetMask, gateway, dns, "");
                } else {
                    showDialogConfirm(R.string.accountlogon_network_noconnect);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Passing true shows the pressed background, disables Next and shows the in-progress label;
     * passing false restores the normal background, enabled state and "Next" text.
     */
    private void setLoadingStatus(boolean isLoadingStatus) {
        if (isLoadingStatus) {
            btn_next.setBackgroundResource(R.drawable.shape_guide_bind_pressd);
            btn_next.setEnabled(false);
            btn_next.setText(R.string.guide_kvm_ip_next);
        } else {
            btn_next.setBackgroundResource(R.drawable.guide_bind_selector);
            btn_next.setEnabled(true);
            btn_next.setText(R.string.Next);
        }
    }

    /**
     * Captures what is currently in the four fields so setStaticIpData can restore it later.
     */
    private void getStaticIpData() {
        firstStaticIp = guide_ip_address.getTextifEmpty(getActivity());
        secondStaticIp = guide_subnet_mask.getTextifEmpty(getActivity());
        thridStaticIp = guide_gateway.getTextifEmpty(getActivity());
        fourStaticIp = guide_dns.getTextifEmpty(getActivity());
    }

    private void setStaticIpData() {
        guide_ip_address.setText(KvmOperationUtils.splitIP(firstStaticIp));
        guide_subnet_mask.setText(KvmOperationUtils.splitIP(secondStaticIp));
        guide_gateway.setText(KvmOperationUtils.splitIP(thridStaticIp));
        guide_dns.setText(KvmOperationUtils.splitIP(fourStaticIp));
    }

    @Override
    public void onKvmTestNetwork(TestKvmNetworkBean bean) {
        // Results arriving after cancellation, or for a different kvmIndex, do nothing.
        if (!isCancelLoading) {
            // A netstatus of 1 for this device moves on to the login step with kvmIndex as
            // KEY_REMOTE_ID; any other status for this device starts another test through the
            // presenter.
            if (1 == bean.getNetstatus() && kvmIndex.equals(bean.getKvmIndex())) {
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_password");
                setLoadingStatus(false);
                Bundle bundle = new Bundle();
                bundle.putString("KEY_REMOTE_ID", kvmIndex);
                startFragment(KvmGuideDoLoginUIView.class, bundle, true);
            } else if (kvmIndex.equals(bean.getKvmIndex())) {
                presenter.testKvmNetwork(kvmIndex);
            }
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showConfirmDialog(int msgResId) {
        setLoadingStatus(false);
        showDialogConfirm(msgResId);
    }


    /**
     * The flag stays at the value passed in; only a later call with false lets test results
     * through again.
     */
    @Override
    public void cancelLoadingStatus(boolean isCancelLoading) {
        this.isCancelLoading = isCancelLoading;
        if (isCancelLoading) {
            setLoadingStatus(false);
            // showConfirmDialog also resets the button, so the loading state is cleared on both
            // paths.
            showConfirmDialog(R.string.ip_setting_fail_message);
        }
    }


    /**
     * isSwitch true means static mode. The fields are cleared in both modes; only static mode
     * focuses the first field and opens the keyboard.
     */
    private void switchStatic(boolean isSwitch) {
        btn_kvm_dhcp.setChecked(!isSwitch);
        btn_kvm_static.setChecked(isSwitch);
        guide_ip_address.clearEditText();
        guide_subnet_mask.clearEditText();
        guide_gateway.clearEditText();
        guide_dns.clearEditText();
        if (isSwitch) {
            guide_ip_address.firstRequestFocus();
            showSoftInput(rootView);
            setEnableColor(true);
            setEnable(true);
        } else {
            setEnableColor(false);
            setEnable(false);
        }
        isDHCP = !isSwitch;
    }

    /**
     * 1 stands for DHCP and 0 for static, the same coding initData compares against the device's
     * stored DHCP value.
     */
    private int getIpWays() {
        return isDHCP ? 1 : 0;
    }

    private void setEditTitle() {
        guide_ip_address.setTitle(R.string.ip_address);
        guide_subnet_mask.setTitle(R.string.ip_subnet_mask);
        guide_gateway.setTitle(R.string.ip_gateway);
        guide_dns.setTitle(R.string.ip_dns);
    }

    private void setIPData() {
        if (mHost != null) {
            String ip = RemoteDeviceUtils.getKvmIp(mHost);
            guide_ip_address.setText(KvmOperationUtils.splitIP(ip));
            String submask = RemoteDeviceUtils.getKvmMask(mHost);
            guide_subnet_mask.setText(KvmOperationUtils.splitIP(submask));
            String gateway = RemoteDeviceUtils.getKvmGateway(mHost);
            guide_gateway.setText(KvmOperationUtils.splitIP(gateway));

            String dns = RemoteDeviceUtils.getKvmDns(mHost);
            guide_dns.setText(KvmOperationUtils.splitIP(dns));
        }
    }


    private void setEnableColor(boolean isShow) {
        setTextViewColor(guide_ip_address, isShow);
        setTextViewColor(guide_subnet_mask, isShow);
        setTextViewColor(guide_gateway, isShow);
        setTextViewColor(guide_dns, isShow);
    }

    /**
     * Editable fields use white for text, dots and title, and read-only fields use half white; a
     * null field is skipped.
     */
    private void setTextViewColor(IPEditText ipEditText, boolean isShow) {
        if (ipEditText != null) {
            ipEditText.setTextColor(isShow ? R.color.white : R.color.half_white);
            ipEditText.setPointColor(isShow ? R.color.white : R.color.half_white);
            ipEditText.setTitileColor(!isShow ? R.color.half_white : R.color.white);
        }
    }

    private void setEnable(boolean isShow) {
        guide_ip_address.setEnable(isShow);
        guide_subnet_mask.setEnable(isShow);
        guide_gateway.setEnable(isShow);
        guide_dns.setEnable(isShow);

    }

    @Override
    public void showToastMessage(int msgResId) {
        showToast(msgResId);
    }

    @Override
    public void showToastMessage(String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Light mode is applied only while the fragment is in the foreground; onPause switches
        // back to the default mode.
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
        // Pending presenter work is cancelled once the fragment is destroyed.
        if (presenter != null) {
            presenter.cancelSubscribe();
        }
    }
}
