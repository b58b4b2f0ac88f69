package app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.discovery.DiscoveryFragment;
import app.fragment.Pages;
import com.brivatia.server.StandInServer;
import com.brivatia.server.StandInStore;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.TabLatelyFragment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tabs' lists, signed in as alice: what they show from the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void recentListShowsTheDevicesThatTheServerListsAsRecent() throws Exception {
        UiTesting.signIn("alice", "alice-pass-1");
        // alice used her Office PC last (as a session's /recents/add records it on the server)
        StandInStore.Account alice = StandInServer.current().store.findAccount("alice");
        String office = alice.hosts.get(0).remoteId;
        StandInServer.current().store.touchRecent(alice, office);
        UiTesting.click(R.id.rl_lately_history);
        // its rows are laid out on the next frames, as the app's clock goes on
        UiTesting.waitFor(() -> UiTesting.current() instanceof TabLatelyFragment && rows().contains("Office PC"));
        assertTrue(rows().toString(), rows().contains("Office PC") && rows().contains(UiTesting.string(R.string.online)));
    }

    @Test
    public void discoverTabShowsNoPromotionsWhereTheServerHasNone() throws Exception {
        assertTrue(Pages.login());
        assertTrue(Pages.requests(DiscoveryFragment.class, null, "GET /advert?lang=en&position=discovery_promotion"));
        View promotions = UiTesting.find(Pages.current().getView(), R.id.notification_content);
        assertEquals(View.GONE, promotions.getVisibility());
    }

    @Test
    public void addOnTheHomeOpensItsPopupWhileHostManagementIsOpen() throws Exception {
        assertTrue(Pages.login());
        // the server's answer (is_open) opens host management, which shows the home's Add
        Pages.waitFor(() -> UiTesting.find(Pages.current().getView(), R.id.rl_lately_add).getVisibility() == View.VISIBLE);
        Pages.click(Pages.current(), R.id.rl_lately_add);
        UiTesting.click(R.id.add_smart_device);
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof app.bluetooth.SmartHardwareFragment));
    }

    private static List<String> rows() {
        return UiTesting.texts(UiTesting.current().getView());
    }
}
