package app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.fragment.Pages;
import com.brivatia.server.StandInServer;
import com.brivatia.server.StandInStore;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import com.brivatia.sunlogin.ui.hostlist.TabLatelyFragment;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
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
        UiTesting.signedIn();
        Pages.home();
        int before = UiTesting.requestCount();
        Pages.click(Pages.current(), R.id.rl_host_list_historical);
        // the tab's page (DiscoveryFragment) shows inside the home page
        assertTrue(Pages.waitFor(() -> UiTesting.requestsSince(before).stream()
                .anyMatch(r -> r.startsWith("GET /advert?lang=en&position=discovery_promotion"))));
        View promotions = UiTesting.find(Pages.current().getView(), R.id.notification_content);
        assertEquals(View.GONE, promotions.getVisibility());
    }

    @Test
    public void addOnTheHomeOpensItsPopupWhileHostManagementIsOpen() throws Exception {
        UiTesting.signedIn();
        Pages.home();
        // the server's answer (is_open) opens host management, which shows the home's Add
        Pages.waitFor(() -> UiTesting.find(Pages.current().getView(), R.id.rl_lately_add).getVisibility() == View.VISIBLE);
        Pages.click(Pages.current(), R.id.rl_lately_add);
        UiTesting.click(R.id.add_smart_device);
        assertTrue(Pages.waitFor(() -> Pages.current() instanceof app.bluetooth.SmartHardwareFragment));
    }

    @Test
    public void recentsPageOfTheHomeShowsTheServersRecentHosts() throws Exception {
        UiTesting.signedIn();
        Pages.home();
        StandInStore.Account alice = StandInServer.current().store.findAccount("alice");
        StandInServer.current().store.touchRecent(alice, alice.hosts.get(0).remoteId);
        Pages.waitFor(() -> hosts(Arrays.asList("Office PC")).contains("Office PC"));
        // opened in code: its entry (History) is hidden in the private-deployment mode through which the app
        // reaches the stand-in server (HostListFragment.isLatelyHidden)
        Pages.open(LatelyFragment.class, null);
        assertTrue(Pages.waitFor(() -> UiTesting.texts(Pages.current().getView()).contains("Office PC")));
    }

    @Test
    public void sortOnTheHomeOrdersTheHostsByNameThenByState() throws Exception {
        // dave's five hosts (a list of more than four offers sorting)
        assertTrue(Pages.login("dave", "dave-pass-4"));
        // the list as loaded (by state, online first), with the sort entry shown while host management is open
        List<String> byState = Arrays.asList("Bravo PC", "Delta PC", "Echo PC");
        Pages.waitFor(() -> firstRows().equals(byState)
                && UiTesting.find(Pages.current().getView(), R.id.tv_host_sort).getVisibility() == View.VISIBLE);
        Pages.click(Pages.current(), R.id.tv_host_sort);
        UiTesting.click(R.id.pop_host_sort_by_name);
        List<String> byName = Arrays.asList("Alpha PC", "Bravo PC", "Charlie PC");
        Pages.waitFor(() -> firstRows().equals(byName));
        assertEquals(byName, firstRows());
        Pages.click(Pages.current(), R.id.tv_host_sort);
        UiTesting.click(R.id.pop_host_sort_by_state);
        Pages.waitFor(() -> firstRows().equals(byState));
        assertEquals(byState, firstRows());
    }

    private static List<String> firstRows() {
        List<String> shown = hosts(Arrays.asList("Alpha PC", "Bravo PC", "Charlie PC", "Delta PC", "Echo PC"));
        return shown.subList(0, Math.min(3, shown.size()));
    }

    /** Those of the host names that the home page shows, in the order it shows them. */
    private static List<String> hosts(List<String> names) {
        return UiTesting.texts(Pages.current().getView()).stream().filter(names::contains).collect(Collectors.toList());
    }

    private static List<String> rows() {
        return UiTesting.texts(UiTesting.current().getView());
    }
}
