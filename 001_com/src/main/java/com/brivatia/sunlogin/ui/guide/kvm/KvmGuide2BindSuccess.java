/*
 * Shows the success page for network mode 2 binding of a KVM device, looked up by the serial
 * number passed in the arguments. The label joins the localised device name with the formatted
 * serial. Both the title-bar left button and the page button log an event and open the host list
 * with `release_all_fragment` set.
 */
package com.brivatia.sunlogin.ui.guide.kvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * KVM配置入网模式2 - 绑定成功
 */

public class KvmGuide2BindSuccess extends FragmentUI implements View.OnClickListener {

    private View rootView;
    private RemoteDevice mHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be supplied with `kvm_index`. The stored KVM entry for that serial can be
        // null, and `initView` checks for that.
        String sn = getArguments().getString("kvm_index");
        mHost = RemoteDeviceStore.getKvmInfo(sn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm2_bind_success, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        Button btnCheckNow = rootView.findViewById(R.id.btn_kvm2_succ);
        TextView tvModelSn = rootView.findViewById(R.id.tv_kvm2_succ_sn);
        // If the device is not found, the label keeps the text from the layout and only the button
        // is wired.
        if (mHost != null) {
            String deviceName = getString(R.string.kvm2,
                    getString(KvmOperationUtils.getKvmDeviceNameResId(mHost)));
            String sn = KvmOperationUtils.formatSnCode(RemoteDeviceUtils.getKvmSN(mHost));
            tvModelSn.setText(deviceName + sn);
        }
        btnCheckNow.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    protected boolean onLeftClick() {
        skipHostList();
        return true;
    }

    @Override
    public void onClick(View v) {
        skipHostList();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 跳转主机列表
     */
    private void skipHostList() {
        StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_model2_bind_success_check_now");
        Bundle mBundle = new Bundle();
        // Asks the host list to release the stacked fragments, so the guide screens are not left
        // behind it.
        mBundle.putBoolean("release_all_fragment", true);
        startFragment(HostListUI.class, mBundle, 4, true);
    }

}
