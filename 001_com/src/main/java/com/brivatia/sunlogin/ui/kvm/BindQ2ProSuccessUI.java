/*
 * Shows a success screen with a device label and the serial number from the "SN" argument, and one
 * button that opens the host list.
 */
package com.brivatia.sunlogin.ui.kvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class BindQ2ProSuccessUI extends FragmentUI implements View.OnClickListener {
    private View mView;
    private TextView kvmModel;
    private String sn;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = getLayoutInflater().inflate(R.layout.bing_q2pro_success_ui, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments sn stays null, and the concatenation in initView renders it as the
            // text "null".
            sn = arguments.getString("SN");
        }
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        kvmModel = view.findViewById(R.id.kvm_model);
        view.findViewById(R.id.check_now).setOnClickListener(this);
        // The kvm2 format string receives the product name as its argument, and the serial is
        // appended with no separator.
        String kvm3 = getString(R.string.kvm2, getString(R.string.q2pro_kvm_name));
        kvmModel.setText(kvm3 + sn);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_now) {
            Bundle bundle = new Bundle();
            // Sets the stored current tab to 0 before the host list opens, and passes the
            // "release_all_fragment" flag with it.
            StoreManager.setCurrentTab(0);
            bundle.putBoolean("release_all_fragment", true);
            startFragment(HostListUI.class, bundle, 4, true);
        }
        // The analytics hook records every click, not only clicks on check_now.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
