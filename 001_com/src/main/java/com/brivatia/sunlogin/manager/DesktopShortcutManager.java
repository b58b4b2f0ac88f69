/*
 * Keeps desktop-shortcut launch data from an Intent in static fields and later opens the page it
 * names. The one-argument checkShort only stores the extras. The two-argument overload also runs
 * executeShortcut at once if login has succeeded; otherwise the data waits in the fields for a
 * later executeShortcut call. executeShortcut picks a route by scheme: the host-function route
 * needs remoteId, and the three device routes need sn. The remote-page guard and both routes end
 * in cleanData, so a stored shortcut is acted on once.
 */
package com.brivatia.sunlogin.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.navigation.NavigationUtils;
import com.brivatia.sunlogin.ui.HostTurnOnUI;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;
import com.brivatia.sunlogin.ui.hostloginui.HostLoginUIView;
import com.brivatia.sunlogin.ui.remote.RemoteAndroidUI;
import com.brivatia.sunlogin.ui.remote.RemoteCmdUI;
import com.brivatia.sunlogin.ui.remote.RemoteFileUI;
import remotefile.RemoteSshFragment;
import com.brivatia.sunlogin.ui.remotecamera.RemoteCameraBaseUI;
import com.brivatia.sunlogin.ui.remotedesktop.RemoteDesktopBaseUI;
import com.brivatia.sunlogin.util.KvmOperationUtils;
import com.brivatia.sunlogin.util.SPUtils;
import com.brivatia.sunlogin.util.StatisticUtil;
import com.brivatia.sunlogin.util.ToastUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

import javax.annotation.Nullable;

public class DesktopShortcutManager{

    /**
     * Set to a new main-looper Handler each time the remote-page guard fires, and used only for
     * the delayed toast.
     */
    public static Handler mHandler;
    private static String sn;
    private static String scheme;
    private static String hardwareName;
    private static String remoteId;
    private  static String  systemName;

    /**
     * Overwrites all five fields on each call, so an extra missing from the intent becomes null. A
     * null intent leaves earlier data untouched.
     */
    public static void checkShort(Intent intent){
        if (intent == null) return;

        sn = intent.getStringExtra("KEY_SN");
        scheme = intent.getStringExtra("KEY_SHORTCUT_FRAGMENT");
        hardwareName = intent.getStringExtra("KEY_SHORTCUT_HARDWARE");
        remoteId = intent.getStringExtra("KEY_REMOTE_ID");
        systemName = intent.getStringExtra("KEY_SHORTCUT_SYSTEM");
    }

    public static void checkShort(Intent intent, @Nullable FragmentUI hostManagerUI){
        // With no UI the intent is not read at all, so nothing is stored for later.
        if(null == hostManagerUI) return;
        checkShort(intent);
        // When login has not succeeded, the stored fields stay pending until executeShortcut is
        // called elsewhere.
        if(StoreManager.IS_LOGIN_SUCCESS) executeShortcut(hostManagerUI);
    }

    public static void executeShortcut(FragmentUI hostManagerUI){
        // An empty or null scheme means nothing is pending, including after cleanData has set it
        // to "".
        if(TextUtils.isEmpty(scheme)) return;
        //远控界面不能跳转，延迟提示并清除快捷方式数据
        if(stackTopRemote(hostManagerUI)){
            // The toast appears 1000 ms later on the main thread, while the data is cleared at
            // once.
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(() -> ToastUtils.showSingleToast(R.string.remoting_cannot_jumping
                    , hostManagerUI.getActivity()),1000);
            cleanData();
            return;
        }
        // A scheme that matches no case leaves the fields as they are.
        switch (scheme){
            case "sunloginControl/devices/hostFunction":
                startToFunctionFragment(hostManagerUI);
                break;
            case "sunloginControl/devices/socket":
            case "sunloginControl/devices/briviTix":
            case "sunloginControl/devices/pduMain":
                startToFragment(hostManagerUI);
                break;
        }
    }

    /**
     * 打开主机功能界面
     */
    private static void startToFunctionFragment(FragmentUI hostManagerUI){
        if(TextUtils.isEmpty(remoteId) || TextUtils.isEmpty(scheme)){
            cleanData();
            return;
        }
        RemoteDevice remoteDevice = RemoteDeviceStore.getRemoteDevice(remoteId);
        boolean isOnline = RemoteDeviceUtils.isOnline(remoteDevice);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", remoteId);
        // KVM devices always open the function page with kvmNetType and the bottom-overlap
        // animation, whatever their online state. Example: a non-KVM offline device opens
        // HostTurnOnUI with a bundle holding only KEY_REMOTE_ID, and "isBack" is not written.
        if(RemoteDeviceUtils.isOrayKvm(remoteDevice)){
            bundle.putInt("kvmNetType", KvmOperationUtils.returnNetStatus(remoteDevice));
            SPUtils.putBoolean("isBack", false, hostManagerUI.getActivity());
            hostManagerUI.startFragment(HostFunctionUIView.class, bundle, FragmentUI.ANIMATION_OVERLAP_IN_BOTTOM, false);
        }else {
            if (isOnline){
                SPUtils.putBoolean("isBack", false, hostManagerUI.getActivity());
                hostManagerUI.startFragment(HostFunctionUIView.class, bundle, false);
            }else {
                hostManagerUI.startFragment(HostTurnOnUI.class, bundle, FragmentUI.ANIMATION_OVERLAP_IN_BOTTOM,false);
            }
        }
        // Sent before cleanData, because clearing first would blank systemName.
        StatisticUtil.sendSensorEvent("主机快捷方式","点击快捷方式",systemName);
        cleanData();
    }

    /**
     * 打开开机设备（插座等）界面
     */
    private static void startToFragment(FragmentUI hostManagerUI) {

        if(TextUtils.isEmpty(sn) || TextUtils.isEmpty(scheme)) {
            cleanData();
            return;
        }
        // cleanData must come after this call, since selectAndStartFragment reads sn, hardwareName
        // and scheme.
        selectAndStartFragment(hostManagerUI);
        cleanData();
    }

    private static void selectAndStartFragment(FragmentUI hostManagerUI){
        StatisticUtil.sendSensorEvent("开机设备_插座","插座_设置_添加至桌面",hardwareName);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN",sn);
        bundle.putString("KEY_SHORTCUT_HARDWARE",hardwareName);
        // NavigationUtils chooses the page class from scheme, and the bundle carries the serial
        // and hardware name to it.
        hostManagerUI.startFragment(NavigationUtils.findNavigationClazz(scheme), bundle);
    }

    /**
     * Uses "" rather than null. TextUtils.isEmpty treats both alike, so the guards above reject
     * either.
     */
    private static void cleanData(){
        sn = "";
        scheme = "";
        hardwareName = "";
        remoteId = "";
        systemName =  "";
    }

    /**
     * The SSH case is tested on the page manager's current fragment rather than on hostManagerUI.
     * Because of short-circuiting, getMainActivity is reached only when the first three instanceof
     * tests fail.
     */
    private static boolean stackTopRemote(FragmentUI hostManagerUI){
        return hostManagerUI instanceof RemoteDesktopBaseUI ||
                hostManagerUI instanceof RemoteCameraBaseUI ||
                hostManagerUI instanceof RemoteCmdUI ||
                hostManagerUI.getMainActivity().getPageManager().getCurrentFragment() instanceof RemoteSshFragment ||
                hostManagerUI instanceof RemoteFileUI ||
                hostManagerUI instanceof RemoteAndroidUI ||
                hostManagerUI instanceof HostLoginUIView;
    }
}
