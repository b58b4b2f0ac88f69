/*
 * Lets the user keep DHCP or enter static addresses for a discovered KVM host and send the choice.
 * onCreate reads the Host from the arguments. initData shows its serial or MAC and sets the mode
 * from the host's dhcp value: "0" opens empty, editable static fields, and "1" shows the current
 * addresses read-only. Next sends kvmSetIP through the presenter with mode 1 for DHCP or 0 for
 * static. Each onKvmTestNetwork result either opens the password screen or asks for another test,
 * until cancelLoadingStatus(true) stops it. Static entries are saved when switching to DHCP and
 * put back when switching to static.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.base.BaseMVPFragmentUI;
import com.brivatia.sunlogin.bean.TestKvmNetworkBean;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.ui.guide.presenter.GuideKvmSetIpPresenter;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.view.IPEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置KVM的ip界面
 */
public class GuideKvmSetIpUI extends BaseMVPFragmentUI<IGuideKvmSetIpView, GuideKvmSetIpPresenter> implements IGuideKvmSetIpView, View.OnClickListener {

    private View rootView;
    private Button btn_next;
    private RadioButton btn_kvm_dhcp;
    private RadioButton btn_kvm_static;
    private TextView text_sn_code;
    /**
     * Values read from the four fields when Next is pressed and sent to kvmSetIP.
     */
    private String address;
    private String subnet_mask;
    private String gateway;
    private String dns;
    /**
     * These hold static-mode entries saved by getStaticIpData while the DHCP view shows the host's
     * addresses. firstStaticIp, declared below, holds the address.
     */
    private String secondStaticIp;
    private String thridStaticIp;
    private String fourStaticIp;
    private Activity mActivity;
    private IPEditText guide_ip_address;
    private IPEditText guide_subnet_mask;
    private IPEditText guide_gateway;
    private IPEditText guide_dns;
    private String firstStaticIp;
    private Host mHost;
    private String mPassword;
    private String kvmIndex;
    /**
     * Set only by switchStatic. It decides the mode number from getIpWays and whether empty fields
     * block sending.
     */
    private boolean isDHCP;
    /**
     * Once true, every later network test result is ignored.
     */
    private boolean isCancelLoading;//是否取消loading框，默认false：不取消loading框；true:取消loading框
    private Bundle mBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mBundle = getArguments();
        if (mBundle != null) {
            // With no arguments mHost stays null, and initData and setIPData then leave the fields
            // empty.
            mHost = (Host) mBundle.get("is_kvm_host");
        }
    }

    @Override
    public GuideKvmSetIpPresenter createPresenter() {
        return new GuideKvmSetIpPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once, but initView and initData run again on each call and reset
        // the fields from mHost.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_to_internet, container, false);
        }
        initView(rootView);
        initData();
        return rootView;
    }


    private void initView(View rootView) {
        text_sn_code = rootView.findViewById(R.id.text_sn_code);
        btn_kvm_dhcp = rootView.findViewById(R.id.btn_kvm_dhcp);
        btn_kvm_static = rootView.findViewById(R.id.btn_kvm_static);
        guide_ip_address = rootView.findViewById(R.id.guide_ip_address);
        guide_subnet_mask = rootView.findViewById(R.id.guide_subnet_mask);
        guide_gateway = rootView.findViewById(R.id.guide_gateway);
        guide_dns = rootView.findViewById(R.id.guide_dns);
        btn_next = rootView.findViewById(R.id.btn_kvm_ip_next);
        btn_kvm_dhcp.setOnClickListener(this);
        btn_kvm_static.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        if (mHost != null) {
            String snCode = mHost.getSN();
            if (!TextUtils.isEmpty(snCode)) {
                snCode = UIUtils.formatSnCode(snCode);
                text_sn_code.setText("SN: " + snCode);
            } else {
                String snCode1 = mHost.getKvmMac();
                text_sn_code.setText(snCode1);
            }
            if (!TextUtils.isEmpty(mHost.getIndex())) {
                // The stored password is keyed by host index. For example, index "5" reads key
                // "kvm_enter_password_5", with "" when absent.
                mPassword = SPUtils.getString("kvm_enter_password_" + mHost.getIndex(), "", mActivity);
            }
            kvmIndex = mHost.getIndex();
            // A dhcp of "0" selects static mode with cleared fields. Any other value selects DHCP.
            switchStatic(mHost.getDhcp().equals(String.valueOf(0)));
            // For "1" the host's current addresses are filled in and input stays disabled.
            if (mHost.getDhcp().equals(String.valueOf(1))) {
                setEnable(false);
                setIPData();
            }
        }
        setEditTitle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_kvm_dhcp:
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_ip_switch_dhcp");
                // Static entries are saved only when leaving static mode, because switchStatic
                // clears all four fields.
                if (!isDHCP) {
                    getStaticIpData();
                }
                switchStatic(false);
                // In DHCP mode the fields show the host's current addresses again.
                setIPData();
                break;

            case R.id.btn_kvm_ip_next:
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_ip_next");
                if (!isDHCP) {
                    address = guide_ip_address.getText(mActivity);
                    subnet_mask = guide_subnet_mask.getText(mActivity);
                    gateway = guide_gateway.getText(mActivity);
                    dns = guide_dns.getText(mActivity);
                } else {
                    address = guide_ip_address.getTextifEmpty(mActivity);
                    subnet_mask = guide_subnet_mask.getTextifEmpty(mActivity);
                    gateway = guide_gateway.getTextifEmpty(mActivity);
                    dns = guide_dns.getTextifEmpty(mActivity);
                }

                // In static mode a tap with any empty field does nothing. In DHCP mode the values
                // are sent even if empty.
                if ((TextUtils.isEmpty(address) || TextUtils.isEmpty(subnet_mask)
                        || TextUtils.isEmpty(gateway) || TextUtils.isEmpty(dns)) && !isDHCP) {
                } else {
                    if (NetWorkUtil.hasActiveNet(mActivity)) {
                        // The button stays disabled and shows the waiting text until a password
                        // screen, failure dialog or cancel restores it.
                        setLoadingStatus(true);
                        presenter.kvmSetIP(kvmIndex, getIpWays(), address, subnet_mask, gateway, dns, "");
                    } else {
                        showDialogConfirm(R.string.accountlogon_network_noconnect);
                    }
                }
                break;
            case R.id.btn_kvm_static:
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_ip_switch_static");
                // Tapping static while already static does nothing, so typed values are not
                // cleared.
                if (!isDHCP) {
                    break;
                }
                switchStatic(true);
                // Restores what getStaticIpData saved the last time static mode was left.
                setStaticIpData();
                break;
            default:
                break;
        }
    }

    /**
     * @param isLoading 设置按钮状态
     */
    public void setLoadingStatus(boolean isLoading) {
        // Switches the Next button between its waiting look and its normal look.
        if (isLoading) {
            btn_next.setBackgroundResource(R.drawable.shape_guide_bind_pressd);
            btn_next.setEnabled(false);
            btn_next.setText(R.string.guide_kvm_ip_next);
        } else {
            btn_next.setBackgroundResource(R.drawable.guide_bind_selector);
            btn_next.setEnabled(true);
            btn_next.setText(R.string.Next);
        }
    }

    public void getStaticIpData() {
        firstStaticIp = guide_ip_address.getTextifEmpty(getActivity());
        secondStaticIp = guide_subnet_mask.getTextifEmpty(getActivity());
        thridStaticIp = guide_gateway.getTextifEmpty(getActivity());
        fourStaticIp = guide_dns.getTextifEmpty(getActivity());
    }

    public void setStaticIpData() {
        guide_ip_address.setText(UIUtils.splitIP(firstStaticIp));
        guide_subnet_mask.setText(UIUtils.splitIP(secondStaticIp));
        guide_gateway.setText(UIUtils.splitIP(thridStaticIp));
        guide_dns.setText(UIUtils.splitIP(fourStaticIp));
    }


    @Override
    public void onKvmTestNetwork(TestKvmNetworkBean networkBean) {
        if (!isCancelLoading) {
            // Status 1 for this host opens the password screen with only the host in the bundle.
            // The third argument true matches how the scan screen opened this one.
            if (1 == networkBean.getNetstatus() && kvmIndex.equals(networkBean.getKvmIndex())) {
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_set_password");
                setLoadingStatus(false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("is_kvm_host", mHost);
                startFragment(GuideKvmSetPasswordUI.class, bundle, true);
            } else {
                if (kvmIndex.equals(networkBean.getKvmIndex())) {
                    // Any other status for this host asks for another test, so polling repeats
                    // until status 1 or a cancel. Results for other indexes are dropped.
                    presenter.testKvmNetwork(kvmIndex);
                }
            }
        }
    }

    @Override
    public void showConfirmDialog(int message) {
        setLoadingStatus(false);
        showDialogConfirm(message);
    }

    @Override
    public void cancelLoadingStatus(boolean isLoading) {
        // Passing false only clears the flag so results are handled again; the button and dialog
        // are left alone.
        isCancelLoading = isLoading;
        if (isCancelLoading) {
            // Redundant with showConfirmDialog, which also resets the button before showing the
            // failure message.
            setLoadingStatus(false);
            showConfirmDialog(R.string.ip_setting_fail_message);
        }
    }


    /**
     * 是否是静态切换
     */
    private void switchStatic(boolean isStatic) {
        btn_kvm_dhcp.setChecked(!isStatic);
        btn_kvm_static.setChecked(isStatic);
        // Every switch clears the fields, so callers refill them afterwards with setIPData or
        // setStaticIpData.
        guide_ip_address.clearEditText();
        guide_subnet_mask.clearEditText();
        guide_gateway.clearEditText();
        guide_dns.clearEditText();
        if (isStatic) {
            // Static mode focuses the first field and opens the keyboard for typing.
            guide_ip_address.firstRequestFocus();
            showSoftInput(rootView);
            setEnableColor(true);
            setEnable(true);
        } else {
            setEnableColor(false);
            setEnable(false);
        }
        // isDHCP is the inverse of the chosen mode; for example, switchStatic(true) leaves it
        // false and getIpWays returns 0.
        isDHCP = !isStatic;
    }


    /**
     * 获得IP方式
     *
     * @return DHCP为1，静态为0
     */
    private int getIpWays() {
        // The mode number sent to kvmSetIP: DHCP gives 1 and static gives 0.
        return isDHCP ? 1 : 0;
    }


    /**
     * 设置ip地址的 Title
     */
    private void setEditTitle() {
        guide_ip_address.setTitle(R.string.ip_address);
        guide_subnet_mask.setTitle(R.string.ip_subnet_mask);
        guide_gateway.setTitle(R.string.ip_gateway);
        guide_dns.setTitle(R.string.ip_dns);
    }

    /**
     * 设置ip输入框的颜色
     *
     * @param enable 是否为可输入状态的颜色
     */
    private void setEnableColor(boolean enable) {
        if (enable) {
            // Full white marks fields as editable in static mode; half white marks them read-only
            // in DHCP mode.
            guide_ip_address.setTextColor(R.color.white);
            guide_subnet_mask.setTextColor(R.color.white);
            guide_gateway.setTextColor(R.color.white);
            guide_dns.setTextColor(R.color.white);
            guide_ip_address.setPointColor(R.color.white);
            guide_subnet_mask.setPointColor(R.color.white);
            guide_gateway.setPointColor(R.color.white);
            guide_dns.setPointColor(R.color.white);
            //设置标题颜色
            guide_ip_address.setTitileColor(R.color.white);
            guide_subnet_mask.setTitileColor(R.color.white);
            guide_gateway.setTitileColor(R.color.white);
            guide_dns.setTitileColor(R.color.white);
        } else {
            guide_ip_address.setTextColor(R.color.half_white);
            guide_subnet_mask.setTextColor(R.color.half_white);
            guide_gateway.setTextColor(R.color.half_white);
            guide_dns.setTextColor(R.color.half_white);
            guide_ip_address.setPointColor(R.color.half_white);
            guide_subnet_mask.setPointColor(R.color.half_white);
            guide_gateway.setPointColor(R.color.half_white);
            guide_dns.setPointColor(R.color.half_white);
            //设置标题颜色
            guide_ip_address.setTitileColor(R.color.half_white);
            guide_subnet_mask.setTitileColor(R.color.half_white);
            guide_gateway.setTitileColor(R.color.half_white);
            guide_dns.setTitileColor(R.color.half_white);
        }
    }

    /**
     * 设置是否能够输入
     *
     * @param enabled 是否能输入
     */
    private void setEnable(boolean enabled) {
        // Enables or disables input in all four address fields together.
        guide_ip_address.setEnable(enabled);
        guide_subnet_mask.setEnable(enabled);
        guide_gateway.setEnable(enabled);
        guide_dns.setEnable(enabled);
    }


    /**
     * 填入主机当前的ip信息
     */
    private void setIPData() {
        if (mHost != null) {
            // Each address string from the host is split by UIUtils.splitIP before it is set into
            // its field.
            guide_ip_address.setText(UIUtils.splitIP(mHost.getIP()));
            guide_subnet_mask.setText(UIUtils.splitIP(mHost.getMask()));
            guide_gateway.setText(UIUtils.splitIP(mHost.getGateway()));
            guide_dns.setText(UIUtils.splitIP(mHost.getDns()));
        }
    }

    @Override
    public void showToastMessage(int toastId) {
        Toast.makeText(mActivity, toastId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToastMessage(String toastString) {
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuideKvmSetIpUI");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideKvmSetIpUI");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is checked for null before its subscriptions are cancelled.
        if (presenter!=null){
            presenter.cancelSubscribe();
        }
    }

}
