package com.brivatia.sunlogin.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ToggleButton;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.bean.hostinfo.RemoteDevice;
import com.brivatia.sunlogin.ui.HostTurnOnUI;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostdetailui.HostDetailUIView;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceStore;
import com.brivatia.sunlogin.util.hostconfig.RemoteDeviceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A host's online/offline notices, switched on its settings page (from the device list: an offline host, settings). */
@RunWith(RobolectricTestRunner.class)
public class HostNoticeSettingTest {

    @Test
    public void switchedOffNoticesOfAHostStayOff() throws Exception {
        UiTesting.signIn("alice", "alice-pass-1");
        UiTesting.clickText("Home laptop");
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostTurnOnUI);
        UiTesting.click(UiTesting.current(), R.id.g_headtitle_right_rl);
        UiTesting.waitFor(() -> UiTesting.current() instanceof HostDetailUIView);
        FragmentUI settings = UiTesting.current();
        // the page shows the host's settings (its title among them) once the server has answered
        TextView title = settings.getView().findViewById(R.id.g_headtitle_title_textview);
        UiTesting.waitFor(() -> UiTesting.string(R.string.Setting).equals(title.getText().toString()));
        ToggleButton notices = settings.getView().findViewById(R.id.tabmore_show_online_offline_host_toggleButton);
        assertTrue(notices.isChecked());
        UiTesting.click(settings, R.id.tabmore_show_online_offline_host_toggleButton);
        // the server's answer is kept with the host (the store's record of it: a list refresh may have made it anew)
        UiTesting.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || !RemoteDeviceUtils.isNotificationEnable(homeLaptop()));
        assertFalse(RemoteDeviceUtils.isNotificationEnable(homeLaptop()));
        assertFalse(notices.isChecked());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    private static RemoteDevice homeLaptop() {
        return RemoteDeviceStore.getRemoteDevices().stream()
                .filter(d -> "Home laptop".equals(RemoteDeviceUtils.getName(d))).findFirst().get();
    }
}
