/*
 * Screen for a Host passed as "is_kvm_host", with two exits: "reset IP" simply pops back one
 * screen, and "unbind" first removes the fragment below this one on the stack, then pops. The
 * title joins the binding string with the host name, or with a generic host label when no host was
 * passed. The view is inflated once and returned again on later onCreateView calls.
 */
package com.brivatia.sunlogin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.Host;

public class IPSettingFail extends TabFragment implements View.OnClickListener {

    private Button resetIP, unbind;
    private View mView;
    private Host mHost;
    private Activity mActivity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Assumes arguments exist; a missing Host only leaves mHost null, which initView handles.
        mHost = (Host) getArguments().getSerializable("is_kvm_host");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mView) {
            mView = getLayoutInflater().inflate(R.layout.ip_setting_fail, null);
            initView(mView);
        }
        return mView;
    }

    private void initView(View view) {
        TextView textView = (TextView) view.findViewById(R.id.g_headtitle_title_textview);
        if (null != mHost) {
            textView.setText(getString(R.string.binding) + mHost.getName());
        } else {
            textView.setText(getString(R.string.binding) + getString(R.string.Host));
        }
        resetIP = (Button) view.findViewById(R.id.reset_ip);
        unbind = (Button) view.findViewById(R.id.unbind);
        resetIP.setOnClickListener(this);
        unbind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_ip: {
                backFragment();
            }
            break;
            case R.id.unbind: {
                //移除栈中倒数第二个界面
                int count = getStackFragmentCount();
                if (count >= 2) {
                    removeUI(count - 2);
                }
                backFragment();
            }
            break;
        }
    }


}
