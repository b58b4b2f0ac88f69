/*
 * Walks the user onto the device's Wi-Fi network before the next setup step. A connectivity
 * broadcast receiver is registered in onCreate and released in onDestroy. The fragment adds itself
 * as a NetworkReceiver listener each time its view is built. onResume and onNetworkChanged both
 * recompute the label, the button text and the isNext flag from the current Wi-Fi name. The single
 * button reads isNext: when true it opens GuideKvm2GetSnUI, otherwise it opens the system Wi-Fi
 * settings, and coming back from there runs onResume again to re-check.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.receiver.INetworkChanged;
import com.brivatia.sunlogin.receiver.NetworkReceiver;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.utils.UIUtils;
import com.brivatia.sunlogin.util.WifiManagerUtils;
import com.umeng.analytics.MobclickAgent;

public class GuideKvm2SettingWifiUI extends FragmentUI implements INetworkChanged {

    private static final String TAG = "GuideKvm2Wifi";
    private View rootView;

    private TextView tv_current_wifi;
    private WifiManagerUtils mWifiManager;
    private Button btn_setting_wifi;

    /**
     * 连接的是否为kvm的wifi
     */
    private boolean isNext = false;
    /**
     * Shared by registerWifiManagerReceiver and onDestroy, so the same instance is registered and
     * later unregistered.
     */
    private NetworkReceiver receiver = new NetworkReceiver();
    /**
     * Guards both registration and unregistration, so a second call to either does nothing.
     */
    private boolean isRegisterReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWifiManager = new WifiManagerUtils(getActivity());

        // Registered here rather than in onCreateView, so it stays active for the whole fragment
        // lifetime, including while the system Wi-Fi settings are open.
        registerWifiManagerReceiver(getActivity());
    }

    /**
     * 注册监听网络连接监听
     */
    private void registerWifiManagerReceiver(Context context) {
        // The flag is set before registering, so repeated calls register only once until onDestroy
        // clears it.
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A previously inflated view is reused, but init still runs on every call, so the listener
        // and click handler are attached again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm2_setting_wifi, container, false);
        }
        init();
        return rootView;
    }

    /**
     * 初始化
     */
    private void init() {
        NetworkReceiver.addListener(this);
        tv_current_wifi = (TextView) rootView.findViewById(R.id.tv_current_wifi);
        btn_setting_wifi = (Button) rootView.findViewById(R.id.btn_setting_wifi);
        btn_setting_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNext holds the result of the last check from onResume or onNetworkChanged.
                if (isNext) {
                    StatisticUtil.onEvent(getActivity(), "_add_kk_device_connect_kk");
                    startFragment(GuideKvm2GetSnUI.class, null);
                } else {
                    StatisticUtil.onEvent(getActivity(), "_add_kk_device_connected_wifi_ui");
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // When Wi-Fi is connected to a device network, only the button changes and the
        // current-network label is left as it was.
        if (WifiManagerUtils.isWiFiConnected(getActivity())) {
            String currentWifiName = mWifiManager.getCurrentWiFiName();
            if (UIUtils.isKvmWiFiName(currentWifiName)) {
                btn_setting_wifi.setText(R.string.Next);
                isNext = true;
            } else {
                tv_current_wifi.setText(getString(R.string.guide_kvm_wifi_name) + currentWifiName);
                btn_setting_wifi.setText(R.string.guide_kvm_set_wifi);
                isNext = false;
            }
        } else {
            tv_current_wifi.setText(R.string.kvm2_no_set_wifi);
            btn_setting_wifi.setText(R.string.guide_kvm_set_wifi);
            isNext = false;
        }
        MobclickAgent.onPageStart("GuideKvm2SettingWifiUI");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideKvm2SettingWifiUI");
    }

    @Override
    public void onDestroy() {
        // Unregisters only if registration happened, and clears the flag first so a repeat call
        // skips it.
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * 网络连接状态变化
     */
    @Override
    public void onNetworkChanged(NetworkInfo info) {
        if (info != null) {
            switch (info.getState()) {
                case CONNECTED:
                    // Non-Wi-Fi connections, or Wi-Fi without extra info, leave the label, button
                    // and isNext unchanged.
                    if (info.getType() != ConnectivityManager.TYPE_WIFI || info.getExtraInfo() == null) {
                        break;
                    }
                    // Every double quote is stripped, so a value like "\"MyNet\"" becomes MyNet
                    // before display and before the name check.
                    String nowWifiName = info.getExtraInfo().replace("\"", "");
                    tv_current_wifi.setText(getString(R.string.guide_kvm_wifi_name) + nowWifiName);
                    if (UIUtils.isKvmWiFiName(nowWifiName)) {
                        btn_setting_wifi.setText(R.string.Next);
                        isNext = true;
                    } else {
                        btn_setting_wifi.setText(R.string.guide_kvm_set_wifi);
                        isNext = false;
                    }
                    break;
                case DISCONNECTED:
                    tv_current_wifi.setText(R.string.kvm2_no_set_wifi);
                    btn_setting_wifi.setText(R.string.guide_kvm_set_wifi);
                    isNext = false;
                    break;
                // Intermediate states such as connecting leave the current screen state untouched.
                default:
            }
        }
    }
}
