package app.socket;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import app.fragment.Pages;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlugPagesTest {

    @Test
    public void plugLogAsksForTheRecordsOfThatPlug() throws Exception {
        assertTrue(Pages.login());
        Bundle args = new Bundle();
        args.putString("KEY_SN", "PLUGC1P00001");
        assertTrue(Pages.requests(SocketLogFragment.class, args, "POST /plug/record"));
    }
}
