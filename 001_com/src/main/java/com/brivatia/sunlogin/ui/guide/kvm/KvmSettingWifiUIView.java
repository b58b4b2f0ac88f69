/*
 * Guides the user onto the KVM device's Wi-Fi network and then moves to the next setup step. A
 * broadcast receiver registered in onCreate re-reads the current SSID on each Wi-Fi state change
 * and updates the label and the button. The button either opens the system Wi-Fi settings or, once
 * the SSID matches a KVM network name, moves on. With AP_SWITCH set, moving on runs host discovery
 * with a 5-second fallback, attaches KVM info to the stored device and opens AP-password
 * verification; without it, it opens the serial-number step.
 */
package com.brivatia.sunlogin.ui.guide.kvm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.ui.guide.kvm.scan.KvmGuide2GetSnUI;
import com.brivatia.sunlogin.util.BluetoothUtils;
import com.brivatia.sunlogin.util.BuildConfig;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.LanguageUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.nohttp.rxjava.Subscribe;
import com.brivatia.sunlogin.util.WifiManagerUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.disposables.Disposable;

public class KvmSettingWifiUIView extends FragmentUI {
    private static final String TAG = "KvmSettingWifiUIView";
    /**
     * Compared case-insensitively in applyWifiName and treated the same as an empty name.
     */
    private static final String UNKNOWN_WIFI_INFO = "<unknown ssid>";
    private View rootView;
    private TextView tv_current_wifi;
    private Button btn_setting_wifi;
    private String remoteId;
    /**
     * Written only by applyWifiName: true while the current SSID passes isKvmWiFiName, and it
     * decides what the button click does.
     */
    private boolean settingWifiSuccess = false;
    private WifiManagerUtils mWifiManagerUtils;
    /**
     * Created on the first AP switch and reused. Being non-null is also what lets
     * removeTaskAndListener clear the timer and the discovery listener.
     */
    private RefreshDiscoveryHost mRefreshTask;
    private Disposable requestPermission;
    /**
     * Taken from the AP_SWITCH argument. It chooses the discovery-and-verify path over the
     * serial-number screen.
     */
    private boolean apSwitch;
    /**
     * This flag and the next are set by dialog callbacks that send the user to system settings.
     * onResume clears each flag and re-reads Wi-Fi once.
     */
    private boolean isStartLocationSetting = false;
    private boolean isStartAppDetailSetting = false;
    /**
     * Prevents a second registration and an unregister call when the receiver was never
     * registered.
     */
    private boolean isRegisterReceiver;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // A null or empty action is ignored. Only STATE_CHANGE triggers a re-read, so the
            // label follows network switches the user makes in system settings.
            if (TextUtils.isEmpty(action)) return;
            if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                applyWifiChangeStatus();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so it keeps listening while the
        // user is away in the Wi-Fi settings screen.
        registerWifiManagerReceiver(getActivity());
        if (getArguments() != null) {
            remoteId = getArguments().getString("KEY_REMOTE_ID");
            apSwitch = getArguments().getBoolean("AP_SWITCH");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached. Returning to this fragment keeps the existing
        // views and the settingWifiSuccess state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm2_setting_wifi, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {

        tv_current_wifi = (TextView) rootView.findViewById(R.id.tv_current_wifi);
        btn_setting_wifi = (Button) rootView.findViewById(R.id.btn_setting_wifi);
        ImageView wifi_image = (ImageView) rootView.findViewById(R.id.wifi_image);
        wifi_image.setImageResource(LanguageUtils.isChinese() ? R.drawable.guide_kvm2_wifi : R.drawable.guide_kvm2_wifi_en);


        btn_setting_wifi.setOnClickListener(v -> {
            applySettingWifi();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void applySettingWifi() {
        // settingWifiSuccess is set by applyWifiName. When it is false, the button just opens the
        // system Wi-Fi settings and waits for the receiver to report the change.
        if (settingWifiSuccess) {
            if (apSwitch) {
                applyApSwitch();
            } else {
                startFragment(KvmGuide2GetSnUI.class, null);
            }
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_connect_kk");
        } else {
            StatisticUtil.onEvent(getActivity(), "_add_kk_device_connected_wifi_ui");
            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
            getActivity().startActivity(intent);
        }
    }

    /**
     * Waits for whichever comes first: the listener reporting hosts > 0, which cancels the 5000 ms
     * timer, or the timer itself. Both paths end in findApKvm, which clears the other. The loading
     * view keeps the button disabled meanwhile.
     */
    private void applyApSwitch() {
        showLoadingView();
        if (mRefreshTask == null) {
            mRefreshTask = new RefreshDiscoveryHost();
        }
        getHostManager().Discovery();
        getHostManager().getJniCallBack().setOnKvmDiscoveryListener(hosts -> {
            if (hosts > 0) {
                getMainHandler().removeCallbacks(mRefreshTask);
                findApKvm();
            }
        });
        getMainHandler().postDelayed(mRefreshTask, 5000);
    }

    private void findApKvm() {
        hideLoadingView();
        removeTaskAndListener();
        // Uses the KVM info stored for remoteId first. If that or the device is missing, it tries
        // discovered KVM info looked up by RemoteDeviceUtils.getHWSn(device). If that also fails,
        // it shows an error dialog and stays on this screen. Otherwise the chosen info is copied
        // onto device before navigating.
        RemoteDevice device = RemoteDeviceStore.getRemoteDevice(remoteId);
        RemoteDevice kvmInfo = RemoteDeviceStore.getKvmInfo(remoteId);
        if (kvmInfo == null || device == null) {
            RemoteDevice discoveryDevice = RemoteDeviceStore.findDiscoveryKvmInfo(RemoteDeviceUtils.getHWSn(device));
            if (discoveryDevice == null || device == null) {
                showDialogConfirm(R.string.kvm_change_wifi_error);
                return;
            }
            device.setRemoteKvmInfo(discoveryDevice.getRemoteKvmInfo());
            toKvmApVerify();
        } else {
            device.setRemoteKvmInfo(kvmInfo.getRemoteKvmInfo());
            toKvmApVerify();
        }
    }

    private void toKvmApVerify() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", remoteId);
        startFragment(KvmVerifyWithApPasswordUIView.class, bundle, true);
    }

    /**
     * Posted with a delay as the discovery fallback. It runs findApKvm even if no host was
     * reported.
     */
    private class RefreshDiscoveryHost implements Runnable {

        @Override
        public void run() {
            findApKvm();
        }
    }

    private void applyWifiName(String wifiName) {
        // Example: "" or "<UNKNOWN SSID>" shows the no-Wi-Fi text, while "Home" shows the name
        // prefix plus "Home". The button state below depends only on isKvmWiFiName and not on the
        // label.
        if (!TextUtils.isEmpty(wifiName) && !UNKNOWN_WIFI_INFO.equalsIgnoreCase(wifiName)) {
            tv_current_wifi.setText(getString(R.string.guide_kvm_wifi_name) + wifiName);
        } else {
            tv_current_wifi.setText(getString(R.string.kvm2_no_set_wifi));
        }
        if (KvmOperationUtils.isKvmWiFiName(wifiName)) {
            btn_setting_wifi.setText(R.string.Next);
            settingWifiSuccess = true;
        } else {
            btn_setting_wifi.setText(R.string.guide_kvm_set_wifi);
            settingWifiSuccess = false;
        }
    }

    private void showLoadingView() {
        // The button shows "Next..." and is disabled with the pressed background until
        // hideLoadingView restores it.
        btn_setting_wifi.setText(getString(R.string.Next) + "...");
        btn_setting_wifi.setEnabled(false);
        btn_setting_wifi.setBackgroundResource(R.drawable.shape_guide_bind_pressd);
    }

    private void hideLoadingView() {
        btn_setting_wifi.setText(getString(R.string.Next));
        btn_setting_wifi.setEnabled(true);
        btn_setting_wifi.setBackgroundResource(R.drawable.guide_bind_selector);
    }


    private WifiManagerUtils getWifiManagerUtils() {
        if (mWifiManagerUtils == null) {
            mWifiManagerUtils = new WifiManagerUtils(getActivity());
        }
        return mWifiManagerUtils;
    }


    private void registerWifiManagerReceiver(Context context) {
        if (isRegisterReceiver) return;
        isRegisterReceiver = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        context.registerReceiver(mReceiver, intentFilter);
    }

    private void applyWifiChangeStatus() {
        // On hasS() builds with location turned off, the SSID is not read. A tip dialog is shown
        // instead, and its callback arms the onResume retry.
        if (BuildConfig.hasS() && !getWifiManagerUtils().isOpenLocation(getActivity())) {
            getWifiManagerUtils().showOpenLocationTipDialog(getActivity(), () -> {
                isStartLocationSetting = true;
            });
        } else {
            // The subscription is kept so onDestroy can dispose it. On error, a permission dialog
            // is shown, and applyWifiName("") resets the label and sets settingWifiSuccess to
            // false.
            requestPermission = getWifiManagerUtils().getCurrentWifiInfo(getActivity())
                    .subscribe(this::applyWifiName, throwable -> {
                        BluetoothUtils.showAppInfoDialog(getActivity(), BuildConfig.hasS()
                                        ? getString(R.string.str_connect_wifi_need_location_per_version_s)
                                        : getString(R.string.str_connect_wifi_need_location_per),
                                () -> {
                                    isStartAppDetailSetting = true;
                                }, null);
                        applyWifiName("");
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
        // Runs the SSID read again after the user comes back from location or app-detail settings.
        // Each flag triggers at most one retry.
        if (isStartLocationSetting) {
            isStartLocationSetting = false;
            applyWifiChangeStatus();
        }
        if (isStartAppDetailSetting) {
            isStartAppDetailSetting = false;
            applyWifiChangeStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timer, discovery listener and subscription are released before the receiver is
        // unregistered.
        disposableRes();
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    private void disposableRes() {
        removeTaskAndListener();
        Subscribe.disposable(requestPermission);
    }

    private void removeTaskAndListener() {
        // The listener is cleared only when the task exists, which means only after applyApSwitch
        // has run.
        if (mRefreshTask != null) {
            getMainHandler().removeCallbacks(mRefreshTask);
            getHostManager().getJniCallBack().setOnKvmDiscoveryListener(null);
        }
    }

}
