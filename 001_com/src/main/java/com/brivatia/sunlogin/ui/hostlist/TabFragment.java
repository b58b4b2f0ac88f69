/*
 * Base fragment for the host list tabs that turns a tapped device into navigation. For a stick it
 * records a recent item and, if the package config allows, opens the stick manager. For a
 * RemoteDevice, the static handleOnChildClick sends KVM-type devices to the host function view
 * with a network type, online hosts to the same view, and offline hosts to the turn-on screen,
 * then records the device as the one being operated. Both paths stop with a dialog when there is
 * no active network. The other overrides return false for the options menu or defer to the
 * superclass; onResume caches XML views according to StoreManager.isGameVersion.
 */
package com.brivatia.sunlogin.ui.hostlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.hostmanager.Stick;
import com.brivatia.sunlogin.manager.StoreManager;
import com.brivatia.sunlogin.ui.BootStickManager;
import com.brivatia.sunlogin.ui.HostTurnOnUI;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.NetWorkUtil;
import com.brivatia.sunlogin.util.PrivatizationApiUtils;
import com.brivatia.sunlogin.util.RequestServerUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.hostconfig.DeviceStoreManager;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import com.brivatia.sunlogin.xmlview.XmlCacheUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TabFragment extends FragmentUI {

    public static final String HOST = "host";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void handleOnChildClick(Stick host) {
        // The network check comes first, so with no connection the dialog appears even for a null
        // host.
        if (!NetWorkUtil.hasActiveNet(getActivity())) {
            showDialogConfirm(R.string.accountlogon_network_noconnect);
            return;
        }

        // A null host or an empty device id stops here, before any request is sent.
        if (host == null || TextUtils.isEmpty(host.deviceId()))
            return;
        // The recent-item request is sent before the package-config check, so it is recorded even
        // when the stick manager is not opened.
        RequestServerUtils.addRecentInfo(getUserName(), getPassword(), "deviceid", host.deviceId());
        if (!PrivatizationApiUtils.getPackageConfig().isSupportOrayWeb())
            return;
        Bundle context = new Bundle();
        context.putString("deviceId", host.deviceId());
        startFragment(BootStickManager.class, context, false);
    }

    /**
     * Static so any FragmentUI can route a device tap. A null fragment or device returns with no
     * effect, and isPush is passed to every startFragment call.
     */
    public static void handleOnChildClick(RemoteDevice deviceBean, FragmentUI fragmentUI, boolean isPush) {
        if (null == fragmentUI || deviceBean == null) {
            return;
        }
        Context context = fragmentUI.getActivity();
        if (!NetWorkUtil.hasActiveNet(context)) {
            fragmentUI.showDialogConfirm(R.string.accountlogon_network_noconnect);
            return;
        }

        String remoteId = RemoteDeviceUtils.getRemoteId(deviceBean);
        // Either KVM check sends the device down this branch whatever its online state.
        boolean isKvm = RemoteDeviceUtils.isOrayKvm(deviceBean) || RemoteDeviceUtils.isOrayQ5(deviceBean);
        if (isKvm) {
            StatisticUtil.onEvent(context, "_host_into_kk_function");
            StatisticUtil.sendSensorEvent("导航_设备", "设备列表_主机", "控控");
            Bundle bundle = new Bundle();
            // The network type from KvmOperationUtils is passed in the bundle as kvmNetType.
            int netType = KvmOperationUtils.returnNetStatus(deviceBean);

            bundle.putString("KEY_REMOTE_ID", remoteId);
            bundle.putInt("kvmNetType", netType);
            // isBack is reset before entering the host function view in both the KVM and online
            // branches, but not for the offline turn-on screen.
            SPUtils.putBoolean("isBack", false, context);
            // This call and the offline one pass an extra 2 to startFragment; the online path uses
            // the overload without it.
            fragmentUI.startFragment(HostFunctionUIView.class, bundle, 2, isPush);
        } else {
            boolean isOnline = RemoteDeviceUtils.isOnline(deviceBean);
            // The label for the sensor event comes from getEleContent.
            StatisticUtil.sendSensorEvent("导航_设备", "设备列表_主机", getEleContent(deviceBean));
            if (isOnline) {
                StatisticUtil.onEvent(context, "_host_into_host_function");

                Bundle bundle = new Bundle();
                bundle.putString("KEY_REMOTE_ID", remoteId);
                SPUtils.putBoolean("isBack", false, context);
                fragmentUI.startFragment(HostFunctionUIView.class, bundle, isPush);
            } else {
                StatisticUtil.onEvent(context, "_host_into_host_offline");

                Bundle bundle = new Bundle();
                bundle.putString("KEY_REMOTE_ID", remoteId);
                fragmentUI.startFragment(HostTurnOnUI.class, bundle, 2, isPush);
            }
        }
        // Recorded after navigation starts in each of the three branches; the early returns skip
        // it.
        DeviceStoreManager.getInstance().setOperationRemoteId(remoteId);
    }

    /**
     * Android is checked first, then iOS, and any other device counts as a computer.
     */
    private static String getEleContent(RemoteDevice deviceBean) {
        String content;
        if (RemoteDeviceUtils.isAndroid(deviceBean)) {
            content = "安卓";
        } else if (RemoteDeviceUtils.isIOS(deviceBean)) {
            content = "IOS";
        } else {
            content = "电脑";
        }
        return content;
    }


    /**
     * Instance shortcut that routes the tap through this fragment without push.
     */
    protected void handleOnChildClick(RemoteDevice deviceBean) {
        handleOnChildClick(deviceBean, this, false);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        // Always returns false after tracking the menu item.
        return false;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, isGameVersion chooses which view set XmlCacheUtils caches with this
        // fragment's object map.
        if(StoreManager.isGameVersion){
            XmlCacheUtils.cacheEnjoyView(getActivity(), getObjectMap());
        }else {
            XmlCacheUtils.cacheDefaultView(getActivity(), getObjectMap());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onDialogClick(int flag, int type) {
        return super.onDialogClick(flag, type);
    }

    @Override
    public boolean onDialogClick(int flag, int type, Bundle parameter) {
        return super.onDialogClick(flag, type, parameter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

}
