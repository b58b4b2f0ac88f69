/*
 * Lets the user choose how to bind an existing device: wired binding stores kvm_version "1" and
 * opens KvmScanFragment, while Wi-Fi binding stores "2". Wi-Fi binding first needs a saved
 * password, or KvmPasswordVerifyFragment opens instead. When a network is connected, it then
 * checks location (Android S and above) and location permission before reading the current SSID
 * through WifiUtils. The SSID picks GetSnFragment when the DeviceUtils suffix check accepts it,
 * and WifiSetupFragment otherwise. The SSID subscription is kept in subscription and disposed in
 * onDestroy.
 */
package app.kvm.ui2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.fragment.BaseFragment;
import app.kvm3.GetSnFragment;
import app.kvm3.KvmScanFragment;
import app.util.AnalyticsHelper;
import app.util.DeviceUtils;
import app.util.MmkvPreferences;
import app.util.PermissionUtils;
import app.util.RxUtils;
import app.util.VersionUtils;
import app.util.WifiUtils;
import app.util.BluetoothDialogs;

import io.reactivex.disposables.Disposable;

public class KvmRemindConnectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Latest SSID lookup, disposed in onDestroy.
     */
    public Disposable subscription;
    public View rootView;
    /**
     * Created in initViews, and re-created in bindWifi if it is null.
     */
    public WifiUtils wifiHelper;

    /**
     * A matching suffix means the phone is already on the device's own network, so setup skips
     * straight to reading the serial number.
     */
    private void navigateAfterWifi(String ssid) {
        if (DeviceUtils.hasSunloginKkSuffix(ssid)) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_connect_kk");
            startFragment(GetSnFragment.class, null);
        } else {
            AnalyticsHelper.recordKeyValue("\u63a7\u63a7\u6dfb\u52a0", "\u5df2\u6709\u63a7\u63a7_wifi\u7ed1\u5b9a_\u8bbe\u7f6ewifi");
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_setting_wifi");
            startFragment(WifiSetupFragment.class, null);
        }
    }


    /**
     * A failed SSID lookup is treated as an empty name, so the result depends on how the suffix
     * check handles an empty name.
     */
    public final void onWifiError(Throwable throwable) throws Exception {
        navigateAfterWifi("");
    }

    private void initViews() {
        wifiHelper = new WifiUtils(getActivity());

        rootView.findViewById(R.id.btn_confirm_light).setOnClickListener(this);
        // Only btn_bind_wifi is shown, although onClick still handles both Wi-Fi ids.
        rootView.findViewById(R.id.btn_bin_wifi_awesun).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_bind_wifi).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.btn_bind_wifi).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.btn_confirm_light) {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_network_bind");
            AnalyticsHelper.recordKeyValue("\u63a7\u63a7\u6dfb\u52a0", "\u5df2\u6709\u63a7\u63a7_\u6709\u7ebf\u7ed1\u5b9a");
            // The stored kvm_version records the chosen path: "1" for wired, "2" for Wi-Fi in
            // bindWifi.
            MmkvPreferences.putString2("kvm_version", "1", getActivity());
            startFragment(KvmScanFragment.class, null);
        } else if (viewId == R.id.btn_bind_wifi || viewId == R.id.btn_bin_wifi_awesun) {
            bindWifi();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are set up once; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm_remind_connect, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(subscription);
    }

    @Override
    public void onPause() {
        super.onPause();
        setDefaultMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLightMode();
    }

    /**
     * Without a saved password the user verifies it first, and no analytics or kvm_version are
     * written on that path.
     */
    public final void bindWifi() {
        if (TextUtils.isEmpty(getPassword())) {
            startFragment(KvmPasswordVerifyFragment.class, null);
        } else {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_wifi_bind");
            AnalyticsHelper.recordKeyValue("\u63a7\u63a7\u6dfb\u52a0", "\u5df2\u6709\u63a7\u63a7_wifi\u7ed1\u5b9a");
            MmkvPreferences.putString2("kvm_version", "2", getActivity());
            // Without Wi-Fi, the network-name lookup is skipped and WifiSetupFragment
            // opens directly.
            if (WifiUtils.isNetworkConnected(getActivity())) {
                if (wifiHelper == null) {
                    wifiHelper = new WifiUtils(getActivity());
                }
                // On Android S and above the flow stops while location is off; the user
                // has to tap again.
                if (VersionUtils.isAndroidSOrAbove() && !wifiHelper.isNetworkLocationEnabled(getActivity())) {
                    wifiHelper.showLocationPermissionDialog(getActivity(), null);
                    return;
                }
                // Both branches that return here only show a dialog and do not navigate.
                boolean hasLocationPermission = PermissionUtils.hasLegacyPermissions(getActivity(), PermissionUtils.getLocationPermissions());
                if (!hasLocationPermission) {
                    BluetoothDialogs.showBluetoothTipDialog(getActivity(), VersionUtils.isAndroidSOrAbove() ? getString(R.string.str_connect_wifi_need_location_per_version_s) : getString(R.string.str_connect_wifi_need_location_per));
                    return;
                }
                // Each tap replaces the stored subscription with a new lookup.
                subscription = wifiHelper.getSsidObservable(getActivity())
                        .subscribe(this::navigateAfterWifi, this::onWifiError);
            } else {
                AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_setting_wifi");
                startFragment(WifiSetupFragment.class, null);
            }
        }
    }
}
