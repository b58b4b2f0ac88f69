/*
 * Shows the success page after a KVM device is bound. onCreate looks up the device in DeviceCache
 * by the "kvm_index" argument, initViews fills in its name and serial number, and both the check
 * button and the title bar's left action go through openNextPage to the host list.
 */
package app.kvm.ui2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.AnalyticsHelper;
import app.util.DeviceUtils;

import app.devicelist.HostListFragment2;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import app.fragment.BaseFragment;

public class KvmBindSuccessFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;
    public RemoteDevice remoteDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set. The cache lookup may return null, and initViews handles that by
        // leaving the serial-number text unset.
        remoteDevice = DeviceCache.getKvmDeviceById(bundle.getString("kvm_index"));
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first inflated view is kept, so a later onCreateView returns the same layout without
        // finding views or binding listeners again.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.guide_kvm2_bind_success, container, false);
            initViews();
        }
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        Button mBtnCheck = rootView.findViewById(R.id.btn_kvm2_succ);
        TextView tvDeviceSn = rootView.findViewById(R.id.tv_kvm2_succ_sn);
        if (remoteDevice != null) {
            // Joins the kvm2 format string, filled with the device's name resource, to the serial
            // number split into groups of four by addSpacesEvery4.
            tvDeviceSn.setText(getString(R.string.kvm2, getString(DeviceUtils.getDeviceNameResId(remoteDevice)))
                    + DeviceUtils.addSpacesEvery4(DeviceInfoUtils.getKvmSn2(remoteDevice)));
        }
        mBtnCheck.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        openNextPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLeftClick() {
        openNextPage();
        // Returning true reports the left action as handled once openNextPage has started the host
        // list.
        return true;
    }

    public final void openNextPage() {
        AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_model2_bind_success_check_now");
        Bundle bundle = new Bundle();
        // HostListFragment2 receives "release_all_fragment" set to true, along with the extra
        // startFragment arguments 4 and true.
        bundle.putBoolean("release_all_fragment", true);
        startFragment(HostListFragment2.class, bundle, 4, true);
    }

}
