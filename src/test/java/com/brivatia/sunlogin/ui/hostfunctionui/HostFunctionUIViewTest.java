package com.brivatia.sunlogin.ui.hostfunctionui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.fragment.Pages;
import app.ui.ChannelManagerFragment;
import app.remote.HostLoginFragment;
import com.brivatia.server.StandInServer;
import com.brivatia.server.StandInStore;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.TabDevicesFragmentTest;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A remote desktop session from an online host's row: its login reaches the native engine's stand-in and shows its failure. */
@RunWith(RobolectricTestRunner.class)
public class HostFunctionUIViewTest {

    @Test
    public void aDesktopSessionFromTheListShowsThatItFailed() throws Exception {
        UiTesting.signIn("dave", "dave-pass-4");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.clickText("Bravo PC");
        String desktop = UiTesting.string(R.string.desktop_control);
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView && UiTesting.texts(Pages.current().getView()).contains(desktop));
        UiTesting.clickText(desktop);
        UiTesting.waitFor(() -> Pages.current() instanceof HostLoginFragment);
        UiTesting.type(R.id.hostlogin_content_view, "bravo-access");
        UiTesting.click(R.id.hostlogon_login_button);
        UiTesting.waitFor(() -> UiTesting.inWindows(R.id.resend_view) != null);
        assertTrue(UiTesting.inWindows(R.id.host_add_resend).isShown());
    }

    @Test
    public void aSessionBeyondThePlansChannelsLeadsToTheChannelPage() throws Exception {
        // bob's free plan has one channel, which his MacBook's session holds
        UiTesting.signIn("bob", "bob-pass-2");
        UiTesting.click(R.id.btn_host_list_list);
        // the list shows bob's group, then, opened, its hosts (TabDevicesFragmentTest)
        UiTesting.waitFor(() -> UiTesting.texts(UiTesting.find(UiTesting.current().getView(), R.id.rv)).contains("Office"));
        UiTesting.clickText("Office");
        UiTesting.waitFor(() -> TabDevicesFragmentTest.hostNames().equals(List.of("Bob's desktop")));
        UiTesting.clickText("Bob's desktop");
        String desktop = UiTesting.string(R.string.desktop_control);
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView && UiTesting.texts(Pages.current().getView()).contains(desktop));
        UiTesting.clickText(desktop);
        UiTesting.waitFor(() -> Pages.current() instanceof HostLoginFragment);
        UiTesting.type(R.id.hostlogin_content_view, "desktop-access");
        UiTesting.click(R.id.hostlogon_login_button);
        // the relay refuses the session: the limit dialog offers the channel page
        String manager = UiTesting.string(R.string.channel_manager);
        UiTesting.waitFor(() -> UiTesting.dialogText().contains(manager));
        UiTesting.clickText(manager);
        UiTesting.waitFor(() -> Pages.current() instanceof ChannelManagerFragment
                && UiTesting.texts(Pages.current().getView()).contains("Bob's MacBook"));
        List<String> shown = UiTesting.texts(Pages.current().getView());
        assertTrue(shown.toString(), shown.contains("Bob's MacBook")
                && shown.contains(Pages.current().getString(R.string.current_channel_percent, 1, "1")));
    }

    @Test
    public void aVisitorByTheFastCodeIsListedThenBlockedAndTakenOver() throws Exception {
        // erin helps on dave's Bravo PC by its fast code, from her own phone (a session at the relay)
        StandInServer server = StandInServer.current();
        StandInStore.Account dave = server.store.findAccount("dave");
        StandInStore.Account erin = server.store.findAccount("erin");
        HttpURLConnection visit = (HttpURLConnection) new URL(server.baseUrl() + "/express_login?type=1&mitebex=711000002&userid="
                + erin.userId + "&clientid=erin-phone&hostname=" + URLEncoder.encode("Erin's phone", "UTF-8")).openConnection();
        assertEquals(200, visit.getResponseCode());
        UiTesting.signIn("dave", "dave-pass-4");
        UiTesting.click(R.id.btn_host_list_list);
        UiTesting.clickText("Bravo PC");
        UiTesting.waitFor(() -> Pages.current() instanceof HostFunctionUIView);
        String controlled = Pages.current().getString(R.string.control_status, 1);
        UiTesting.waitFor(() -> UiTesting.texts(Pages.current().getView()).contains(controlled));
        UiTesting.click(R.id.iv_control_list);
        UiTesting.waitFor(() -> UiTesting.inWindows(R.id.lv_fast_code) != null
                && !UiTesting.texts(UiTesting.inWindows(R.id.lv_fast_code)).isEmpty());
        List<String> rows = UiTesting.texts(UiTesting.inWindows(R.id.lv_fast_code));
        // where erin's phone is, as the relay knows it from its address (this machine's: the local network)
        assertEquals(List.of("erin(Local network)"), rows);
        UiTesting.click(R.id.iv_control_list);
        UiTesting.waitFor(() -> UiTesting.inWindows(R.id.lv_fast_code) == null);
        // take the host over, blocking the visitor
        UiTesting.click(R.id.takeover_all_device);
        UiTesting.clickText(UiTesting.string(R.string.black_takeover));
        UiTesting.waitFor(() -> {
            synchronized (server.store) {
                return dave.blacklist.contains(erin.userId) && erin.channels.isEmpty();
            }
        });
    }
}
