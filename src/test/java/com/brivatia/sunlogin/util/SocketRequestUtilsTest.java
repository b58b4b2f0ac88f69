package com.brivatia.sunlogin.util;

import static org.junit.Assert.assertEquals;

import com.brivatia.server.StandInServer;
import com.brivatia.server.StandInStore;
import com.brivatia.sunlogin.Await;
import com.brivatia.sunlogin.util.hostconfig.DeviceRefreshUtils;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Smart plug and power strip control as the socket screens send it: outlets, countdowns, renaming. */
@RunWith(RobolectricTestRunner.class)
public class SocketRequestUtilsTest {
    private static final String STRIP = "STRIPP4000001";
    private static final String PLUG = "PLUGC1P00001";
    /** Per plug: its name, description, outlets and count of log entries before the test. */
    private final Map<String, Object[]> kept = new LinkedHashMap<>();

    @Before
    public void signIn() {
        StandInStore store = Await.signIn("alice", "alice-pass-1").store;
        SocketRequestUtils.useSlApiUrl();
        for (String sn : new String[]{PLUG, STRIP}) {
            StandInStore.Plug p = store.findPlug(sn);
            kept.put(sn, new Object[]{p.name, p.description, p.status.clone(), p.logs.size()});
        }
    }

    /** The stand-in serves the whole run: alice's plug and strip keep their seeded names, outlets and logs. */
    @After
    public void restoreThePlugs() {
        StandInStore store = StandInServer.current().store;
        synchronized (store) {
            for (Map.Entry<String, Object[]> e : kept.entrySet()) {
                StandInStore.Plug p = store.findPlug(e.getKey());
                p.name = (String) e.getValue()[0];
                p.description = (String) e.getValue()[1];
                p.status = (int[]) e.getValue()[2];
                p.logs.subList((Integer) e.getValue()[3], p.logs.size()).clear();
            }
        }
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
        Await.value(SocketRequestUtils.renameSocket("", "alice", PLUG, "Kettle", "kitchen"));

        Await.value(DeviceRefreshUtils.refreshWakeUp());
        assertEquals("Kettle", RemoteDeviceStore.getSmartPlug(PLUG).getName());
    }
}
