/*
 * Shows the connect-to-network screen for a KVM device, titled with the device's display name.
 * When it is opened with the is_ip_setting flag, the tip text is replaced by the IP-setting
 * message. The only action is a back button that pops this screen.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class KVMConnected extends FragmentUI {
    private View mView;
    private RemoteDevice mHost;
    /**
     * Set from the is_ip_setting argument, and false when that argument is absent.
     */
    private boolean is_form_ip_setting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finds the device from the remote id argument; initView takes the device name from it.
        mHost = RemoteDeviceStore.getRemoteDevice(getArguments().getString("KEY_REMOTE_ID"));
        Bundle bundle = getArguments();
        if (bundle != null) {
            is_form_ip_setting = bundle.getBoolean("is_ip_setting");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is built once and reused when the screen is shown again.
        if (mView == null) {
            mView = getLayoutInflater().inflate(
                    R.layout.kvm_connect_net, container, false);
            initView();
        }
        return mView;
    }

    private void initView() {
        TextView mTitle = mView.findViewById(R.id.g_headtitle_title_textview);
        TextView tipMesssage = mView.findViewById(R.id.tip_message);
        String kvmDevice = getString(KvmOperationUtils.getKvmDeviceNameResId(mHost));
        mTitle.setText(getString(R.string.kvm_connectnet, kvmDevice));
        if (is_form_ip_setting) {
            tipMesssage.setText(getString(R.string.kvm_setting_ip_message, kvmDevice));
        }
        // Pops the screen and then records the click for analytics.
        mView.findViewById(R.id.btn_kvm_connect_net_back).setOnClickListener(view -> {
            backFragment();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

}
