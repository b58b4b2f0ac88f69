/*
 * Shown after a hardware device has been added. It reads the device serial from the fragment
 * arguments and shows a fixed title with one button that leads onward. The click looks the serial
 * up in DeviceCache: a cached plug opens its own control screen, picked by model family, while an
 * unknown serial falls back to the device list with the host name and tab preset. The serial is
 * always forwarded under KEY_SN.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.hostmanager.SmartPlug;
import com.brivatia.sunlogin.ui.smartsocketmain.SocketMainUIView;
import com.brivatia.sunlogin.ui.smartsocketmain.stripmain.BriviTixMainUIView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.SmartPlugApi;

import app.fragment.BaseFragment;

import app.devicelist.HostListFragment2;

import app.device2.DeviceCache;
import app.device2.HostSettings;

import app.ixrolin.SessionState;

/**
 * 添加硬件结果
 */
public class AddHardwareSuccessFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Null when no arguments or no KEY_SN were passed; it is still forwarded and looked up as null
     * in that case.
     */
    private String deviceSn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceSn = bundle.getString("KEY_SN");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so returning to this fragment reuses the same tree
        // and skips initViews.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.smart_socket_add_suc_ui, null);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        TextView titletv = rootView.findViewById(R.id.g_headtitle_title_textview);
        titletv.setText(getString(R.string.add_hardware));

        rootView.findViewById(R.id.go_device_detail).setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", deviceSn);
        SmartPlug plug = DeviceCache.getSmartPlugById(deviceSn);
        if (plug != null) {
            if (SmartPlugApi.isP1Family(plug.getModel())) {
                startFragment(BriviTixMainUIView.class, bundle, true);
            } else {
                startFragment(SocketMainUIView.class, bundle, true);
            }
        } else {
            HostSettings.getInstance().setHostName(deviceSn);
            SessionState.setTabIndex(0);
            bundle.putBoolean("release_all_fragment", true);
            startFragment(HostListFragment2.class, bundle, 4, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
