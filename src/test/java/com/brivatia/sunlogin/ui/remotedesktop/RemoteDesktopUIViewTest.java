package com.brivatia.sunlogin.ui.remotedesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** A remote desktop session on one of the account's hosts, with the stand-in of the native desktop plugin. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopUIViewTest {

    @Test
    public void sessionScreenShowsThatTheHostCouldNotBeConnected() throws Exception {
        UiTesting.signedIn();
        Await.value(DeviceRefreshUtils.refreshDevice());
        RemoteDevice host = null;
        for (RemoteDevice d : RemoteDeviceStore.getRemoteDevices()) {
            if ("Office PC".equals(RemoteDeviceUtils.getName(d))) {
                host = d;
            }
        }
        // what the host login hands to the session screen (HostLoginUIPresenter/HostLoginUIView.loginDesktop)
        int index = DesktopPluginManager.getInstance().getAtomicIndex();
        RemoteDesktopJni desktop = DesktopPluginManager.getInstance().generationDesktopPluginIndex(index);
        PluginParamsFactory params = PluginConnectionUtils.getPluginParamsFactory(RemoteDeviceUtils.getRemoteAddr(host), "");
        UiTesting.current().getObjectMap().put("PLUGIN_PARAMS_FACTORY", params);
        Bundle bundle = new Bundle();
        bundle.putBoolean("PARAM_IS_CONTROL", true);
        bundle.putInt("REMOTE_DESKTOP_PLUGIN_INDEX", index);
        bundle.putString("KEY_REMOTE_ID", RemoteDeviceUtils.getRemoteId(host));
        AccountServiceUtils.getInstance().startRemoteDesktop(UiTesting.current(), bundle, false, false, true);
        UiTesting.waitFor(() -> UiTesting.current() instanceof RemoteDesktopUIView);

        desktop.ConnectPlugin(params.generatePluginParams(PluginName.DESKTOP.getName()));
        UiTesting.waitFor(() -> !UiTesting.dialogText().isEmpty());

        assertTrue(UiTesting.current() instanceof RemoteDesktopUIView);
        assertEquals(UiTesting.string(R.string.RemoteConnectFail_Content), UiTesting.dialogText().split("\\|")[0]);
        assertFalse(desktop.isConnected());
    }
}
