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
        click(R.id.rl_lately_add);
        click(R.id.add_smart_device);
        UiTesting.waitFor(() -> UiTesting.current() instanceof SmartHardwareCategoryListUI);
        int before = UiTesting.requestCount();
        click(R.id.g_headtitle_right_button);
        UiTesting.waitFor(() -> UiTesting.current() instanceof ActiveSimListUI);
        View empty = UiTesting.current().getView().findViewById(R.id.active_sim_empty);
        UiTesting.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(UiTesting.requestsSince(before).toString(),
                UiTesting.requestsSince(before).stream().anyMatch(r -> r.startsWith("GET /device/config")));
        assertEquals(View.VISIBLE, UiTesting.shown(empty).getVisibility());
    }
}
