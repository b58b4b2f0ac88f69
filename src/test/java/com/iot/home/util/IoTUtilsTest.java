package com.iot.home.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.util.AppInitializer;
import com.iot.home.bean.HomeDeviceBean;
import com.tuya.smart.home.sdk.HomeActivator;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The smart-home jobs the app's pages run through IoTUtils: pairing, the device list, renaming. */
@RunWith(RobolectricTestRunner.class)
public class IoTUtilsTest {

    private Application application;

    @Before
    public void initSdk() {
        application = RuntimeEnvironment.getApplication();
        // the Iot start task, as it runs once the user policy is accepted
        AppInitializer.initAdManager(application, true);
    }

    /** A paired remote controller is listed under the remote-controller category; another kind of device is not. */
    @Test
    public void pairedDevicesAreListedByCategory() {
        pair("ir-remote-list", "wnykq");
        pair("plug-list", "cz");

        List<String> remotes = new ArrayList<>();
        for (HomeDeviceBean bean : IoTUtils.getDeviceList(false, "wnykq").blockingFirst()) {
            remotes.add(bean.getDevId());
        }
        assertTrue(remotes.contains("ir-remote-list"));
        assertTrue(!remotes.contains("plug-list"));
    }

    /** Renaming a paired device gives it the new name in the cloud. */
    @Test
    public void renamedDeviceKeepsItsNewName() {
        pair("ir-remote-rename", "wnykq");

        assertEquals("Bedroom remote", IoTUtils.renameDevice("ir-remote-rename", "Bedroom remote").blockingFirst().getName());
        assertEquals("Bedroom remote", IoTUtils.getDevice("ir-remote-rename").blockingFirst().getName());
    }

    /** A device in pairing mode joins the user's home through the app's pairing call. */
    private void pair(String devId, String category) {
        DeviceBean device = new DeviceBean();
        device.devId = devId;
        device.name = devId;
        device.setCategory(category);
        HomeActivator.get().addPairingDevice(device);
        assertEquals(devId, IoTUtils.gatewayConfig("home-wifi", "wifi-pass", application).blockingFirst().getDevId());
    }
}
