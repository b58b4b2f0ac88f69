/*
 * Shows a screen telling the user to connect the KVM to a network, with a single back button. An
 * "is_ip_setting" argument set to true swaps the layout's tip text for the IP-setting message. The
 * view is inflated once and cached; initView runs before setListener because the listener is
 * attached to the button that initView looks up.
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

public class KVMconnectnet extends FragmentUI {

    private View mView;
    private Button btn_kvm_connect_net_back;
    private boolean is_form_ip_setting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to false when the key is missing, which leaves the layout's own tip text in
            // place.
            is_form_ip_setting = bundle.getBoolean("is_ip_setting");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.kvm_connect_net, container, false);
            initView();
            setListener();
        }

        return mView;
    }

    private void setListener() {
        btn_kvm_connect_net_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simply returns to the previous fragment; nothing is saved on this screen.
                backFragment();
            }
        });
    }

    private void initView() {
        TextView title = (TextView) mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(R.string.kvm_connectnet);
        TextView tips = (TextView) mView.findViewById(R.id.tip_message);
        if (is_form_ip_setting) {
            tips.setText(getString(R.string.kvm_setting_ip_message));
        }
        btn_kvm_connect_net_back = (Button) mView.findViewById(R.id.btn_kvm_connect_net_back);

    }
}
