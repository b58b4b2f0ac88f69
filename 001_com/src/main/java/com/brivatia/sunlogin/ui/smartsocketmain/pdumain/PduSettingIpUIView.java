/*
 * Edits the wired settings of a PDU, switching between DHCP and static IP and saving either mode
 * to the device. The starting values come from the NetWayBean passed in the arguments. initData
 * and the two mode buttons go through switchStatic, which clears all four fields, so every mode
 * change is followed by refilling them: from the bean for DHCP, or from the static values saved
 * before leaving static mode. Saving sends the mode and the four field values in one request and,
 * on result 0, returns to the previous fragment with an update flag.
 */
package com.brivatia.sunlogin.ui.smartsocketmain.pdumain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.NetWayBean;
import com.brivatia.sunlogin.jsonparse.JSONUtils;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogin.util.SocketRequestUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.widget.SkinIPEditText;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

/**
 * 类描述：PDU 设置上网方式-有线设置
 */
public class PduSettingIpUIView extends FragmentUI implements View.OnClickListener {

    public static final String REQUEST_DATA = "DATA";

    private RadioButton mBtn_dhcp;
    private RadioButton mBtn_static;
    private SkinIPEditText mIp_et_address;
    private SkinIPEditText mIp_et_subnet_mask;
    private SkinIPEditText mIp_et_gateway;
    private SkinIPEditText mIp_et_dns;
    private RadioButton mBtn_ip_save;
    private TextView mTitle;

    /**
     * Snapshot of the four static fields taken by getStaticIpData when the user leaves static mode
     * for DHCP; setStaticIpData writes them back.
     */
    private String firstStaticIp, secondStaticIp, thirdStaticIp, fourStaticIp;
    /**
     * Set only by switchStatic. It drives getIpWays, the field reader used in saveData, and the
     * address field title.
     */
    private boolean isDHCP;
    private String sn;
    private Disposable setPlugEtherDisposable;
    private View mView;
    private NetWayBean netWayBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, netWayBean and sn both stay null.
        if (arguments == null) {
            return;
        }
        netWayBean = arguments.getParcelable(REQUEST_DATA);

        if (netWayBean != null) {
            sn = netWayBean.getSn();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = View.inflate(getActivity(), R.layout.pdu_setting_ip_ui, null);
            initView();
            initData();
        }
        return mView;
    }

    /**
     * 初始化view
     */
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

    /**
     * 初始化数据
     */
    private void initData() {
        mBtn_ip_save.setText(R.string.save);
        if (netWayBean != null) {
            //根据有线上网协议切换 IP 模式
            String wired_proto = netWayBean.getWired_proto();
            // Any protocol other than "static", including null, starts the screen in DHCP mode
            // with the fields locked.
            boolean dhcp = !"static".equals(wired_proto);
            switchStatic(!dhcp);
            if (dhcp) {
                setEnable(false);
            }
            // Runs after switchStatic, because switchStatic clears the fields this fills.
            setIPData();
        }
        mTitle.setText(R.string.ip_setting);
        // If netWayBean is null, switchStatic never ran, isDHCP keeps its default false and the
        // title is the static address title.
        mIp_et_address.setTitle(isDHCP ? R.string.ip_dhcp : R.string.ip_address);
        mIp_et_subnet_mask.setTitle(R.string.ip_subnet_mask);
        mIp_et_gateway.setTitle(R.string.ip_gateway);
        mIp_et_dns.setTitle(R.string.ip_dns);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dhcp://dhcp
                StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_有线上网_切换IP设置", "DHCP");
                StatisticUtil.onEvent(getActivity(), "_kk_set_ip_switch_dhcp");
                // Saves the typed static values only when leaving static mode, so a repeated DHCP
                // tap does not overwrite the snapshot with DHCP values.
                if (!isDHCP) {
                    getStaticIpData();
                }
                switchStatic(false);
                setEnable(false);
                // Shows the bean's current wired values in DHCP mode, not the values the user
                // typed.
                setIPData();
                break;

            case R.id.btn_static://静态IP
                StatisticUtil.sendSensorEvent("设备列表_控控", "控控_设置_有线上网_切换IP设置", "静态");
                StatisticUtil.onEvent(getActivity(), "_kk_set_ip_switch_static");
                // Fields are cleared first, then refilled with the static values saved when DHCP
                // was last chosen. Already in static mode, the typed values are kept.
                if (isDHCP) {
                    switchStatic(true);
                    setStaticIpData();
                }
                setEnable(true);
                break;

            case R.id.btn_ip_save://保存
                saveData();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    //保存数据
    private void saveData() {
        String address; // 地址
        String subnetMask; //子网掩码
        String gateway; //网关
        String dns; //dns

        // Static mode reads the fields with getText and DHCP mode with getTextifEmpty; both
        // results go through the same emptiness check below.
        if (!isDHCP) {
            address = mIp_et_address.getText(getActivity());
            subnetMask = mIp_et_subnet_mask.getText(getActivity());
            gateway = mIp_et_gateway.getText(getActivity());
            dns = mIp_et_dns.getText(getActivity());
        } else {
            address = mIp_et_address.getTextifEmpty(getActivity());
            subnetMask = mIp_et_subnet_mask.getTextifEmpty(getActivity());
            gateway = mIp_et_gateway.getTextifEmpty(getActivity());
            dns = mIp_et_dns.getTextifEmpty(getActivity());
        }

        // If any of the four values is empty, the save button is reset to unchecked and clickable
        // and no request is sent.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(subnetMask) || TextUtils.isEmpty(gateway) || TextUtils.isEmpty(dns)) {
            mBtn_ip_save.setChecked(false);
            mBtn_ip_save.setClickable(true);
            return;
        }
        // The button is checked and made unclickable while the request is in flight, so a second
        // tap cannot send a duplicate save.
        mBtn_ip_save.setChecked(true);
        mBtn_ip_save.setClickable(false);
        setPlugEtherDisposable = SocketRequestUtils.setPlugEther(sn, getIpWays(), address, subnetMask, gateway, dns)
                .compose(Subscribe.switchSchedulers())
                .subscribe(s -> {
                    // A missing "result" field reads as -1, which reaches saveIpFailed as
                    // "code:-1".
                    int code = JSONUtils.parseJsonInt(s, "result", -1);
                    if (code == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("KEY_NET_WAY_UPDATE", true);
                        backFragment(bundle);
                    } else {
                        saveIpFailed(new Throwable("code:" + code));
                    }
                }, this::saveIpFailed);
    }

    /**
     * Shared by non-zero result codes and request errors. It re-enables the save button so the
     * user can try again.
     */
    private void saveIpFailed(Throwable throwable) {
        mBtn_ip_save.setChecked(false);
        mBtn_ip_save.setClickable(true);
        showToast(R.string.power_strip_remark_save_failed);
        LogUtil.i(LogUtil.TAG, "result>>>" + throwable.getLocalizedMessage());
    }

    /**
     * 获取 ip 模式
     */
    private String getIpWays() {
        // The string sent to the device as the IP mode follows isDHCP: "dhcp" when it is true,
        // "static" otherwise.
        if (isDHCP) {
            return "dhcp";
        } else {
            return "static";
        }
    }

    /**
     * 切换成静态ip时的 数据
     */
    private void setStaticIpData() {
        // The values come from the last getStaticIpData snapshot, which is taken only when
        // switching from static to DHCP.
        mIp_et_address.setText(KvmOperationUtils.splitIP(firstStaticIp));
        mIp_et_subnet_mask.setText(KvmOperationUtils.splitIP(secondStaticIp));
        mIp_et_gateway.setText(KvmOperationUtils.splitIP(thirdStaticIp));
        mIp_et_dns.setText(KvmOperationUtils.splitIP(fourStaticIp));
    }

    /**
     * 根据网络列表信息中的IP地址填充到输入框上
     */
    private void setIPData() {
        mIp_et_address.setText(KvmOperationUtils.splitIP(netWayBean.getWired_ip()));
        mIp_et_subnet_mask.setText(KvmOperationUtils.splitIP(netWayBean.getWired_netmask()));
        mIp_et_gateway.setText(KvmOperationUtils.splitIP(netWayBean.getWired_gateway()));
        mIp_et_dns.setText(KvmOperationUtils.splitIP(netWayBean.getWired_dns()));
    }

    /**
     * 获取静态IP信息
     */
    private void getStaticIpData() {
        firstStaticIp = mIp_et_address.getTextifEmpty(getActivity());
        secondStaticIp = mIp_et_subnet_mask.getTextifEmpty(getActivity());
        thirdStaticIp = mIp_et_gateway.getTextifEmpty(getActivity());
        fourStaticIp = mIp_et_dns.getTextifEmpty(getActivity());
    }

    /**
     * 切换静态IP 或 DHCP
     *
     * @param isStatic 是否是静态 IP
     */
    private void switchStatic(boolean isStatic) {
        // Every call clears all four fields, so callers must refill them afterwards. isDHCP is
        // updated last, after the UI changes.
        mBtn_dhcp.setChecked(!isStatic);
        mBtn_static.setChecked(isStatic);
        mIp_et_address.setTitle(isStatic ? R.string.ip_address : R.string.ip_dhcp);
        mIp_et_address.clearEditText();
        mIp_et_subnet_mask.clearEditText();
        mIp_et_gateway.clearEditText();
        mIp_et_dns.clearEditText();
        if (isStatic) {
            // In static mode, focus goes to the first address field and the soft keyboard opens
            // for input.
            mIp_et_address.firstRequestFocus();
            showSoftInput(mView);
            setTextColor();
        } else {
            setTextEnableColor();
        }
        isDHCP = !isStatic;
    }

    /**
     * 设置是否可以编辑ip
     */
    private void setEnable(boolean isEnable) {
        mIp_et_address.setEnable(isEnable);
        mIp_et_subnet_mask.setEnable(isEnable);
        mIp_et_gateway.setEnable(isEnable);
        mIp_et_dns.setEnable(isEnable);
    }

    /**
     * 设置无效的字体颜色
     */
    private void setTextEnableColor() {
        mIp_et_address.setTextColor(getEnableTextColor());
        mIp_et_subnet_mask.setTextColor(getEnableTextColor());
        mIp_et_gateway.setTextColor(getEnableTextColor());
        mIp_et_dns.setTextColor(getEnableTextColor());
    }

    private int getEnableTextColor() {
        // Returns a color resource id, choosing between two palettes by the
        // StoreManager.isGameVersion flag; used for the fields in DHCP mode.
        return StoreManager.isGameVersion ? R.color.text_black4A_game : R.color.text_black4A;
    }

    /**
     * 设置有效的字体颜色
     */
    private void setTextColor() {
        mIp_et_address.setTextColor(getTextColor());
        mIp_et_subnet_mask.setTextColor(getTextColor());
        mIp_et_gateway.setTextColor(getTextColor());
        mIp_et_dns.setTextColor(getTextColor());
    }

    private int getTextColor() {
        // Same palette choice as getEnableTextColor, with the colors used for editable fields in
        // static mode.
        return StoreManager.isGameVersion ? R.color.text_black22_game : R.color.text_black22;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes only the save request; it is the single subscription this fragment keeps.
        Subscribe.disposable(setPlugEtherDisposable);
    }
}
