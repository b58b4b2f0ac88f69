/*
 * Routes a selected remote device or stick to the screen that handles it, and builds keyboard
 * views shortly after each resume. navigateToDevice first checks the network and writes the device
 * into DeviceCache when the cache is loaded. It then picks a target by device kind and online
 * status, and records the remote id in HostSettings. onStickSelected sends a command request, then
 * may open a details page. Most lifecycle and dialog overrides only delegate to the superclass.
 */
package app.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.DeviceUtils;
import app.util.AnalyticsHelper;
import app.util.MmkvPreferences;
import app.util.HostConfig;
import app.util.NetworkUtils;
import app.util.SunloginApi;

import app.fragment.BaseFragment;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;

import app.ixrolin.SessionState;
import app.remote.keyboard.KeyboardViewFactory;
import app.device2.HostSettings;
import me.HostTurnOnFragment;
import me.DeviceInfoFragment;

/**
 * Device list view
 * 主机 + kvm + Q5 设备管理
 */
public class HostDeviceFragment extends BaseFragment {
    public static final String HOST_TYPE = "host";

    /**
     * Android is tested before iOS, so a device matching both gets the Android label. Every other
     * device gets the default label. The result is used only as an analytics parameter in
     * navigateToDevice.
     */
    public static String getDeviceSystem(RemoteDevice device) {
        if (DeviceInfoUtils.isAndroidOs(device)) {
            return "安卓";
        } else if (DeviceInfoUtils.isIosOs(device)) {
            return "IOS";
        }
        return "电脑";
    }
    /**
     * Returns silently on a null fragment or device. When offline it shows a dialog instead, so
     * neither navigation nor the host id update happens. The finish flag is forwarded unchanged to
     * startFragment.
     */
    public static void navigateToDevice(RemoteDevice device, BaseFragment fragment, boolean finish) {
        if (fragment == null || device == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.showDialogConfirm(R.string.accountlogon_network_noconnect);
            return;
        }
        // One id serves as the cache key, the bundle's KEY_REMOTE_ID and the id stored in
        // HostSettings.
        String remoteId = DeviceInfoUtils.getRemoteId2(device);
        // 设备缓存已加载时，写入该设备并同步
        if (DeviceCache.isLoaded()) {
            // A one-entry map keyed by the remote id, so only this device is written to the cache.
            ArrayMap<String, RemoteDevice> devices = new ArrayMap<>();
            devices.put(remoteId, device);
            DeviceCache.setRemoteDevices(devices, true);
            DeviceCache.syncKvmInfo();
        }

        // Assigned only in the KVM/Q5 branch and stays 0 for ordinary hosts.
        int networkType = 0;
        Bundle bundle;
        // KVM and Q5 devices open the function view whatever their online status. Status is
        // checked only for ordinary hosts.
        if (DeviceInfoUtils.isKvmDevice(device) || DeviceInfoUtils.isQ5Device(device)){
            AnalyticsHelper.recordEvent(fragment.getActivity(), "_host_into_kk_function");
            AnalyticsHelper.recordEventWithParams("导航_设备", "设备列表_主机", "控控");
            bundle = new Bundle();
            networkType = DeviceUtils.getConnectionType(device);
            bundle.putString("KEY_REMOTE_ID", remoteId);
            bundle.putInt("kvmNetType", networkType);
            // isBack is reset before opening the function view. The offline branch does not write
            // it.
            MmkvPreferences.putBoolean2("isBack", false, fragment.getActivity());
            fragment.startFragment(HostFunctionUIView.class, bundle, 2, finish);
        } else {
            boolean isOnline = DeviceInfoUtils.isStatusOnline(device);
            AnalyticsHelper.recordEventWithParams("导航_设备", "设备列表_主机", getDeviceSystem(device));
            if (isOnline) {
                AnalyticsHelper.recordEvent(fragment.getActivity(), "_host_into_host_function");
                bundle = new Bundle();
                bundle.putString("KEY_REMOTE_ID", remoteId);
                MmkvPreferences.putBoolean2("isBack", false, fragment.getActivity());
                fragment.startFragment(HostFunctionUIView.class, bundle, finish);
            } else {
                AnalyticsHelper.recordEvent(fragment.getActivity(),"_host_into_host_offline");
                bundle = new Bundle();
                bundle.putString("KEY_REMOTE_ID", remoteId);
                fragment.startFragment(HostTurnOnFragment.class, bundle, 2, finish);
            }
        }
        // Runs after every branch has started its target fragment.
        HostSettings.getInstance().setHostId(remoteId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onDialogClick(int dialogId, int which) {
        return super.onDialogClick(dialogId, which);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns false without touching the menu, as does onCreateOptionsMenu.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is tracked for analytics, and returning false leaves the selection unconsumed.
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume posts another delayed run, 2000 ms later, on this fragment's view.
        // getView() must already be non-null here.
        getView().postDelayed(() -> openHostPage(), 2000);
    }

    public void onDeviceSelected(RemoteDevice device) {
        // Passes false for finish.
        navigateToDevice(device, this,false);
    }

    public void onStickSelected(Stick stick) {
        // The network is checked before the stick, so a null stick while offline still shows the
        // no-connection dialog.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (stick == null || TextUtils.isEmpty(stick.deviceId()))
                return;

            // Sent before the configuration check, so the request goes out even when no details
            // page opens.
            SunloginApi.sendCommandRequest(getUserName(),getPassword(),"deviceid", stick.deviceId());
            // 仅在支持 Oray Web 时打开设备详情
            if (!HostConfig.getPackageConfig().isSupportOrayWeb())
                return;

            Bundle bundle = new Bundle();
            // The details page reads the stick's id under "deviceId".
            bundle.putString("deviceId", stick.deviceId());
            startFragment(DeviceInfoFragment.class, bundle, false);
        } else {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
        }
    }

    public final void openHostPage() {
        // The session flag picks one of two view sets, and both get the activity and
        // getObjectMap().
        if (SessionState.customerFlagC) {
            KeyboardViewFactory.createEnjoyViews(getActivity(), getObjectMap());
        } else {
            KeyboardViewFactory.createDefaultViews(getActivity(), getObjectMap());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onDialogClick(int dialogId, int which, Bundle bundle) {
        return super.onDialogClick(dialogId, which, bundle);
    }
}
