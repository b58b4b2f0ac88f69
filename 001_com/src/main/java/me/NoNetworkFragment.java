/*
 * Shows a no-network page that waits for the shared network monitor to call back, then restarts
 * the login flow. Listening starts on first view creation and stops in onDestroy; the settings
 * link only records the tap.
 */
package me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.LoginHelper;
import app.util.NetworkMonitor;

import app.fragment.BaseFragment;

import net.ixsavo.BooleanCallback;

/**
 * 无网络页面
 */
public class NoNetworkFragment extends BaseFragment implements BooleanCallback,View.OnClickListener
{
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view and the monitor subscription are set up once; later calls return the cached
        // view.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.without_net_ui, container, false);
            bindClickListeners();
            initData();
        }
        return rootView;
    }

    private void bindClickListeners()
    {
        rootView.findViewById(R.id.tv_set_network).setOnClickListener(this);
    }

    @Override
    public void onReset() {}

    private void initData()
    {
        // Adding the listener before registering means it is already in place when the monitor
        // starts reporting.
        NetworkMonitor.getInstance().addListener(this);
        NetworkMonitor.getInstance().register();
    }
    @Override
    public void onDestroy()
    {
        NetworkMonitor.getInstance().removeListener(this);
        NetworkMonitor.getInstance().unregister();
        super.onDestroy();
    }

    @Override
    public void onResult(boolean result)
    {
        // The boolean is ignored, so any report from the monitor starts the login flow.
        LoginHelper.startLoginFlow(null, getLocalManager(), this, true, false, null);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v)
    {
        // Only records the tap; no settings screen is opened here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
