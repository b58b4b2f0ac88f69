package com.brivatia.sunlogin.util;

import static org.junit.Assert.assertEquals;

import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Smart plug and power strip control as the socket screens send it: outlets, countdowns, renaming. */
@RunWith(RobolectricTestRunner.class)
public class SocketRequestUtilsTest {
    private static final String STRIP = "STRIPP4000001";

    @Before
    public void signIn() {
        Await.signIn("alice", "alice-pass-1");
        SocketRequestUtils.useSlApiUrl();
    }

    @Test
    public void switchedOutletIsTheOnlyOneOn() throws Exception {
        Await.value(SocketRequestUtils.setSmartSocketStatus(STRIP, 1, 2));

        JSONArray outlets = new JSONObject(Await.value(SocketRequestUtils.getSmartSocketStatus(STRIP))).getJSONArray("response");
        assertEquals(1, outlets.getJSONObject(2).getInt("status"));
        assertEquals(0, outlets.getJSONObject(0).getInt("status"));
    }

    @Test
    public void countdownIsListedUntilDeleted() throws Exception {
        Await.value(SocketRequestUtils.addSocketCountDown(STRIP, "600", "0", 1));
        assertEquals(1, new JSONObject(Await.value(SocketRequestUtils.getSocketCountDowns(STRIP))).getJSONArray("cntdowns").length());

        Await.value(SocketRequestUtils.deleteSocketCountDown(STRIP, 1));
        assertEquals(0, new JSONObject(Await.value(SocketRequestUtils.getSocketCountDowns(STRIP))).getJSONArray("cntdowns").length());
    }

    @Test
    public void renamedPlugShowsItsNewNameInTheDeviceList() {
        Await.value(SocketRequestUtils.renameSocket("", "alice", "PLUGC1P00001", "Kettle", "kitchen"));

        Await.value(DeviceRefreshUtils.refreshWakeUp());
        assertEquals("Kettle", RemoteDeviceStore.getSmartPlug("PLUGC1P00001").getName());
    }
}
