/*
 * Shows the success screen after a KVM2 device is bound, with the device's serial number, and
 * returns to the host list from either button. onCreate reads the Host from the arguments under
 * GuideKvmSetPasswordUI.KVM_REMOTE_HOST, and init, run from onCreateView, needs that Host before
 * it builds the serial text.
 */
package com.brivatia.sunlogin.ui.guide.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.hostmanager.Host;
import com.brivatia.sunlogin.ui.hostlist.HostListUI;
import com.brivatia.sunlogin.utils.UIUtils;

public class GuideKvm2BindSuccess extends FragmentUI implements View.OnClickListener {
    private View rootView;
    private Button btn_kvm2_close, btn_kvm2_succ;
    private TextView tv_kvm2_succ_sn;
    private Host mHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mHost = (Host) bundle.getSerializable(GuideKvmSetPasswordUI.KVM_REMOTE_HOST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.guide_kvm2_bind_success, container, false);
        init();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        btn_kvm2_close = (Button) rootView.findViewById(R.id.btn_kvm2_close);
        btn_kvm2_succ = (Button) rootView.findViewById(R.id.btn_kvm2_succ);
        tv_kvm2_succ_sn = (TextView) rootView.findViewById(R.id.tv_kvm2_succ_sn);
        // The label is the kvm2 string followed directly by the serial as formatted by
        // UIUtils.formatSnCode; mHost stays null when no arguments were given.
        tv_kvm2_succ_sn.setText(getString(R.string.kvm2) + UIUtils.formatSnCode(mHost.getSN()));
        btn_kvm2_close.setOnClickListener(this);
        btn_kvm2_succ.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler, so close and success act the same: they start the host
        // list with release_all_fragment set in its bundle.
        Bundle bundle = new Bundle();
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListUI.class, bundle, true);
    }


}
