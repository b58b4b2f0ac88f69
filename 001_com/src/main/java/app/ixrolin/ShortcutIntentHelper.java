/*
 * Turns a shortcut launch into navigation: parseShortcutIntent copies the Intent's shortcut extras
 * into static fields, and dispatchShortcut reads those fields to open a host function page or a
 * hardware page from the given fragment. The static fields are the only link between parsing and
 * opening, so parsing must run first, and each open path resets them with clearShortcutState once
 * it has used or rejected them. handleShortcut chains both steps and dispatches only when
 * SessionState.customerFlagV is set. When the current page is a remote session, no page opens and
 * a toast is posted instead.
 */
package app.ixrolin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.ui.hostfunctionui.HostFunctionUIView;

import app.device2.DeviceCache;
import app.device2.DeviceInfoUtils;
import app.belvilor.ViewClassCache;
import app.fragment.BaseFragment;
import app.remote.HostLoginFragment;
import app.remote2.RemoteCameraFragment2;
import app.util.AnalyticsHelper;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.MmkvPreferences;
import app.util.ToastUtils;

import me.HostTurnOnFragment;

import remotedesktop.RemoteDesktopFragment2;

import remotefile.CmdFragment;
import remotefile.RemoteDesktopFragment;
import remotefile.RemoteFileFragment;
import remotefile.RemoteSshFragment;

import io.reactivex.annotations.Nullable;

/**
 * 功能：快捷智能唤起工具类
 */
public class ShortcutIntentHelper {
    public static String sn;
    public static String shortcutFragment;
    public static String shortcutHardware;
    public static String remoteId;
    public static String shortcutSystem;
    /**
     * Main-thread handler created when a dispatch is blocked, to post the delayed toast; each
     * blocked dispatch replaces it.
     */
    public static Handler handler;

    /**
     * 解析快捷智能启动intent数据
     */
    public static void parseShortcutIntent(Intent intent) {
        // A null intent leaves the fields from an earlier launch in place; otherwise all five are
        // overwritten, with null for any extra the intent lacks.
        if (intent == null) {
            return;
        }

        try {
            sn = intent.getStringExtra("KEY_SN");
            shortcutFragment = intent.getStringExtra("KEY_SHORTCUT_FRAGMENT");
            shortcutHardware = intent.getStringExtra("KEY_SHORTCUT_HARDWARE");
            remoteId = intent.getStringExtra("KEY_REMOTE_ID");
            shortcutSystem = intent.getStringExtra("KEY_SHORTCUT_SYSTEM");
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "checkShort error" + e.getMessage());
        }

    }

    /**
     * 处理快捷启动
     */
    public static void handleShortcut(Intent intent, @Nullable BaseFragment baseFragment) {
        // Returning here skips parsing too, so a null fragment leaves the static fields as they
        // were.
        if (baseFragment == null) {
            return;
        }

        try {
            //解析快捷智能启动intent
            parseShortcutIntent(intent);

            //执行快捷智能唤起
            if (SessionState.customerFlagV) {
                dispatchShortcut(baseFragment);
            }
        } catch (Exception e) {
            AppLog.info(AppLog.tag, "checkShort error" + e.getMessage());
        }
    }

    public static void clearShortcutState() {
        // Empty strings rather than null; TextUtils.isEmpty treats both the same, so later checks
        // see no pending shortcut.
        sn = "";
        shortcutFragment = "";
        shortcutHardware = "";
        remoteId = "";
        shortcutSystem = "";
    }

    public static void dispatchShortcut(BaseFragment base) {
        String shortcutFragment = ShortcutIntentHelper.shortcutFragment;
        // No fragment key means no pending shortcut; nothing is cleared or opened.
        if (TextUtils.isEmpty(shortcutFragment)) {
            return;
        }

        //当前处于远程会话等页面时不跳转，延迟提示无法跳转
        if (isSpecialFragment(base)) {
            // The toast waits 1000 ms on the main looper, while the state is cleared at once, so a
            // later dispatch stops at the empty-key check.
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> showCannotJumpToast(base), 1000L);
            clearShortcutState();
            return;
        }

        // Three hardware keys share openSocketShortcut; any other key opens nothing and leaves the
        // fields set.
        switch (shortcutFragment) {
            case "sunloginControl/devices/hostFunction":
                openHostFunctionShortcut(base);
                break;
            case "sunloginControl/devices/socket":
            case "sunloginControl/devices/pduMain":
            case "sunloginControl/devices/briviTix":
                openSocketShortcut(base);
        }
    }

    public static void showCannotJumpToast(BaseFragment base) {
        ToastUtils.showShortToastResource(R.string.remoting_cannot_jumping, base.getActivity());
    }

    public static void openHardwareFragment(BaseFragment base) {
        AnalyticsHelper.recordEventWithParams("开机设备_插座", "插座_设置_添加至桌面", shortcutHardware);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SN", sn);
        bundle.putString("KEY_SHORTCUT_HARDWARE", shortcutHardware);
        // The target class is looked up from the same shortcutFragment key that dispatchShortcut
        // switched on.
        base.startFragment(ViewClassCache.findViewClass(shortcutFragment), bundle);
    }

    /**
     * 特殊页面处理
     * 远程桌面/远程摄像头/远程文件/远程终端/远程命令
     */
    public static boolean isSpecialFragment(BaseFragment base) {
        return base instanceof RemoteDesktopFragment2 ||
                base instanceof RemoteCameraFragment2 ||
                base instanceof CmdFragment ||
                base instanceof RemoteSshFragment ||
                base instanceof RemoteFileFragment ||
                base instanceof RemoteDesktopFragment ||
                base instanceof HostLoginFragment;
    }

    /**
     * 插座
     */
    public static void openSocketShortcut(BaseFragment base) {
        //1.打开插座界面
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(shortcutFragment)) {
            //跳转配置错误
            clearShortcutState();
            return;
        }

        // Both sn and the key were checked non-empty above, so the hardware page always gets a
        // serial in its bundle.
        openHardwareFragment(base);
        clearShortcutState();
    }

    /**
     * 主机快捷方式
     */
    public static void openHostFunctionShortcut(BaseFragment base) {
        if (TextUtils.isEmpty(remoteId) || TextUtils.isEmpty(shortcutFragment)) {
            //跳转配置有问题
            clearShortcutState();
            return;
        }

        // The KVM check comes before the online check, so a KVM device opens the function page
        // with its connection type and the extra argument 2 whatever its status; an online non-KVM
        // device opens the function page, and anything else opens HostTurnOnFragment.
        RemoteDevice remoteDevice = DeviceCache.findRemoteDevice(remoteId);
        boolean runtStatus = DeviceInfoUtils.isStatusOnline(remoteDevice);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_REMOTE_ID", remoteId);
        if (DeviceInfoUtils.isKvmDevice(remoteDevice)) {
            bundle.putInt("kvmNetType", DeviceUtils.getConnectionType(remoteDevice));
            // isBack is reset to false before each function-page open, but not before the turn-on
            // page.
            MmkvPreferences.putBoolean2("isBack", false, base.getActivity());
            base.startFragment(HostFunctionUIView.class, bundle, 2, false);
        } else if (runtStatus) {
            MmkvPreferences.putBoolean2("isBack", false, base.getActivity());
            base.startFragment(HostFunctionUIView.class, bundle, false);
        } else {
            base.startFragment(HostTurnOnFragment.class, bundle, 2, false);
        }

        // Recorded for every accepted host shortcut, whichever page opened.
        AnalyticsHelper.recordEventWithParams("主机快捷方式", "点击快捷方式", shortcutSystem);

        clearShortcutState();
    }

}
