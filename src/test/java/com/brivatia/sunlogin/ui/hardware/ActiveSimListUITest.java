package com.brivatia.sunlogin.ui.hardware;

import static com.brivatia.sunlogin.ui.UiTesting.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.ui.UiTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hardware catalogue's SIM entry opens the SIM activation list, loaded from the server (none for alice). */
@RunWith(RobolectricTestRunner.class)
public class ActiveSimListUITest {

    @Test
    public void catalogueOpensTheSimListFromTheServer() throws Exception {
        UiTesting.signedIn();
        int start = UiTesting.requestCount();
        click(R.id.rl_lately_add);
        click(R.id.add_smart_device);
        UiTesting.waitFor(() -> UiTesting.current() instanceof SmartHardwareCategoryListUI);
        // the catalogue's own list asked for before the SIM list's request is looked for
        UiTesting.waitFor(() -> UiTesting.requestsSince(start).stream().anyMatch(r -> r.startsWith("GET /hardware/list")));
        int before = UiTesting.requestCount();
        click(R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> UiTesting.current() instanceof ActiveSimListUI);
        // the list shows until the server's answer (no SIM) hides it for the empty view
        View list = UiTesting.current().getView().findViewById(R.id.active_sim_list);
        UiTesting.waitFor(() -> list.getVisibility() == View.GONE);
        assertTrue(UiTesting.requestsSince(before).toString(),
                UiTesting.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /device/config")));
        assertEquals(View.GONE, list.getVisibility());
        UiTesting.shown(UiTesting.current().getView().findViewById(R.id.active_sim_empty));
    }
}
