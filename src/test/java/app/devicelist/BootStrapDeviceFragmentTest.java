package app.devicelist;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.fragment.BaseFragment;
import app.util.AppInitializer;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.bean.hardware.socket.BootStrapDeviceBean;
import com.brivatia.sunlogin.start.LaunchApp;
import com.iot.home.bean.HomeDeviceBean;
import com.iot.home.util.IoTUtils;
import com.tuya.smart.api.MicroContext;
import com.tuya.smart.home.sdk.HomeActivator;
import com.tuya.smart.panelcaller.api.AbsPanelCallerService;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BootStrapDeviceFragmentTest {

    /** Opening a smart-home device from the device page hands it to the smart-home panel caller. */
    @Test
    public void openingASmartHomeDeviceReachesThePanelCaller() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Main main = (Main) LaunchApp.start(application);
        // the Iot start task, as it runs once the user policy is accepted
        AppInitializer.initAdManager(application, true);

        // a remote controller in pairing mode joins the user's home through the app's pairing call
        DeviceBean remote = new DeviceBean();
        remote.devId = "ir-remote-open";
        remote.name = "Living room remote";
        remote.setCategory("wnykq");
        HomeActivator.get().addPairingDevice(remote, "home-wifi", "wifi-pass");
        IoTUtils.gatewayConfig("home-wifi", "wifi-pass", main).test().assertValueCount(1);
        HomeDeviceBean listed = null;
        for (HomeDeviceBean bean : IoTUtils.getDeviceList(false, "wnykq").blockingFirst()) {
            if ("ir-remote-open".equals(bean.getDevId())) {
                listed = bean;
            }
        }

        // the device page, opened through the page manager as the device list's startFragment does
        main.getPageManager().navigate(BootStrapDeviceFragment.class, null, 0, null, false, false);
        ShadowLooper.idleMainLooper();
        BaseFragment page = main.getPageManager().getCurrentFragment();
        List<String> opened = new ArrayList<>();
        AbsPanelCallerService panelCaller = MicroContext.getServiceManager().findServiceByInterface(AbsPanelCallerService.class.getName());
        panelCaller.registerPanelOpenListener((devId, groupId) -> opened.add(devId));

        ((BootStrapDeviceFragment) page).listener.onItemClick(new BootStrapDeviceBean().setHomeDeviceBean(listed));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ir-remote-open"), opened);
    }
}
