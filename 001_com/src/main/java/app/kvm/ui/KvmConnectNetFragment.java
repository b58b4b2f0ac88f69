/*
 * Shows a help screen about connecting a remote device to the network, with the device name in the
 * title. When the "is_ip_setting" argument is true the message switches to the IP-setting text,
 * and the back button pops the fragment.
 */
package app.kvm.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.device2.DeviceCache;
import app.fragment.BaseFragment;
import app.util.DeviceUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class KvmConnectNetFragment extends BaseFragment {

    public RemoteDevice device;
    public View rootView;
    public boolean isIpSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device is looked up in the cache by remote id, and only its name resource is used
        // here.
        device = DeviceCache.findRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            isIpSetting = bundle.getBoolean("is_ip_setting");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is kept, so a recreated view reuses it and initViews runs once.
            rootView = getLayoutInflater().inflate(R.layout.kvm_connect_net, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        TextView headtextTitle = (TextView) rootView.findViewById(R.id.g_headtitle_title_textview);
        TextView tvMessage = (TextView) rootView.findViewById(R.id.tip_message);
        String deviceName = getString(DeviceUtils.getDeviceNameResId(device));
        headtextTitle.setText(getString(R.string.kvm_connectnet, deviceName));
        // Otherwise the message keeps the layout's own text.
        if (isIpSetting) {
            tvMessage.setText(getString(R.string.kvm_setting_ip_message, deviceName));
        }
        rootView.findViewById(R.id.btn_kvm_connect_net_back).setOnClickListener(this::onBackClicked);
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        // Pops first, then records the click for analytics.
        backFragment();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
