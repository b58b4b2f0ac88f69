/*
 * Shows the intro screen for adding a remote control. The confirm button opens
 * RemoteControlSetNetworkUI to start network setup, and the connect-failure tip opens a help page
 * through WebOperationUtils.
 */
package com.brivatia.sunlogin.ui.guide.remoteControl;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.util.WebOperationUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 遥控器添加界面
 *
 */
public class RemoteControlAddUI extends FragmentUI implements View.OnClickListener {
    private Activity mActivity;
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once per instance; later calls return the same view without binding the
        // listeners again.
        if (null == mView) {
            mView = inflater.inflate(R.layout.add_remote_control_ui, null);
            initView();
        }

        return mView;
    }

    private void initView() {
        TextView title = mView.findViewById(R.id.g_headtitle_title_textview);
        title.setText(mActivity.getResources().getString(R.string.title_add_remote_control));
        mView.findViewById(R.id.tv_connect_failed_tip).setOnClickListener(this);
        mView.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves both buttons by view id. The click is reported to analytics for
        // either button, and also for any other view this listener is attached to.
        int id = v.getId();
        if (id == R.id.confirm) {
            startFragment(RemoteControlSetNetworkUI.class, null);
        } else if (id == R.id.tv_connect_failed_tip) {
            WebOperationUtils.redirectURL("http://url.vendor.example/help", getActivity());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
