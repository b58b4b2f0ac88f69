/*
 * Guides the user onto the WiFi of the device named by remoteId, then locates that device so its
 * settings page can open. A receiver registered in onCreate and one-shot flags checked in onResume
 * re-read the current SSID through WifiUtils. updateWifiName then decides whether the button leads
 * to system WiFi settings or moves on. With AP_SWITCH set, moving on starts a host discovery with
 * a 5000 ms timeout. Either the discovery callback or the timeout ends in onDiscoveryComplete,
 * which matches the device in DeviceCache and opens KvmVerifyPwdFragment or shows an error dialog.
 */
package app.kvm.ui2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.fragment.BaseFragment;
import app.kvm3.GetSnFragment;
import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.util.AnalyticsHelper;
import app.util.BluetoothDialogs;
import app.util.DeviceUtils;
import app.util.LocaleUtils;
import app.util.ReceiverRegistrar;
import app.util.RxUtils;
import app.util.VersionUtils;
import app.util.WifiUtils;

import io.reactivex.disposables.Disposable;

/**
 * KVM WiFi配置界面
 */
public class WifiSetupFragment extends BaseFragment {
    public static final String TAG = "t";
    /**
     * Text reported when the SSID can't be read; updateWifiName treats it, compared without case,
     * the same as an empty name.
     */
    public static final String UNKNOWN_SSID = "<unknown ssid>";
    /**
     * Read from the KEY_REMOTE_ID argument; used for both cache lookups and passed on to
     * KvmVerifyPwdFragment.
     */
    public String remoteId;
    public View rootView;
    /**
     * From the AP_SWITCH argument; when true a connected Next runs discovery, otherwise it opens
     * GetSnFragment.
     */
    public boolean apSwitchOn;
    public Button setupButton;
    public Disposable wifiSubscription;
    public WifiUtils wifiHelper;
    /**
     * Created once by startDiscovery and reused, so removeCallbacks always targets the same
     * instance that was posted.
     */
    public DiscoveryTimeoutTask discoveryTimeoutTask;
    /**
     * Set only by updateWifiName: true when the current SSID passes the DeviceUtils suffix check.
     */
    public boolean wifiConnected = false;
    /**
     * One-shot flags set by the location dialogs; onResume clears each one and re-reads the WiFi
     * state when the user comes back.
     */
    public boolean locationGranted = false;
    public boolean locationDenied = false;
    public TextView wifiNameText;

    /**
     * Prevents a second registration of stateReceiver and makes onDestroy unregister only what was
     * registered.
     */
    public boolean receiverRegistered;
    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Only network state changes trigger a refresh; other actions and empty actions are
            // ignored.
            if (!TextUtils.isEmpty(action) && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                refreshWifiState();
            }
        }
    };

    private void initViews() {
        wifiNameText = rootView.findViewById(R.id.tv_current_wifi);
        setupButton = rootView.findViewById(R.id.btn_setting_wifi);
        ImageView wifiImage = rootView.findViewById(R.id.wifi_image);
        // Chooses the guide image by UI language: Chinese gets the first drawable, any other
        // language the _en one.
        wifiImage.setImageResource(LocaleUtils.isChineseLanguage() ? R.drawable.guide_kvm2_wifi : R.drawable.guide_kvm2_wifi_en);
        setupButton.setOnClickListener(v -> {
            onSetupClicked();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Counterpart of showLoadingView, restoring the enabled Next button after discovery ends.
     */
    private void hideLoadingView() {
        setupButton.setText(getString(R.string.Next));
        setupButton.setEnabled(true);
        setupButton.setBackgroundResource(R.drawable.guide_bind_selector);
    }

    @SuppressLint("SetTextI18n")
    private void showLoadingView() {
        // Disabling the button while discovery runs keeps a second tap from posting another
        // timeout and listener.
        setupButton.setText(getString(R.string.Next) + "...");
        setupButton.setEnabled(false);
        setupButton.setBackgroundResource(R.drawable.shape_guide_bind_pressd);
    }

    /**
     * Posted with a 5000 ms delay. It runs the same completion check as a found device, which ends
     * in the error dialog unless the cache already holds a match.
     */
    public class DiscoveryTimeoutTask implements Runnable {
        @Override
        public void run() {
            onDiscoveryComplete();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateWifiName(String result) {
        // Empty and unknown SSIDs show the not-set text; any other name is appended to the WiFi
        // name label.
        wifiNameText.setText(TextUtils.isEmpty(result) || UNKNOWN_SSID.equalsIgnoreCase(result) ?
                getString(R.string.kvm2_no_set_wifi) : getString(R.string.guide_kvm_wifi_name) + result);
        // The button text and wifiConnected both follow the suffix check, so an SSID that fails it
        // keeps the user on the WiFi settings path.
        if (DeviceUtils.hasSunloginKkSuffix(result)) {
            setupButton.setText(R.string.Next);
            wifiConnected = true;
        } else {
            setupButton.setText(R.string.guide_kvm_set_wifi);
            wifiConnected = false;
        }
    }

    /**
     * Reached from the discovery callback or the timeout, so it first clears the loading state and
     * cancels whatever is still pending.
     */
    public final void onDiscoveryComplete() {
        hideLoadingView();
        cancelDiscoveryTimeout();
        // Tries the KVM entry cached under remoteId first, then the one cached under the hardware
        // SN of the remote device. A match copies its KVM info onto the remote device before the
        // settings page opens.
        RemoteDevice remoteDevice = DeviceCache.findRemoteDevice(remoteId);
        RemoteDevice kvmDevice = DeviceCache.getKvmDeviceById(remoteId);
        if (kvmDevice != null && remoteDevice != null) {
            remoteDevice.setRemoteKvmInfo(kvmDevice.getRemoteKvmInfo());
            openKvmSettings();
        } else {
            String hwSn = DeviceInfoUtils.getHwSn(remoteDevice);
            RemoteDevice kvmDeviceBySn = DeviceCache.findKvmDeviceBySn(hwSn);
            if (kvmDeviceBySn != null && remoteDevice != null) {
                remoteDevice.setRemoteKvmInfo(kvmDeviceBySn.getRemoteKvmInfo());
                openKvmSettings();
            } else {
                showDialogConfirm(R.string.kvm_change_wifi_error);
            }
        }
    }

    /**
     * Created lazily with the current activity and kept for the fragment's lifetime.
     */
    public final WifiUtils getWifiHelper() {
        if (wifiHelper == null) {
            wifiHelper = new WifiUtils(getActivity());
        }
        return wifiHelper;
    }

    public final void onKvmDiscovered(int size) {
        // A zero count is ignored, which leaves the pending timeout to end discovery.
        if (size > 0) {
            getMainHandler().removeCallbacks(discoveryTimeoutTask);
            onDiscoveryComplete();
        }
    }

    public final void onLocationGranted() {
        locationGranted = true;
    }

    public final void onLocationDenied() {
        locationDenied = true;
    }

    /**
     * Asks for location using the Android S or the older wording. The dialog callback sets
     * locationDenied so that onResume refreshes. The empty name resets the label and sets
     * wifiConnected to false.
     */
    public final void onWifiError(Throwable throwable) throws Exception {
        Activity activity = getActivity();
        String string = VersionUtils.isAndroidSOrAbove() ? getString(R.string.str_connect_wifi_need_location_per_version_s) : getString(R.string.str_connect_wifi_need_location_per);
        BluetoothDialogs.showBluetoothOpenDialog(activity, string, this::onLocationDenied, null);
        updateWifiName("");
    }

    public final void registerWifiReceiver(Context context) {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            ReceiverRegistrar.registerReceiver(context, stateReceiver, intentFilter);
        }
    }

    /**
     * Does nothing before the first startDiscovery. After that it removes the timeout and clears
     * the discovery listener, so a late result can't reach onKvmDiscovered.
     */
    public final void cancelDiscoveryTimeout() {
        if (discoveryTimeoutTask != null) {
            getMainHandler().removeCallbacks(discoveryTimeoutTask);
            getHostManager().getJniCallBack().setOnKvmDiscoveryListener(null);
        }
    }

    public final void openKvmSettings() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", remoteId);
        startFragment(KvmVerifyPwdFragment.class, bundle, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity until onDestroy, so it still hears network changes while the
        // system WiFi settings screen is in front.
        registerWifiReceiver(getActivity());
        if (getArguments() != null) {
            remoteId = getArguments().getString("KEY_REMOTE_ID");
            apSwitchOn = getArguments().getBoolean("AP_SWITCH");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once, then reused whenever the fragment's view is created
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.guide_kvm2_setting_wifi, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        releaseSubscriptions();
        if (receiverRegistered) {
            receiverRegistered = false;
            // Unregistered from the same activity it was registered on in onCreate.
            getActivity().unregisterReceiver(stateReceiver);
        }
        super.onDestroy();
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
        // Each flag triggers a single refresh when the user comes back from a location dialog or
        // settings screen, and is then cleared.
        if (locationGranted) {
            locationGranted = false;
            refreshWifiState();
        }
        if (locationDenied) {
            locationDenied = false;
            refreshWifiState();
        }
    }

    public final void startDiscovery() {
        showLoadingView();
        if (discoveryTimeoutTask == null) {
            discoveryTimeoutTask = new DiscoveryTimeoutTask();
        }
        // The listener is attached after the discovery request and the timeout is posted last.
        // Whichever fires first cancels the other: onKvmDiscovered removes the timeout, and
        // onDiscoveryComplete clears the listener.
        getHostManager().Discovery();
        getHostManager().getJniCallBack().setOnKvmDiscoveryListener(this::onKvmDiscovered);
        getMainHandler().postDelayed(discoveryTimeoutTask, 5000);
    }

    public final void onSetupClicked() {
        // Connected with AP_SWITCH set runs discovery; connected without it opens GetSnFragment;
        // not connected opens the system WiFi settings screen.
        if (wifiConnected) {
            if (apSwitchOn) {
                startDiscovery();
            } else {
                startFragment(GetSnFragment.class, null);
            }
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_connect_kk");
        } else {
            AnalyticsHelper.recordEvent(getActivity(), "_add_kk_device_connected_wifi_ui");
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            getActivity().startActivity(intent);
        }
    }

    public final void refreshWifiState() {
        // On Android S and above the SSID can't be read while network location is off, so the
        // dialog is shown instead. Its callback sets locationGranted for the next onResume.
        if (VersionUtils.isAndroidSOrAbove() && !getWifiHelper().isNetworkLocationEnabled(getActivity())) {
            getWifiHelper().showLocationPermissionDialog(getActivity(), this::onLocationGranted);
            return;
        }
        // Each emitted SSID goes to updateWifiName and any error goes to onWifiError.
        wifiSubscription = getWifiHelper().getSsidObservable(getActivity()).subscribe(this::updateWifiName, this::onWifiError);
    }

    /**
     * Stops a pending discovery timeout, its discovery listener and the SSID subscription; called
     * from onDestroy.
     */
    public final void releaseSubscriptions() {
        cancelDiscoveryTimeout();
        RxUtils.disposeAll(wifiSubscription);
    }
}
