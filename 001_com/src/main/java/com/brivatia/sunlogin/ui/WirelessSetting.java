/*
 * Shows which Wi-Fi network the device is connected to and its signal strength, and opens a
 * network setup screen on request. onCreate reads the host and Wi-Fi info from the fragment
 * arguments and fixes the network status once. The views are inflated once, and initData runs on
 * each resume to fill in the text and signal icon. The data source depends on the status: a LAN
 * status reads the host's own Wi-Fi fields, and an online status reads the Wi-Fi info passed in.
 */
package com.brivatia.sunlogin.ui;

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
import com.brivatia.sunlogin.bean.WiFiInfo;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.util.LogicUtil;
import com.brivatia.sunlogin.utils.UIUtils;

public class WirelessSetting extends FragmentUI{
    private static final String TAG = "WirelessSetting";
    private View mView;
    private LogicUtil.KvmNetStatus kvmNetStatus;
    private TextView tv_connecting_wifi;
    private Button btn_reset_internet;
    private String backssid;
    private ImageView iv_wifisingal;
    private WiFiInfo wiFiInfo;
    private Host host;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both values come from the arguments; either can be null if its key is missing.
            host = (Host) bundle.getSerializable("host");
            wiFiInfo = (WiFiInfo) bundle.getParcelable("wifi_info_message");
        }

        // Without a host the status is treated as offline, so later branches that read the host
        // never run with a null host.
        if (host != null) {
            kvmNetStatus = LogicUtil.getKvmNetStatus(host);
        } else kvmNetStatus = LogicUtil.KvmNetStatus.OFFLINE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and wired only once and then reused by later calls.
        if (mView== null) {
            mView = getLayoutInflater().inflate(R.layout.wirless_setting_ui, container, false);
            initView();
            setListener();
        }
        return mView;
    }



    @Override
    public void onResume() {
        // Runs on every resume, after onCreateView has found the views, so the text is filled in
        // again each time the screen comes back into view.
        initData();
        super.onResume();
    }

    private void initData() {
        // The status is fixed in onCreate, so the same branch runs on every resume. A status other
        // than these three leaves the views as the layout set them.
        if (kvmNetStatus == LogicUtil.KvmNetStatus.LAN) {
            // A LAN status comes only from a non-null host, so reading the host here is safe from
            // a null host.
            if (host.getWifiConnected()) {
                tv_connecting_wifi.setText(getActivity().getResources().getString(R.string.connecting_wifi) + host.getWifiSSID());
                // UIUtils.getWifiLevel turns the raw signal into the drawable level that picks the
                // icon image.
                iv_wifisingal.setImageLevel(UIUtils.getWifiLevel(host.getWifiSignal()));
            } else {
                tv_connecting_wifi.setText(getActivity().getResources().getString(R.string.wifi_not_connect));
                iv_wifisingal.setVisibility(View.INVISIBLE);
            }
        } else if (kvmNetStatus == LogicUtil.KvmNetStatus.ONLINE) {
            // Online status uses the Wi-Fi info from the arguments; a missing object or an empty
            // SSID both count as not connected.
            if (wiFiInfo != null && !TextUtils.isEmpty(wiFiInfo.getSsid())) {
                tv_connecting_wifi.setText(getString(R.string.connecting_wifi)+wiFiInfo.getSsid());
                iv_wifisingal.setImageLevel(UIUtils.getWifiLevel(wiFiInfo.getSingallevel()));
            } else {
                iv_wifisingal.setVisibility(View.INVISIBLE);
                tv_connecting_wifi.setText(getActivity().getResources().getString(R.string.wifi_not_connect));
            }
        } else if (kvmNetStatus == LogicUtil.KvmNetStatus.OFFLINE){
            tv_connecting_wifi.setText(getActivity().getResources().getString(R.string.wifi_not_connect));
            iv_wifisingal.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        ((TextView) mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.wirless_setting);
        tv_connecting_wifi = (TextView) mView.findViewById(R.id.tv_connecting_wifi);
        btn_reset_internet = (Button) mView.findViewById(R.id.btn_reset_internet);
        iv_wifisingal = (ImageView) mView.findViewById(R.id.iv_wifisingal);
    }

    private void setListener(){
        tv_connecting_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_reset_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A LAN host leads to the network chooser and gets this fragment's arguments
                // passed on; any other case, including a null host, opens the connect screen with
                // no arguments.
                if (host != null && host.isLan()) {
                    WirelessSetting.this.startFragment(Choosewifi.class, getArguments());
                } else {
                    WirelessSetting.this.startFragment(KVMconnectnet.class, null);
                }
            }
        });
    }
}
