package com.brivatia.sunlogin.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;

/** An offline host's page in the device list: turned on, it is online once the server says so (its state notice). */
@RunWith(RobolectricTestRunner.class)
public class HostTurnOnUITest {

    @Test
    public void anOfflineHostTurnedOnFromItsPageComesOnline() throws Exception {
        UiTesting.signIn("erin", "erin-pass-5");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.clickText("Erin's old PC");
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostTurnOnUI);
        // the page asks for the host's details, its wake-up device among them, as it opens
        UiTesting.waitFor(() -> RemoteDeviceStore.getRemoteDevices().stream()
                .anyMatch(d -> "Erin's old PC".equals(RemoteDeviceUtils.getName(d)) && RemoteDeviceUtils.isWakeUp(d)));
        UiTesting.click(UiTesting.current(), R.id.host_turnon_btn);
        // the page looks at the host's state every 2 s, and asks the server only every 20 s
        UiTesting.waitFor(() -> UiTesting.find(UiTesting.current().getView(), R.id.success_view).isShown());
        assertTrue(UiTesting.find(UiTesting.current().getView(), R.id.success_view).isShown());
    }
}
