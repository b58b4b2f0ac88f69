package app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import app.fragment.BaseFragment;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.hardware.socket.BootStrapDeviceBean;
import com.brivatia.sunlogin.start.LaunchApp;
import com.iot.home.bean.HomeDeviceBean;
import com.iot.home.util.IoTUtils;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.home.sdk.HomeActivator;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.sdk.bean.DeviceBean;

import io.reactivex.subscribers.TestSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BootStrapDeviceFragmentDraft {

    @Test
    public void openingASmartHomeDeviceReachesThePanelCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Main main = (Main) LaunchApp.start(app);
        // a remote controller in pairing mode joins the home through the app's pairing call
        DeviceBean remote = new DeviceBean();
        remote.devId = "ir-remote-1";
        remote.name = "Living room remote";
        remote.setCategory("wnykq");
        HomeActivator.get().addPairingDevice(remote);
        TestSubscriber<HomeDeviceBean> paired = IoTUtils.gatewayConfig("home-wifi", "wifi-pass", main).test();
        ShadowLooper.idleMainLooper();
        paired.assertValueCount(1);

        TestSubscriber<List<HomeDeviceBean>> listed = IoTUtils.getDeviceList(false, "wnykq").test();
        ShadowLooper.idleMainLooper();
        HomeDeviceBean listedRemote = listed.values().get(0).get(0);
        assertEquals("ir-remote-1", listedRemote.getDevId());

        // the device page, opened the way the device list opens it
        main.getPageManager().getCurrentFragment().startFragment(BootStrapDeviceFragment.class, null);
        ShadowLooper.idleMainLooper();
        BaseFragment page = main.getPageManager().getCurrentFragment();
        assertEquals(BootStrapDeviceFragment.class, page.getClass());

        List<String> opened = new ArrayList<>();
        AbsPanelCallerService panelCaller = MicroContext.getServiceManager().findServiceByInterface(AbsPanelCallerService.class.getName());
        assertNotNull(panelCaller);
        panelCaller.registerPanelOpenListener((devId, groupId) -> opened.add(devId));

        ((BootStrapDeviceFragment) page).listener.onItemClick(new BootStrapDeviceBean().setHomeDeviceBean(listedRemote));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ir-remote-1"), opened);
    }
}
