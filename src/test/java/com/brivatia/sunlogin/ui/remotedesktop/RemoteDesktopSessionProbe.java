package com.brivatia.sunlogin.ui.remotedesktop;

import android.os.Bundle;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.PluginName;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.factroy.PluginParamsFactory;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.util.AccountServiceUtils;
import com.brivatia.sunlogin.util.PluginConnectionUtils;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exploration only. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopSessionProbe {
    @Test
    public void probe() throws Exception {
        try {
            UiTesting.signedIn();
            Await.value(DeviceRefreshUtils.refreshDevice());
            RemoteDevice host = null;
            for (RemoteDevice d : RemoteDeviceStore.getRemoteDevices()) {
                System.out.println("PROBE device " + RemoteDeviceUtils.getName(d) + " online=" + RemoteDeviceUtils.isOnline(d)
                        + " kvm=" + RemoteDeviceUtils.isOrayKvm(d) + " addr=" + RemoteDeviceUtils.getRemoteAddr(d));
                if (host == null && RemoteDeviceUtils.isOnline(d) && !RemoteDeviceUtils.isOrayKvm(d)) {
                    host = d;
                }
            }
            int index = DesktopPluginManager.getInstance().getAtomicIndex();
            RemoteDesktopJni desktop = DesktopPluginManager.getInstance().generationDesktopPluginIndex(index);
            PluginParamsFactory factory = PluginConnectionUtils.getPluginParamsFactory(RemoteDeviceUtils.getRemoteAddr(host), "127.0.0.1");
            UiTesting.current().getObjectMap().put("PLUGIN_PARAMS_FACTORY", factory);
            desktop.addConnectorListener((st, r) -> System.out.println("PROBE event " + st + " " + r + " listeners"));
            desktop.ConnectPlugin(factory.generatePluginParams(PluginName.DESKTOP.getName()));
            Bundle bundle = new Bundle();
            bundle.putBoolean("PARAM_IS_CONTROL", true);
            bundle.putInt("REMOTE_DESKTOP_PLUGIN_INDEX", index);
            bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(host));
            System.out.println("PROBE from " + UiTesting.current());
            AccountServiceUtils.getInstance().startRemoteDesktop(UiTesting.current(), bundle, false, false, true);
            UiTesting.waitFor(() -> UiTesting.current() instanceof RemoteDesktopUIView && !UiTesting.dialogText().isEmpty());
            System.out.println("PROBE current " + UiTesting.current() + " dialog=" + UiTesting.dialogText()
                    + " want=" + UiTesting.string(R.string.RemoteConnectFail_Content) + " connected=" + desktop.isConnected());
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            System.out.println("PROBE latest " + d + " showing=" + (d == null ? null : d.isShowing()) + " texts=" + (d == null ? null : UiTesting.texts(d.getWindow().getDecorView())));
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
