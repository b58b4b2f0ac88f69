/*
 * Offers two ways to bind an existing KVM device. The wired path stores kvm_version "1" and opens
 * the scan guide. The Wi-Fi path stores "2" and routes by device state: to password verification
 * when no password is stored, to Wi-Fi settings when Wi-Fi is off, or to a blocking dialog when
 * location or location permission is missing. Otherwise it reads the current Wi-Fi name
 * asynchronously and opens the serial-number step only when that name matches a KVM network. That
 * subscription is kept in disposable and released in onDestroy.
 */
package com.brivatia.sunlogin.ui.guide.kvm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.ui.guide.kvm.scan.KvmGuide2GetSnUI;
import com.brivatia.sunlogin.ui.guide.kvm.scan.KvmGuideScanUI;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.PermissionUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WifiManagerUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class KvmPrepareConnectUI extends FragmentUI implements View.OnClickListener {
    private View rootView;
    /**
     * Holds the most recent Wi-Fi name subscription started by bindWifi.
     */
    private Disposable disposable;
    private WifiManagerUtils mWifiManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_remind_connect, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        mWifiManager = new WifiManagerUtils(getActivity());
        rootView.findViewById(R.id.btn_confirm_light).setOnClickListener(this);
        // Only btn_bind_wifi is shown, though onClick still sends either Wi-Fi button id to
        // bindWifi.
        rootView.findViewById(R.id.btn_bin_wifi_awesun).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_bind_wifi).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.btn_bind_wifi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_confirm_light) {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_network_bind");
            StatisticUtil.sendSensorEvent("控控添加", "已有控控_有线绑定");
            // kvm_version records the chosen method, "1" for wired and "2" for Wi-Fi, before the
            // next screen opens.
            SPUtils.putString("kvm_version","1", getActivity());
            startFragment(KvmGuideScanUI.class, null);
        } else if (v.getId() == R.id.btn_bin_wifi_awesun || i == R.id.btn_bind_wifi) {
            bindWifi();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private void bindWifi() {
        // With no stored password, the user verifies it first; no kvm_version or statistics are
        // written on this path.
        if (TextUtils.isEmpty(getPassword())) {
            startFragment(KvmVerifyPasswordUIView.class, null);
        } else {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_wifi_bind");
            StatisticUtil.sendSensorEvent("控控添加", "已有控控_wifi绑定");
            SPUtils.putString("kvm_version","2", getActivity());
            boolean isWifiEnabled = WifiManagerUtils.isWifiEnabled(getActivity());
            if (isWifiEnabled) {
                if (mWifiManager == null) {
                    mWifiManager = new WifiManagerUtils(getActivity());
                }
                // The location-service check runs only when BuildConfig.hasS() is true, while the
                // permission check below runs in every case.
                if (BuildConfig.hasS() && !mWifiManager.isOpenLocation(getActivity())){
                    mWifiManager.showOpenLocationTipDialog(getActivity(),null);
                    return;
                }
                if (!PermissionUtils.hasWifiNeedLocationPermission(getActivity(), PermissionUtils.getLocationPermissions())) {
                    BluetoothUtils.showAppInfoDialog(getActivity(),BuildConfig.hasS() ? getString(R.string.str_connect_wifi_need_location_per_version_s)
                            : getString(R.string.str_connect_wifi_need_location_per));
                    return;
                }
                // A failed lookup is passed on as an empty name, so it still goes through the same
                // routing in applyWifiName.
                disposable = mWifiManager.getCurrentWifiInfo(getActivity())
                        .subscribe(this::applyWifiName,
                                throwable -> applyWifiName(""));
            } else{
                StatisticUtil.onEvent(getActivity(), "_add_kk_device_setting_wifi");
                startFragment(KvmSettingWifiUIView.class, null);
            }

        }

    }

    private void applyWifiName(String wifiInfo) {
        // A matching name means the phone is already on the device's network, so setting up Wi-Fi
        // is skipped.
        if (KvmOperationUtils.isKvmWiFiName(wifiInfo)) {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_connect_kk");
            startFragment(KvmGuide2GetSnUI.class, null);
        } else {
            StatisticUtil.sendSensorEvent("控控添加", "已有控控_wifi绑定_设置wifi");
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_setting_wifi");
            startFragment(KvmSettingWifiUIView.class, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Default mode is restored on pause, matching the light mode set in onResume.
        setDefaultMode();
    }


    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Wi-Fi name subscription so its callback cannot start a fragment after this
        // one is destroyed.
        Subscribe.disposable(disposable);
    }
}
