package app.devicelist;

import static org.junit.Assert.assertTrue;

import app.discovery.DiscoveryFragment;
import app.fragment.Pages;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tabs' lists, signed in as alice. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Before
    public void signIn() throws Exception {
        assertTrue(Pages.login());
    }

    @Test
    public void recentTabLoadsTheRecentDevices() throws Exception {
        assertTrue(Pages.requests(LatelyFragment.class, null, "GET /recents"));
    }

    @Test
    public void discoverTabLoadsItsPromotions() throws Exception {
        assertTrue(Pages.requests(DiscoveryFragment.class, null, "GET /advert?lang=en&position=discovery_promotion"));
    }
}
