/*
 * Lets the user choose how the device will be bound and records that choice before moving on. Each
 * button stores a mode string under "kvm_version" through SPUtils, then opens the next screen. The
 * normal path goes to GuideKvmScanUI. The Wi-Fi path checks whether Wi-Fi is enabled and the
 * current network name passes UIUtils.isKvmWiFiName. If so it skips straight to GuideKvm2GetSnUI,
 * otherwise it goes to GuideKvm2SettingWifiUI.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WifiManagerUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 提示连接界面
 */
public class GuideKvmRemindConnectUI extends FragmentUI implements View.OnClickListener {

    /**
     * Values written under the "kvm_version" key: "2" for the Wi-Fi binding path and "1" for the
     * normal one.
     */
    public static final String KVM_BIND_WIFI = "2";
    public static final String KVM_BIND_NORMAL = "1";

    private View rootView;

    private Button btn_confirm_light;
    private LinearLayout btn_bind_wifi;
    private WifiManagerUtils mWifiManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A previously inflated view is reused, while the WifiManagerUtils and listeners are set
        // up again on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_remind_connect, container, false);
        }
        mWifiManager = new WifiManagerUtils(getActivity());
        initView();
        return rootView;
    }

    /**
     * 注册View
     */
    private void initView() {
        btn_confirm_light = (Button) rootView.findViewById(R.id.btn_confirm_light);
        btn_confirm_light.setOnClickListener(this);
        btn_bind_wifi = (LinearLayout) rootView.findViewById(R.id.btn_bind_wifi);
        btn_bind_wifi.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuideKvmRemindConnectUI");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideKvmRemindConnectUI");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_light:
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_bind");
                // The mode is saved before navigating, so it is already stored when the next
                // screen starts.
                SPUtils.putString("kvm_version", KVM_BIND_NORMAL, getActivity());
                startFragment(GuideKvmScanUI.class, null);
                break;
            case R.id.btn_bind_wifi:
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_wifi_bind");
                SPUtils.putString("kvm_version", KVM_BIND_WIFI, getActivity());
                // Only checks that Wi-Fi is enabled; the name check decides whether the phone is
                // already on the device network.
                if (WifiManagerUtils.isWifiEnabled(getActivity())) {
                    String currentWifiName = mWifiManager.getCurrentWiFiName();
                    if (UIUtils.isKvmWiFiName(currentWifiName)) {
                        StatisticUtil.onEvent(getActivity(),"_add_kk_device_connect_kk");
                        startFragment(GuideKvm2GetSnUI.class, null);
                    } else {
                        StatisticUtil.onEvent(getActivity(),"_add_kk_device_setting_wifi");
                        startFragment(GuideKvm2SettingWifiUI.class, null);
                    }
                } else {
                    // With Wi-Fi disabled, the same settings screen is opened as for a non-device
                    // network.
                    StatisticUtil.onEvent(getActivity(),"_add_kk_device_setting_wifi");
                    startFragment(GuideKvm2SettingWifiUI.class, null);
                }
                break;
        }
    }
}
