/*
 * Shows the result screen after a device setup, displaying the serial number passed under the "SN"
 * argument. onCreateView reads that argument before initView formats it into the model text.
 * Tapping check_now resets the session tab index to 0 and opens HostListFragment2 with
 * "release_all_fragment" set to true.
 */
package app.kvm.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.devicelist.HostListFragment2;
import app.ixrolin.SessionState;
import app.fragment.BaseFragment;

/**
 * 配网结果
 */
public class KvmSuccessFragment extends BaseFragment implements View.OnClickListener
{
    private TextView modelText;
    private String serialNumber;
    private View rootView;

    private void initView(View v)
    {
        modelText = v.findViewById(R.id.kvm_model);
        v.findViewById(R.id.check_now).setOnClickListener(this);
        modelText.setText(getString(R.string.str_ble_device_sn, serialNumber));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        // Only the check_now view navigates, but the analytics call below runs for every click
        // that reaches this listener.
        if (v.getId() == R.id.check_now)
        {
            Bundle b = new Bundle();
            SessionState.setTabIndex(0);
            b.putBoolean("release_all_fragment", true);
            startFragment(HostListFragment2.class, b, 4, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = getLayoutInflater().inflate(R.layout.bing_ble_kvm_success_ui, container, false);
        Bundle b = getArguments();
        if (b != null)
        {
            // Without arguments serialNumber stays null and is still passed to the string format
            // in initView.
            serialNumber = b.getString("SN");
        }
        initView(rootView);
        return rootView;
    }
}
