package com.brivatia.sunlogin.util.hostconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.bean.hostinfo.DeviceGroup;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.bean.hostinfo.WakeUpDevice;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device list the host-list tabs show: fetched from the server into RemoteDeviceStore. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRefreshUtilsTest {

    @Test
    public void devicesAndGroupsOfTheAccountReachTheStore() {
        Await.signIn("bob", "bob-pass-2");

        assertTrue(Await.value(DeviceRefreshUtils.refreshDevice()));
        List<String> names = new ArrayList<>();
        for (RemoteDevice d : RemoteDeviceStore.getRemoteDevices()) {
            names.add(RemoteDeviceUtils.getName(d));
        }
        assertTrue(names.contains("Bob's desktop") && names.contains("Bob's laptop"));
        assertEquals(2, RemoteDeviceStore.getDeviceCount());

        Await.value(DeviceRefreshUtils.refreshDeviceGroup());
        List<String> groups = new ArrayList<>();
        for (DeviceGroup g : RemoteDeviceStore.getCurrentDeviceGroupList()) {
            groups.add(g.getName());
        }
        assertTrue(groups.toString(), groups.contains("Office"));
    }

    @Test
    public void plugsOfTheAccountAreStoredAsSmartPlugs() {
        Await.signIn("alice", "alice-pass-1");

        assertTrue(Await.value(DeviceRefreshUtils.refreshWakeUp()));
        List<String> plugs = new ArrayList<>();
        for (WakeUpDevice d : RemoteDeviceStore.getWakeUpDevices()) {
            if (d.isSmartPlug()) {
                plugs.add(RemoteDeviceStore.getSmartPlug(d).getSn());
            }
        }
        assertTrue(plugs.toString(), plugs.contains("PLUGC1P00001") && plugs.contains("STRIPP4000001"));
    }
}
