package app.bluetooth;

import static org.junit.Assert.assertTrue;

import app.fragment.Pages;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartHardwareTest {

    @Before
    public void signIn() throws Exception {
        assertTrue(Pages.login());
    }

    @Test
    public void hardwareCatalogueLoadsTheHardwareList() throws Exception {
        assertTrue(Pages.requests(SmartHardwareFragment.class, null, "GET /hardware/list"));
    }

    @Test
    public void simActivationLoadsTheDeviceConfig() throws Exception {
        assertTrue(Pages.requests(SimActivationFragment.class, null, "GET /device/config"));
    }
}
