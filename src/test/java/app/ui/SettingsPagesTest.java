package app.ui;

import static org.junit.Assert.assertTrue;

import app.fragment.Pages;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "Mine" side: settings and the channel manager, signed in as alice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @Before
    public void signIn() throws Exception {
        assertTrue(Pages.login());
    }

    @Test
    public void settingsPageLoadsTheAppSettings() throws Exception {
        assertTrue(Pages.requests(MoreSettingFragment.class, null, "GET /app/settings"));
    }

    @Test
    public void channelManagerAsksForTheAccountsChannels() throws Exception {
        assertTrue(Pages.requests(ChannelManagerFragment.class, null, "GET /channels?userid=800001"));
    }
}
