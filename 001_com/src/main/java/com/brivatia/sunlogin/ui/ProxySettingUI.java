/*
 * Builds a proxy settings screen whose panel can be shown or hidden with a toggle. The view is
 * inflated once, then initView finds the widgets and adjusts the layout for the current style, and
 * setListener, which needs the toggle found by initView, wires it. Since style is never changed
 * from KVM_ADD, the shown code always hides the toggle and labels the button "Next".
 */
package com.brivatia.sunlogin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.view.ToggleDrawableButton;

public class ProxySettingUI extends FragmentUI{
    private View mView;
    private ToggleDrawableButton togglebtn_proxy_setting;
    private LinearLayout ll_set_proxy;
    private Button btn_test_connect_server;
    private final int KVM_SET=0;
    private final int KVM_ADD=1;
    /**
     * Chooses the screen layout: KVM_ADD shows the add flow and KVM_SET the settings flow.
     */
    private int style = KVM_ADD;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so later calls return the same view with its state and do not
        // run initView again.
        if (mView == null) {
            mView = getLayoutInflater().inflate(R.layout.proxy_setting_ui, container, false);
            initView();
            setListener();
        }
        return mView;
    }


    private void initView() {
        ((TextView)mView.findViewById(R.id.g_headtitle_title_textview)).setText(R.string.proxy_setting);
        togglebtn_proxy_setting = (ToggleDrawableButton)mView.findViewById(R.id.togglebtn_proxy_setting);
        ll_set_proxy = (LinearLayout)mView.findViewById(R.id.ll_set_proxy);
        btn_test_connect_server = (Button)mView.findViewById(R.id.btn_test_connect_server);

        // In the add flow the toggle is hidden and the panel's margins are set to zero, so the
        // panel sits flush where the toggle was.
        if(style == KVM_ADD){
            togglebtn_proxy_setting.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0,0,0,0);
            ll_set_proxy.setLayoutParams(lp);
            btn_test_connect_server.setText(R.string.Next);
        }
    }

    private void setListener(){
        togglebtn_proxy_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ll_set_proxy.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE hides the panel but keeps its space, so the layout below it does
                    // not shift.
                    ll_set_proxy.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
